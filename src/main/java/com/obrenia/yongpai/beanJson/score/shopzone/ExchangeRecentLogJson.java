/*
 * Holds a list of ExchangeRecentLogBean entries and a lastModify string; unlike the paged lists it
 * carries no page count.
 */
package com.obrenia.yongpai.beanJson.score.shopzone;

import com.obrenia.yongpai.bean.score.shopzone.ExchangeRecentLogBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

//获取最近兑换记录
public class ExchangeRecentLogJson extends BaseJson {

	/**
	 * Null until setData runs, so check it before iterating.
	 */
	private List<ExchangeRecentLogBean> data;
	private String lastModify;

	public List<ExchangeRecentLogBean> getData() {
		return data;
	}

	public void setData(List<ExchangeRecentLogBean> data) {
		this.data = data;
	}

	public String getLastModify() {
		return lastModify;
	}

	public void setLastModify(String lastModify) {
		this.lastModify = lastModify;
	}

}
