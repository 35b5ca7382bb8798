package com.pl.framework;

import com.pl.framework.http.impl.UrlConnectionHttpManager;
import com.pl.framework.http.interfaces.IHttpManager;
import com.pl.framework.image.imageLoader.Xutils3ImageLoader;
import com.pl.framework.image.interfaces.IImageLoader;

/**
 * Hands out the shared HTTP manager and image loader, each created on first use.
 */
public class FFactory {

    private static IHttpManager httpManager;
    private static IImageLoader imageLoader;

    public static synchronized IHttpManager getHttpManager() {
        if (httpManager == null) {
            httpManager = new UrlConnectionHttpManager();
        }
        return httpManager;
    }

    /**
     * The xUtils 3 loader: it puts the image into the view itself and also loads without a view,
     * which the callers of both displayImage and loadImage rely on.
     */
    public static synchronized IImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new Xutils3ImageLoader();
        }
        return imageLoader;
    }
}
