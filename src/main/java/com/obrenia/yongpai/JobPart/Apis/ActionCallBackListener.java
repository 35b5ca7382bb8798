/*
 * Generic callback that delivers a typed result on success, or an error code and message.
 */
package com.obrenia.yongpai.JobPart.Apis;

public interface ActionCallBackListener<T>{
	public void onSuccess(T obj);

	public void onFailure(int errorEvent, String message);
}
