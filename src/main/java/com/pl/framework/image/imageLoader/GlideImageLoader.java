/*
 * Adapts the IImageLoader contract to Glide, handing each loaded image to the callback rather than
 * setting it on the ImageView. displayImage builds one Glide request per call, and its two
 * branches share the placeholder, the error image, the size override, the rotation transform and
 * the disk caching. They differ only in whether the result stays a Glide drawable with a
 * cross-fade, or is decoded as a Bitmap and wrapped in a BitmapDrawable. Success and failure both
 * go to the callback with the original ImageView and url.
 */
package com.pl.framework.image.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.pl.framework.image.interfaces.IImageLoader;
import com.pl.framework.image.interfaces.IImageLoaderCallBack;
import com.pl.framework.image.rotate.RotateTransformation;

public class GlideImageLoader implements IImageLoader {
    @Override
    public void loadImage(Context context, String url, Bitmap.Config format, boolean needSize, int reqSizeX, int reqSizeY, int defaultImgRes, IImageLoaderCallBack callBack) {

    }

    @Override
    public void displayImage(Context context, final String url, final ImageView imageView, int defaultImgRes, Bitmap.Config format, boolean needSize, int reqSizeX, int reqSizeY, int rotate, boolean isSupportGif, final IImageLoaderCallBack callBack) {
        // Only with isSupportGif set does a url ending in lowercase "gif" or uppercase "GIF" keep Glide's drawable type;
        // "x.Gif" or an empty url goes to the bitmap path.
        if (isSupportGif && !TextUtils.isEmpty(url) && (url.endsWith("gif") || url.endsWith("GIF"))) {
            // When needSize is false, both dimensions become Target.SIZE_ORIGINAL, so Glide keeps
            // the source size. DiskCacheStrategy.RESULT stores the transformed output, so a cached
            // file already carries the rotation and resize.
            Glide.with(context).load(url).placeholder(defaultImgRes).error(defaultImgRes).override(needSize ? reqSizeX : Target.SIZE_ORIGINAL, needSize ? reqSizeY : Target.SIZE_ORIGINAL).crossFade().transform(new RotateTransformation(context, rotate)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // The target is a SimpleTarget, so Glide does not put the drawable into the
                    // view; showing it is left to the callback.
                    callBack.onSuccess(imageView, resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // The callback receives the requested url, not the exception, so the cause of
                    // the failure does not reach it.
                    callBack.onFailture(imageView, url);
                }
            });
        } else {
            // asBitmap decodes a single still frame, so a gif that reaches this branch is
            // delivered as its first frame, and no cross-fade is applied.
            Glide.with(context).load(url).asBitmap().placeholder(defaultImgRes).error(defaultImgRes).override(needSize ? reqSizeX : Target.SIZE_ORIGINAL, needSize ? reqSizeY : Target.SIZE_ORIGINAL).transform(new RotateTransformation(context, rotate)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The bitmap is wrapped so that both branches hand the callback a Drawable.
                    callBack.onSuccess(imageView, new BitmapDrawable(context.getResources(), resource));
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    callBack.onFailture(imageView, url);
                }
            });
        }

    }
}
