/*
 * Holds one exchange-order row: order number and time, status code and status text, item title and
 * image, and the points and money paid.
 */
package com.obrenia.yongpai.bean.score.orders;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * One points-shop order: orderStatus "3" is timed out; statusFild is the status text.
 */
public class ExchangeHistoryBean extends BaseBean {

	private String orderNo;
	private String orderTime;
	/**
	 * The status is a string, so test it with "3".equals(orderStatus) rather than ==.
	 */
	private String orderStatus;
	private String statusFild;
	private String title;
	private String image;
	/**
	 * Points start at 0 and cash at 0.0 when the reply omits them.
	 */
	private int score;
	private double cash;

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getStatusFild() {
		return statusFild;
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

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public double getCash() {
		return cash;
	}
}
