/*
 * One resume entry: a start date kept as text and a description, both read-only.
 */
package com.obrenia.yongpai.bean.politic;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 领导履历中的一段: 起始年月和经历。
 */
public class PoliticalResumeItemBean extends BaseBean {

	private String startDate;
	private String info;

	public String getStartDate() {
		return startDate;
	}

	public String getInfo() {
		return info;
	}
}
