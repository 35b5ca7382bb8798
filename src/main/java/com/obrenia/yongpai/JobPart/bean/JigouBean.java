package com.obrenia.yongpai.JobPart.bean;

/**
 * 服务机构（DM_JG_CX LX JB）. The id is the row key of the local cache table.
 */
public class JigouBean extends CodeNameBean {

	int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
