/*
 * One notice section in the student area: a title and its section id, both held as text.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 学员专区通知栏目：标题和栏目id（gid）
 */
public class StudentNews extends BaseBean {
	private String title;
	private String gid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}
}
