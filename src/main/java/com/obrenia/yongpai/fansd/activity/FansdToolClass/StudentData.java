/*
 * One name and value pair of student information; both are text.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 学员信息的一项：名称和值（第一项为学分）
 */
public class StudentData extends BaseBean {
	private String title;
	private String value;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
