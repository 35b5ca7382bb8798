/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack), written for this
 * app: what BitmapUtils.display reports, always on the main thread.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

    /** Before anything is looked up. */
    public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
    }

    /** When the image has to be read or fetched (it was not in memory). */
    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
    }

    /** Progress of a fetch; total is -1 when unknown. */
    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap,
                                         BitmapDisplayConfig config, BitmapLoadFrom from);

    /** drawable is the config's load-failed drawable (may be null). */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
