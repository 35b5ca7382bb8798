/*
 * Holds one newspaper subscription item: the paper's id, name and image, two prices named mprice
 * and yprice, and the start and end dates of the booking.
 */
package com.obrenia.yongpai.bean.ordernewspaper;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 订阅报刊
 * 
 */

public class OrdernewspaperBean extends BaseBean {
	/**
	 * The dates and the prices are all strings, so any comparison or sum needs parsing first. A
	 * missing value stays null, not zero.
	 */
	private String bookenddate;
	private String bookstartdate;
	private String id;
	private String imageurl;
	private String mprice;
	private String papername;
	private String yprice;

	public String getBookenddate() {
		return bookenddate;
	}

	public void setBookenddate(String bookenddate) {
		this.bookenddate = bookenddate;
	}

	public String getBookstartdate() {
		return bookstartdate;
	}

	public void setBookstartdate(String bookstartdate) {
		this.bookstartdate = bookstartdate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getMprice() {
		return mprice;
	}

	public void setMprice(String mprice) {
		this.mprice = mprice;
	}

	public String getPapername() {
		return papername;
	}

	public void setPapername(String papername) {
		this.papername = papername;
	}

	public String getYprice() {
		return yprice;
	}

	public void setYprice(String yprice) {
		this.yprice = yprice;
	}

}
