/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.util.LogUtils), written for this app: writes to
 * android.util.Log with the calling class and method as the tag.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    /** Tag of the caller: "SimpleClassName.method(L:line)". */
    private static String tag() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Finds the caller by scanning for the first frame outside LogUtils, Thread and VM
        // classes, where xUtils reads a fixed stack index.
        for (StackTraceElement e : stack) {
            String cls = e.getClassName();
            if (!cls.equals(LogUtils.class.getName()) && !cls.startsWith("java.lang.Thread")
                    && !cls.startsWith("dalvik.") && !cls.startsWith("java.lang.VMStack")) {
                String simple = cls.substring(cls.lastIndexOf('.') + 1);
                return simple + "." + e.getMethodName() + "(L:" + e.getLineNumber() + ")";
            }
        }
        return "LogUtils";
    }

    public static void d(String content) {
        Log.d(tag(), String.valueOf(content));
    }

    public static void e(String content) {
        Log.e(tag(), String.valueOf(content));
    }

    public static void v(String content) {
        Log.v(tag(), String.valueOf(content));
    }

    public static void w(String content) {
        Log.w(tag(), String.valueOf(content));
    }

    public static void w(Throwable tr) {
        Log.w(tag(), tr);
    }
}
