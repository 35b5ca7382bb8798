/*
 * Callback contract through which the Api classes report each request's outcome.
 */
package com.obrenia.yongpai.zhukun.Apis;

public interface ActionCallBackListener<T> {

    void onSuccess(T data);

    void onFailure(int errorEvent, String message);

}
