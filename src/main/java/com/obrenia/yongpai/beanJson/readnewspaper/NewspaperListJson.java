/*
 * Holds a list of NewspaperPagesBean pages, an int total and a paperdate string, each stored and
 * returned unchanged; nothing ties total to the list size.
 */
package com.obrenia.yongpai.beanJson.readnewspaper;

import com.obrenia.yongpai.bean.readnewspaper.NewspaperPagesBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class NewspaperListJson extends BaseJson {

	private int total;
	/**
	 * Null until set, and getData hands back this same list.
	 */
	private List<NewspaperPagesBean> data;

	public String getPaperdate() {
		return paperdate;
	}

	public void setPaperdate(String paperdate) {
		this.paperdate = paperdate;
	}

	private String paperdate;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<NewspaperPagesBean> getData() {
		return data;
	}

	public void setData(List<NewspaperPagesBean> data) {
		this.data = data;
	}

}
