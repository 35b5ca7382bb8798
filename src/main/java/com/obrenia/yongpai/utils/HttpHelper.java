/*
 * Builds the app's xUtils HTTP client once and turns plain maps into request parameters: callers
 * pass a map to generateParams for a form body or to generateQueryParams for the URL query, then
 * send it with the shared client.
 */
package com.obrenia.yongpai.utils;

import com.obrenia.yongpai.AppApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

/**
 * Description:封装了网络请求工具
 */
public class HttpHelper {

    private static HttpUtils http;

    /**
     * The shared client (8 s connection timeout, the app's user agent), built on first use.
     */
    public synchronized static HttpUtils getInstance() {
        // Lazy creation under the class lock, so concurrent first calls still get one client; the
        // user agent is read only on that first call.
        if (http == null) {
            http = new HttpUtils(8000, YongpaiUtils.getUserAgent(AppApplication.getContext()));
        }
        return http;
    }

    /**
     * Puts each non-null entry into the UTF-8 form body as its toString; null entries are skipped
     * and a null map gives empty params, e.g. {page=1, tag=null} sends only page=1.
     */
    public static RequestParams generateParams(Map<String, ?> params) {
        RequestParams requestParams = new RequestParams("UTF-8");
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value != null) {
                    requestParams.addBodyParameter(entry.getKey(), value.toString());
                }
            }
        }
        return requestParams;
    }

    /**
     * Same rules as generateParams, but the entries go into the query string.
     */
    public static RequestParams generateQueryParams(Map<String, ?> params) {
        RequestParams requestParams = new RequestParams("UTF-8");
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value != null) {
                    requestParams.addQueryStringParameter(entry.getKey(), value.toString());
                }
            }
        }
        return requestParams;
    }
}
