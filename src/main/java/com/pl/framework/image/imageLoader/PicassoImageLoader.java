/*
 * displayImage builds one Picasso request with a placeholder, an error image, a rotation, a bitmap
 * config and the Context as its tag, and resizes it when asked. Instead of loading into the
 * ImageView, it delivers the bitmap through a Target. The targets set is shared by every call on
 * an instance. Each call adds its Target before the load starts, and the Target removes itself on
 * success or failure.
 */
package com.pl.framework.image.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pl.framework.image.interfaces.IImageLoader;
import com.pl.framework.image.interfaces.IImageLoaderCallBack;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads the url (a local file path when it has no scheme) through Picasso and returns the bitmap
 * to the callback.
 */
public class PicassoImageLoader implements IImageLoader {

    // Picasso holds targets weakly, so pending targets are kept here until a result arrives.
    private final Set<Target> targets = new HashSet<>();

    @Override
    public void loadImage(Context context, String url, Bitmap.Config format, boolean needSize, int reqSizeX, int reqSizeY, int defaultImgRes, IImageLoaderCallBack callBack) {

    }

    @Override
    public void displayImage(Context context, final String url, final ImageView imageView, int defaultImgRes, Bitmap.Config format, boolean needSize, int reqSizeX, int reqSizeY, int rotate, boolean isSupportGif, final IImageLoaderCallBack callBack) {
        // Only a url containing "://" is loaded as a uri; for example, "/sdcard/a.jpg" becomes a
        // File. Tagging with the Context lets Picasso pause or cancel all requests for that
        // Context by tag.
        RequestCreator requestCreator = (url != null && url.contains("://") ? Picasso.with(context).load(url) : Picasso.with(context).load(new File(url))).placeholder(defaultImgRes).error(defaultImgRes).rotate(rotate).config(format).tag(context);

        if (needSize)
        {
            // centerCrop is paired with resize because Picasso needs a target size before it can
            // crop.
            requestCreator.resize(reqSizeX, reqSizeY).centerCrop();
        }

        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                targets.remove(this);
                callBack.onSuccess(imageView, new BitmapDrawable(context.getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                targets.remove(this);
                callBack.onFailture(imageView, url);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // The target is added before into() because a memory-cache hit calls onBitmapLoaded
        // synchronously inside into(). That call removes the target, so adding it afterwards would
        // leave it in the set for good.
        targets.add(target);
        requestCreator.into(target);

    }
}
