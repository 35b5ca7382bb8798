/*
 * Holds one video's title, base address, total length and list of UrlData segments. The base
 * address identifies the video to the playback records, so it must stay the same for a given
 * video.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 视频地址组：一个视频的基础地址和它的分段列表
 */
public class VideoUrlData extends BaseBean {
	private String title;//标题
	private String baseUrl;//视频基础地址，观看记录以它为键
	/**
	 * This is a float, while each UrlData segment keeps its own duration as a String.
	 */
	private float slen;//视频总时长
	/**
	 * This is the list of segments in the order received. It is null until it is set.
	 */
	private List<UrlData> url;//分段地址

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public float getSlen() {
		return slen;
	}

	public void setSlen(float slen) {
		this.slen = slen;
	}

	public List<UrlData> getUrl() {
		return url;
	}

	public void setUrl(List<UrlData> url) {
		this.url = url;
	}
}
