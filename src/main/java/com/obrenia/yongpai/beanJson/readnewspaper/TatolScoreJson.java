/*
 * Holds three int scores, totalScore, curScore and yesScore, each stored and returned as given.
 */
package com.obrenia.yongpai.beanJson.readnewspaper;

import com.obrenia.yongpai.beanJson.BaseJson;

//阅读报纸，获取总积分接口
public class TatolScoreJson extends BaseJson {

	/**
	 * All three default to 0 when never set, so a 0 cannot be told apart from a missing value.
	 */
	private int totalScore;
	private int curScore;
	private int yesScore;

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public int getCurScore() {
		return curScore;
	}

	public void setCurScore(int curScore) {
		this.curScore = curScore;
	}

	public int getYesScore() {
		return yesScore;
	}

	public void setYesScore(int yesScore) {
		this.yesScore = yesScore;
	}

}
