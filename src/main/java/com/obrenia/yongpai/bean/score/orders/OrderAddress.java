/*
 * Holds one delivery address attached to an order: id, recipient name, phone, address type and the
 * detailed address. Every field is a string with a getter and a setter.
 */
package com.obrenia.yongpai.bean.score.orders;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * The delivery address of an order; address_type "1" home, "2" company, "3" school.
 */
public class OrderAddress extends BaseBean {

	/**
	 * Null until set. It is a separate field from the free-text address_detail.
	 */
	private String address_id;
	private String address_name;
	private String address_phone;
	/**
	 * A string code, so compare with "1".equals(address_type). Any value outside "1", "2" and "3",
	 * including null, matches none of the listed types.
	 */
	private String address_type;
	private String address_detail;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getAddress_name() {
		return address_name;
	}

	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}

	public String getAddress_phone() {
		return address_phone;
	}

	public void setAddress_phone(String address_phone) {
		this.address_phone = address_phone;
	}

	public String getAddress_type() {
		return address_type;
	}

	public void setAddress_type(String address_type) {
		this.address_type = address_type;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}
}
