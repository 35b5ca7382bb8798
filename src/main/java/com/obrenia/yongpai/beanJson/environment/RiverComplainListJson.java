/*
 * Carries one page of complaint summaries together with the pagesum count, as two independent
 * values with plain accessors.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.TsInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 投诉信息列表
 */
public class RiverComplainListJson extends BaseJson {

	private int pagesum;				//总记录数
	/**
	 * Null until setTsList is called; the getter returns that same list object, not a copy.
	 */
	private List<TsInfoBean> tsList;	//投诉信息
	
	public int getPagesum() {
		return pagesum;
	}
	public void setPagesum(int pagesum) {
		this.pagesum = pagesum;
	}
	public List<TsInfoBean> getTsList() {
		return tsList;
	}
	public void setTsList(List<TsInfoBean> tsList) {
		this.tsList = tsList;
	}

}
