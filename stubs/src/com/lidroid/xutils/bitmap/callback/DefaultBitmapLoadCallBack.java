/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack), written
 * for this app: the callback BitmapUtils uses when none is given. It shows the bitmap in an
 * ImageView (or as the background of any other view), with the config's animation, and the
 * load-failed drawable on failure.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {

    @Override
    public void onLoadCompleted(T container, String uri, Bitmap bitmap,
                                BitmapDisplayConfig config, BitmapLoadFrom from) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
        }
        Animation animation = config == null ? null : config.getAnimation();
        if (animation != null && from != BitmapLoadFrom.MEMORY_CACHE) {
            container.startAnimation(animation);
        }
    }

    @Override
    public void onLoadFailed(T container, String uri, Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackground(drawable);
        }
    }
}
