/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils), written for this app: sends HTTP requests
 * over java.net.HttpURLConnection on a shared background pool and reports to a RequestCallBack on
 * the main thread (see http.HttpHandler); downloads to files; and hands out an httpclient 4.x
 * client built from the system properties, so the JVM's proxy settings apply to every path.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtils {

    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static final int DEFAULT_POOL_SIZE = 3;

    /** One pool for the requests of every HttpUtils; configRequestThreadPoolSize resizes it. */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
            DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils #" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private int connectTimeout;
    private int soTimeout;
    private String userAgent;
    private int retryCount;
    private long currentHttpCacheExpiry;
    private HttpClient httpClient;

    public HttpUtils() {
        this(DEFAULT_TIMEOUT, null);
    }

    public HttpUtils(int connTimeout) {
        this(connTimeout, null);
    }

    public HttpUtils(String userAgent) {
        this(DEFAULT_TIMEOUT, userAgent);
    }

    /** connTimeout (ms) bounds both connecting and each wait for data, until configSoTimeout. */
    public HttpUtils(int connTimeout, String userAgent) {
        this.connectTimeout = connTimeout;
        this.soTimeout = connTimeout;
        this.userAgent = userAgent;
    }

    /** Connect timeout in ms. */
    public HttpUtils configTimeout(int timeout) {
        this.connectTimeout = timeout;
        this.httpClient = null;
        return this;
    }

    /** Read (socket) timeout in ms. */
    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        this.httpClient = null;
        return this;
    }

    public HttpUtils configUserAgent(String userAgent) {
        this.userAgent = userAgent;
        this.httpClient = null;
        return this;
    }

    /** How often a request that got no answer (I/O error, timeout) is tried again. */
    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    /** Size of the pool that runs the requests of all HttpUtils. */
    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > 0) {
            synchronized (EXECUTOR) {
                if (threadPoolSize > EXECUTOR.getMaximumPoolSize()) {
                    EXECUTOR.setMaximumPoolSize(threadPoolSize);
                    EXECUTOR.setCorePoolSize(threadPoolSize);
                } else {
                    EXECUTOR.setCorePoolSize(threadPoolSize);
                    EXECUTOR.setMaximumPoolSize(threadPoolSize);
                }
            }
        }
        return this;
    }

    /**
     * Keeps the answers of this HttpUtils' GET requests for the given time (ms): the same GET
     * within that time is answered from memory. 0 (the default) keeps nothing.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentHttpCacheExpiry = currRequestExpiry;
        return this;
    }

    /** A request without parameters; see the four-argument send. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    /** Sends the request in the background; the body reaches callBack.onSuccess as a String. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        return new HttpHandler<T>(EXECUTOR, method, url, params, null, false, false,
                connectTimeout, soTimeout, userAgent, retryCount, currentHttpCacheExpiry, callBack);
    }

    /**
     * Sends the request on the calling thread and returns the open answer body; a status of 300
     * or more throws an HttpException carrying it.
     */
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws HttpException {
        return new HttpHandler<Object>(null, method, url, params, null, false, false,
                connectTimeout, soTimeout, userAgent, retryCount, 0, null).sendSync();
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(HttpRequest.HttpMethod.GET, url, target, null, false, false, callBack);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume,
                                      RequestCallBack<File> callBack) {
        return download(HttpRequest.HttpMethod.GET, url, target, null, autoResume, false, callBack);
    }

    /**
     * Downloads into target. autoResume continues a partial file with a Range request; autoRename
     * renames the file to the name the server gives in Content-Disposition. The file reaches
     * callBack.onSuccess.
     */
    public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target,
                                      RequestParams params, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        return new HttpHandler<File>(EXECUTOR, method, url, params, target, autoResume, autoRename,
                connectTimeout, soTimeout, userAgent, retryCount, 0, callBack);
    }

    /**
     * An httpclient 4.x client with this HttpUtils' timeouts and user agent, built from the system
     * properties (proxy included).
     */
    public HttpClient getHttpClient() {
        if (httpClient == null) {
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(connectTimeout)
                    .setSocketTimeout(soTimeout)
                    .build();
            // The connection manager is given so that httpclient's own SSLConnectionSocketFactory
            // is never loaded: Android's legacy org.apache.http.conn.ssl classes clash with it.
            Registry<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .register("https", new TlsSocketFactory())
                    .build();
            HttpClientBuilder builder = HttpClientBuilder.create().useSystemProperties()
                    .setConnectionManager(new PoolingHttpClientConnectionManager(sockets))
                    .setDefaultRequestConfig(config);
            if (userAgent != null) {
                builder.setUserAgent(userAgent);
            }
            httpClient = builder.build();
        }
        return httpClient;
    }

    /** TLS over the platform's default SSLSocketFactory, checking the host name of the server. */
    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host,
                                    InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                                    HttpContext context) throws IOException {
            Socket s = sock != null ? sock : createSocket(context);
            if (localAddress != null) {
                s.bind(localAddress);
            }
            s.connect(remoteAddress, connectTimeout);
            return createLayeredSocket(s, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                throws IOException {
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, target, port, true);
            SSLParameters params = ssl.getSSLParameters();
            params.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(params);
            ssl.startHandshake();
            return ssl;
        }
    }
}
