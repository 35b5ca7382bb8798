package com.obrenia.yongpai.JobPart.JsonBean;

import com.obrenia.yongpai.JobPart.bean.UserInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * Answer of getSubsidys / getSubsidyEmployment: the persons the user applied for.
 */
public class UserInfoJson extends BaseJson {
	private List<UserInfoBean> data;

	public List<UserInfoBean> getData() {
		return data;
	}

	public void setData(List<UserInfoBean> data) {
		this.data = data;
	}
}
