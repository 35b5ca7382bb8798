/*
 * Stand-in for the UMeng Share SDK's UMShareAPI (sign-in): no platform is contacted. Sign-in
 * (getPlatformInfo) answers, on the main thread, with the account set in this stand-in's
 * settings, so the app's login code carries on; deleteOauth answers that the sign-in was removed.
 * The stand-in never leaves the app for a platform client, so there is no pending result to
 * restore, save or receive.
 *
 * Settings (system properties; defaults in brackets): umeng.account.uid [umeng-test-uid],
 * umeng.account.name [测试用户], umeng.account.iconurl [""]. An empty uid means no account: the
 * sign-in then reports onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;

    public static final String PROP_UID = "umeng.account.uid";
    public static final String PROP_NAME = "umeng.account.name";
    public static final String PROP_ICON_URL = "umeng.account.iconurl";

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Signs in on platform and answers with the profile of the configured account. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                String uid = System.getProperty(PROP_UID, "umeng-test-uid");
                if (uid.isEmpty()) {
                    listener.onError(platform, ACTION_GET_PROFILE, new Throwable("no account signed in"));
                    return;
                }
                Map<String, String> data = new HashMap<>();
                data.put("uid", uid);
                data.put("openid", uid);
                data.put("name", System.getProperty(PROP_NAME, "测试用户"));
                data.put("iconurl", System.getProperty(PROP_ICON_URL, ""));
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /** Removes the sign-in of platform. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /** Nothing is ever pending across a restart in the stand-in, so nothing is reported. */
    public void fetchAuthResultWithBundle(Activity activity, Bundle savedInstanceState, UMAuthListener listener) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops answers not yet delivered. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
