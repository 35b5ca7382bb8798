/*
 * Wraps one page of replies in a single list; the list stays null until set, so callers must check
 * it before iterating.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 一条评论的回复列表（一页）
 */
public class EDUCommentChildJson extends BaseBean {
	private List<EDUChildCommentDetailJson> list;

	public List<EDUChildCommentDetailJson> getList() {
		return list;
	}

	public void setList(List<EDUChildCommentDetailJson> list) {
		this.list = list;
	}
}
