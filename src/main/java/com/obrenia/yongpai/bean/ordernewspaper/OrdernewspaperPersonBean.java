/*
 * Holds a newspaper subscriber's delivery details: name, mobile, landline, city and address. There
 * is no setter for city, so it keeps whatever value the object was filled with.
 */
package com.obrenia.yongpai.bean.ordernewspaper;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 订报收件人: 姓名、手机、固定电话、区县、详细地址 (get_book_user / save_book_user)。
 */
public class OrdernewspaperPersonBean extends BaseBean {

	private String name;
	/**
	 * mobile and phone are two separate numbers, and either may be null or empty independently of
	 * the other.
	 */
	private String mobile;
	private String phone;
	private String city;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
