/*
 * Holds one page of HotpostBean posts with lastModify, pageTotal and recTotal. It has the same
 * fields as CircleHomeListJson, minus the circle object and isJoin.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class HotpostListJson extends BaseJson {
	private String lastModify;
	private long pageTotal;
	private long recTotal;
	/**
	 * Null until setData is called; the getter hands back the same list object.
	 */
	private List<HotpostBean> data;
	public List<HotpostBean> getData() {
		return data;
	}
	public void setData(List<HotpostBean> data) {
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
