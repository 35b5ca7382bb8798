package com.obrenia.yongpai.bean.score.shopzone;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * One line of the recent exchanges ticker.
 */
public class ExchangeRecentLogBean extends BaseBean {

	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
