/*
 * Holds one history row as private fields behind accessors; because it is Serializable, a row can
 * be written out and read back whole.
 */
package com.obrenia.yongpai.shake.json;

import java.io.Serializable;

/**
 * One shake activity of the history list: status 0 not started, 1 running, 2 ended.
 */
public class ShakeListJson implements Serializable {

	private String id;
	private String title;
	private String image;
	private int status;
	/**
	 * start_time and end_time have getters but no setters, so code outside this class can only
	 * read them, and they stay text, never parsed into dates here.
	 */
	private String start_time;
	private String end_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}
}
