/*
 * Wraps the list of upload results in a BaseJson subclass; the list is null until setPiclist is
 * called, and the getter returns it unchanged.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.RiverFileUploadBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 文件上传
 */
public class RiverFileUploadJson extends BaseJson {

	private List<RiverFileUploadBean> piclist;

	public List<RiverFileUploadBean> getPiclist() {
		return piclist;
	}

	public void setPiclist(List<RiverFileUploadBean> piclist) {
		this.piclist = piclist;
	}
	
}
