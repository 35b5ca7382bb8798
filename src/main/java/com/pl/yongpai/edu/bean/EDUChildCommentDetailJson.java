/*
 * Plain data holder for one reply to a comment: its id, the replier's nickname and the reply text,
 * each a String that stays null until set.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 一条回复
 */
public class EDUChildCommentDetailJson extends BaseBean {
	private String id;
	private String nickname;
	private String comment;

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

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
