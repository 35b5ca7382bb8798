/*
 * Holds one saved delivery address: id, consignee, phone, province, city and area, address and
 * detail_address, type, and the default marker. It also carries isEditType, a client-side int that
 * only its setter changes.
 */
package com.obrenia.yongpai.bean.shouhuoaddress;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * A delivery address. type "1" home, "2" company, "3" school; is_default_address "1" for the default one. isEditType is set on the client for the list (see AddressListAdapter).
 */
public class AddressBean extends BaseBean {

	private String id;
	private String consignee_name;
	private String mobile_phone;
	private String province;
	private String city;
	private String area;
	/**
	 * address and detail_address are separate strings, and only address has a setter.
	 */
	private String address;
	private String detail_address;
	/**
	 * A string code, so compare with "1".equals(type). Null or an unknown value matches none of
	 * the three types.
	 */
	private String type;
	/**
	 * Also text: only "1" marks the default, so null or "0" reads as not default.
	 */
	private String is_default_address;
	/**
	 * Not filled from the server reply. It starts at 0 until setIsEditType is called.
	 */
	private int isEditType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getConsignee_name() {
		return consignee_name;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDetail_address() {
		return detail_address;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIs_default_address() {
		return is_default_address;
	}

	public void setIs_default_address(String is_default_address) {
		this.is_default_address = is_default_address;
	}

	public void setIsEditType(int isEditType) {
		this.isEditType = isEditType;
	}
}
