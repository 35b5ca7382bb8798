/*
 * Stand-in for the QQ SDK's Tencent as bundled with UMeng Share: isSupportSSOLogin says whether
 * the QQ client is installed (asked of the platform's PackageManager).
 */
package com.umeng.qq.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSupportSSOLogin(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
