/*
 * Holds one page of RiverQueryListBean entries together with the pagesum count.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.RiverQueryListBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 查询方案
 */
public class RiverQueryListJson extends BaseJson {

	/**
	 * Starts at 0, so an unset count reads as zero.
	 */
	private int pagesum = 0;
	/**
	 * Null until setRiverlist is called; the getter returns that same list object.
	 */
	private List<RiverQueryListBean> riverlist;
	
	public int getPagesum() {
		return pagesum;
	}
	public void setPagesum(int pagesum) {
		this.pagesum = pagesum;
	}
	public List<RiverQueryListBean> getRiverlist() {
		return riverlist;
	}
	public void setRiverlist(List<RiverQueryListBean> riverlist) {
		this.riverlist = riverlist;
	}
	
}
