/*
 * Holds one OrdernewspaperPersonBean, a long lastModify and an int total, each kept as given
 * through plain accessors with no checks.
 */
package com.obrenia.yongpai.beanJson.ordernewspaper;

import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperPersonBean;
import com.obrenia.yongpai.beanJson.BaseJson;

//获用户消息
public class OrdernewspaperPersonJson extends BaseJson {

	/**
	 * Null until setData runs, so readers must check it before use.
	 */
	private OrdernewspaperPersonBean data;
	private long lastModify;
	private int total;

	public OrdernewspaperPersonBean getData() {
		return data;
	}

	public void setData(OrdernewspaperPersonBean data) {
		this.data = data;
	}

	public long getLastModify() {
		return lastModify;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
