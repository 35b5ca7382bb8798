/*
 * Data holder for the address replies, adding one address list to BaseJson.
 */
package com.obrenia.yongpai.beanJson.shouhuoaddress;

import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import java.util.List;

/**
 * Reply of getAddress / getAddressById: the user's addresses.
 */
public class AddressBeanJson extends BaseJson {

	/**
	 * Both requests fill the same list, so a lookup by id still comes back as a list.
	 */
	private List<AddressBean> data;

	public List<AddressBean> getData() {
		return data;
	}

	public void setData(List<AddressBean> data) {
		this.data = data;
	}
}
