package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * The server's reply envelope: ret is the result code ("0" is success unless ApiType says
 * otherwise) and msg the text shown to the user. Subclasses add their payload fields (ResultJson
 * its data); T names the payload type where a caller states it, as in BaseJson<String>.
 */
public class BaseJson<T> extends BaseBean {

	protected String ret;

	protected String msg;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
