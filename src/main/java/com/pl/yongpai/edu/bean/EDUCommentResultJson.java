/*
 * Result of posting a comment: the new comment's id and the study hours it earned, a float that
 * reads 0 until set.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 发表评论的结果：新评论id和获得的学时
 */
public class EDUCommentResultJson extends BaseBean {
	private String id;
	private float score;//本次获得的学时

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}
}
