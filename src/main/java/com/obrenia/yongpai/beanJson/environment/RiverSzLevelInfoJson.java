/*
 * Carries two separate lists, SzLevelInfoBean entries and RiverCountyBean entries, each set and
 * read on its own through plain accessors.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.RiverCountyBean;
import com.obrenia.yongpai.bean.environment.SzLevelInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 定时水质数据
 */
public class RiverSzLevelInfoJson extends BaseJson {

	private List<SzLevelInfoBean> list;
	/**
	 * Null until setCounty is called; setting it leaves the other list untouched.
	 */
	private List<RiverCountyBean> county;

	public List<RiverCountyBean> getCounty() {
		return county;
	}

	public void setCounty(List<RiverCountyBean> county) {
		this.county = county;
	}

	public List<SzLevelInfoBean> getList() {
		return list;
	}

	public void setList(List<SzLevelInfoBean> list) {
		this.list = list;
	}

}
