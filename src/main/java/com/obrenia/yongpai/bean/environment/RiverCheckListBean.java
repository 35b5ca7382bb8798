/*
 * Holds one submitted river check record as strings: RiverName, six values Q1 through Q6, an other
 * text, handle, submitter and submitDate.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class RiverCheckListBean extends BaseBean {

	private String handle;
	/**
	 * Field names keep their mixed case such as ID, Q1 and RiverName, so any mapping that matches
	 * by field name must use these exact spellings.
	 */
	private String ID;
	private String Q3;
	private String Q2;
	private String Q1;
	private String Q6;
	private String Q5;
	private String RiverName;
	private String Q4;
	/**
	 * The date is kept as a raw string; nothing here parses it or checks its format.
	 */
	private String submitDate;
	private String other;
	private String submitter;



	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getQ1() {
		return Q1;
	}

	/**
	 * Setter parameters are lowercase (q1) while fields are uppercase (Q1), so the assignments
	 * need no this qualifier.
	 */
	public void setQ1(String q1) {
		Q1 = q1;
	}

	public String getQ2() {
		return Q2;
	}

	public void setQ2(String q2) {
		Q2 = q2;
	}

	public String getQ3() {
		return Q3;
	}

	public void setQ3(String q3) {
		Q3 = q3;
	}

	public String getQ4() {
		return Q4;
	}

	public void setQ4(String q4) {
		Q4 = q4;
	}

	public String getQ5() {
		return Q5;
	}

	public void setQ5(String q5) {
		Q5 = q5;
	}

	public String getQ6() {
		return Q6;
	}

	public void setQ6(String q6) {
		Q6 = q6;
	}

	public String getRiverName() {
		return RiverName;
	}

	public void setRiverName(String riverName) {
		RiverName = riverName;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public String getSubmitter() {
		return submitter;
	}

	public void setSubmitter(String submitter) {
		this.submitter = submitter;
	}

}
