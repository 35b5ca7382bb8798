/*
 * Holds one listing entry in the points shop: id, title, image, pay mode, points price, cash price
 * and the count left.
 */
package com.obrenia.yongpai.bean.score.shopzone;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * One item of the points shop: its price in points (score) and money (cash), payMode 0 points, 1 money, 2 both.
 */
public class ExchangeListItemBean extends BaseBean {

	private String id;
	private String title;
	private String image;
	private int payMode;
	/**
	 * With payMode 2 both score and cash apply. For example, score 100 with cash 5.0 means both
	 * amounts are charged. With mode 0 or 1, only one of them is meant.
	 */
	private int score;
	private double cash;
	/**
	 * Starts at 0 when absent and can be updated through the setter.
	 */
	private int leftCount;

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

	public int getPayMode() {
		return payMode;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public double getCash() {
		return cash;
	}

	public int getLeftCount() {
		return leftCount;
	}

	public void setLeftCount(int leftCount) {
		this.leftCount = leftCount;
	}
}
