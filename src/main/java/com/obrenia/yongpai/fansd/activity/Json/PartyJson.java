/*
 * Response for the list of registration activities. It holds a numeric ret status, a message and a
 * list of PartyData items.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.fansd.activity.FansdToolClass.PartyData;
import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 报名活动列表Json，ret取值见PartyJsonRet
 */
public class PartyJson extends BaseBean {
	private int ret;
	private String msg;
	private List<PartyData> data;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<PartyData> getData() {
		return data;
	}

	public void setData(List<PartyData> data) {
		this.data = data;
	}
}
