/*
 * Acts as a pass-through screen: onCreate registers it with AppApplication, hands the launch
 * Intent to DeepLinkUtils to start the target screen, then finishes. onDestroy unregisters it, so
 * the two AppApplication calls stay paired.
 */
package com.obrenia.yongpai.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.activity.HomeActivity;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;

public class DeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deeplink);
        AppApplication.add(this);
        LogUtils.w("DeepLinkActivity:onCreate");
        initDeepLink();
    }

    private void initDeepLink() {
        Intent intent = getIntent();
        if (intent != null) {
            DeepLinkUtils deepLinkUtils = new DeepLinkUtils(this);
            deepLinkUtils.jumpActivity(intent);
            // Finishes right after routing so this screen does not stay behind the target; for
            // types the router matches but ignores, such as "video", it simply closes without
            // opening anything.
            finish();
        } else {
            Intent intent1 = new Intent(DeepLinkActivity.this, HomeActivity.class);
            startActivity(intent1);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        AppApplication.remove(this);
        LogUtils.w("DeepLinkActivity:onDestroy");
        super.onDestroy();
    }
}
