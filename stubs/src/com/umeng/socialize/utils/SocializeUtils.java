/*
 * Stand-in for the UMeng Share SDK's SocializeUtils: shows/dismisses a progress dialog without
 * failing when its window is already gone.
 */
package com.umeng.socialize.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

public class SocializeUtils {

    public static void safeShowDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing() || isFinishing(dialog.getContext())) {
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            Log.v("SocializeUtils", "dialog not shown: " + e);
        }
    }

    public static void safeCloseDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            Log.v("SocializeUtils", "dialog not dismissed: " + e);
        }
    }

    private static boolean isFinishing(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).isFinishing();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
