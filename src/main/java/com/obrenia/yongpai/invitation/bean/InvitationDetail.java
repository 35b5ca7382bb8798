package com.obrenia.yongpai.invitation.bean;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * The invitation campaign: its dates, picture, rule and reward.
 */
public class InvitationDetail extends BaseBean {

	private String rewardId;
	private String rewardoptionid;
	private String title;
	private String image;
	private String description;
	private String rule;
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

	public void setRewardoptionid(String rewardoptionid) {
		this.rewardoptionid = rewardoptionid;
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

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getReward_start_date() {
		return reward_start_date;
	}

	public void setReward_start_date(String reward_start_date) {
		this.reward_start_date = reward_start_date;
	}

	public String getReward_end_date() {
		return reward_end_date;
	}

	public void setReward_end_date(String reward_end_date) {
		this.reward_end_date = reward_end_date;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
