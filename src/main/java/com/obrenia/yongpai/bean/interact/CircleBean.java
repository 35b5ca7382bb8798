/*
 * Holder for one circle's profile and its notice list. The id, name and icon fields have setters,
 * and the rest have getters only.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 圈子：is_rebellion为1时是报料圈子
 */
public class CircleBean extends BaseBean {
	private int id;
	private String name;
	private String icon;//圈子图标
	private String introduce;//简介
	private String background_image;//头部背景图
	/**
	 * Plain int, so an unsupplied value reads 0, which differs from the 1 that marks the special
	 * kind.
	 */
	private int is_rebellion;//1为报料圈子
	/**
	 * Null until filled; getNotices returns the stored list itself rather than a copy.
	 */
	private List<NoticeBean> notices;//圈子公告

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getBackground_image() {
		return background_image;
	}

	public int getIs_rebellion() {
		return is_rebellion;
	}

	public List<NoticeBean> getNotices() {
		return notices;
	}
}
