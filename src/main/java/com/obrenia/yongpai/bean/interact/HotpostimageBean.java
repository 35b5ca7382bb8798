/*
 * Holds one image of a hot post as plain strings: the full image with its height and width, and an
 * s_ image with its own height and width.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

public class HotpostimageBean extends BaseBean {

	private String image;
	/**
	 * The dimensions are strings, so a caller must parse them before any arithmetic and must
	 * handle a null or non-numeric value.
	 */
	private String img_h;
	private String img_w;
	private String s_image;
	private String s_img_h;
	private String s_img_w;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImg_h() {
		return img_h;
	}

	public void setImg_h(String img_h) {
		this.img_h = img_h;
	}

	public String getImg_w() {
		return img_w;
	}

	public void setImg_w(String img_w) {
		this.img_w = img_w;
	}

	public String getS_image() {
		return s_image;
	}

	public void setS_image(String s_image) {
		this.s_image = s_image;
	}

	public String getS_img_h() {
		return s_img_h;
	}

	public void setS_img_h(String s_img_h) {
		this.s_img_h = s_img_h;
	}

	public String getS_img_w() {
		return s_img_w;
	}

	public void setS_img_w(String s_img_w) {
		this.s_img_w = s_img_w;
	}
}
