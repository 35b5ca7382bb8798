package com.pl.framework.http.interfaces;

import java.util.Map;

/**
 * Asynchronous HTTP requests. Parameters go into the query string for get and delete, into a
 * form-encoded body for post and put; null values are left out.
 */
public interface IHttpManager {

    void configUserAgent(String userAgent);

    Cancelable get(String url, IRequestCallback callback);

    Cancelable get(String url, Map<String, Object> params, IRequestCallback callback);

    Cancelable post(String url, Map<String, Object> params, IRequestCallback callback);

    Cancelable put(String url, Map<String, Object> params, IRequestCallback callback);

    Cancelable delete(String url, Map<String, Object> params, IRequestCallback callback);
}
