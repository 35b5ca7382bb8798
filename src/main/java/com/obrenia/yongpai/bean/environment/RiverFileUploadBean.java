/*
 * Holds an image's ID and picName as strings. ID can be set, while picName has only a getter.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 上传后的一张投诉图片: ID 是图片编号 (新增投诉时提交), picName 是图片地址。
 */
public class RiverFileUploadBean extends BaseBean {

	private String ID;
	private String picName;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getPicName() {
		return picName;
	}
}
