/*
 * Records one prize the user won: ids, title and image, two time strings, and the expiry and
 * need-address flags.
 */
package com.obrenia.yongpai.bean.score.orders;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * One prize won: isExpried 1 when the collection period is over; needAddress 1 when it is sent by post.
 */
public class RewardHistoryBean extends BaseBean {

	private String id;
	private String oid;
	private String title;
	private String image;
	/**
	 * rewardTime and rewardDate are separate strings with getters only, and neither is parsed
	 * here.
	 */
	private String rewardTime;
	private String rewardDate;
	/**
	 * Starts at 0 when absent, so a prize reads as not expired unless the reply sends 1.
	 */
	private int isExpried;
	/**
	 * Likewise 0 by default, meaning not sent by post, and it can be changed through the setter.
	 */
	private int needAddress;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getRewardTime() {
		return rewardTime;
	}

	public String getRewardDate() {
		return rewardDate;
	}

	public int getIsExpried() {
		return isExpried;
	}

	public int getNeedAddress() {
		return needAddress;
	}

	public void setNeedAddress(int needAddress) {
		this.needAddress = needAddress;
	}
}
