/*
 * One scrolling tip for the study home page: a title and a tag color as text.
 */
package com.obrenia.yongpai.gbxx.api.bean;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 干部学习首页滚动提示：标题和标签颜色（如 #ff0000）
 */
public class GbxxTipBean extends BaseBean {
	private String title;
	/**
	 * The color is a string such as #ff0000. It has only a getter.
	 */
	private String tag_color;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTag_color() {
		return tag_color;
	}
}
