/*
 * One comment on a post with its author, text, praise state and reply paging. The pinglun,
 * pageTotal and recTotal fields describe all replies, while child and current_PageNo track the
 * part loaded so far. Every field has a getter and setter, so code can update counts and replace
 * the loaded replies in place.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 帖子的一条评论，child为它的回复（已加载部分），current_PageNo为回复已加载到的页
 */
public class PostCommentBean extends BaseBean {
	private String id;
	private String userId;
	private String userType;//登录类型
	private String icon;
	private String nickname;
	private String comment;
	private String time;
	private int praise;//点赞数
	private int isPraise;//0未赞，1已赞
	/**
	 * The pinglun and recTotal fields are stored separately, so they can disagree; nothing here
	 * reconciles them.
	 */
	private int pinglun;//回复数
	/**
	 * Compare with current_PageNo to see whether more replies remain; e.g. current_PageNo 2 with
	 * pageTotal 3 leaves one page. Nothing here keeps the two consistent.
	 */
	private int pageTotal;//回复总页数
	private int recTotal;//回复总数
	private int current_PageNo;
	/**
	 * Null until set; getChild returns the stored list, so edits made through it change this bean.
	 */
	private List<PostCommentChildBean> child;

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

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public int getPinglun() {
		return pinglun;
	}

	public void setPinglun(int pinglun) {
		this.pinglun = pinglun;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

	public int getRecTotal() {
		return recTotal;
	}

	public void setRecTotal(int recTotal) {
		this.recTotal = recTotal;
	}

	public int getCurrent_PageNo() {
		return current_PageNo;
	}

	public void setCurrent_PageNo(int current_PageNo) {
		this.current_PageNo = current_PageNo;
	}

	public List<PostCommentChildBean> getChild() {
		return child;
	}

	public void setChild(List<PostCommentChildBean> child) {
		this.child = child;
	}
}
