/*
 * Holds one record with topic, contents, type, color, HandleState, complainTime, tb and RiverName,
 * plus a picList of TsImageInfoBean entries. Every value is a string passed through its accessors
 * unchanged.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class TsInfoBean extends BaseBean {

	private String color;

	/**
	 * The time is kept as a string; no parsing or format check happens here.
	 */
	private String complainTime;

	private String contents;

	/**
	 * HandleState starts with an uppercase letter while most fields here are lowercase, so mapping
	 * by field name must use that exact spelling.
	 */
	private String HandleState;

	private String ID;

	private String RiverName;

	private String tb;

	private String topic;

	private String type;

	/**
	 * Null until set; the getter returns the stored list itself, so edits made through it change
	 * this bean.
	 */
	private List<TsImageInfoBean> picList;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getComplainTime() {
		return complainTime;
	}

	public void setComplainTime(String complainTime) {
		this.complainTime = complainTime;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getHandleState() {
		return HandleState;
	}

	public void setHandleState(String handleState) {
		HandleState = handleState;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public List<TsImageInfoBean> getPicList() {
		return picList;
	}

	public void setPicList(List<TsImageInfoBean> picList) {
		this.picList = picList;
	}

	public String getRiverName() {
		return RiverName;
	}

	public void setRiverName(String riverName) {
		RiverName = riverName;
	}

	public String getTb() {
		return tb;
	}

	public void setTb(String tb) {
		this.tb = tb;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
