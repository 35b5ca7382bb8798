/*
 * Course detail shared by videos and articles: text, cover and page addresses, comment count,
 * favourite flag, the nested Play progress and the hot comments. Only some fields have setters;
 * the rest can be read but not set through methods.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 课程详情（/app/detail）：视频或资讯，带热门评论（hot）和学员上次的播放进度（play）
 */
public class EDUVideoDetailJson extends BaseBean {
	private String newsId;
	private String title;
	private String subtitle;//摘要
	private String videoImage;//封面
	private String videoUrl;//视频地址，资讯为空
	private String innerUrl;//正文网页地址
	private String forwardUrl;//分享地址
	private int pinlun;//评论数
	private boolean collection;//是否已收藏
	/**
	 * Null until set, so readers must check it before calling getPlayTime or getDuration.
	 */
	private Play play;//播放进度
	/**
	 * Reuses EDUCommentJson, so each hot comment also carries its own reply page and reply count.
	 */
	private List<EDUCommentJson> hot;//热门评论

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getVideoImage() {
		return videoImage;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getInnerUrl() {
		return innerUrl;
	}

	public String getForwardUrl() {
		return forwardUrl;
	}

	public int getPinlun() {
		return pinlun;
	}

	public void setPinlun(int pinlun) {
		this.pinlun = pinlun;
	}

	public boolean isCollection() {
		return collection;
	}

	public Play getPlay() {
		return play;
	}

	public List<EDUCommentJson> getHot() {
		return hot;
	}

	/** 学员在该视频上次的播放进度（秒）和视频总长（秒） */
	public static class Play extends BaseBean {
		/**
		 * Seconds already watched; unlike duration it has no setter, and it reads 0 until written.
		 */
		private int playTime;
		private int duration;

		public int getPlayTime() {
			return playTime;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}
	}
}
