/*
 * Holds one record of strings: Level, szLevel, riverID, RiverName and an m_in_name with its
 * m_in_color, all set and read without checks.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class SzInfoBean extends BaseBean {
	private String Level;
	private String m_in_color;
	private String m_in_name;
	/**
	 * riverID is camelCase while RiverName starts with an uppercase letter, so mapping by field
	 * name needs each exact spelling.
	 */
	private String riverID;
	private String RiverName;
	private String szLevel;

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}

	public String getM_in_color() {
		return m_in_color;
	}

	public void setM_in_color(String m_in_color) {
		this.m_in_color = m_in_color;
	}

	public String getM_in_name() {
		return m_in_name;
	}

	public void setM_in_name(String m_in_name) {
		this.m_in_name = m_in_name;
	}

	public String getRiverID() {
		return riverID;
	}

	public void setRiverID(String riverID) {
		this.riverID = riverID;
	}

	public String getRiverName() {
		return RiverName;
	}

	public void setRiverName(String riverName) {
		RiverName = riverName;
	}

	public String getSzLevel() {
		return szLevel;
	}

	public void setSzLevel(String szLevel) {
		this.szLevel = szLevel;
	}
}
