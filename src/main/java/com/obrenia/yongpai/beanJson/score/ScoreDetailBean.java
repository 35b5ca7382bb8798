package com.obrenia.yongpai.beanJson.score;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * One points record: what it was for (type), the points won or spent and when.
 */
public class ScoreDetailBean extends BaseBean {

	private String type;
	private String score;
	private String time;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
