/*
 * Plays the video whose address arrives in the url extra, with the imageUrl extra as cover, by
 * handing the injected player FrameLayout to a VideoUIHelper and forwarding resume, pause,
 * destroy, configuration and back events to that helper.
 */
package com.obrenia.yongpai.live;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.videoplayer.VideoUIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

/**
 * 播放传入的视频地址（url），imageUrl 作为封面图
 */
public class VideoStandardActivity extends BaseActivity{

    @ViewInject(R.id.player)
    private FrameLayout playerStandard;
    private String url;
    private String imageUrl;
    private VideoUIHelper videoUIHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_standard);
        ViewUtils.inject(this);
        // Both extras may be null; imageUrl is passed on as is, while a null or empty url skips
        // setup and playback.
        url = getIntent().getStringExtra("url");
        imageUrl = getIntent().getStringExtra("imageUrl");
        // Built before the url check so the lifecycle forwards below never meet a null helper,
        // even when nothing plays.
        videoUIHelper = new VideoUIHelper(this);
        if (!TextUtils.isEmpty(url)) {
            videoUIHelper.setUp(playerStandard, null, imageUrl, url, false, true);
            videoUIHelper.startPlay(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoUIHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoUIHelper.onPause();
    }

    @Override
    protected void onDestroy() {

        // The helper is released before the base class tears the activity down.
        videoUIHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        videoUIHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // When the helper reports the press as consumed, the activity stays open.
        if (videoUIHelper.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to the helper here too; other keys and unconsumed back presses
        // get the default handling.
        boolean handled = keyCode == KeyEvent.KEYCODE_BACK && videoUIHelper.onBackPressed();
        if (handled) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected String initTitleCenterString() {
        return "视频播放";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }
}
