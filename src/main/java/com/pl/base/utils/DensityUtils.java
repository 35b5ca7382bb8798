package com.pl.base.utils;

import android.content.Context;

/**
 * Unit conversions for layout and distances.
 */
public class DensityUtils {

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpVal) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpVal * density + 0.5f);
    }

    /**
     * A distance in metres as text: below 1000 "850m", from 1000 on in km with one decimal,
     * "1.2km".
     */
    public static String m2km(int meters) {
        if (meters < 1000) {
            return meters + "m";
        }
        return String.format(java.util.Locale.CHINA, "%.1fkm", meters / 1000f);
    }
}
