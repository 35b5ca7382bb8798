/*
 * Holds a page of RewardHistoryBean entries alongside a lastModify string and a pageTotal count,
 * in the same shape as ExchangeHistoryListJson.
 */
package com.obrenia.yongpai.beanJson.score.orders;

import com.obrenia.yongpai.bean.score.orders.RewardHistoryBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

//获取奖励历史json类
public class RewardHistoryListJson extends BaseJson {

	/**
	 * Null until setData runs; the getter hands back the stored list itself.
	 */
	private List<RewardHistoryBean> data;
	private String lastModify;
	private int pageTotal;

	public List<RewardHistoryBean> getData() {
		return data;
	}

	public void setData(List<RewardHistoryBean> data) {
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
