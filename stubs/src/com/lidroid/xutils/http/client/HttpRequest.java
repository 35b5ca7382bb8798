/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest), written for this app: the
 * HTTP method enum used with HttpUtils, and a request for the httpclient that
 * HttpUtils.getHttpClient() returns.
 */
package com.lidroid.xutils.http.client;

import org.apache.http.client.methods.HttpRequestBase;

import java.net.URI;

public class HttpRequest extends HttpRequestBase {

    /** HTTP methods of HttpUtils requests. */
    public enum HttpMethod {
        GET("GET"), POST("POST");

        private final String value;

        HttpMethod(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private final HttpMethod method;

    public HttpRequest(HttpMethod method, String uri) {
        this.method = method;
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return method.toString();
    }
}
