/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.bitmap.download.DefaultDownloader), written for this
 * app: fetches an image for BitmapUtils over java.net.HttpURLConnection (so the JVM's proxy
 * settings apply).
 */
package com.lidroid.xutils.bitmap.download;

import com.lidroid.xutils.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultDownloader {

    public DefaultDownloader() {
    }

    /**
     * Writes the image at uri to stream, reporting progress to the task and stopping when it is
     * cancelled. Returns the time (ms since the epoch) until which the image may be kept in the
     * disk cache (the answer's Expires, else now plus the task's cache expiry), or -1 when
     * nothing was downloaded.
     */
    public long downloadToStream(String uri, OutputStream stream, BitmapUtils.BitmapLoadTask<?> task) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(uri).openConnection();
            c.setConnectTimeout(task.getConnectTimeout());
            c.setReadTimeout(task.getReadTimeout());
            c.setInstanceFollowRedirects(true);
            if (c.getResponseCode() >= 300) {
                return -1;
            }
            long total = c.getContentLengthLong();
            long current = 0;
            byte[] buf = new byte[8192];
            InputStream in = c.getInputStream();
            try {
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (task.isCancelled()) {
                        return -1;
                    }
                    stream.write(buf, 0, n);
                    current += n;
                    task.updateProgress(total, current);
                }
            } finally {
                in.close();
            }
            stream.flush();
            long now = System.currentTimeMillis();
            long expires = c.getExpiration();
            return expires > now ? expires : now + task.getCacheExpiry();
        } catch (IOException e) {
            return -1;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
