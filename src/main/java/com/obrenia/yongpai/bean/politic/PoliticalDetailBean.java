/*
 * Holds one official's profile: name, position, photo address, their_roots, an about text, and the
 * resume as an ordered list of PoliticalResumeItemBean entries. Only name and position have
 * setters.
 */
package com.obrenia.yongpai.bean.politic;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 领导详情 (get_political_detail): 姓名、职务、籍贯、照片、简介和履历。
 */
public class PoliticalDetailBean extends BaseBean {

	private String name;
	private String position;
	private String imgUrl;
	private String their_roots;
	private String about;
	/**
	 * Null if the reply omits it. Entries keep the order they were received in, and the list is
	 * not sorted here.
	 */
	private List<PoliticalResumeItemBean> resumeList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTheir_roots() {
		return their_roots;
	}

	public String getAbout() {
		return about;
	}

	public List<PoliticalResumeItemBean> getResumeList() {
		return resumeList;
	}
}
