/*
 * A tree node used for both schools and colleges, since child holds further SchoolsJson entries of
 * the same shape.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 院校：学校及其下属学院（child）
 */
public class SchoolsJson extends BaseBean {
	private String id;
	private String name;
	/**
	 * Null until set; the type itself puts no limit on how deep entries can nest.
	 */
	private List<SchoolsJson> child;//学院

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SchoolsJson> getChild() {
		return child;
	}

	public void setChild(List<SchoolsJson> child) {
		this.child = child;
	}
}
