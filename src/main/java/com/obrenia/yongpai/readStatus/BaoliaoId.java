package com.obrenia.yongpai.readStatus;

import java.io.Serializable;

/**
 * Id of a news report (baoliao) in the client_me reply's "bl" list: the reports with new replies.
 */
public class BaoliaoId implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
