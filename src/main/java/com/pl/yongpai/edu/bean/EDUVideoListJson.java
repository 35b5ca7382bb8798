/*
 * One row of the classroom list: the item's newsId, title, cover image and an int type that tells
 * a video from an article, each with a setter.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 课堂列表的一条：type 0视频，1资讯
 */
public class EDUVideoListJson extends BaseBean {
	private String newsId;
	private String title;
	private String image;//封面图
	/**
	 * Reads 0 until set, which is the video case.
	 */
	private int type;//0视频，1资讯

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
