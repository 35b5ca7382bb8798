package com.obrenia.yongpai.beanJson.score.shopzone;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * Reply of generate_jf_order: the new order id, the money to pay and the server time.
 */
public class GenerateJfOrderJson extends BaseJson {

	private String oid;
	private String totalPrice;
	private String curTime;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getCurTime() {
		return curTime;
	}
}
