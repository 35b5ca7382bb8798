/*
 * Reads the display width from the resources' display metrics.
 */
package com.pl.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size of the display in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // These metrics follow the current orientation, so the width changes on rotation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

}
