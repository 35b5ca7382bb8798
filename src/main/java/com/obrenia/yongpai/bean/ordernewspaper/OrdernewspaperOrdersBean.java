/*
 * Models one newspaper order: order id, creation time, the recipient's name, phones, city and
 * address, the total price, and the list of papers ordered as OrdernewspaperOrderInfoBean items.
 * Recipient fields and the list can be replaced through setters, while orderid, addtime, city and
 * totalPrice can only be read.
 */
package com.obrenia.yongpai.bean.ordernewspaper;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 一个订报订单 (get_orders): 收件人信息、总价和订的报纸 (child)。
 */
public class OrdernewspaperOrdersBean extends BaseBean {

	private String orderid;
	private String addtime;
	private String name;
	private String mobile;
	private String phone;
	private String city;
	private String address;
	/**
	 * The total is text, so comparing or summing it needs parsing first. It is stored separately
	 * from the per-paper prices in child.
	 */
	private String totalPrice;
	/**
	 * Null when the reply has no papers. Callers should check before iterating or counting.
	 */
	private List<OrdernewspaperOrderInfoBean> child;

	public String getOrderid() {
		return orderid;
	}

	public String getAddtime() {
		return addtime;
	}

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

	public String getTotalPrice() {
		return totalPrice;
	}

	public List<OrdernewspaperOrderInfoBean> getChild() {
		return child;
	}

	public void setChild(List<OrdernewspaperOrderInfoBean> child) {
		this.child = child;
	}
}
