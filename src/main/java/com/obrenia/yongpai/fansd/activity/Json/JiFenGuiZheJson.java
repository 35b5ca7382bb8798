/*
 * Response for the scoring rules. Each Rule gives an action, the points earned per occurrence and
 * the daily limit.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 积分规则Json：每条规则的类型、每次得分和每日上限
 */
public class JiFenGuiZheJson extends BaseBean {
	private int ret;
	private String msg;
	private List<Rule> data;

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

	public List<Rule> getData() {
		return data;
	}

	public void setData(List<Rule> data) {
		this.data = data;
	}

	/** 一条积分规则 */
	public static class Rule extends BaseBean {
		private String type;//行为
		/**
		 * The points are stored as a String, so turn them into a number before doing any
		 * arithmetic.
		 */
		private String score;//每次得分
		/**
		 * The daily limit is also a String. It only has a getter.
		 */
		private String dayscore;//每日上限

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getDayscore() {
			return dayscore;
		}
	}
}
