/*
 * Generic response wrapper that adds a typed business payload and a last-modify string to the
 * fields inherited from BaseJson2.
 */
package com.pl.yongpai.json;

public class ResultJson2<T> extends BaseJson2 {
	/**
	 * 业务数据
	 */
	protected T data;

	protected String lastModify;

	

	public String getLastModify() {
		return lastModify;
	}

	public void setLastModify(String lastModify) {
		this.lastModify = lastModify;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	
}
