/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.HttpHandler), written for this app: one HttpUtils
 * request. It runs over java.net.HttpURLConnection (so the JVM's http(s).proxyHost/proxyPort
 * settings apply) on HttpUtils' executor and reports to its RequestCallBack on the main thread.
 * The handler returned by send/download lets the caller cancel the request.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Unlike xUtils, whose HttpHandler is a PriorityAsyncTask that sends through Apache HttpClient,
 * this class submits a plain Runnable that runs execute on the given executor. execute posts
 * onStart and, for a text GET, may answer from the static GET_CACHE. It then tries fetchText or
 * fetchFile, each built on open, once plus up to retryCount more times. Only an IOException starts
 * a new attempt; an HTTP status of 300 or above ends the request at once with onFailure. Every
 * callback goes through post to the main looper and is dropped once cancelled is set.
 */
public class HttpHandler<T> {

    private static final int BUFFER = 8192;
    /** Progress is reported at most this often (ms), and once at the end. */
    private static final long PROGRESS_INTERVAL = 150;
    private static final int CACHE_ENTRIES = 100;

    private static Handler mainHandler;

    /** GET answers kept for HttpUtils.configCurrentHttpCacheExpiry: url -> {body, expiry time}. */
    private static final Map<String, Object[]> GET_CACHE =
            new LinkedHashMap<String, Object[]>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
                    return size() > CACHE_ENTRIES;
                }
            };

    private final ExecutorService executor;
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final int connectTimeout;
    private final int readTimeout;
    private final String userAgent;
    private final int retryCount;
    private final long cacheExpiry;
    private final RequestCallBack<T> callBack;

    private volatile boolean cancelled;
    private volatile boolean running;
    private volatile HttpURLConnection connection;
    private Future<?> future;

    /**
     * Made by HttpUtils. With an executor the request starts at once (a text request when
     * downloadTarget is null, else a download to that file); without one it waits for sendSync.
     */
    public HttpHandler(ExecutorService executor, HttpRequest.HttpMethod method, String url,
                       RequestParams params, String downloadTarget, boolean autoResume,
                       boolean autoRename, int connectTimeout, int readTimeout, String userAgent,
                       int retryCount, long cacheExpiry, RequestCallBack<T> callBack) {
        this.executor = executor;
        this.method = method == null ? HttpRequest.HttpMethod.GET : method;
        this.url = url;
        this.params = params == null ? new RequestParams() : params;
        this.target = downloadTarget == null ? null : new File(downloadTarget);
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.userAgent = userAgent;
        this.retryCount = Math.max(0, retryCount);
        this.cacheExpiry = cacheExpiry;
        this.callBack = callBack;
        if (executor != null) {
            submit();
        }
    }

    private synchronized void submit() {
        running = true;
        future = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    execute();
                } finally {
                    running = false;
                }
            }
        });
    }

    /** Stops the request; its callback hears nothing more. A partial download stays on disk. */
    public void cancel() {
        cancel(true);
    }

    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        synchronized (this) {
            if (future != null) {
                future.cancel(mayInterruptIfRunning);
            }
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** This stand-in never pauses a request (cancel stops it), so this is always false. */
    public boolean isPaused() {
        return false;
    }

    /**
     * Runs the request again if it has stopped and was not cancelled; a download with autoResume
     * then continues from the bytes already in its file.
     */
    public void resume() {
        if (!cancelled && !running && executor != null) {
            submit();
        }
    }

    // ---------------------------------------------------------------------------------- running

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void post(Runnable r) {
        if (callBack != null && !cancelled) {
            main().post(r);
        }
    }

    private void postProgress(final long total, final long current, final boolean uploading) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onLoading(total, current, uploading);
                }
            }
        });
    }

    private void postSuccess(final Object result) {
        post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onSuccess(new ResponseInfo<T>((T) result));
                }
            }
        });
    }

    private void postFailure(final HttpException e) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onFailure(e, e.getMessage());
                }
            }
        });
    }

    private void execute() {
        if (cancelled) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onStart();
                }
            }
        });
        if (target == null) {
            String cached = cachedAnswer();
            if (cached != null) {
                postSuccess(cached);
                return;
            }
        }
        IOException last = null;
        for (int attempt = 0; attempt <= retryCount && !cancelled; attempt++) {
            try {
                Object result = target == null ? fetchText() : fetchFile();
                if (!cancelled) {
                    postSuccess(result);
                }
                return;
            } catch (HttpException e) {
                postFailure(e);
                return;
            } catch (IOException e) {
                last = e;
            } finally {
                connection = null;
            }
        }
        if (!cancelled && last != null) {
            String msg = last.getMessage() != null ? last.getMessage() : last.toString();
            postFailure(new HttpException(msg, last));
        }
    }

    /** Synchronous request for HttpUtils.sendSync: the open answer body, or an HttpException. */
    public ResponseStream sendSync() throws HttpException {
        IOException last = null;
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            try {
                HttpURLConnection c = open(null);
                return new ResponseStream(c, c.getInputStream());
            } catch (IOException e) {
                last = e;
            }
        }
        throw new HttpException(last == null ? "request failed" : String.valueOf(last.getMessage()), last);
    }

    // ------------------------------------------------------------------------------- the request

    private String fullUrl() throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        appendEncoded(query, params.queryParams);
        if (method == HttpRequest.HttpMethod.GET) {
            // A GET has no body, so its body parameters travel in the query string too.
            appendEncoded(query, params.bodyParams);
        }
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    private void appendEncoded(StringBuilder sb, java.util.List<RequestParams.Param> list)
            throws UnsupportedEncodingException {
        String cs = params.getCharset();
        for (RequestParams.Param p : list) {
            if (p.file != null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.name, cs)).append('=')
                    .append(URLEncoder.encode(p.value == null ? "" : p.value, cs));
        }
    }

    /**
     * Opens the connection, sends headers and body, and returns it once an answer with a status
     * below 300 came; other statuses throw an HttpException with that status.
     */
    private HttpURLConnection open(Long rangeStart) throws IOException, HttpException {
        HttpURLConnection c = (HttpURLConnection) new URL(fullUrl()).openConnection();
        connection = c;
        c.setConnectTimeout(connectTimeout);
        c.setReadTimeout(readTimeout);
        c.setUseCaches(false);
        c.setRequestMethod(method.toString());
        if (userAgent != null) {
            c.setRequestProperty("User-Agent", userAgent);
        }
        if (rangeStart != null) {
            c.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        }
        byte[] formBody = null;
        Multipart multipart = null;
        if (method == HttpRequest.HttpMethod.POST) {
            c.setDoOutput(true);
            if (params.hasFiles()) {
                multipart = new Multipart(params);
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + multipart.boundary);
            } else {
                StringBuilder sb = new StringBuilder();
                appendEncoded(sb, params.bodyParams);
                formBody = sb.toString().getBytes(params.getCharset());
                c.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + params.getCharset());
            }
        }
        // The caller's headers come last, so they replace the defaults above.
        Map<String, Boolean> set = new java.util.HashMap<String, Boolean>();
        for (String[] h : params.headers) {
            String key = h[0].toLowerCase(java.util.Locale.US);
            if (set.containsKey(key)) {
                c.addRequestProperty(h[0], h[1]);
            } else {
                c.setRequestProperty(h[0], h[1]);
                set.put(key, Boolean.TRUE);
            }
        }
        if (formBody != null) {
            c.setFixedLengthStreamingMode(formBody.length);
            OutputStream out = c.getOutputStream();
            try {
                out.write(formBody);
            } finally {
                out.close();
            }
        } else if (multipart != null) {
            c.setFixedLengthStreamingMode(multipart.length);
            OutputStream out = c.getOutputStream();
            try {
                multipart.writeTo(out);
            } finally {
                out.close();
            }
        }
        int status = c.getResponseCode();
        if (status >= 300) {
            String message = c.getResponseMessage();
            InputStream err = c.getErrorStream();
            if (err != null) {
                try {
                    while (err.read(new byte[BUFFER]) > 0) {
                        // drained so the connection can be reused
                    }
                } catch (IOException ignored) {
                    // the status is what counts
                } finally {
                    err.close();
                }
            }
            c.disconnect();
            throw new HttpException(status, message != null && message.length() > 0
                    ? message : "HTTP " + status);
        }
        return c;
    }

    private String fetchText() throws IOException, HttpException {
        HttpURLConnection c = open(null);
        try {
            long total = c.getContentLengthLong();
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                copy(in, out, 0, total);
            } finally {
                in.close();
            }
            String text = new String(out.toByteArray(), charsetOf(c.getContentType()));
            storeAnswer(text);
            return text;
        } finally {
            c.disconnect();
        }
    }

    private File fetchFile() throws IOException, HttpException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long existing = autoResume && target.isFile() ? target.length() : 0;
        HttpURLConnection c = open(existing > 0 ? Long.valueOf(existing) : null);
        try {
            boolean append = existing > 0 && c.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            long start = append ? existing : 0;
            long length = c.getContentLengthLong();
            long total = length < 0 ? -1 : start + length;
            String range = c.getHeaderField("Content-Range");
            if (append && range != null && range.lastIndexOf('/') >= 0) {
                try {
                    total = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
                } catch (NumberFormatException ignored) {
                    // keep the length-based total
                }
            }
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(target, append);
            try {
                copy(in, out, start, total);
            } finally {
                try {
                    in.close();
                } finally {
                    out.close();
                }
            }
            if (cancelled) {
                throw new IOException("cancelled");
            }
            File result = target;
            if (autoRename) {
                String name = fileNameOf(c.getHeaderField("Content-Disposition"));
                if (name != null) {
                    File renamed = new File(parent, name);
                    if (!renamed.equals(target)) {
                        renamed.delete();
                        if (target.renameTo(renamed)) {
                            result = renamed;
                        }
                    }
                }
            }
            return result;
        } finally {
            c.disconnect();
        }
    }

    private void copy(InputStream in, OutputStream out, long start, long total) throws IOException {
        byte[] buf = new byte[BUFFER];
        long current = start;
        long lastReport = 0;
        int n;
        while (!cancelled && (n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            current += n;
            long now = System.currentTimeMillis();
            if (now - lastReport >= PROGRESS_INTERVAL) {
                lastReport = now;
                postProgress(total, current, false);
            }
        }
        if (!cancelled) {
            postProgress(total < 0 ? current : total, current, false);
        }
    }

    private String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(java.util.Locale.US).startsWith("charset=")) {
                    String cs = p.substring(8).trim().replace("\"", "");
                    if (java.nio.charset.Charset.isSupported(cs)) {
                        return cs;
                    }
                }
            }
        }
        return params.getCharset();
    }

    private static String fileNameOf(String disposition) {
        if (disposition == null) {
            return null;
        }
        int i = disposition.toLowerCase(java.util.Locale.US).indexOf("filename=");
        if (i < 0) {
            return null;
        }
        String name = disposition.substring(i + 9).trim();
        int semi = name.indexOf(';');
        if (semi >= 0) {
            name = name.substring(0, semi).trim();
        }
        name = name.replace("\"", "");
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return name.length() == 0 || name.equals(".") || name.equals("..") ? null : name;
    }

    // ------------------------------------------------------------------------------ GET cache

    private String cacheKey() {
        try {
            return fullUrl();
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private String cachedAnswer() {
        if (cacheExpiry <= 0 || method != HttpRequest.HttpMethod.GET) {
            return null;
        }
        String key = cacheKey();
        synchronized (GET_CACHE) {
            Object[] entry = key == null ? null : GET_CACHE.get(key);
            if (entry == null) {
                return null;
            }
            if ((Long) entry[1] < System.currentTimeMillis()) {
                GET_CACHE.remove(key);
                return null;
            }
            return (String) entry[0];
        }
    }

    private void storeAnswer(String text) {
        if (cacheExpiry <= 0 || method != HttpRequest.HttpMethod.GET) {
            return;
        }
        String key = cacheKey();
        if (key != null) {
            synchronized (GET_CACHE) {
                GET_CACHE.put(key, new Object[]{text, System.currentTimeMillis() + cacheExpiry});
            }
        }
    }

    // ------------------------------------------------------------------------------ multipart

    /** A multipart/form-data body of text and file parts, with its exact length. */
    private final class Multipart {
        final String boundary = "----XUtilsStandIn" + Long.toHexString(System.nanoTime())
                + Long.toHexString(Double.doubleToLongBits(Math.random()));
        private final java.util.List<byte[]> heads = new java.util.ArrayList<byte[]>();
        private final java.util.List<Object> bodies = new java.util.ArrayList<Object>();
        private final byte[] tail;
        final long length;

        Multipart(RequestParams p) throws UnsupportedEncodingException {
            String cs = p.getCharset();
            long len = 0;
            for (RequestParams.Param param : p.bodyParams) {
                StringBuilder h = new StringBuilder();
                h.append("--").append(boundary).append("\r\n");
                h.append("Content-Disposition: form-data; name=\"").append(param.name).append('"');
                Object body;
                if (param.file != null) {
                    String fileName = param.fileName != null ? param.fileName : param.file.getName();
                    h.append("; filename=\"").append(fileName).append("\"\r\n");
                    h.append("Content-Type: ").append(param.mimeType != null ? param.mimeType
                            : "application/octet-stream").append("\r\n");
                    body = param.file;
                    len += param.file.length();
                } else {
                    h.append("\r\n");
                    h.append("Content-Type: text/plain; charset=").append(cs).append("\r\n");
                    byte[] b = (param.value == null ? "" : param.value).getBytes(cs);
                    body = b;
                    len += b.length;
                }
                h.append("\r\n");
                String headCs = param.charset != null ? param.charset : cs;
                byte[] head = h.toString().getBytes(headCs);
                heads.add(head);
                bodies.add(body);
                len += head.length + 2; // the body's closing CRLF
            }
            tail = ("--" + boundary + "--\r\n").getBytes(cs);
            length = len + tail.length;
        }

        void writeTo(OutputStream out) throws IOException {
            long written = 0;
            long lastReport = 0;
            byte[] buf = new byte[BUFFER];
            for (int i = 0; i < heads.size() && !cancelled; i++) {
                out.write(heads.get(i));
                written += heads.get(i).length;
                Object body = bodies.get(i);
                if (body instanceof File) {
                    InputStream in = new FileInputStream((File) body);
                    try {
                        int n;
                        while (!cancelled && (n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            written += n;
                            long now = System.currentTimeMillis();
                            if (now - lastReport >= PROGRESS_INTERVAL) {
                                lastReport = now;
                                postProgress(length, written, true);
                            }
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    out.write((byte[]) body);
                    written += ((byte[]) body).length;
                }
                out.write('\r');
                out.write('\n');
                written += 2;
            }
            if (cancelled) {
                throw new IOException("cancelled");
            }
            out.write(tail);
            postProgress(length, length, true);
        }
    }
}
