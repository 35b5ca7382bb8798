/*
 * Holds one points-shop item's detail as received: id, title, large image, type, pay mode, points
 * and cash price, market price, status, stock left, description, flow, and the need-address,
 * need-phone and shipping flags. Alongside these it keeps the m_ fields, which only the client
 * fills through setters. One object therefore carries both the server data and the user's choices
 * into the order screen.
 */
package com.obrenia.yongpai.bean.score.shopzone;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * An item of the points shop in detail. type 1 goods, 3 code; shipping 0 pick up, 1 post. The m_* fields hold what the user chose and typed on the order screen.
 */
public class ExchangeDetailBean extends BaseBean {

	private String id;
	private String title;
	private String imageB;
	private int type;
	private int payMode;
	private int score;
	/**
	 * A double, while market_price below is text, so comparing the two needs parsing.
	 */
	private double cash;
	private String market_price;
	/**
	 * The status is a string with a setter, and this class does not constrain its values.
	 */
	private String status;
	/**
	 * Starts at 0 when absent, and the setter can update it, for example after an exchange.
	 */
	private int leftCount;
	private String description;
	private String flow;
	/**
	 * need_address, need_phone and shipping are ints that start at 0 when the reply omits them,
	 * and none has a setter.
	 */
	private int need_address;
	private int need_phone;
	private int shipping;
	/**
	 * Starts at 0 (pick up) until the user's choice is stored, so an untouched order defaults to
	 * pick up.
	 */
	private int m_selected_shipping;
	/**
	 * The remark and the two phone fields stay null until the user's input is set. Check them
	 * before sending or trimming.
	 */
	private String m_input_remark;
	private String m_input_phone_username;
	private String m_input_phone_mobile;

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

	public String getImageB() {
		return imageB;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getMarket_price() {
		return market_price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getLeftCount() {
		return leftCount;
	}

	public void setLeftCount(int leftCount) {
		this.leftCount = leftCount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFlow() {
		return flow;
	}

	public int getNeed_address() {
		return need_address;
	}

	public int getNeed_phone() {
		return need_phone;
	}

	public int getShipping() {
		return shipping;
	}

	public int getM_selected_shipping() {
		return m_selected_shipping;
	}

	public void setM_selected_shipping(int m_selected_shipping) {
		this.m_selected_shipping = m_selected_shipping;
	}

	public String getM_input_remark() {
		return m_input_remark;
	}

	public void setM_input_remark(String m_input_remark) {
		this.m_input_remark = m_input_remark;
	}

	public String getM_input_phone_username() {
		return m_input_phone_username;
	}

	public void setM_input_phone_username(String m_input_phone_username) {
		this.m_input_phone_username = m_input_phone_username;
	}

	public String getM_input_phone_mobile() {
		return m_input_phone_mobile;
	}

	public void setM_input_phone_mobile(String m_input_phone_mobile) {
		this.m_input_phone_mobile = m_input_phone_mobile;
	}
}
