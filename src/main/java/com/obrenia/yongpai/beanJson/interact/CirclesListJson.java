/*
 * Holds one page of CircleFriendRecommendBean entries as data, with the same lastModify, pageTotal
 * and recTotal paging fields as the other interact list classes.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.bean.interact.CircleFriendRecommendBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class CirclesListJson extends BaseJson {
	private String lastModify;
	private long pageTotal;
	private long recTotal;
	/**
	 * Reuses the entry type of the recommend list in CircleFriendListJson, but here as the main
	 * list.
	 */
	private List<CircleFriendRecommendBean> data;

	public List<CircleFriendRecommendBean> getData() {
		return data;
	}

	public void setData(List<CircleFriendRecommendBean> data) {
		this.data = data;
	}

	public String getLastModify() {
		return lastModify;
	}

	public void setLastModify(String lastModify) {
		this.lastModify = lastModify;
	}

	public long getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(long pageTotal) {
		this.pageTotal = pageTotal;
	}

	public long getRecTotal() {
		return recTotal;
	}

	public void setRecTotal(long recTotal) {
		this.recTotal = recTotal;
	}

	
}
