/*
 * One page of the classroom list: its page number and rows of EDUVideoListJson; the list stays
 * null until set.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 课堂列表的一页
 */
public class EDUVideoPageJson extends BaseBean {
	private int pageNumber;//当前页
	private int totalPage;//总页数
	private List<EDUVideoListJson> list;

	public int getPageNumber() {
		return pageNumber;
	}

	public List<EDUVideoListJson> getList() {
		return list;
	}

	public void setList(List<EDUVideoListJson> list) {
		this.list = list;
	}
}
