/*
 * Response for the recommended videos on the home page. It holds a ret status, a message and a
 * list of VideoData items.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.fansd.activity.FansdToolClass.VideoData;
import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 首页推荐视频Json
 */
public class VideoJson extends BaseBean {
	private int ret;
	private String msg;
	/**
	 * This list is named video, not data. It is read-only here.
	 */
	private List<VideoData> video;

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

	public List<VideoData> getVideo() {
		return video;
	}
}
