/*
 * Classroom student profile; only name, cardNo and score have setters, while the other fields have
 * getters only.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 课堂学员信息（/me）：学员id、姓名、学校、学院、学号和学时
 */
public class EDUUser extends BaseBean {
	/**
	 * studentId, schoolName and collegeName lack setters, so they stay null unless the fields are
	 * written directly.
	 */
	private String studentId;
	private String name;//姓名
	private String schoolName;//学校
	private String collegeName;//学院
	private String cardNo;//学号
	private float score;//学时

	public String getStudentId() {
		return studentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getCollegeName() {
		return collegeName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}
}
