/*
 * Holds one record as package-private String fields plus an int shzt, each with a plain getter and
 * setter that stores or returns the value unchanged. The class is Serializable, so a filled
 * instance can be put whole into Intent or Bundle extras, and no field is derived from another.
 */
package com.obrenia.yongpai.JobPart.bean;

import java.io.Serializable;

/*
nm:姓名
dwqc:单位全称
jgdm:机构代码
lxfs:联系方式
cylx:参与类型
jyzs:就业证书
sfz:身份证
xm:姓名
rylb:人员类别
iscbm:是否参保
isyj：是否购买养老
isshus:是否实缴
shzt:审核状态
shsm:失败原因
*/

public class ShebaoDetailBean implements Serializable {

	/**
	 * Package-private fields let same-package code bypass the accessors. clsj, sbyq, sbyz, shrq,
	 * shr, xl, byrq, byxy and yyzz are held here but are not listed in the comment above.
	 */
	String nm;
	String dwqc;
	String jgdm;
	String lxfs;
	String cylx;
	String jyzs;
	String clsj;
	String sfz;
	String xm;
	String rylb;
	String sbyq;
	String sbyz;
	/**
	 * iscbm, isyj and isshus are Strings, so flag values are kept as the text received rather than
	 * as parsed booleans.
	 */
	String iscbm;
	String isyj;
	String isshus;
	/**
	 * shzt is a primitive int, so an unset record reads 0, which is indistinguishable from a
	 * stored 0, and null cannot be held.
	 */
	int shzt;
	String shsm;
	String shrq;
	String shr;
	String xl;
	String byrq;
	String byxy;
	String yyzz;

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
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

	public String getLxfs() {
		return lxfs;
	}

	public void setLxfs(String lxfs) {
		this.lxfs = lxfs;
	}

	public String getCylx() {
		return cylx;
	}

	public void setCylx(String cylx) {
		this.cylx = cylx;
	}

	public String getJyzs() {
		return jyzs;
	}

	public void setJyzs(String jyzs) {
		this.jyzs = jyzs;
	}

	public String getClsj() {
		return clsj;
	}

	public void setClsj(String clsj) {
		this.clsj = clsj;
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

	public String getRylb() {
		return rylb;
	}

	public void setRylb(String rylb) {
		this.rylb = rylb;
	}

	public String getSbyq() {
		return sbyq;
	}

	public void setSbyq(String sbyq) {
		this.sbyq = sbyq;
	}

	public String getSbyz() {
		return sbyz;
	}

	public void setSbyz(String sbyz) {
		this.sbyz = sbyz;
	}

	public String getIscbm() {
		return iscbm;
	}

	public void setIscbm(String iscbm) {
		this.iscbm = iscbm;
	}

	public String getIsyj() {
		return isyj;
	}

	public void setIsyj(String isyj) {
		this.isyj = isyj;

	}

	public String getIsshus() {
		return isshus;
	}

	public void setIsshus(String isshus) {
		this.isshus = isshus;
	}

	/**
	 * Returns the int as stored; no range of status codes is checked here.
	 */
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

	public String getByxy() {
		return byxy;
	}

	public void setByxy(String byxy) {
		this.byxy = byxy;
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
	public String getYyzz() {
		return yyzz;
	}

	public void setYyzz(String yyzz) {
		this.yyzz = yyzz;
	}
}
