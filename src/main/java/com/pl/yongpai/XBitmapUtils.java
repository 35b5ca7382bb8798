/*
 * Adapts the xUtils BitmapUtils to IBitmapUtils. Every config method forwards its value to the
 * wrapped BitmapUtils and returns this so calls can be chained, and every clear method forwards
 * directly. display hands the load to BitmapUtils and relays the five callbacks it overrides to
 * the app's own BitmapLoadCallBack, dropping the BitmapDisplayConfig and BitmapLoadFrom arguments.
 * The view's tag doubles as a record of the uri it last showed successfully, which lets display
 * skip a repeated request for the same uri.
 */
package com.pl.yongpai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class XBitmapUtils implements IBitmapUtils {

    /**
     * The one BitmapUtils that every method here delegates to, so configuration and display calls
     * share it.
     */
    private BitmapUtils ImageLoader2;

    public XBitmapUtils(Context ctx) {
        ImageLoader2 = new BitmapUtils(ctx);
    }

    @Override
    public IBitmapUtils configDefaultLoadingImage(Drawable bitmap) {
        ImageLoader2.configDefaultLoadingImage(bitmap);
        return this;
    }

    @Override
    public IBitmapUtils configDefaultLoadingImage(int bitmap) {
        ImageLoader2.configDefaultLoadingImage(bitmap);
        return this;
    }

    @Override
    public IBitmapUtils configDefaultLoadingImage(Bitmap bitmap) {
        ImageLoader2.configDefaultLoadingImage(bitmap);
        return this;
    }

    @Override
    public IBitmapUtils configDefaultLoadFailedImage(Drawable bitmap) {
        ImageLoader2.configDefaultLoadFailedImage(bitmap);
        return this;
    }

    @Override
    public IBitmapUtils configDefaultLoadFailedImage(int bitmap) {
        ImageLoader2.configDefaultLoadFailedImage(bitmap);
        return this;
    }

    @Override
    public IBitmapUtils configDefaultLoadFailedImage(Bitmap bitmap) {
        ImageLoader2.configDefaultLoadFailedImage(bitmap);
        return this;
    }

    @Override
    public IBitmapUtils configDefaultImageLoadAnimation(Animation bitmap) {
        ImageLoader2.configDefaultImageLoadAnimation(bitmap);
        return this;
    }

    @Override
    public IBitmapUtils configDefaultCacheExpiry(long bitmap) {
        ImageLoader2.configDefaultCacheExpiry(bitmap);
        return this;
    }

    @Override
    public IBitmapUtils configDefaultConnectTimeout(int bitmap) {
        ImageLoader2.configDefaultConnectTimeout(bitmap);
        return this;
    }

    @Override
    public IBitmapUtils configDefaultReadTimeout(int bitmap) {
        ImageLoader2.configDefaultReadTimeout(bitmap);
        return this;
    }

    @Override
    public IBitmapUtils configThreadPoolSize(int bitmap) {
        ImageLoader2.configThreadPoolSize(bitmap);
        return this;
    }

    @Override
    public IBitmapUtils configMemoryCacheEnabled(boolean bitmap) {
        ImageLoader2.configMemoryCacheEnabled(bitmap);
        return this;
    }

    @Override
    public IBitmapUtils configDiskCacheEnabled(boolean bitmap) {
        ImageLoader2.configDiskCacheEnabled(bitmap);
        return this;
    }

    @Override
    public <T extends View> void display(T container, String uri) {
        // Passes a null callback; each relay below checks for null first, so callers need not
        // supply one.
        display(container, uri, null);
    }


    /**
     * Views shown through this method must not use their tag for anything else: it clears the tag
     * here and the completion handler overwrites it with the url.
     */
    @Override
    public <T extends View> void  display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        // skip reloading when the view already shows this uri
        Object tag = container.getTag();
        // The skip happens only for a non-empty uri equal to the tag's string form. For example,
        // tag "a.jpg" with uri "a.jpg" returns at once with no callbacks, while a null or empty
        // uri always goes to the loader.
        if (tag != null && !TextUtils.isEmpty(uri) &&
                tag.toString().equals(uri)) {
            return;
        }
        // A different uri is about to load, so the view no longer counts as showing the old one.
        container.setTag(null);
        ImageLoader2.display(container, uri, new com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack<T>() {

            @Override
            public void onLoadCompleted(T view, String url, Bitmap bitmap,
                                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                // The app callback runs before the tag is set, so inside it the view's tag does
                // not yet hold this url.
                if (callBack != null)
                    callBack.onLoadCompleted(view, url, bitmap);
                // The url is recorded only on success, so a failed load leaves the tag null and
                // the next display of that uri loads again.
                view.setTag(url);
            }

            @Override
            public void onLoadFailed(T view, String url, Drawable drawable) {
                if (callBack != null)
                    callBack.onLoadFailed(view, url, drawable);
            }

            @Override
            public void onLoadStarted(T view, String url,
                                      BitmapDisplayConfig config) {
                // This relay and the two below only forward the call without the
                // BitmapDisplayConfig, since the app's callback type has no parameter for it.
                if (callBack != null)
                    callBack.onLoadStarted(view, url);
            }

            @Override
            public void onPreLoad(T view, String url,
                                  BitmapDisplayConfig config) {
                if (callBack != null)
                    callBack.onPreLoad(view, url);
            }

            @Override
            public void onLoading(T view, String url,
                                  BitmapDisplayConfig config, long total, long current) {
                if (callBack != null)
                    callBack.onLoading(view, url, total, current);
            }

        });
    }



    @Override
    public void clearCache() {
        ImageLoader2.clearCache();
    }

    @Override
    public void clearMemoryCache() {
        ImageLoader2.clearMemoryCache();
    }


    @Override
    public void clearDiskCache() {
        ImageLoader2.clearDiskCache();
    }

    @Override
    public void clearCache(String uri) {
        ImageLoader2.clearCache(uri);
    }

    @Override
    public void clearMemoryCache(String uri) {
        ImageLoader2.clearMemoryCache(uri);
    }

    @Override
    public void clearDiskCache(String uri) {
        ImageLoader2.clearDiskCache(uri);
    }
}
