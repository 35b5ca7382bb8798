/*
 * Data holder for the exchange-detail reply, adding one detail object to BaseJson.
 */
package com.obrenia.yongpai.beanJson.score.shopzone;

import com.obrenia.yongpai.bean.score.shopzone.ExchangeDetailBean;
import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * Reply of get_exchange_detail.
 */
public class ExchangeDetailJson extends BaseJson {

	private ExchangeDetailBean data;

	public ExchangeDetailBean getData() {
		return data;
	}

	public void setData(ExchangeDetailBean data) {
		this.data = data;
	}
}
