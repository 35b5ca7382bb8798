/*
 * Stand-in for GSYVideoPlayer's Debuger: writes a debug line to the Android log.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    private static final String TAG = "GSYVideoPlayer";

    public static void printfLog(String log) {
        Log.d(TAG, String.valueOf(log));
    }
}
