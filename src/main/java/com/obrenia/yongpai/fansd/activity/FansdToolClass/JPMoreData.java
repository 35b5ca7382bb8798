/*
 * One item of the more-prizes list: an id and a title.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 更多奖品的一项
 */
public class JPMoreData extends BaseBean {
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
