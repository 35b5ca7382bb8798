/*
 * One lottery activity in the list: an id and a title, with no other state.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 抽奖活动列表的一项
 */
public class CJListData extends BaseBean {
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
