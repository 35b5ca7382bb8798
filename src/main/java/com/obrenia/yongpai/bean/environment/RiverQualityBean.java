/*
 * Holds six named values, ad, gmsy, ph, tmd, zhwr and zl, each paired with a _color string, plus a
 * dmOrder string. Every value is kept as text, including numbers, and is passed through its
 * accessors unchanged.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class RiverQualityBean extends BaseBean {
	/**
	 * Each value field has a partner with the _color suffix; the two are set separately, so
	 * nothing here keeps them consistent.
	 */
	private String ad;
	private String ad_color;
	/**
	 * dmOrder is a string, so sorting on it compares text, and "10" sorts before "9".
	 */
	private String dmOrder;
	private String gmsy;
	private String gmsy_color;
	/**
	 * Kept as text like the other values; turning it into a number is left to the caller and fails
	 * on non-numeric text.
	 */
	private String ph;
	private String ph_color;
	private String tmd;
	private String tmd_color;
	private String zhwr;
	private String zhwr_color;
	private String zl;
	private String zl_color;

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public String getAd_color() {
		return ad_color;
	}

	public void setAd_color(String ad_color) {
		this.ad_color = ad_color;
	}

	public String getDmOrder() {
		return dmOrder;
	}

	public void setDmOrder(String dmOrder) {
		this.dmOrder = dmOrder;
	}

	public String getGmsy() {
		return gmsy;
	}

	public void setGmsy(String gmsy) {
		this.gmsy = gmsy;
	}

	public String getGmsy_color() {
		return gmsy_color;
	}

	public void setGmsy_color(String gmsy_color) {
		this.gmsy_color = gmsy_color;
	}

	public String getPh() {
		return ph;
	}

	public void setPh(String ph) {
		this.ph = ph;
	}

	public String getPh_color() {
		return ph_color;
	}

	public void setPh_color(String ph_color) {
		this.ph_color = ph_color;
	}

	public String getTmd() {
		return tmd;
	}

	public void setTmd(String tmd) {
		this.tmd = tmd;
	}

	public String getTmd_color() {
		return tmd_color;
	}

	public void setTmd_color(String tmd_color) {
		this.tmd_color = tmd_color;
	}

	public String getZhwr() {
		return zhwr;
	}

	public void setZhwr(String zhwr) {
		this.zhwr = zhwr;
	}

	public String getZhwr_color() {
		return zhwr_color;
	}

	public void setZhwr_color(String zhwr_color) {
		this.zhwr_color = zhwr_color;
	}

	public String getZl() {
		return zl;
	}

	public void setZl(String zl) {
		this.zl = zl;
	}

	public String getZl_color() {
		return zl_color;
	}

	public void setZl_color(String zl_color) {
		this.zl_color = zl_color;
	}


}
