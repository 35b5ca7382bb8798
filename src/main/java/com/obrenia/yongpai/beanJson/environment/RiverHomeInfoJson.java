/*
 * Bundles three separate lists in one BaseJson subclass: picture items, SzInfoBean entries and
 * complaint summaries. Each list has its own getter and setter, none touches the others, and each
 * stays null until set.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.PicNewsBean;
import com.obrenia.yongpai.bean.environment.SzInfoBean;
import com.obrenia.yongpai.bean.environment.TsInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 首页信息封装
 */
public class RiverHomeInfoJson extends BaseJson {

	private List<PicNewsBean> picList;
	private List<SzInfoBean> szList;
	/**
	 * Uses the same TsInfoBean element type as RiverComplainListJson, so one entry type serves
	 * both the home data and the complaint list.
	 */
	private List<TsInfoBean> tsList;
	
	public List<PicNewsBean> getPicList() {
		return picList;
	}
	public void setPicList(List<PicNewsBean> picList) {
		this.picList = picList;
	}
	public List<SzInfoBean> getSzList() {
		return szList;
	}
	public void setSzList(List<SzInfoBean> szList) {
		this.szList = szList;
	}
	public List<TsInfoBean> getTsList() {
		return tsList;
	}
	public void setTsList(List<TsInfoBean> tsList) {
		this.tsList = tsList;
	}
	
}
