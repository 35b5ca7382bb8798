/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseInfo), written for this app: the result of
 * a successful HttpUtils request (the body as a String, or the downloaded File).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
