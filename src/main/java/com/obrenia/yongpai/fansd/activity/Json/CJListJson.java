/*
 * Response for the lottery activity list. It holds a numeric ret status, a message, a lastModify
 * stamp and the list of CJListData items.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.fansd.activity.FansdToolClass.CJListData;
import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 抽奖活动列表Json。ret 102表示列表未变化，用本地保存的列表
 */
public class CJListJson extends BaseBean {
	private int ret;
	private String msg;
	/**
	 * The stamp is a long, so it stays exact without narrowing when it is passed on or stored.
	 */
	private long lastModify;
	/**
	 * This list is not the one to read when ret reports that nothing changed.
	 */
	private List<CJListData> data;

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

	public long getLastModify() {
		return lastModify;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}

	public List<CJListData> getData() {
		return data;
	}

	public void setData(List<CJListData> data) {
		this.data = data;
	}
}
