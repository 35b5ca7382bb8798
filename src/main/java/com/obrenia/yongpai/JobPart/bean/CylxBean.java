package com.obrenia.yongpai.JobPart.bean;

/**
 * 参与类型（DM_CX R00046）. The id is the row key of the local cache table.
 */
public class CylxBean extends CodeNameBean {

	int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
