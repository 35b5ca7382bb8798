/*
 * One focus image on the classroom home page, pointing at an item by its newsId and type.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 课堂首页焦点图：type 0视频，1资讯
 */
public class EDUGuideJson extends BaseBean {
	private String newsId;
	private String title;
	/**
	 * This field has only a getter, so it stays null unless it is written directly.
	 */
	private String guideImage;//焦点图地址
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

	public String getGuideImage() {
		return guideImage;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
