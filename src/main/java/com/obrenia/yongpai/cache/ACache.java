package com.obrenia.yongpai.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A small file cache: one directory per cache name under the app's cache directory, one file per
 * key holding the string stored under it.
 */
public class ACache {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * The cache named cacheName, in its own directory under ctx's cache directory.
     */
    public static ACache get(Context ctx, String cacheName) {
        File dir = new File(ctx.getCacheDir(), cacheName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    /**
     * Stores value under key, replacing what was there, then reports the outcome to callBack (which
     * may be null).
     */
    public void put(String key, String value, ACacheCallBack callBack) {
        boolean ok = false;
        if (value != null) {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File file = newFile(key);
            File tmp = new File(cacheDir, file.getName() + ".tmp");
            OutputStream out = null;
            try {
                out = new FileOutputStream(tmp);
                out.write(value.getBytes(UTF8));
                out.close();
                out = null;
                ok = tmp.renameTo(file) || (file.delete() && tmp.renameTo(file));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                close(out);
                if (!ok) {
                    tmp.delete();
                }
            }
        }
        if (callBack != null) {
            if (ok) {
                callBack.onSuccess();
            } else {
                callBack.onFailure();
            }
        }
    }

    /**
     * The string stored under key, or null when there is none.
     */
    public String getAsString(String key) {
        File file = newFile(key);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            return new String(buf, 0, off, UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Removes every entry of this cache.
     */
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File newFile(String key) {
        // The key, URL-encoded, names the file, so any key text gives a valid file name.
        try {
            return new File(cacheDir, java.net.URLEncoder.encode(key, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
