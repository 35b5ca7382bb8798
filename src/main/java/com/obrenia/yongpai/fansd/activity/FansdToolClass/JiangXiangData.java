/*
 * One prize slot on the wheel: an id, a title and an image, each with its own getter and setter.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 转盘上的一个奖项
 */
public class JiangXiangData extends BaseBean {
	private int id;
	private String title;
	/**
	 * image is kept as text and shown as given.
	 */
	private String image;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
}
