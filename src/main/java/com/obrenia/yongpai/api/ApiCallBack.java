/*
 * Generic callback with two outcomes: a typed result on success, or a code and message on failure.
 */
package com.obrenia.yongpai.api;

public interface ApiCallBack<T> {
	public void onApiSuccess(T result);
	public void onApiFailure(int code, String message);
}
