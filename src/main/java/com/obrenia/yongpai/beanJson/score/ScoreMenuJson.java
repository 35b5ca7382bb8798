/*
 * Holds a list of ScoreMenuBean and a lastModify string, both passed through plain accessors
 * unchanged.
 */
package com.obrenia.yongpai.beanJson.score;

import com.obrenia.yongpai.bean.score.ScoreMenuBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class ScoreMenuJson extends BaseJson {
	private List<ScoreMenuBean> data;
	/**
	 * Kept as a String here, unlike the long lastModify in OrdernewspaperPersonJson.
	 */
	private String lastModify;

	public List<ScoreMenuBean> getData() {
		return data;
	}

	public void setData(List<ScoreMenuBean> data) {
		this.data = data;
	}

	public String getLastModify() {
		return lastModify;
	}

	public void setLastModify(String lastModify) {
		this.lastModify = lastModify;
	}

}
