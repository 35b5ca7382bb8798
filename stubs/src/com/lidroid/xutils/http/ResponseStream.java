/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseStream), written for this app: the body of
 * an answer to HttpUtils.sendSync, read straight from the connection; closing it ends the
 * connection.
 */
package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ResponseStream extends InputStream {

    private final HttpURLConnection connection;
    private final InputStream in;

    ResponseStream(HttpURLConnection connection, InputStream in) {
        this.connection = connection;
        this.in = in;
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        try {
            in.close();
        } finally {
            connection.disconnect();
        }
    }
}
