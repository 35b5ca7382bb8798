/*
 * HttpException subtype that marks a request refused because the device has no network.
 * HttpUtils_V2 raises it, and RequestCallBack_V2_Sport checks for it to choose the network error
 * toast instead of the connection error one. Each constructor only forwards to the matching
 * HttpException constructor.
 */
package com.obrenia.yongpai.sport.api;

import com.lidroid.xutils.exception.HttpException;

/**
 * Description:自定义网络异常
 */
public class NetWorkBreakException extends HttpException {

    /**
     * The asynchronous offline paths use this form and pass the user-facing text as onFailure's
     * separate string argument.
     */
    public NetWorkBreakException() {
        super();
    }

    public NetWorkBreakException(String detailMessage) {
        super(detailMessage);
    }

    public NetWorkBreakException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetWorkBreakException(Throwable throwable) {
        super(throwable);
    }

    public NetWorkBreakException(int exceptionCode) {
        super(exceptionCode);
    }

    public NetWorkBreakException(int exceptionCode, String detailMessage) {
        super(exceptionCode, detailMessage);
    }

    public NetWorkBreakException(int exceptionCode, String detailMessage, Throwable throwable) {
        super(exceptionCode, detailMessage, throwable);
    }

    public NetWorkBreakException(int exceptionCode, Throwable throwable) {
        super(exceptionCode, throwable);
    }
}
