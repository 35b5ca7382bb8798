/*
 * Event carrying the tag of the video list shown now; it is fixed at construction.
 */
package com.obrenia.yongpai.eventbus;

/**
 * Describe: 当前显示的视频列表的标识（NewsFragment.TAG + 频道id）
 */
public class VideoListTagEvent {

	private String tag;

	public VideoListTagEvent(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
