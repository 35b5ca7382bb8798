/*
 * All overloads funnel into the three-argument showMessage, which builds the toast on the main
 * looper and first cancels the previous one through the static field.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts shown from any thread; an empty message shows nothing. A new message replaces the one
 * still on screen.
 */
public class ToastUtils {

    /**
     * Last toast shown; it is read and written only inside the Runnable, which always runs on the
     * main thread, so access stays on one thread.
     */
    private static Toast toast;

    public static void showMessage(Context context, String msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int resId) {
        // Checked before getString, which would throw on a null context.
        if (context == null) {
            return;
        }
        showMessage(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context context, final String msg, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context keeps the static toast from holding on to an activity.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(app, msg, duration);
                toast.show();
            }
        };
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            show.run();
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(show);
        }
    }

    /**
     * For developers' checks: shown only in debuggable builds.
     */
    public static void showDebug(Context context, String msg) {
        // Bit test on the debuggable flag of the running app's manifest.
        if (context != null && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            showMessage(context, msg);
        }
    }
}
