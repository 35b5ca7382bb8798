/*
 * Handles a click on a pushed notification. Once Umeng's base class passes the message in, the
 * JSON in the intent's "body" extra is parsed with Gson. Its extra payload is routed directly by
 * PushUiHelper when the home screen is running, or handed to the Welcome screen otherwise. The
 * activity then finishes, or opens the home screen if the base handling throws.
 */
package com.pl.yongpai.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.Welcome;
import com.obrenia.yongpai.zhukun.BeanJson.GetuiNewsJson;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;
import com.umeng.message.UmengNotifyClickActivity;

import java.io.Serializable;

/**
 * 小米推送
 */

public class MipushActivity extends UmengNotifyClickActivity {

    /**
     * Created in onCreate and used by onMessage, so onMessage must come after onCreate.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mipush);

        handler = new Handler();

    }

    @Override
    public void onMessage(final Intent intent) {
        try {
            super.onMessage(intent);
            // The routing runs later on the main thread, after super.onMessage has returned.
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            String body = intent.getStringExtra("body");
                            Gson gson = new Gson();
                            MiPushJson bodyJson = gson.fromJson(body, MiPushJson.class);

                            if (UIHelper.isActivityRunning(HomeActivity.class)) {
                                PushUiHelper.handlePushMessage(MipushActivity.this, bodyJson.getExtra());
                            } else {
                                Welcome.start(MipushActivity.this, bodyJson.getExtra());
                            }

                            // Finished in either branch, so this screen does not stay behind the
                            // one it opened.
                            finish();
                        }
                    }
            );
        } catch (Exception e) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    class MiPushJson implements Serializable {
        private GetuiNewsJson extra;

        public GetuiNewsJson getExtra() {
            return extra;
        }

        public void setExtra(GetuiNewsJson extra) {
            this.extra = extra;
        }
    }
}
