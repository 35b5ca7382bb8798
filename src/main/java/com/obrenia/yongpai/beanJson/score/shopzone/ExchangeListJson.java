/*
 * Holds a page of ExchangeListItemBean entries, a lastModify string and the counts pageTotal and
 * recTotal, all kept as given.
 */
package com.obrenia.yongpai.beanJson.score.shopzone;

import com.obrenia.yongpai.bean.score.shopzone.ExchangeListItemBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

//获取商品列表json类
public class ExchangeListJson extends BaseJson {

	private List<ExchangeListItemBean> data;
	private String lastModify;
	/**
	 * Starts at -1, not 0, so an unset page count differs from a real count of zero.
	 */
	private int pageTotal = -1;

	/**
	 * Defaults to 0 and is never derived from data.
	 */
	private int recTotal;

	public List<ExchangeListItemBean> getData() {
		return data;
	}

	public void setData(List<ExchangeListItemBean> data) {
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

	public int getRecTotal() {
		return recTotal;
	}

	public void setRecTotal(int recTotal) {
		this.recTotal = recTotal;
	}

}
