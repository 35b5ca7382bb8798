/*
 * Reads one value from the app's own manifest meta-data through the package manager and turns any
 * non-null value into a string.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel the app was built for, from the manifest meta-data UMENG_CHANNEL;
 * "" when the manifest names none.
 */
public class ChannelUtils {

    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    public String getChannelCode(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no meta-data at all, so it is checked
            // before the lookup.
            if (metaData != null) {
                Object value = metaData.get(CHANNEL_KEY);
                if (value != null) {
                    // toString also covers values stored as numbers, e.g. an integer 5 becomes
                    // "5".
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only printed; control falls through to the empty-string return.
            e.printStackTrace();
        }
        return "";
    }
}
