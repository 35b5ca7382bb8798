/*
 * Holds one invitation campaign as plain fields with accessors and no logic of its own; every
 * String starts null and status starts 0 until something assigns them.
 */
package com.obrenia.yongpai.invitation.bean;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * The invitation campaign: its dates, picture, rule and reward.
 */
public class InvitationDetail extends BaseBean {

	private String rewardId;
	/**
	 * Only a getter exists, so nothing in this class except reflection can give it a value;
	 * otherwise it stays null.
	 */
	private String rewardoptionid;
	private String title;
	private String image;
	private String description;
	private String rule;
	/**
	 * All four dates are kept as raw strings and nothing here parses or orders them, so a caller
	 * comparing them must parse first, because comparing the strings only works when every date
	 * shares one fixed-width format.
	 */
	private String start_date;
	private String end_date;
	private String reward_start_date;
	private String reward_end_date;
	private int status;

	public String getRewardId() {
		return rewardId;
	}

	public void setRewardId(String rewardId) {
		this.rewardId = rewardId;
	}

	public String getRewardoptionid() {
		return rewardoptionid;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRule() {
		return rule;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getReward_start_date() {
		return reward_start_date;
	}

	public String getReward_end_date() {
		return reward_end_date;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
