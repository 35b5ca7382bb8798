/*
 * Describes one newspaper line inside an order: paper id and name, cover image, copies, monthly
 * price, months subscribed and the start and end dates. All values are strings read through
 * getters, and only id has a setter.
 */
package com.obrenia.yongpai.bean.ordernewspaper;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 订单里的一份报纸: 份数、月价、订阅月数、起止日期。
 */
public class OrdernewspaperOrderInfoBean extends BaseBean {

	private String id;
	private String paperid;
	private String papername;
	private String imageurl;
	/**
	 * papercount, price and month are text. Any total computed from them must parse each one and
	 * handle null or non-numeric values.
	 */
	private String papercount;
	private String price;
	private String month;
	/**
	 * Start and end dates stay as strings and are not checked against each other here.
	 */
	private String starttime;
	private String endtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPaperid() {
		return paperid;
	}

	public String getPapername() {
		return papername;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getPapercount() {
		return papercount;
	}

	public String getPrice() {
		return price;
	}

	public String getMonth() {
		return month;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}
}
