/*
 * Viewing record as the server returns it. Like VideoLog, it gives the base address, the index of
 * the segment that was playing and the progress, but the progress is stored as text.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 服务端的视频观看记录（get_video_log / save_video_log）。playTime为观看到的秒数
 */
public class VideoPlayLog extends BaseBean {
	private String videoId;
	private String videoName;
	private String videoImg;
	private String videoUrl;//视频基础地址
	/**
	 * playTime is a String. Parse it before comparing it with the int rec in VideoLog.
	 */
	private String playTime;//观看到的秒数
	/**
	 * Despite its name, this field holds the viewing date.
	 */
	private String currentTime;//观看日期
	/**
	 * The segment index is an int, the same as currentId in VideoLog.
	 */
	private int currentIndex;//观看到第几段

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public String getVideoImg() {
		return videoImg;
	}

	public void setVideoImg(String videoImg) {
		this.videoImg = videoImg;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getPlayTime() {
		return playTime;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
}
