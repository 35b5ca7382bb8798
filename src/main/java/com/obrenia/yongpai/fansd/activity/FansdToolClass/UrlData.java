/*
 * Row for one playback segment of a video, stored in the local UrlData table through xUtils'
 * Table, Column and Id annotations. Rows that share videoId belong to one video, and videoOrder
 * gives each segment's place in that video.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 视频分段地址。解析自视频列表的 url 数组，缓存视频时按 videoId 存入本地库，
 * 按 videoOrder 排序还原分段顺序。
 */
@Table(name = "UrlData")
public class UrlData extends BaseBean {
	/** 本地库自增主键，不来自接口 */
	@Id
	private int id;
	@Column(column = "url")
	private String url;//分段地址
	@Column(column = "duration")
	private String duration;//分段时长
	@Column(column = "size")
	private String size;//分段大小（字节）
	/**
	 * This is the grouping key: every segment of the same video carries the same value, so the
	 * segments can be found together.
	 */
	@Column(column = "videoId")
	private String videoId;//所属视频id
	/**
	 * This is a plain int, so sorting by it gives numeric order: segment 2 comes before 10, which
	 * would not hold if the value were compared as text.
	 */
	@Column(column = "videoOrder")
	private int videoOrder;//分段序号

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setVideoOrder(int videoOrder) {
		this.videoOrder = videoOrder;
	}
}
