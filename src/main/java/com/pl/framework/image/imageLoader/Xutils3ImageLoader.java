/*
 * Wraps the xUtils3 image module. loadImage fetches a Drawable without any view, and displayImage
 * binds the result into the ImageView; both report the outcome to the callback. Each call builds
 * fresh ImageOptions from its own arguments, so no state is shared between calls. Both errors and
 * cancellation are reported through onFailture, and onFinished adds nothing because the other
 * three callbacks already cover every outcome.
 */
package com.pl.framework.image.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pl.framework.image.interfaces.IImageLoader;
import com.pl.framework.image.interfaces.IImageLoaderCallBack;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class Xutils3ImageLoader implements IImageLoader {

    @Override
    public void loadImage(Context context, String url, Bitmap.Config format, boolean needSize, int reqSizeX, int reqSizeY, int defaultImgRes, final IImageLoaderCallBack callBack) {

        // Only the bitmap config, and a size when needSize is set, go into these options; no
        // loading or failure drawable is set.
        ImageOptions.Builder imageOptionsBuilder = new ImageOptions.Builder()
                .setConfig(format);

        if (needSize) {
            imageOptionsBuilder.setSize(reqSizeX, reqSizeY);
        }

        x.image().loadDrawable(url, imageOptionsBuilder.build(), new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                // No view takes part in this load, so the callback receives null for the ImageView
                // and must cope with that.
                callBack.onSuccess(null, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onFailture(null, url);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callBack.onFailture(null, url);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void displayImage(Context context, String url, final ImageView imageView, int defaultImgRes, Bitmap.Config format, boolean needSize, int reqSizeX, int reqSizeY, int rotate, boolean isSupportGif, final IImageLoaderCallBack callBack) {
        ImageOptions.Builder imageOptionsBuilder = new ImageOptions.Builder()
                .setFailureDrawableId(defaultImgRes)
                .setLoadingDrawableId(defaultImgRes)
                .setImageScaleType(imageView.getScaleType())
                .setPlaceholderScaleType(imageView.getScaleType())
                .setIgnoreGif(!isSupportGif)
                .setConfig(format);

        if (needSize) {
            imageOptionsBuilder.setSize(reqSizeX, reqSizeY);
        }

        // bind puts the result into the view itself as well as reporting it through the callback.
        x.image().bind(imageView, url, imageOptionsBuilder.build(), new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                callBack.onSuccess(imageView, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Whatever happens to the url, the callback gets back exactly the string it was
                // called with.
                callBack.onFailture(imageView, url);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callBack.onFailture(imageView, url);
            }

            @Override
            public void onFinished() {

            }
        });

    }
}
