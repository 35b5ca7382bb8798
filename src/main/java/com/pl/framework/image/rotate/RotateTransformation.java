package com.pl.framework.image.rotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that turns the bitmap clockwise by a number of degrees; 0 keeps it as it
 * is.
 */
public class RotateTransformation extends BitmapTransformation {

    private final float rotateRotationAngle;

    public RotateTransformation(Context context, float rotateRotationAngle) {
        super(context);
        this.rotateRotationAngle = rotateRotationAngle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (rotateRotationAngle % 360 == 0) {
            return toTransform;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateRotationAngle);
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    /**
     * Part of Glide's cache key, so each angle is cached on its own.
     */
    @Override
    public String getId() {
        return "com.pl.framework.image.rotate.RotateTransformation." + rotateRotationAngle;
    }
}
