/*
 * Data holder for monthly water quality per section. It serves both the by-type request and the
 * by-id request.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.RiverQualityMonthBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 断面按月的水质数据 (getWaterQualityByType / ByID)。
 */
public class RiverQualityMonthJson extends BaseJson {

	/**
	 * Each element is one month's figures.
	 */
	private List<RiverQualityMonthBean> list;

	public List<RiverQualityMonthBean> getList() {
		return list;
	}

	public void setList(List<RiverQualityMonthBean> list) {
		this.list = list;
	}
}
