/*
 * Holds one picture entry of a TsInfoBean picList: an ID string and a picName string, both
 * returned unchanged.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class TsImageInfoBean extends BaseBean {
	private String ID;
	private String picName;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}
}
