/*
 * Stand-in for the UMeng Share SDK's log helper: when LOG is true, messages go to android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

    public static boolean LOG = false;

    public static void v(String tag, String msg) {
        if (LOG) {
            android.util.Log.v(tag, msg);
        }
    }
}
