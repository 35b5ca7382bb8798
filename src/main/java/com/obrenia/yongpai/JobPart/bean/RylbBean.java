/*
 * Extends CodeNameBean with an int id that reads 0 until setId is called.
 */
package com.obrenia.yongpai.JobPart.bean;

public class RylbBean extends CodeNameBean{

	int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
