package com.pl.base.utils;

import android.util.Log;

/**
 * android.util.Log with a default tag; a null message is logged as "null".
 */
public class LogUtils {

    private static final String TAG = "yongpai";

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
