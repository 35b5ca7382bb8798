package com.obrenia.yongpai.beanJson.score;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * Reply of the daily sign-in (signer): the points won.
 */
public class SignBean extends BaseJson {

	private String score;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
