/*
 * Data holder for the list of followed rivers, adding one list to BaseJson.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 关注河道列表 (getRiverOfGZ)。
 */
public class RiverListJson extends BaseJson {

	/**
	 * riverList has a getter but no setter.
	 */
	private List<RiverListBean> riverList;

	public List<RiverListBean> getRiverList() {
		return riverList;
	}
}
