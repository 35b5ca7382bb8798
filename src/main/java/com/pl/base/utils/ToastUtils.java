package com.pl.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast from a string resource.
 */
public class ToastUtils {

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

}
