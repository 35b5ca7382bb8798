package com.obrenia.yongpai.shake.json;

import java.io.Serializable;

/**
 * Detail of a prize won (shake/order/detail): its collection period and how to collect it (HTML).
 */
public class ShakeOrderDetailJson implements Serializable {

	private String reward_title;
	private String start_time;
	private String end_time;
	private String description;

	public String getReward_title() {
		return reward_title;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
