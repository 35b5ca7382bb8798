/*
 * Holds one page of news items and the pagesum count beside it, each read and written through
 * plain accessors.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.NewsDynamicInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 新闻动态
 */
public class RiverNewsDynamicInfoJson extends BaseJson {

	private List<NewsDynamicInfoBean> newslist;
	/**
	 * Set to 0 explicitly, matching the Java default, so an object whose count is never set
	 * reports zero.
	 */
	private int pagesum = 0;

	public List<NewsDynamicInfoBean> getNewslist() {
		return newslist;
	}
	public void setNewslist(List<NewsDynamicInfoBean> newslist) {
		this.newslist = newslist;
	}
	public int getPagesum() {
		return pagesum;
	}
	public void setPagesum(int pagesum) {
		this.pagesum = pagesum;
	}
	
}
