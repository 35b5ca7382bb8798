/*
 * Extends xUtils HttpUtils so that send, sendSync and download each check connectivity first and
 * fail at once, without a request, when the device is offline. The asynchronous calls report this
 * through the callback's onFailure with a NetWorkBreakException and then return null instead of a
 * handler, so callers must expect a null return. sendSync throws the same exception type instead.
 * The constructors only forward their timeout and user agent to HttpUtils.
 */
package com.obrenia.yongpai.sport.api;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * Description:自定义网络工具
 */
public class HttpUtils_V2 extends HttpUtils {

    public HttpUtils_V2() {
        super();
    }

    public HttpUtils_V2(int connTimeout) {
        super(connTimeout);
    }

    public HttpUtils_V2(String userAgent) {
        super(userAgent);
    }

    public HttpUtils_V2(int connTimeout, String userAgent) {
        super(connTimeout, userAgent);
    }

    /**
     * Checked on every call using the application context, so no network state is cached between
     * requests.
     */
    private boolean isNetworkConnected() {
        return YongpaiUtils.isNetworkConnected(AppApplication.getContext());
    }

    @Override
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        if (isNetworkConnected()) {
            return super.send(method, url, params, callBack);
        } else {
            // onFailure runs on the calling thread before send returns, not later on a background
            // thread.
            callBack.onFailure(new NetWorkBreakException(), "网络连接失败，请检查网络");
            return null;
        }
    }

    @Override
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        if (isNetworkConnected()) {
            return super.sendSync(method, url, params);
        } else {
            // Thrown as an HttpException subtype, so callers that already catch HttpException
            // handle the offline case too.
            throw new NetWorkBreakException("网络连接失败，请检查网络");
        }
    }

    @Override
    public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target,
                                      RequestParams params, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        if (isNetworkConnected()) {
            return super.download(method, url, target, params, autoResume, autoRename, callBack);
        } else {
            // The download is never started, so no target file is created or resumed while
            // offline.
            callBack.onFailure(new NetWorkBreakException(), "网络连接失败，请检查网络");
            return null;
        }
    }
}
