package com.obrenia.yongpai.JobPart.bean;

/**
 * 工作地区（DM_CX NACB217，或本地列表）. The id is the row key of the local cache table.
 */
public class AreaBean extends CodeNameBean {

	int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
