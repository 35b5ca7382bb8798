/*
 * Data holder for the list of newspapers open to subscription, with the count the server sends.
 */
package com.obrenia.yongpai.beanJson.ordernewspaper;

import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * 可订阅报刊列表 (get_newspapers_list)。
 */
public class OrdernewspaperListJson extends BaseJson {

	/**
	 * total comes from the server and is not checked against data's size.
	 */
	private int total;
	private List<OrdernewspaperBean> data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<OrdernewspaperBean> getData() {
		return data;
	}

	public void setData(List<OrdernewspaperBean> data) {
		this.data = data;
	}
}
