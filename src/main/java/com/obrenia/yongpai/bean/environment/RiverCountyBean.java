/*
 * Single-field holder; County starts null and changes only through setCounty.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 可查询河道的县市区。
 */
public class RiverCountyBean extends BaseBean {

	private String County;

	public String getCounty() {
		return County;
	}

	public void setCounty(String County) {
		this.County = County;
	}
}
