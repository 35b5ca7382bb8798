/*
 * Response for the user's prize records. It holds a numeric ret status, a message and a list of
 * RecordData entries.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.fansd.activity.FansdToolClass.RecordData;
import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 中奖记录Json
 */
public class RecordJson extends BaseBean {
	/**
	 * The ret status decides whether the data list should be used.
	 */
	private int ret;
	private String msg;
	private List<RecordData> data;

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

	public List<RecordData> getData() {
		return data;
	}

	public void setData(List<RecordData> data) {
		this.data = data;
	}
}
