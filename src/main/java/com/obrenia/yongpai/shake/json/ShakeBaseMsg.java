package com.obrenia.yongpai.shake.json;

import java.io.Serializable;

/**
 * The shake activity now open (shake/focus): status 0 not started, 1 running, 2 ended; distance is the radius in meters around latitude/longitude, 0 for no limit.
 */
public class ShakeBaseMsg implements Serializable {

	private int id;
	private String title;
	private int status;
	private int distance;
	private double latitude;
	private double longitude;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDistance() {
		return distance;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
