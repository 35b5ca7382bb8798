/*
 * Provides one lazily created, process-wide HttpUtils_V2 client and turns maps into UTF-8
 * RequestParams, either as body parameters or as query-string parameters. getInstance is
 * synchronized so that concurrent first calls still create just one client. Both generate methods
 * skip null values and convert every other value with toString.
 */
package com.obrenia.yongpai.sport.api;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;
import java.util.Set;

/**
 * Description:封装了网络请求工具
 */
public class HttpHelper_V2 {
	
    private static HttpUtils_V2 http;

    public synchronized static HttpUtils_V2 getInstance(){
        if(http == null){
            // Settings are applied only when the client is created: two retries, 5-second timeouts
            // and a pool of five request threads.
            http = new HttpUtils_V2(8000,YongpaiUtils.getUserAgent(AppApplication.getContext()));
            http.configRequestRetryCount(2);
            http.configTimeout(5 * 1000);
            http.configSoTimeout( 5 * 1000);
            http.configRequestThreadPoolSize(5);
        }
        return http;
    }

    public static RequestParams generateParams(Map<String, Object> params){
        RequestParams requestParams = new RequestParams("UTF-8");
        // A null map gives an empty parameter set rather than an error.
        if(params != null){
            Set<String> keys = params.keySet();
            for (String key : keys) {
                Object value = params.get(key);
                if(value != null ){
                    requestParams.addBodyParameter(key, value.toString());
                }
            }
        }

        return requestParams;
    }
    
    /**
     * Uses the same null rules as generateParams, but the values are placed in the URL query
     * string.
     */
    public static RequestParams generateQueryParams(Map<String, Object> params){
        RequestParams requestParams = new RequestParams("UTF-8");
        if(params != null){
            Set<String> keys = params.keySet();
            for (String key : keys) {
                Object value = params.get(key);
                if(value != null ){
                	requestParams.addQueryStringParameter(key, value.toString());
                }
            }
        }

        return requestParams;
    }
}
