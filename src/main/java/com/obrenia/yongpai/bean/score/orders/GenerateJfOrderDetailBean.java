/*
 * Carries a points-shop order's full detail: item title, description and flow text, code, the
 * status, payment, item and shipping codes, the need-address and need-phone flags, contact name
 * and number, remark, prices, and a nested OrderAddress.
 */
package com.obrenia.yongpai.bean.score.orders;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * A points-shop order in detail. status 0 unpaid, 1 paid; pay_mode 0 points, 1 money, 2 both; item_type 1 goods, 3 code; shipping 0 pick up, 1 post.
 */
public class GenerateJfOrderDetailBean extends BaseBean {

	private String title;
	private String description;
	private String flow;
	private String code;
	/**
	 * These codes start at 0 when absent. An empty reply therefore reads as unpaid, paid with
	 * points, picked up, and with an item_type outside the 1 and 3 listed.
	 */
	private int status;
	private int pay_mode;
	private int item_type;
	private int shipping;
	/**
	 * needAddress and needPhone start at 0 too, and only needAddress has a setter.
	 */
	private int needAddress;
	private int needPhone;
	private String phoneName;
	private String phoneNumber;
	private String remark;
	/**
	 * price and totalPrice are text while freight is a double. A sum such as "10" + 5.0 freight
	 * must parse the string first: 10 + 5.0 = 15.0.
	 */
	private String price;
	private double freight;
	private String totalPrice;
	/**
	 * Null until set or received. Callers must check it before reading address fields.
	 */
	private OrderAddress address;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPay_mode() {
		return pay_mode;
	}

	public int getItem_type() {
		return item_type;
	}

	public int getShipping() {
		return shipping;
	}

	public int getNeedAddress() {
		return needAddress;
	}

	public void setNeedAddress(int needAddress) {
		this.needAddress = needAddress;
	}

	public int getNeedPhone() {
		return needPhone;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getRemark() {
		return remark;
	}

	public String getPrice() {
		return price;
	}

	public double getFreight() {
		return freight;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public OrderAddress getAddress() {
		return address;
	}

	public void setAddress(OrderAddress address) {
		this.address = address;
	}
}
