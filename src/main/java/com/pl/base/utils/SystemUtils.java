package com.pl.base.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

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
     * True when the activity named className of packageName is the one on top of this app's
     * most recent task, i.e. the screen the user is on while the app is in front.
     */
    @SuppressWarnings("deprecation")
    public static boolean isActivityRunning(Context context, String packageName, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ComponentName top = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks != null && !tasks.isEmpty()) {
                try {
                    top = tasks.get(0).getTaskInfo().topActivity;
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        if (top == null) {
            List<ActivityManager.RunningTaskInfo> running = am.getRunningTasks(1);
            if (running != null && !running.isEmpty()) {
                top = running.get(0).topActivity;
            }
        }
        return matches(top, packageName, className);
    }

    private static boolean matches(ComponentName name, String packageName, String className) {
        return name != null && name.getPackageName().equals(packageName) && name.getClassName().equals(className);
    }
}
