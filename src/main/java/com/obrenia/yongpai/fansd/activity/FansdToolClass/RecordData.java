/*
 * One entry in the winners record: an id, the prize and the time it was won.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 中奖记录的一项
 */
public class RecordData extends BaseBean {
	private int id;
	private String title;//奖品名称
	/**
	 * time is text and is shown as given.
	 */
	private String time;//中奖时间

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
