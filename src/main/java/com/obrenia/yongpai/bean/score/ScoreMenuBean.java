package com.obrenia.yongpai.bean.score;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * One entry of the points-centre menu: tag names a screen (ddjl, jfcj, jfsc, tjyl, whk), else url is opened.
 */
public class ScoreMenuBean extends BaseBean {

	private String title;
	private String subTitle;
	private String image;
	private String tag;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
