/*
 * Stand-in for the UMeng Push SDK's PushAgent (push): no push service is contacted. onAppStart
 * registers the app start with the agent; messages reach the app through
 * UmengNotifyClickActivity when a notification intent carries one.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private int appStarts;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void onAppStart() {
        appStarts++;
    }
}
