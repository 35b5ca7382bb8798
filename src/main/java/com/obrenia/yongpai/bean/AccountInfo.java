/*
 * Holds one account record as a plain value object that the xUtils database layer maps to the
 * table tbAccountInfo, one column per field. Each field has one getter and setter pair with no
 * other logic, so a read returns exactly what the last setter or the database loader stored.
 */
package com.obrenia.yongpai.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 用户信息
 */
@Table(name = "tbAccountInfo")
public class AccountInfo extends BaseBean {

	@Id
	@NoAutoIncrement
	private int fID;

	private int fTypeID;

	private String fAccountID;

	private String fName;

	private String fAlias;

	private String fMobile;

	/**
	 * Boxed Integer rather than int, so a missing value stays null instead of 0; as an Integer it
	 * only holds whole numbers up to 2147483647.
	 */
	private Integer fPhone;

	private Integer fQQ;

	private String fWeixin;

	private String fEmail;

	/**
	 * Primitive int, so an unset value reads back as 0 rather than null, unlike the boxed fields.
	 */
	private int fPapersTypeID;

	private String fPapersNo;

	private String fAddr;

	/**
	 * Like fPhone and fQQ this is a boxed Integer and may be null.
	 */
	private Integer fPost;

	private String fOther;

	/**
	 * Primitive boolean that defaults to false; its getter uses the isfGender form instead of
	 * getfGender.
	 */
	private boolean fGender;

	private String fPhoto;

	/**
	 * fAsk1ID, fAsk2ID and fAsk3ID are three separate int values that each read 0 until set.
	 */
	private int fAsk1ID;

	private int fAsk2ID;

	private int fAsk3ID;
	private String fRemarks;

	/**
	 * Every accessor in this class stores or returns the value as given, with no trimming,
	 * validation or null checks.
	 */
	public String getfRemarks() {
		return fRemarks;
	}

	public void setfRemarks(String fRemarks) {
		this.fRemarks = fRemarks;
	}

	public int getfID() {
		return fID;
	}

	public void setfID(int fID) {
		this.fID = fID;
	}

	public int getfTypeID() {
		return fTypeID;
	}

	public void setfTypeID(int fTypeID) {
		this.fTypeID = fTypeID;
	}

	public String getfAccountID() {
		return fAccountID;
	}

	public void setfAccountID(String fAccountID) {
		this.fAccountID = fAccountID;
	}

	public String getfName() {
		return fName;
	}

	public void setfName(String fName) {
		this.fName = fName;
	}

	public String getfAlias() {
		return fAlias;
	}

	public void setfAlias(String fAlias) {
		this.fAlias = fAlias;
	}

	public String getfMobile() {
		return fMobile;
	}

	public void setfMobile(String fMobile) {
		this.fMobile = fMobile;
	}

	public Integer getfPhone() {
		return fPhone;
	}

	public void setfPhone(Integer fPhone) {
		this.fPhone = fPhone;
	}

	public Integer getfQQ() {
		return fQQ;
	}

	public void setfQQ(Integer fQQ) {
		this.fQQ = fQQ;
	}

	public String getfWeixin() {
		return fWeixin;
	}

	public void setfWeixin(String fWeixin) {
		this.fWeixin = fWeixin;
	}

	public String getfEmail() {
		return fEmail;
	}

	public void setfEmail(String fEmail) {
		this.fEmail = fEmail;
	}

	public int getfPapersTypeID() {
		return fPapersTypeID;
	}

	public void setfPapersTypeID(int fPapersTypeID) {
		this.fPapersTypeID = fPapersTypeID;
	}

	public String getfPapersNo() {
		return fPapersNo;
	}

	public void setfPapersNo(String fPapersNo) {
		this.fPapersNo = fPapersNo;
	}

	public String getfAddr() {
		return fAddr;
	}

	public void setfAddr(String fAddr) {
		this.fAddr = fAddr;
	}

	public Integer getfPost() {
		return fPost;
	}

	public void setfPost(Integer fPost) {
		this.fPost = fPost;
	}

	public String getfOther() {
		return fOther;
	}

	public void setfOther(String fOther) {
		this.fOther = fOther;
	}

	public boolean isfGender() {
		return fGender;
	}

	public void setfGender(boolean fGender) {
		this.fGender = fGender;
	}

	public String getfPhoto() {
		return fPhoto;
	}

	public void setfPhoto(String fPhoto) {
		this.fPhoto = fPhoto;
	}

	public int getfAsk1ID() {
		return fAsk1ID;
	}

	public void setfAsk1ID(int fAsk1ID) {
		this.fAsk1ID = fAsk1ID;
	}

	public int getfAsk2ID() {
		return fAsk2ID;
	}

	public void setfAsk2ID(int fAsk2ID) {
		this.fAsk2ID = fAsk2ID;
	}

	public int getfAsk3ID() {
		return fAsk3ID;
	}

	public void setfAsk3ID(int fAsk3ID) {
		this.fAsk3ID = fAsk3ID;
	}
}
