/*
 * Local copy of one video segment, kept in the UriLog table and grouped by the video's base
 * address. Reading back the rows for a base address rebuilds the list of segment URLs without
 * another request.
 */
package com.obrenia.yongpai.fansd.activity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.obrenia.yongpai.bean.BaseBean;

/**
 * 本地保存的视频分段地址，按视频基础地址（baseUrl）分组，续播时不必再请求分段列表
 */
@Table(name = "UriLog")
public class UriLog extends BaseBean {
	@Id
	private int id;//自增主键
	/**
	 * All segments of one video share this value. It is the key used to look them up.
	 */
	private String baseUrl;//视频基础地址
	private String url;//分段地址
	/**
	 * The duration stays a String here, while VideoUrlData keeps the total as a float.
	 */
	private String slen;//分段时长

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSlen() {
		return slen;
	}

	public void setSlen(String slen) {
		this.slen = slen;
	}
}
