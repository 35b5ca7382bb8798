/*
 * Holds an id and the showAddScore switch for a comment submission reply, on top of the BaseJson
 * fields.
 */
package com.obrenia.yongpai.beanJson;

public class ResponseCommentComit extends BaseJson {
	protected String id;
	protected int showAddScore;//0不展示加分窗  1展示加分窗

	public int getShowAddScore() {
		return showAddScore;
	}

	public void setShowAddScore(int showAddScore) {
		this.showAddScore = showAddScore;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
