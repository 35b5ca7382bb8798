/*
 * Data holder for the river inspection records reply, adding one list to BaseJson.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.RiverCheckListBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 河道巡查记录 (getRiverCheckList)。
 */
public class RiverCheckListJson extends BaseJson {

	/**
	 * This list is named list rather than data.
	 */
	private List<RiverCheckListBean> list;

	public List<RiverCheckListBean> getList() {
		return list;
	}

	public void setList(List<RiverCheckListBean> list) {
		this.list = list;
	}
}
