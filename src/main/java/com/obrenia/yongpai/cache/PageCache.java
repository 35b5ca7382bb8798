/*
 * Stores and reads page strings in an ACache, keyed by page number as a decimal string, under a
 * cache name made of "pageCache", File.pathSeparator and the caller's key. Each getInstance call
 * builds a new wrapper.
 */
package com.obrenia.yongpai.cache;

import android.content.Context;

import java.io.File;

public class PageCache {
    private Context ctx;
    private ACache aCache;
    private String cacheName = "pageCache";
    private String key;

    private PageCache(Context ctx, String key) {
        this.ctx = ctx;
        this.key = key;
        aCache = ACache.get(ctx, cacheName + File.pathSeparator + key);
    }


    public static PageCache getInstance(Context context, String key) {
        return new PageCache(context, key);
    }

    /**
     * The page number becomes the entry key, so page 3 is stored under "3". The callback goes
     * straight to ACache.put.
     */
    public void write(int pageNum, String str, ACacheCallBack acCache) {
        aCache.put(pageNum + "", str, acCache);
    }

    public String read(int pageNum) {
        return aCache.getAsString(pageNum + "");
    }

    public void clear() {
        aCache.clear();
    }
}
