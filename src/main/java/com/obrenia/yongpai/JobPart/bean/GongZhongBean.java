package com.obrenia.yongpai.JobPart.bean;

import java.io.Serializable;

/**
 * One job category (DM_GW_CX): code AAA102, title AAA103, count XJS is the number of
 * sub-categories (0 means a leaf, whose jobs are listed directly). parentcode is the code of the
 * parent category when the row is cached as a child.
 */
public class GongZhongBean implements Serializable {

	int id;
	String code;
	String title;
	int count;
	String parentcode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setParentcode(String parentcode) {
		this.parentcode = parentcode;
	}
}
