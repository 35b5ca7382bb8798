package com.pl.framework.http.interfaces;

/**
 * Outcome of a request made through IHttpManager, delivered on the main thread: exactly one of
 * onSuccess, onFailure or onCancelled, then onFinished.
 */
public interface IRequestCallback {

    /**
     * The response body of a 2xx answer.
     */
    void onSuccess(String result);

    /**
     * A transport error or a non-2xx status.
     */
    void onFailure(Throwable error);

    void onCancelled(Throwable cex);

    void onFinished();
}
