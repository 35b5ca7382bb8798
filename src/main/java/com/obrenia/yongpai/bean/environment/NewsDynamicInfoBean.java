/*
 * Carries one news list item with its id, title, tb value, add time and County, plus a separate
 * mDbReadStatus flag that is not filled by any of the other fields.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class NewsDynamicInfoBean extends BaseBean {

	// id
	private String newsid;

	// 标题
	private String title;

	private String tb;

	// 添加时间
	private String addtime;

	private String County;

	/**
	 * Starts false on every new instance and changes only through setmDbReadStatus.
	 */
	private boolean mDbReadStatus = false;

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getCounty() {
		return County;
	}

	/**
	 * The parameter is lowercase county while the field is County, so the plain assignment needs
	 * no this qualifier.
	 */
	public void setCounty(String county) {
		County = county;
	}

	public boolean ismDbReadStatus() {
		return mDbReadStatus;
	}

	public void setmDbReadStatus(boolean mDbReadStatus) {
		this.mDbReadStatus = mDbReadStatus;
	}

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getTb() {
		return tb;
	}

	public void setTb(String tb) {
		this.tb = tb;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
