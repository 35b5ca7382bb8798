package com.obrenia.yongpai.JobPart.JsonBean;

import java.io.Serializable;

/**
 * Result of the job-stabilisation check: blMeet tells whether the company qualifies, msg is the
 * explanation (HTML).
 */
public class Msg implements Serializable {
	private boolean blMeet;
	private String msg;

	public boolean isBlMeet() {
		return blMeet;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
