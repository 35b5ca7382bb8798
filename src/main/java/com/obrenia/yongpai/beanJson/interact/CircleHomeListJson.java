/*
 * Describes one circle's home view: the CircleBean itself, a page of HotpostBean posts, the paging
 * totals and an isJoin value. All fields are independent and are set through plain setters with no
 * checks.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.bean.interact.CircleBean;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class CircleHomeListJson extends BaseJson {
	private String lastModify;
	private long pageTotal;
	private long recTotal;
	/**
	 * An int rather than a boolean, starting at 0; this class gives its values no meaning and
	 * accepts any int.
	 */
	private int isJoin;
	/**
	 * A single object rather than a list; it stays null until setCircle is called.
	 */
	private CircleBean circle;
	private List<HotpostBean> data;
	public CircleBean getCircle() {
		return circle;
	}
	public void setCircle(CircleBean circle) {
		this.circle = circle;
	}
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
	public int getIsJoin() {
		return isJoin;
	}
	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}

}
