/*
 * Response for the video directory. It holds a status, a message and a list of DirectoryBean
 * entries.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 视频目录Json
 */
public class DirectoryJson extends BaseBean {
	/**
	 * Here ret is a String, not the int used by the other responses, so compare it as text.
	 */
	private String ret;
	private String msg;
	private List<DirectoryBean> data;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<DirectoryBean> getData() {
		return data;
	}

	public void setData(List<DirectoryBean> data) {
		this.data = data;
	}
}
