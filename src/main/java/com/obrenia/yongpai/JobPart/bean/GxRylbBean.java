package com.obrenia.yongpai.JobPart.bean;

/**
 * 稳岗人员类别（GX_JYBT_RYLB0）. The id is the row key of the local cache table.
 */
public class GxRylbBean extends CodeNameBean {

	int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
