/*
 * One top-level comment with its author's nickname, icon and user type, the text, the post time
 * and the reply count, plus the replies loaded so far in child and the next reply page in
 * current_PageNo. Every field is read and written through plain getters and setters, with no
 * checks on the values.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 一条评论，child为它的回复（已展开的部分），current_PageNo为回复已加载到的页
 */
public class EDUCommentJson extends BaseBean {
	private String id;
	private String nickname;
	private String icon;//头像
	private String userType;//登录类型
	private String comment;
	private String time;//发表时间
	/**
	 * The reply count is kept apart from child, so it need not match the number of replies held
	 * there.
	 */
	private int pinlun;//回复数
	/**
	 * Stays null until replies are set, so a comment with none loaded has no wrapper at all.
	 */
	private EDUCommentChildJson child;
	private int current_PageNo;//回复下一页页码

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getPinlun() {
		return pinlun;
	}

	public void setPinlun(int pinlun) {
		this.pinlun = pinlun;
	}

	public EDUCommentChildJson getChild() {
		return child;
	}

	public void setChild(EDUCommentChildJson child) {
		this.child = child;
	}

	public int getCurrent_PageNo() {
		return current_PageNo;
	}

	public void setCurrent_PageNo(int current_PageNo) {
		this.current_PageNo = current_PageNo;
	}
}
