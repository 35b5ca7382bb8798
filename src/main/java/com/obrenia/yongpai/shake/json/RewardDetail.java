package com.obrenia.yongpai.shake.json;

import java.io.Serializable;

/**
 * The prize won by a shake (shake/lottery).
 */
public class RewardDetail implements Serializable {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
