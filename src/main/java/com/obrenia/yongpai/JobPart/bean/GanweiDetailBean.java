/*
 * Holds the detail record of one posting as a bag of String properties, each read and written only
 * through a plain getter and setter pair. No constructor is declared, so the implicit no-argument
 * one leaves every field null until a setter or same-package code assigns it. The class implements
 * Serializable and every field is a String, so a filled instance can be passed whole through
 * Intent or Bundle extras. No accessor parses, trims or validates, so numeric-looking values stay
 * as text and callers must convert them themselves.
 */
package com.obrenia.yongpai.JobPart.bean;

import java.io.Serializable;

public class GanweiDetailBean implements Serializable {

	/**
	 * Fields are package-private, so code in the bean package can read or write them directly
	 * without going through the accessors.
	 */
	String xxbh;
	String zpgw;
	String gwms;
	String dwmc;
	/**
	 * zprs, zprsm and zprsw are stored independently, and nothing here keeps them consistent with
	 * each other.
	 */
	String zprs;
	String gzdq;
	/**
	 * gzdq and gzdqcode are separate fields, so setting one never changes the other, and callers
	 * must set both themselves.
	 */
	String gzdqcode;
	String zydq;
	String yqxl;
	String ygxs;
	String sg;
	String slz;
	String sly;
	String nlxx;
	String nlsx;
	String dyms;
	String fbjg;//发布价格
	String xxqk;
	String ssqk;
	String bz;
	String lxr;
	String lxdh;
	String msdd;
	/**
	 * yrqrsn and yrqrsv are independent strings, and no accessor derives one from the other.
	 */
	String yrqrsn;
	String yrqrsv;
	String tjrs;//推荐人数
	String gxsj;//更新时间
	String fjjt;
	String cjsj;
	String zprsm;
	String zprsw;
	String jzrq;
	String jjlx;
	String gzbc;
	String hyfl;
	String rylb;

	/**
	 * The accessors are not in field order; each one returns the stored value unchanged, including
	 * null.
	 */
	public String getZprsm() {
		return zprsm;
	}

	public void setZprsm(String zprsm) {
		this.zprsm = zprsm;
	}

	public String getZprsw() {
		return zprsw;
	}

	public void setZprsw(String zprsw) {
		this.zprsw = zprsw;
	}

	public String getXxbh() {
		return xxbh;
	}

	public void setXxbh(String xxbh) {
		this.xxbh = xxbh;
	}

	public String getZpgw() {
		return zpgw;
	}

	public void setZpgw(String zpgw) {
		this.zpgw = zpgw;
	}

	public String getGwms() {
		return gwms;
	}

	public void setGwms(String gwms) {
		this.gwms = gwms;
	}

	public String getZydq() {
		return zydq;
	}

	public void setZydq(String zydq) {
		this.zydq = zydq;
	}

	public String getJjlx() {
		return jjlx;
	}

	public void setJjlx(String jjlx) {
		this.jjlx = jjlx;
	}

	public String getGzbc() {
		return gzbc;
	}

	public void setGzbc(String gzbc) {
		this.gzbc = gzbc;
	}

	public String getYgxs() {
		return ygxs;
	}

	public void setYgxs(String ygxs) {
		this.ygxs = ygxs;
	}

	public String getHyfl() {
		return hyfl;
	}

	public void setHyfl(String hyfl) {
		this.hyfl = hyfl;
	}

	public String getRylb() {
		return rylb;
	}

	public void setRylb(String rylb) {
		this.rylb = rylb;
	}

	public String getJzrq() {
		return jzrq;
	}

	public void setJzrq(String jzrq) {
		this.jzrq = jzrq;
	}

	public String getCjsj() {
		return cjsj;
	}

	public void setCjsj(String cjsj) {
		this.cjsj = cjsj;
	}

	public String getZprs() {
		return zprs;
	}

	public void setZprs(String zprs) {
		this.zprs = zprs;
	}

	public String getYqxl() {
		return yqxl;
	}

	public void setYqxl(String yqxl) {
		this.yqxl = yqxl;
	}

	public String getSg() {
		return sg;
	}

	public void setSg(String sg) {
		this.sg = sg;
	}

	public String getSlz() {
		return slz;
	}

	public void setSlz(String slz) {
		this.slz = slz;
	}

	public String getSly() {
		return sly;
	}

	public void setSly(String sly) {
		this.sly = sly;
	}

	public String getNlxx() {
		return nlxx;
	}

	public void setNlxx(String nlxx) {
		this.nlxx = nlxx;
	}

	public String getNlsx() {
		return nlsx;
	}

	public void setNlsx(String nlsx) {
		this.nlsx = nlsx;
	}

	public String getDyms() {
		return dyms;
	}

	public void setDyms(String dyms) {
		this.dyms = dyms;
	}

	public String getFbjg() {
		return fbjg;
	}

	public void setFbjg(String fbjg) {
		this.fbjg = fbjg;
	}

	public String getXxqk() {
		return xxqk;
	}

	public void setXxqk(String xxqk) {
		this.xxqk = xxqk;
	}

	public String getSsqk() {
		return ssqk;
	}

	public void setSsqk(String ssqk) {
		this.ssqk = ssqk;
	}

	public String getBz() {
		return bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public String getLxr() {
		return lxr;
	}

	public void setLxr(String lxr) {
		this.lxr = lxr;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getMsdd() {
		return msdd;
	}

	public void setMsdd(String msdd) {
		this.msdd = msdd;
	}

	public String getFjjt() {
		return fjjt;
	}

	public void setFjjt(String fjjt) {
		this.fjjt = fjjt;
	}

	public String getGxsj() {
		return gxsj;
	}

	public void setGxsj(String gxsj) {
		this.gxsj = gxsj;
	}

	public String getTjrs() {
		return tjrs;
	}

	public void setTjrs(String tjrs) {
		this.tjrs = tjrs;
	}

	public String getYrqrsn() {
		return yrqrsn;
	}

	public void setYrqrsn(String yrqrsn) {
		this.yrqrsn = yrqrsn;
	}

	public String getYrqrsv() {
		return yrqrsv;
	}

	public void setYrqrsv(String yrqrsv) {
		this.yrqrsv = yrqrsv;
	}

	public String getDwmc() {
		return dwmc;
	}

	public void setDwmc(String dwmc) {
		this.dwmc = dwmc;
	}

	public String getGzdq() {
		return gzdq;
	}

	public void setGzdq(String gzdq) {
		this.gzdq = gzdq;
	}

	/**
	 * Returns whatever was last passed to setGzdqcode, with no lookup against gzdq.
	 */
	public String getGzdqcode() {
		return gzdqcode;
	}

	public void setGzdqcode(String gzdqcode) {
		this.gzdqcode = gzdqcode;
	}

}
