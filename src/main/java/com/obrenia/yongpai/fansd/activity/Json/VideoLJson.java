/*
 * Response for a page of the video list. It holds a ret status, a message, a total count and the
 * list of VideoData items.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.fansd.activity.FansdToolClass.VideoData;
import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 视频列表Json：data[].videoUrl[].url[]
 */
public class VideoLJson extends BaseBean {
	private int ret;
	private String msg;
	/**
	 * This is a total reported by the server, kept apart from the size of data. It can be larger
	 * than the number of items in the current response.
	 */
	private int recTotal;
	private List<VideoData> data;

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

	public int getRecTotal() {
		return recTotal;
	}

	public void setRecTotal(int recTotal) {
		this.recTotal = recTotal;
	}

	public List<VideoData> getData() {
		return data;
	}

	public void setData(List<VideoData> data) {
		this.data = data;
	}
}
