/*
 * Shows one newspaper in a CommonWebView, using a NewspaperInfo passed as the "newpaperbrowse"
 * extra whose map supplies "title" and "paperid". loadData finds the views, wires the web view's
 * callbacks and loads the detail page for that paper id. The title-bar back button and the
 * hardware back key both step back through web history before closing. The back key first leaves
 * fullscreen video. Pause, resume and stop are passed on to the web view, and onDestroy detaches
 * and destroys it.
 */
package com.obrenia.yongpai.activity.readnewspaper;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.pailian.qianxinan.R;

public class NewspaperBrowseActivity extends BaseActivity {
    private CommonWebView mWebView;

    private LinearLayout ll_parent_webview;
    private FrameLayout fullscreen_video;
    private ProgressBar pb_loading;
    /**
     * Its initial value is replaced in onCreate by the object from the intent extra.
     */
    private NewspaperInfo info = new NewspaperInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = (NewspaperInfo) getIntent().getExtras().get("newpaperbrowse");
        // With the flag false, both title buttons use their dark variants (detail_back_n and
        // sh_close_grey).
        bCommonFlag = false;
        setContentView(R.layout.activity_newspaper_browse);
        loadData();
    }

    @Override
    protected View initTitleLeftButton() {
        ImageView leftIV = new ImageView(this);
        if (bCommonFlag) {
            leftIV.setImageResource(R.drawable.back_white_n);
        } else {
            leftIV.setImageResource(R.drawable.detail_back_n);
        }
        leftIV.setScaleType(ImageView.ScaleType.CENTER);
        leftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back through the page history first and closes the activity only when there
                // is none left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        return leftIV;
    }

    @Override
    protected View initTitleRightButton() {
        ImageView rightIV = new ImageView(this);
        if (bCommonFlag) {
            rightIV.setImageResource(R.drawable.sh_close);
        } else {
            rightIV.setImageResource(R.drawable.sh_close_grey);
        }
        rightIV.setScaleType(ImageView.ScaleType.CENTER);
        rightIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return rightIV;
    }

    @Override
    protected String initTitleCenterString() {
        // Read from the info object's map, so info must already hold the intent extra when the
        // title is built.
        return (String) (info.getMap().get("title"));
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // 视频加载时使用
        fullscreen_video = (FrameLayout) findViewById(R.id.fullscreen_video);
        ll_parent_webview = (LinearLayout) findViewById(R.id.ll_parent_webview);
        pb_loading = (ProgressBar) findViewById(com.ht.zxing_library.R.id.pb_loading);
        mWebView = (CommonWebView) findViewById(R.id.webview_news);
        mWebView.iniWebView(new CommonWebViewListener() {

            @Override
            public void shouldOverrideUrlLoading(String url) {
            }

            @Override
            public void setScreenOrientation(int flag) {
                doSetScreenOrientation(flag);
            }

            @Override
            public void onProgressChanged(int progress) {
                // At 100 the bar is hidden. Any later lower value, for example from a page reached
                // through a link, shows it again before updating it.
                if (progress == 100) {
                    pb_loading.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == pb_loading.getVisibility()) {
                        pb_loading.setVisibility(View.VISIBLE);
                    }
                    pb_loading.setProgress(progress);
                }
            }

            @Override
            public void onPageError() {
                // Replaces a failed page with the error page bundled in the app's assets.
                mWebView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void onPageFinished() {
            }


        });
        // Gives the web view the container it uses for fullscreen video; inCustomView and
        // hideCustomView in onKeyDown work with this mode.
        mWebView.setFullScreenvideo(fullscreen_video);
        // The page address ends with the paperid value from info's map, cast to String.
        mWebView.loadUrl(
                "http://api.example/news/get_paper_detail_html?paperid=" + (String) info.getMap().get("paperid"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fullscreen video is checked before history, so one back press leaves fullscreen without
        // also moving to the previous page.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.inCustomView()) {
            mWebView.hideCustomView();// 如果全屏了则退出全屏
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Halts any page still loading once the screen is no longer visible.
        mWebView.stopLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.doPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.doResume();
    }

    /**
     * 在Activity销毁的时候，先移除WebView，再销毁WebView。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because mWebView is only assigned in loadData.
        if (mWebView != null) {
            ll_parent_webview.removeView(mWebView);
            // Child views are cleared after the web view is detached from ll_parent_webview and
            // before it is destroyed.
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

}
