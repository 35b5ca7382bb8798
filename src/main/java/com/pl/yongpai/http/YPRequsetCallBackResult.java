/*
 * A typed result callback: parsed data, or an error code with its message.
 */
package com.pl.yongpai.http;

public interface YPRequsetCallBackResult<T> {
	void onSuccess(T data);
	void onFailure(int error,String msg);

}
