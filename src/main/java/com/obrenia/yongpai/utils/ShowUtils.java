/*
 * Converts dp to pixels and reads the screen width from the display metrics of the given context.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;

/**
 * Sizes for laying out dialogs.
 */
public class ShowUtils {

    /**
     * Adds 0.5 before truncating to round: 3 dp at density 1.5 gives 5 px.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
