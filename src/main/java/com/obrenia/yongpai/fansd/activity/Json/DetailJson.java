/*
 * Response for the score history. It holds a ret status, a message and a list of Detail rows,
 * where each row gives a source label, a signed score change and a time.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 积分明细Json：每条记录的类型、积分和时间
 */
public class DetailJson extends BaseBean {
	private int ret;
	private String msg;
	private List<Detail> data;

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

	public List<Detail> getData() {
		return data;
	}

	public void setData(List<Detail> data) {
		this.data = data;
	}

	/** 一条积分明细 */
	public static class Detail extends BaseBean {
		/**
		 * This is a display label, not a code, so it can be shown as it is.
		 */
		private String type;//积分来源
		/**
		 * The value is signed. For example, spending 20 points gives -20, so adding up the rows
		 * gives the net change.
		 */
		private int score;//积分，支出为负
		/**
		 * The time stays a String and is never parsed here.
		 */
		private String time;//时间

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
