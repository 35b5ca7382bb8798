package com.pl.yongpai;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Caller-side callback for IBitmapUtils.display. Only completion and failure must be implemented;
 * the start, progress and pre-load hooks do nothing by default. XBitmapUtils forwards each library
 * callback here with the same view and url.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    /**
     * 开始加载(此方法会在ui线程中执行)
     *
     * @param container
     * @param uri
     */
    public void onLoadStarted(T container, String uri) {
    }

    /**
     * 正在加载(此方法会在ui线程中执行)
     *
     * @param container
     * @param uri
     * @param total
     * @param current
     */
    public void onLoading(T container, String uri, long total, long current) {
    }

    /**
     * 加载完成(此方法会在ui线程中执行)
     *
     * @param container
     * @param uri
     * @param bitmap
     */
    public abstract void onLoadCompleted(T container, String uri,
                                         Bitmap bitmap);

    /**
     * 加载失败(此方法会在ui线程中执行)
     *
     * @param container
     * @param uri
     * @param drawable
     */
    public abstract void onLoadFailed(T container, String uri,
                                      Drawable drawable);
    /**
     * 加载开始前(此方法会在ui线程中执行)
     *
     * @param container
     * @param uri
     */
    public void onPreLoad(T container, String uri) {
    }

}
