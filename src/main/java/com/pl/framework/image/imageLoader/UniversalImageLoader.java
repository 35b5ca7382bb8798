/*
 * displayImage turns the url into a URI and builds display options once per instance. It then asks
 * the Universal Image Loader singleton to show the image in the ImageView through an
 * ImageViewAware, while a listener passes the outcome to the callback. The options are kept in a
 * field after the first call, so that call's format and default image apply to every later call on
 * the same instance. Both failure and cancellation end in onFailture.
 */
package com.pl.framework.image.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pl.framework.image.interfaces.IImageLoader;
import com.pl.framework.image.interfaces.IImageLoaderCallBack;

public class UniversalImageLoader implements IImageLoader {

    /**
     * Built on the first displayImage call and reused unchanged afterwards, even when later calls
     * pass a different format or default image.
     */
    private DisplayImageOptions displayImageOptions;

    @Override
    public void loadImage(Context context, String url, Bitmap.Config format, boolean needSize, int reqSizeX, int reqSizeY, int defaultImgRes, IImageLoaderCallBack callBack) {

    }

    @Override
    public void displayImage(Context context, final String url, final ImageView imageView, int defaultImgRes, Bitmap.Config format, boolean needSize, int reqSizeX, int reqSizeY, int rotate, boolean isSupportGif, final IImageLoaderCallBack callBack) {
        if (displayImageOptions == null) {
            // Disk caching is switched off and memory caching is left at its default of off, so
            // each display reads the image from its source again.
            DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder()
                    .cacheOnDisk(false)
                    .bitmapConfig(format)
                    .showImageOnFail(defaultImgRes)
                    .showImageOnLoading(defaultImgRes)
                    .showImageForEmptyUri(defaultImgRes);
            displayImageOptions = displayImageOptionsBuilder.build();
        }
        // Leaving the size null lets the library work out the target size from the view itself.
        ImageSize imageSize = null;
        if (needSize) {
            imageSize = new ImageSize(reqSizeX, reqSizeY);
        }
        String uri = url != null && url.contains("://") ? url : "file://" + url;
        // The trailing null means no progress listener is attached.
        ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), displayImageOptions, imageSize, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callBack.onFailture(imageView, url);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callBack.onSuccess(imageView, new BitmapDrawable(context.getResources(), loadedImage));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                callBack.onFailture(imageView, url);
            }
        }, null);

    }
}
