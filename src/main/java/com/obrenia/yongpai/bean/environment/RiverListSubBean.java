/*
 * Holds one child entry of a RiverListBean sublist: a river name with its ID, plus charge and
 * contact names, phone strings and a department. It repeats a subset of the parent's field names
 * with the same spelling.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class RiverListSubBean extends BaseBean {
	/**
	 * These names match the corresponding RiverListBean fields, so the same keys can fill either
	 * type when mapping goes by field name.
	 */
	private String ChargePerson;
	private String ChargePhone;
	private String ContantDep;
	private String ContantPeople;
	private String ContantPhone;
	private String ID;
	private String RiverName;

	public String getChargePerson() {
		return ChargePerson;
	}

	public void setChargePerson(String chargePerson) {
		ChargePerson = chargePerson;
	}

	public String getChargePhone() {
		return ChargePhone;
	}

	public void setChargePhone(String chargePhone) {
		ChargePhone = chargePhone;
	}

	public String getContantDep() {
		return ContantDep;
	}

	public void setContantDep(String contantDep) {
		ContantDep = contantDep;
	}

	public String getContantPeople() {
		return ContantPeople;
	}

	public void setContantPeople(String contantPeople) {
		ContantPeople = contantPeople;
	}

	public String getContantPhone() {
		return ContantPhone;
	}

	public void setContantPhone(String contantPhone) {
		ContantPhone = contantPhone;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getRiverName() {
		return RiverName;
	}

	public void setRiverName(String riverName) {
		RiverName = riverName;
	}
}
