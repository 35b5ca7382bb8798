/*
 * Carries only the study hours earned by one study-time report, as a float that defaults to 0.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 上报学习时长的结果：本次获得的学时
 */
public class EDUStudyJson extends BaseBean {
	private float score;

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}
}
