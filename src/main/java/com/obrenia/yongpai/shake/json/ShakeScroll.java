package com.obrenia.yongpai.shake.json;

import java.io.Serializable;

/**
 * One line of the winners ticker: who won which prize.
 */
public class ShakeScroll implements Serializable {

	private String nickname;
	private String title;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
