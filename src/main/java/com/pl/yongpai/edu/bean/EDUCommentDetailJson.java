/*
 * One page of top-level comments together with its page number; the list stays null until set.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 评论列表的一页（/comment/page）
 */
public class EDUCommentDetailJson extends BaseBean {
	/**
	 * Has no setter, so it reads 0 until the field is written directly.
	 */
	private int pageNumber;
	private int totalPage;
	private List<EDUCommentJson> list;

	public int getPageNumber() {
		return pageNumber;
	}

	public List<EDUCommentJson> getList() {
		return list;
	}

	public void setList(List<EDUCommentJson> list) {
		this.list = list;
	}
}
