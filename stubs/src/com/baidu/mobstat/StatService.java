/*
 * Stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService), an analytics SDK: the
 * page and session calls the app makes are accepted and nothing is recorded or sent.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
