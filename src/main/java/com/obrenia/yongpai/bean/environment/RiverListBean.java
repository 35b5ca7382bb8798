/*
 * Holds the details of one river as strings: names, length, start and end points, LATD and LGTD,
 * levels, contact and charge persons with their phones, administer data and Town. It also carries
 * a sublist of RiverListSubBean children that belong to this parent. Every field is set and read
 * through plain accessors with no checks.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class RiverListBean extends BaseBean {
	/**
	 * Field names keep their mixed case (ChargePerson, HDJZ, LATD), so any mapping that matches by
	 * field name must use these exact spellings.
	 */
	private String ChargePerson;
	private String ChargePhone;
	private String ContantDep;
	/**
	 * The river length is a string, so the caller has to parse it before doing any arithmetic.
	 */
	private String RiverLen;
	private String ContantPeople;
	private String StartPoint;
	private String ContantPhone;
    private String RiverName;
	private String County;
	private String ID;
	private String HDJZ;
	private String EndPoint;
	private String HDJZLXFS;
	/**
	 * LATD and LGTD are stored as text with no parsing or range check here.
	 */
	private String LATD;
	private String Level;
	private String LGTD;
	private String RiverLevel;

	/*
	 *管理人员
	 */
	private String administer;

	/*
	 *管理人员联系电话
	 */
	private String administerPhone;
	public String getAdminister() {
		return administer;
	}

	public void setAdminister(String administer) {
		this.administer = administer;
	}

	public String getAdministerPhone() {
		return administerPhone;
	}

	public void setAdministerPhone(String administerPhone) {
		this.administerPhone = administerPhone;
	}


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

	public String getCounty() {
		return County;
	}

	public void setCounty(String county) {
		County = county;
	}

	public String getEndPoint() {
		return EndPoint;
	}

	public void setEndPoint(String endPoint) {
		EndPoint = endPoint;
	}

	public String getHDJZ() {
		return HDJZ;
	}

	/**
	 * The parameter hDJZ differs from the field HDJZ only in case, so the assignment needs no this
	 * qualifier.
	 */
	public void setHDJZ(String hDJZ) {
		HDJZ = hDJZ;
	}

	public String getHDJZLXFS() {
		return HDJZLXFS;
	}

	public void setHDJZLXFS(String hDJZLXFS) {
		HDJZLXFS = hDJZLXFS;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getLATD() {
		return LATD;
	}

	public void setLATD(String lATD) {
		LATD = lATD;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}

	public String getLGTD() {
		return LGTD;
	}

	public void setLGTD(String lGTD) {
		LGTD = lGTD;
	}

	public String getRiverLen() {
		return RiverLen;
	}

	public void setRiverLen(String riverLen) {
		RiverLen = riverLen;
	}

	public String getRiverLevel() {
		return RiverLevel;
	}

	public void setRiverLevel(String riverLevel) {
		RiverLevel = riverLevel;
	}

	public String getRiverName() {
		return RiverName;
	}

	public void setRiverName(String riverName) {
		RiverName = riverName;
	}

	public String getStartPoint() {
		return StartPoint;
	}

	public void setStartPoint(String startPoint) {
		StartPoint = startPoint;
	}

	/**
	 * Declared next to its accessors rather than with the other fields; it is null until set, and
	 * the getter returns the stored list itself, so a caller's changes to it show in this bean.
	 */
	private List<RiverListSubBean> sublist;

	public List<RiverListSubBean> getSublist() {
		return sublist;
	}

	public void setSublist(List<RiverListSubBean> sublist) {
		this.sublist = sublist;
	}

	/**
	 * Also declared late in the class; like the other fields it stays null until set.
	 */
	private String Town;

	public String getTown() {
		return Town;
	}

	public void setTown(String town) {
		Town = town;
	}
}
