/*
 * Data holder for the user's newspaper orders, filtered by payment status, with the server's
 * count.
 */
package com.obrenia.yongpai.beanJson.ordernewspaper;

import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperOrdersBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 订报订单列表 (get_orders, 按支付状态)。
 */
public class OrdernewspaperOrdersJson extends BaseJson {

	/**
	 * total comes from the server and is not checked against data's size.
	 */
	private int total;
	private List<OrdernewspaperOrdersBean> data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<OrdernewspaperOrdersBean> getData() {
		return data;
	}

	public void setData(List<OrdernewspaperOrdersBean> data) {
		this.data = data;
	}
}
