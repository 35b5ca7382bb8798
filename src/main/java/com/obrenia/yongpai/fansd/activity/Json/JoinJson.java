/*
 * Result of submitting a registration. It holds the status, the message, the numeric registration
 * id and the order number as text.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 报名提交结果Json：id为报名ID，oid为订单号
 */
public class JoinJson extends BaseBean {
	private int ret;
	private String msg;
	private int id;
	/**
	 * Kept as a String because it is passed on as an extra and as a request parameter, not used in
	 * arithmetic.
	 */
	private String oid;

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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}
}
