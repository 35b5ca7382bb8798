/*
 * Holds an id, a type string and notice text; the notice field has only a getter.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 圈子公告：type "0"为公告，其余为活动
 */
public class NoticeBean extends BaseBean {
	private String id;
	/**
	 * A String, so the check is a text comparison against "0", not a numeric one.
	 */
	private String type;
	private String notice;//公告内容

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNotice() {
		return notice;
	}
}
