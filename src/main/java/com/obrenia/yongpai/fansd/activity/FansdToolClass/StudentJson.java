/*
 * Data holder for the student-information reply. It extends BaseBean rather than BaseJson, so it
 * carries its own ret and msg alongside the name, the card number, the information pairs, the
 * notice sections and the links.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.bean.cadrestudy.StudentLinks;

import java.util.List;

/**
 * 学员信息（sinfo.jsp）。ret为0表示成功，其余视为绑定失效。
 */
public class StudentJson extends BaseBean {
	/**
	 * ret is an int here: 0 means success, and any other value means the binding no longer holds.
	 */
	private int ret;
	private String msg;
	private String userName;//学员姓名
	private String cardNo;//学习卡号
	private List<StudentData> data;//学员信息，第一项为学分
	private List<StudentNews> news;//通知栏目
	private List<StudentLinks> links;//相关链接

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public List<StudentData> getData() {
		return data;
	}

	public void setData(List<StudentData> data) {
		this.data = data;
	}

	/**
	 * news and links have getters but no setters.
	 */
	public List<StudentNews> getNews() {
		return news;
	}

	public List<StudentLinks> getLinks() {
		return links;
	}
}
