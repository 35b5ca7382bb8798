/*
 * Holds one reply shown under a post comment: its id, the author's user id and nickname, and the
 * text, plus two client-side flags that change only through their setters.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 帖子评论的一条回复。local_falg为本地刚发表、未经服务端返回的回复；layout_hide_flag为折叠隐藏
 */
public class PostCommentChildBean extends BaseBean {
	private String id;
	private String userId;
	private String nickname;
	private String comment;
	/**
	 * Java starts this at false, so a reply filled from server data counts as not local unless
	 * setLocal_falg(true) is called.
	 */
	private boolean local_falg;//本地回复
	/**
	 * Also starts at false, so every reply is shown until the flag is set to true.
	 */
	private boolean layout_hide_flag;//折叠隐藏

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public boolean isLocal_falg() {
		return local_falg;
	}

	public void setLocal_falg(boolean local_falg) {
		this.local_falg = local_falg;
	}

	public boolean isLayout_hide_flag() {
		return layout_hide_flag;
	}

	public void setLayout_hide_flag(boolean layout_hide_flag) {
		this.layout_hide_flag = layout_hide_flag;
	}
}
