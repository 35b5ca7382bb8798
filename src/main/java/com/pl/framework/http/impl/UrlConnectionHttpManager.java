/*
 * Runs GET, POST, PUT and DELETE requests with URL-encoded form parameters, each as a Task on a
 * shared pool, and hands the caller the Task as a Cancelable. For GET and DELETE the parameters go
 * into the query string, and for POST and PUT they go into the request body. For each request, run
 * and cancel compete through the Task's delivered flag, so exactly one of onSuccess, onFailure or
 * onCancelled is posted to the main thread, followed by onFinished. The user agent is read when a
 * request is created, so configUserAgent affects only later requests.
 */
package com.pl.framework.http.impl;

import android.os.Handler;
import android.os.Looper;

import com.pl.framework.http.interfaces.Cancelable;
import com.pl.framework.http.interfaces.IHttpManager;
import com.pl.framework.http.interfaces.IRequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * IHttpManager over java.net.HttpURLConnection. Each request runs on a small thread pool; the
 * connection goes through the JVM's proxy selector (http.proxyHost / https.proxyHost), and the
 * callback is run on the main thread.
 */
public class UrlConnectionHttpManager implements IHttpManager {

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    /**
     * The connect timeout is 15 s and the read timeout is 30 s; CHARSET encodes the parameters and
     * the body and is the fallback charset for responses.
     */
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final String CHARSET = "UTF-8";

    /**
     * At most three requests run at once; the rest wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String userAgent;

    @Override
    public void configUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Cancelable get(String url, IRequestCallback callback) {
        return get(url, null, callback);
    }

    @Override
    public Cancelable get(String url, Map<String, Object> params, IRequestCallback callback) {
        return request("GET", url, params, callback);
    }

    @Override
    public Cancelable post(String url, Map<String, Object> params, IRequestCallback callback) {
        return request("POST", url, params, callback);
    }

    @Override
    public Cancelable put(String url, Map<String, Object> params, IRequestCallback callback) {
        return request("PUT", url, params, callback);
    }

    @Override
    public Cancelable delete(String url, Map<String, Object> params, IRequestCallback callback) {
        return request("DELETE", url, params, callback);
    }

    private Cancelable request(String method, String url, Map<String, Object> params, IRequestCallback callback) {
        Task task = new Task(method, url, encode(params), callback, userAgent);
        // The future is set only after submit returns, so a cancel that comes in between finds no
        // future; the Task's cancelled flag, checked at the start of run, is then what stops the
        // request.
        task.future = executor.submit(task);
        return task;
    }

    /**
     * key=value pairs joined with &, both URL-encoded; null values are left out.
     */
    static String encode(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Entries with a null key or value are skipped, so {a=1, b=null, c="x y"} gives
                // "a=1&c=x+y", and a null map gives "".
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                            .append(URLEncoder.encode(entry.getValue().toString(), CHARSET));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always present on the Java platform, so this branch only wraps the
                    // checked exception.
                    throw new IllegalStateException(e);
                }
            }
        }
        return sb.toString();
    }

    private class Task implements Runnable, Cancelable {
        final String method;
        final String url;
        final String query;
        final IRequestCallback callback;
        final String agent;
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        /**
         * Set by whichever of deliver or cancel comes first, so a request that finishes while it
         * is being cancelled still reports only one outcome.
         */
        final AtomicBoolean delivered = new AtomicBoolean(false);
        volatile Future<?> future;
        /**
         * Kept so that cancel, on another thread, can disconnect and end a blocked connect or
         * read.
         */
        volatile HttpURLConnection connection;

        Task(String method, String url, String query, IRequestCallback callback, String agent) {
            this.method = method;
            this.url = url;
            this.query = query;
            this.callback = callback;
            this.agent = agent;
        }

        @Override
        public void run() {
            if (cancelled.get()) {
                return;
            }
            try {
                String result = execute();
                deliver(result, null);
            } catch (Throwable e) {
                // A failure that follows a cancel is usually caused by the disconnect or
                // interrupt; it is dropped because cancel reports onCancelled itself.
                if (cancelled.get()) {
                    return;
                }
                deliver(null, e);
            } finally {
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private String execute() throws IOException {
            boolean hasBody = "POST".equals(method) || "PUT".equals(method);
            String target = url;
            if (!hasBody && query.length() > 0) {
                target = url + (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            connection = conn;
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            if (agent != null) {
                conn.setRequestProperty("User-Agent", agent);
            }
            if (hasBody) {
                byte[] body = query.getBytes(CHARSET);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
                // Fixed-length streaming sends a Content-Length header and writes the body without
                // first buffering it in the connection.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            // Any status outside 200–299 becomes an IOException carrying the code, the message and
            // the URL, which deliver turns into onFailure. The error body is closed without being
            // read.
            if (code < 200 || code >= 300) {
                InputStream err = conn.getErrorStream();
                if (err != null) {
                    err.close();
                }
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + target);
            }
            InputStream in = conn.getInputStream();
            try {
                return read(in, charsetOf(conn.getContentType()));
            } finally {
                in.close();
            }
        }

        private void deliver(final String result, final Throwable error) {
            // With a null callback the flag is still set, so a later cancel posts nothing either.
            if (!delivered.compareAndSet(false, true) || callback == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (error == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(error);
                        }
                    } finally {
                        // Runs in finally, so onFinished follows both onSuccess and onFailure,
                        // even when the callback throws.
                        callback.onFinished();
                    }
                }
            });
        }

        @Override
        public void cancel() {
            // A second call to cancel does nothing.
            if (!cancelled.compareAndSet(false, true)) {
                return;
            }
            Future<?> f = future;
            if (f != null) {
                // Interrupts the worker if the task is running, or keeps it from starting if it is
                // still queued.
                f.cancel(true);
            }
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
            // If a result has already been delivered, no onCancelled is posted; cancelling a
            // finished request only disconnects.
            if (delivered.compareAndSet(false, true) && callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onCancelled(new CancellationException("cancelled: " + url));
                        } finally {
                            callback.onFinished();
                        }
                    }
                });
            }
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            // Example: "text/html; Charset=\"ISO-8859-1\"" gives ISO-8859-1. Without a charset
            // part, UTF-8 is used.
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    return p.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return CHARSET;
    }

    private static String read(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // The whole body is collected before decoding, so a multi-byte character split across two
        // buffer reads still decodes correctly.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString(charset);
    }
}
