/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.callback.RequestCallBack), written for this app:
 * receives the outcome of an HttpUtils request on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Before the request is sent. */
    public void onStart() {
    }

    /** Progress of the upload (isUploading) or of the answer being read; total is -1 if unknown. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** error carries the HTTP status (0 when no answer came); msg is its message. */
    public abstract void onFailure(HttpException error, String msg);
}
