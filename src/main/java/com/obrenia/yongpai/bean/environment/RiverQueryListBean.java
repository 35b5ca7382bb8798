/*
 * Holds one river search result with County, ID, Level, RiverName and Town, plus a separate
 * mCollectionFlag that no other field sets.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class RiverQueryListBean extends BaseBean {
	private String County;
	private String ID;
	private String Level;
	private String RiverName;
	private String Town;

	public String getCounty() {
		return County;
	}

	public void setCounty(String county) {
		County = county;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}

	public String getRiverName() {
		return RiverName;
	}

	public void setRiverName(String riverName) {
		RiverName = riverName;
	}

	public String getTown() {
		return Town;
	}

	public void setTown(String town) {
		Town = town;
	}

	/**
	 * Starts false on each new instance and changes only through setmCollectionFlag.
	 */
	private boolean mCollectionFlag = false;

	public boolean ismCollectionFlag() {
		return mCollectionFlag;
	}

	public void setmCollectionFlag(boolean mCollectionFlag) {
		this.mCollectionFlag = mCollectionFlag;
	}
}
