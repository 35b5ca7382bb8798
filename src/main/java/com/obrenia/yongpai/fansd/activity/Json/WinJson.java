/*
 * Response for a lottery draw. It holds the ret status, a message and a single WinData as the
 * prize.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.fansd.activity.FansdToolClass.WinData;
import com.obrenia.yongpai.bean.BaseBean;

/**
 * 抽奖结果Json，ret为0时data为所中奖品
 */
public class WinJson extends BaseBean {
	private int ret;
	private String msg;
	/**
	 * This is a single object, not a list, because one draw gives one prize.
	 */
	private WinData data;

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

	public WinData getData() {
		return data;
	}

	public void setData(WinData data) {
		this.data = data;
	}
}
