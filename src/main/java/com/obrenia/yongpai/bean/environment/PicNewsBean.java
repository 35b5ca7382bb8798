/*
 * Carousel entry with an id, a title and an image address. The guideimage field has a getter only,
 * while newsid and title can be set.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 首页轮播图新闻: guideimage 是图片地址, newsid 打开 news.html?newid=。
 */
public class PicNewsBean extends BaseBean {

	private String newsid;
	private String title;
	private String guideimage;

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGuideimage() {
		return guideimage;
	}
}
