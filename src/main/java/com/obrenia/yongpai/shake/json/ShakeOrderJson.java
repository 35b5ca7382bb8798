/*
 * Holds one won prize as private fields behind accessors; because it is Serializable, a row can be
 * written out and read back whole.
 */
package com.obrenia.yongpai.shake.json;

import java.io.Serializable;

/**
 * One prize won (rewards / order list): type 0 is collected on site; rewardDate is the collection period.
 */
public class ShakeOrderJson implements Serializable {

	private String oid;
	private String title;
	private String image;
	private int type;
	private String time;
	/**
	 * rewardDate has a getter but no setter, so code outside this class only reads it; like time,
	 * it stays text and is never parsed here.
	 */
	private String rewardDate;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRewardDate() {
		return rewardDate;
	}
}
