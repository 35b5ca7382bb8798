/*
 * Data holder for the political detail reply, adding one detail object to BaseJson.
 */
package com.obrenia.yongpai.beanJson.politic;

import com.obrenia.yongpai.bean.politic.PoliticalDetailBean;
import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * get_political_detail 的返回。
 */
public class PoliticalDetailJson extends BaseJson {

	/**
	 * data is null when the reply carries no detail.
	 */
	private PoliticalDetailBean data;

	public PoliticalDetailBean getData() {
		return data;
	}

	public void setData(PoliticalDetailBean data) {
		this.data = data;
	}
}
