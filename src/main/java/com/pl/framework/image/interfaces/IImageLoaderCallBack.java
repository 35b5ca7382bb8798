/*
 * Callback that receives the target ImageView with either the loaded Drawable or the failed URL.
 */
package com.pl.framework.image.interfaces;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface IImageLoaderCallBack {
    void onSuccess(ImageView imageView, Drawable drawable);

    void onFailture(ImageView imageView, String url);
}
