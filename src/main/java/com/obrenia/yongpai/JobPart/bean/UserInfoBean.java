package com.obrenia.yongpai.JobPart.bean;

import java.io.Serializable;

/**
 * A person the user has applied for (getSubsidys / getSubsidyEmployment): name and identity card
 * number, used to look up that person's records.
 */
public class UserInfoBean implements Serializable {
	String name;
	String ic;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIc() {
		return ic;
	}
}
