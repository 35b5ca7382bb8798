/*
 * Stand-in for the UMeng Push SDK's UmengNotifyClickActivity (push): the screen a notification
 * click opens. When its starting (or a new) intent carries a message - the extra "body", the
 * push message JSON - it hands that intent to onMessage(Intent), on the main thread once onCreate
 * has finished.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UmengNotifyClickActivity extends Activity {

    public static final String EXTRA_BODY = "body";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliver(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        deliver(intent);
    }

    /** Receives the notification intent; its "body" extra holds the message. */
    public void onMessage(Intent intent) {
    }

    private void deliver(final Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_BODY) == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onMessage(intent);
                }
            }
        });
    }
}
