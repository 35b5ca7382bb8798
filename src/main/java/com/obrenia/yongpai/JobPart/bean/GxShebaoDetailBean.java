/*
 * Holds one record as private String properties plus an int shzt, exposed through plain getters
 * and setters with no validation. It is Serializable, so a filled instance can travel in Intent
 * extras.
 */
package com.obrenia.yongpai.JobPart.bean;

import java.io.Serializable;

//          nm:姓名
//          sbarea:社保地区
//          dwqc:单位全称
//          jgdm:机构代码
//          yyzz:营业执照
//          sfz:身份证
//          xl:学历
//          byrq:毕业日期
//          byxx:毕业学校
//          isshus:是否实缴
//          shzt:审核状态
//          shsm:失败原因
//          shrq:审核日期
//          shr:审核人
public class GxShebaoDetailBean implements Serializable {

	private String nm;
	private String sbarea;
	private String dwqc;
	private String jgdm;
	private String yyzz;
	private String sfz;
	/**
	 * xm is kept alongside nm as a separate field, and neither setter touches the other.
	 */
	private String xm;
	private String byxx;
	private String xl;
	private String byrq;
	private String rylb;
	/**
	 * isshus is a String, not a boolean, so its value is whatever text the setter received.
	 */
	private String isshus;
	/**
	 * shzt is a primitive int, so an instance that was never assigned reports 0, which cannot be
	 * told apart from an explicit 0.
	 */
	int shzt;

	/**
	 * shsm, shrq and shr are package-private, unlike the fields above, so same-package code can
	 * set them without the setters.
	 */
	String shsm;
	String shrq;
	String shr;

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	public String getSbarea() {
		return sbarea;
	}

	public void setSbarea(String sbarea) {
		this.sbarea = sbarea;
	}

	public String getDwqc() {
		return dwqc;
	}

	public void setDwqc(String dwqc) {
		this.dwqc = dwqc;
	}

	public String getJgdm() {
		return jgdm;
	}

	public void setJgdm(String jgdm) {
		this.jgdm = jgdm;
	}

	public String getYyzz() {
		return yyzz;
	}

	public void setYyzz(String yyzz) {
		this.yyzz = yyzz;
	}

	public String getSfz() {
		return sfz;
	}

	public void setSfz(String sfz) {
		this.sfz = sfz;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getByxx() {
		return byxx;
	}

	public void setByxx(String byxx) {
		this.byxx = byxx;
	}

	public String getXl() {
		return xl;
	}

	public void setXl(String xl) {
		this.xl = xl;
	}

	public String getByrq() {
		return byrq;
	}

	public void setByrq(String byrq) {
		this.byrq = byrq;
	}

	public String getRylb() {
		return rylb;
	}

	public void setRylb(String rylb) {
		this.rylb = rylb;
	}

	public String getIsshus() {
		return isshus;
	}

	public void setIsshus(String isshus) {
		this.isshus = isshus;
	}

	public int getShzt() {
		return shzt;
	}

	public void setShzt(int shzt) {
		this.shzt = shzt;
	}

	public String getShsm() {
		return shsm;
	}

	public void setShsm(String shsm) {
		this.shsm = shsm;
	}

	public String getShrq() {
		return shrq;
	}

	public void setShrq(String shrq) {
		this.shrq = shrq;
	}

	public String getShr() {
		return shr;
	}

	public void setShr(String shr) {
		this.shr = shr;
	}
}
