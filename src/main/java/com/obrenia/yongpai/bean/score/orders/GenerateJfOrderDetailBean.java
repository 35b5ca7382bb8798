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
	private int status;
	private int pay_mode;
	private int item_type;
	private int shipping;
	private int needAddress;
	private int needPhone;
	private String phoneName;
	private String phoneNumber;
	private String remark;
	private String price;
	private double freight;
	private String totalPrice;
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

	public void setFlow(String flow) {
		this.flow = flow;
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

	public void setPay_mode(int pay_mode) {
		this.pay_mode = pay_mode;
	}

	public int getItem_type() {
		return item_type;
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}

	public int getShipping() {
		return shipping;
	}

	public void setShipping(int shipping) {
		this.shipping = shipping;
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

	public void setNeedPhone(int needPhone) {
		this.needPhone = needPhone;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public double getFreight() {
		return freight;
	}

	public void setFreight(double freight) {
		this.freight = freight;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public OrderAddress getAddress() {
		return address;
	}

	public void setAddress(OrderAddress address) {
		this.address = address;
	}
}
