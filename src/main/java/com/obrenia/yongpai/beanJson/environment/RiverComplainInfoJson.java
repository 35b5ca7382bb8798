/*
 * Holds one complaint record as independent fields in a BaseJson subclass: reporter contact, place
 * and time, text, handling status and attached images. Each getter returns the stored value as is
 * and each setter replaces it with no checks, so any string or the list may be null. The two flags
 * stay false until set. No field depends on another, so calls may come in any order.
 */
package com.obrenia.yongpai.beanJson.environment;

import com.obrenia.yongpai.bean.environment.TsImageInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 投诉信息
 */
public class RiverComplainInfoJson extends BaseJson {

	private String complainName;	//流域名称
	private String color;			//流域填充颜色
	private String topic;			//主题
	private String complainTime;	//投诉时间
	private String location;		//地点
	private String RiverName;		//河流名称
	private String contents;		//投诉内容
	private String Phone;			//联系人
	private String ComplainPhone;	//联系电话
	/**
	 * Java leaves this false until setIsAnonymous is called, so a record whose flag was never set
	 * reads as not anonymous.
	 */
	private boolean IsAnonymous;	//是否匿名
	private String HandelPerson;	//处理人
	private String HandleContent;	//处理内容
	private String HandleState;		//处理状态
	private String HandleTime;		//处理时间
	/**
	 * Also false by default, for the same reason as the anonymity flag.
	 */
	private boolean IsLocation;		//是否使用了自定义位置
	/**
	 * Image entries attached to the complaint; this is null, not an empty list, until setPicList
	 * is called.
	 */
	private List<TsImageInfoBean> picList;
	
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getComplainName() {
		return complainName;
	}
	public void setComplainName(String complainName) {
		this.complainName = complainName;
	}
	public String getComplainPhone() {
		return ComplainPhone;
	}
	public void setComplainPhone(String complainPhone) {
		// Capitalized fields are assigned without this., which works because each parameter name
		// starts lowercase and so does not shadow the field.
		ComplainPhone = complainPhone;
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
	public String getHandelPerson() {
		return HandelPerson;
	}
	public void setHandelPerson(String handelPerson) {
		HandelPerson = handelPerson;
	}
	public String getHandleContent() {
		return HandleContent;
	}
	public void setHandleContent(String handleContent) {
		HandleContent = handleContent;
	}
	public String getHandleState() {
		return HandleState;
	}
	public void setHandleState(String handleState) {
		HandleState = handleState;
	}
	public String getHandleTime() {
		return HandleTime;
	}
	public void setHandleTime(String handleTime) {
		HandleTime = handleTime;
	}
	public boolean isAnonymous() {
		return IsAnonymous;
	}
	public void setIsAnonymous(boolean isAnonymous) {
		IsAnonymous = isAnonymous;
	}
	public boolean isLocation() {
		return IsLocation;
	}
	public void setIsLocation(boolean isLocation) {
		IsLocation = isLocation;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	/**
	 * Returns the very list object passed to setPicList, so later changes the caller makes to that
	 * list show up here too.
	 */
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
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}

}
