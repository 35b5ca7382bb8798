/*
 * Holder pairing a title with a url string. Both start null and change only through their setters,
 * with no check on the url's form.
 */
package com.obrenia.yongpai.bean.cadrestudy;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 学员专区的链接：标题和网页地址
 */
public class StudentLinks extends BaseBean {
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
