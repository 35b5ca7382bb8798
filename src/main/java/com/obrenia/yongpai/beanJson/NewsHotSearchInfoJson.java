/*
 * Wraps a list of NewsHotSearchBean entries under data, together with a lastModify string, on top
 * of the MyBaseJson fields.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.NewsHotSearchBean;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;

import java.util.List;

public class NewsHotSearchInfoJson extends MyBaseJson {

	private List<NewsHotSearchBean> data;
	private String lastModify;

	public List<NewsHotSearchBean> getData() {
		return data;
	}

	public void setData(List<NewsHotSearchBean> data) {
		this.data = data;
	}

	public String getLastModify() {
		return lastModify;
	}

	public void setLastModify(String lastModify) {
		this.lastModify = lastModify;
	}

}
