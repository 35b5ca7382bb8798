/*
 * Pairs a level string with a LocationAddressPointBean point to form the location result for an
 * address; both fields stay null until set.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

public class LocationAddressResult extends BaseBean {
	private String level;
	private LocationAddressPointBean location;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public LocationAddressPointBean getLocation() {
		return location;
	}

	public void setLocation(LocationAddressPointBean location) {
		this.location = location;
	}

}
