/*
 * Adds three int counts named baoliao, huiping and tuisong, a list of BaoliaoId entries under bl,
 * and a lastModify value to the BaseJson fields.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.readStatus.BaoliaoId;

import java.util.List;

public class ClientMeJson extends BaseJson {
	private int baoliao;
	private int huiping;
	private int tuisong;
	private List<BaoliaoId> bl;
	/**
	 * A long here, while ResultJson and NewsHotSearchInfoJson keep lastModify as a String, so
	 * moving values between them needs a conversion.
	 */
	private long lastModify;
	public List<BaoliaoId> getBl() {
		return bl;
	}
	public void setBl(List<BaoliaoId> bl) {
		this.bl = bl;
	}
	public int getBaoliao() {
		return baoliao;
	}
	public void setBaoliao(int baoliao) {
		this.baoliao = baoliao;
	}
	public int getHuiping() {
		return huiping;
	}
	public void setHuiping(int huiping) {
		this.huiping = huiping;
	}
	public int getTuisong() {
		return tuisong;
	}
	public void setTuisong(int tuisong) {
		this.tuisong = tuisong;
	}
	public long getLastModify() {
		return lastModify;
	}
	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}
}
