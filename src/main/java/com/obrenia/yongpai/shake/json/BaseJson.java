package com.obrenia.yongpai.shake.json;

import java.io.Serializable;

/**
 * Reply envelope of the newer APIs: error is the result code (0 is success, 10086 no permission)
 * and errormsg its text; data is the payload, null when absent. Because of erasure the parser
 * needs the full generic type (a TypeToken) to build T.
 */
public class BaseJson<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	protected int error;

	protected String errormsg;

	protected T data;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
