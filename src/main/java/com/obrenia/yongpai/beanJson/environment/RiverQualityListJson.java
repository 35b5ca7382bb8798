/*
 * Pairs a list of RiverQualityBean entries with a single szLevel string; the two are stored and
 * read independently.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.RiverQualityBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 水质质量列表
 * riverQualityBean
 */
public class RiverQualityListJson extends BaseJson {

	private List<RiverQualityBean> list;
	/**
	 * Kept as plain text, so no range or format is checked when it is set.
	 */
	private String szLevel;
	
	public List<RiverQualityBean> getList() {
		return list;
	}
	public void setList(List<RiverQualityBean> list) {
		this.list = list;
	}
	public String getSzLevel() {
		return szLevel;
	}
	public void setSzLevel(String szLevel) {
		this.szLevel = szLevel;
	}
	
}
