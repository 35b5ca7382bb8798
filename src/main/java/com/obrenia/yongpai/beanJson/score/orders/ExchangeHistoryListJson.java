/*
 * Holds one page of ExchangeHistoryBean entries with a lastModify string and a pageTotal count,
 * each stored and returned unchanged.
 */
package com.obrenia.yongpai.beanJson.score.orders;

import com.obrenia.yongpai.bean.score.orders.ExchangeHistoryBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

//获取兑换记录json类
public class ExchangeHistoryListJson extends BaseJson {

	private List<ExchangeHistoryBean> data;
	private String lastModify;
	/**
	 * Defaults to 0 if never set; nothing here compares it with the current page or the list
	 * length.
	 */
	private int pageTotal;

	public List<ExchangeHistoryBean> getData() {
		return data;
	}

	public void setData(List<ExchangeHistoryBean> data) {
		this.data = data;
	}

	public String getLastModify() {
		return lastModify;
	}

	public void setLastModify(String lastModify) {
		this.lastModify = lastModify;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

}
