/*
 * A latitude and longitude pair as doubles, both 0.0 until set, with no range check on either.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 经纬度
 */
public class LocationAddressPointBean extends BaseBean {
	private double lat;//纬度
	private double lng;//经度

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
