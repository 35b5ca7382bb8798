/*
 * Data holder for the order-detail reply, adding one order object to BaseJson.
 */
package com.obrenia.yongpai.beanJson.score.orders;

import com.obrenia.yongpai.bean.score.orders.GenerateJfOrderDetailBean;
import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * Reply of generate_jf_order_detail.
 */
public class GenerateJfOrderDetailJson extends BaseJson {

	/**
	 * This field is named order rather than data.
	 */
	private GenerateJfOrderDetailBean order;

	public GenerateJfOrderDetailBean getOrder() {
		return order;
	}

	public void setOrder(GenerateJfOrderDetailBean order) {
		this.order = order;
	}
}
