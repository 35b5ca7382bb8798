package com.obrenia.yongpai.JobPart.bean;

import java.io.Serializable;

/**
 * An education level: title is shown, level is the code sent with the query.
 */
public class XueliBean implements Serializable {
	String title;
	String level;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
