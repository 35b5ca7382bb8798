/*
 * Extends ResultJson with paging totals and news placement data: recTotal and pageTotal, one
 * NewsAcross under across, and a list of them under ads.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.NewsAcross;

import java.util.List;

public class PageJson<T> extends ResultJson<T> {
	/**
	 * Boxed Integer rather than int, so a missing total stays null, and unboxing that null into an
	 * int throws NullPointerException.
	 */
	protected Integer recTotal;
	protected Integer pageTotal;
	protected NewsAcross across;
	protected List<NewsAcross> ads;
	
	public List<NewsAcross> getAds() {
		return ads;
	}
	public void setAds(List<NewsAcross> ads) {
		this.ads = ads;
	}
	public NewsAcross getAcross() {
		return across;
	}
	public void setAcross(NewsAcross across) {
		this.across = across;
	}
	public Integer getRecTotal() {
		return recTotal;
	}
	public void setRecTotal(Integer recTotal) {
		this.recTotal = recTotal;
	}
	public Integer getPageTotal() {
		return pageTotal;
	}
	public void setPageTotal(Integer pageTotal) {
		this.pageTotal = pageTotal;
	}
}
