/*
 * Lazily builds one XBitmapUtils on the first call; later calls return it and ignore their
 * context.
 */
package com.pl.yongpai;

import android.content.Context;

public class Factory {

    private static IBitmapUtils bitmapUtils;

    public static IBitmapUtils getBitmapUtils(Context applicationContext) {
        if (bitmapUtils == null)
            bitmapUtils = new XBitmapUtils(applicationContext);
        return bitmapUtils;
    }
}
