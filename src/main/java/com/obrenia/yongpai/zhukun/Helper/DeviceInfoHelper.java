/*
 * Collects device and app facts as strings through one shared instance. getInstance creates the
 * instance once from the application context. Each getter reads its value afresh from the platform
 * on every call and turns null or failure into "" wherever the code checks for it.
 */
package com.obrenia.yongpai.zhukun.Helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obrenia.yongpai.utils.YongpaiUtils;

import java.util.Locale;

/**
 * Reads the device facts sent to edit_device_info and shown on the device-info screen. Every value
 * is a string; one the system does not give (no phone service or no permission) is "".
 */
public class DeviceInfoHelper {

    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * ignore their context argument.
     */
    private static DeviceInfoHelper helper;
    private Context mContext;

    public static DeviceInfoHelper getInstance(Context context) {
        if (helper == null) {
            // Keeps the application context, so the static instance does not hold on to an
            // Activity.
            helper = new DeviceInfoHelper(context.getApplicationContext());
        }
        return helper;
    }

    private DeviceInfoHelper(Context context) {
        mContext = context;
    }

    public String getDeviceId() {
        String id = YongpaiUtils.getDeviceId(mContext);
        // A null id from YongpaiUtils becomes "".
        return id == null ? "" : id;
    }

    public String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getLanguage() {
        // Gives only the language code, without country, for example "zh".
        return Locale.getDefault().getLanguage();
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getVendor() {
        return Build.MANUFACTURER;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        try {
            // Reading the device id needs the phone-state permission. Without it the platform
            // throws, and the catch turns that into "".
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // The same applies here: no SIM, no service or no permission all give "".
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAppVersion() {
        try {
            // Returns the versionName of this installed package; a failed lookup gives "".
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getScreenW() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Width in pixels from the resources' display metrics, for example "1080".
        return String.valueOf(dm.widthPixels);
    }

    public String getScreenH() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Height in pixels from the same metrics.
        return String.valueOf(dm.heightPixels);
    }
}
