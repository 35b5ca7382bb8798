/*
 * Stand-in for MD360Player's MD360BitmapTexture: the panorama texture of a bitmap player. Its
 * Callback is how the app's bitmap provider hands the bitmap over.
 */
package com.asha.vrlib.texture;

import android.graphics.Bitmap;

public class MD360BitmapTexture {

    public interface Callback {
        void texture(Bitmap bitmap);
    }

    private Bitmap bitmap;

    /** A callback that keeps the bitmap it is given as this texture's bitmap. */
    public Callback newCallback() {
        return new Callback() {
            @Override
            public void texture(Bitmap b) {
                bitmap = b;
            }
        };
    }
}
