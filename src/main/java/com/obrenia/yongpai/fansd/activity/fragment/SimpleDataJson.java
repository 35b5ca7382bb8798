/*
 * Response for the student notice list. It holds a status, a message, a total count and the
 * notices, each with a title, a publish time and a web page address.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 学员通知列表Json（news.jsp）：标题、发布时间和网页地址，recTotal为总条数
 */
public class SimpleDataJson extends BaseBean {
	private int ret;
	private String msg;
	/**
	 * This is a total on the server, not the size of data.
	 */
	private int recTotal;
	private List<SimpleData> data;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getRecTotal() {
		return recTotal;
	}

	public void setRecTotal(int recTotal) {
		this.recTotal = recTotal;
	}

	public List<SimpleData> getData() {
		return data;
	}

	public void setData(List<SimpleData> data) {
		this.data = data;
	}

	/** 一条通知 */
	public static class SimpleData extends BaseBean {
		private String title;
		/**
		 * Check this with isEmpty rather than only for null before showing it.
		 */
		private String articletime;//发布时间，可为空串
		/**
		 * The page to open when the notice is chosen.
		 */
		private String url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getArticletime() {
			return articletime;
		}

		public void setArticletime(String articletime) {
			this.articletime = articletime;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
