/*
 * Reply from the order endpoint. return_code says whether the order was created, return_msg
 * explains a failure, and payInfo is the order string passed to the Alipay SDK.
 */
package com.obrenia.yongpai.fansd.activity;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 下单接口返回的支付信息：return_code为SUCCESS时payInfo是交给支付SDK的订单串
 */
public class PayNewJson extends BaseBean {
	/**
	 * Callers compare this after upper-casing it and check it for null first.
	 */
	private String return_code;
	private String return_msg;
	private String payInfo;

	public String getReturn_code() {
		return return_code;
	}

	public String getReturn_msg() {
		return return_msg;
	}

	public String getPayInfo() {
		return payInfo;
	}
}
