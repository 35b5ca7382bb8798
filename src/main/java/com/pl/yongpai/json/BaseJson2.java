package com.pl.yongpai.json;

import java.io.Serializable;

/**
 * Envelope of the classroom APIs: error is the result code (0 is success) and errormsg its text.
 */
public class BaseJson2 implements Serializable {

	private static final long serialVersionUID = 1L;

	protected int error;

	protected String errormsg;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getErrormsg() {
		return errormsg;
	}
}
