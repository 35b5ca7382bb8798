package com.obrenia.yongpai.JobPart.bean;

/**
 * 稳岗服务机构（DM_JG_CX LX GX_JYBT_01）. The id is the row key of the local cache table.
 */
public class GxJigouBean extends CodeNameBean {

	int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
