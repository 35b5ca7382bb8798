package com.obrenia.yongpai.JobPart.JsonBean;

/**
 * Answer of get_wg_result: error 0 on success with the result in data, otherwise errormsg.
 */
public class WgResultJson {
	private int error;
	private String errormsg;
	private Msg data;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public Msg getData() {
		return data;
	}

	public void setData(Msg data) {
		this.data = data;
	}
}
