package com.pl.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;

import java.util.List;

/**
 * Queries about the device and this app's running state.
 */
public class SystemUtils {

    /**
     * True when GPS or network location is switched on.
     */
    public static boolean isGpsOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * True when an activity named className of packageName is in one of this app's tasks, as
     * the top or the base activity.
     */
    public static boolean isActivityRunning(Context context, String packageName, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info;
            try {
                info = task.getTaskInfo();
            } catch (IllegalArgumentException e) {
                continue;
            }
            if (matches(info.topActivity, packageName, className)
                    || matches(info.baseActivity, packageName, className)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(android.content.ComponentName name, String packageName, String className) {
        return name != null && name.getPackageName().equals(packageName) && name.getClassName().equals(className);
    }
}
