/*
 * Local copy of one lottery activity, kept in the RewordList table so the list can be shown
 * without fresh data from the server.
 */
package com.obrenia.yongpai.fansd.activity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.obrenia.yongpai.bean.BaseBean;

/**
 * 本地保存的抽奖活动列表，接口返回102（未变化）时用它显示
 */
@Table(name = "RewordList")
public class RewordList extends BaseBean {
	@Id
	private int id;//自增主键
	/**
	 * The server's activity id, kept apart from id, which only numbers local rows.
	 */
	private int listid;//抽奖活动id
	private String title;//活动标题

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getListid() {
		return listid;
	}

	public void setListid(int listid) {
		this.listid = listid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
