/*
 * Shows a web page whose URL and optional title arrive as intent extras, inside a CommonWebView
 * wired to a JSBridge. onCreate reads the extras before setting the layout. initView injects the
 * views, sets the title, hooks the progress, title and error callbacks, and loads the URL through
 * the bridge. A progress bar tracks loading, the page's own title is used when none was passed,
 * and load errors switch to a bundled error page. onDestroy clears pending handler messages, then
 * detaches and destroys the web view.
 */
package com.obrenia.yongpai.activity.environment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.htwater.cy.jsbridge.JSBridge;
import com.htwater.cy.jsbridge.JSBridgeCallback;
import com.htwater.cy.jsbridge.JSBridgeHandler;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import org.json.JSONObject;

public class RiverWayWebviewActivity extends CommonActivity {
    /**
     * Intent extra keys for the title bar text and the page to load.
     */
    public static final  String TITLE = "title";
    public static final String URL = "url";
    @ViewInject(com.ht.zxing_library.R.id.pb_loading)
    private ProgressBar pb_loading;
    @ViewInject(R.id.fullscreen_video)
    private FrameLayout fullscreen_video;
    /*内容布局*/
    @ViewInject(R.id.ll_parent_webview)
    private LinearLayout ll_parent_webview;
    @ViewInject(R.id.webview_news)
    private CommonWebView webview;
    private JSBridge jsBridge;
    private String url = null;
    private String title = null;
    /**
     * Passed to the JSBridge; it handles no message codes itself.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = getIntent().getStringExtra(URL);
        title = getIntent().getStringExtra(TITLE);

        setContentView(R.layout.activity_river_way_webview);
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);

        setRl_titleBackgroundColor(Color.parseColor("#24b562"));
        if (!StringUtils.isEmpty(title))
            setTitleText(title);

        webview.iniWebView(new CommonWebViewListener() {

            @Override
            public void setScreenOrientation(int orientation) {}

            @Override
            public void shouldOverrideUrlLoading(String url) {}

            @Override
            public void onProgressChanged(int newProgress) {
                // At 100 the bar is hidden but keeps its space; any lower value shows the bar with
                // that progress.
                if (newProgress == 100) {
                    pb_loading.setVisibility(View.INVISIBLE);
                } else {
                    pb_loading.setVisibility(View.VISIBLE);
                    pb_loading.setProgress(newProgress);
                }
            }

            @Override
            public void onPageFinished() {
                // A title passed in takes priority; the page's title is used only when none was
                // given and the page has one.
                if (StringUtils.isEmpty(title) && !StringUtils.isEmpty(webview.getTitle())) {
                    setTitleText(webview.getTitle());
                }
            }

            @Override
            public void onPageError() {
                // Any load error replaces the page with the error page bundled in assets.
                webview.loadUrl("file:///android_asset/error.html");
            }
        });

        webview.setFullScreenvideo(fullscreen_video);
        jsBridge = new JSBridge(getApplicationContext(), mHandler, webview, "com.obrenia.yongpai.jsbridge.");
        // The handler passed to init does nothing with the JSON it receives.
        jsBridge.init(this, new JSBridgeHandler() {
            @Override
            public void hanlder(JSONObject obj, JSBridgeCallback call) {}
        });

        jsBridge.loadHTML(url);
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Pending messages are dropped and the field cleared so that nothing runs after the
            // activity is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (webview != null) {
            try {
                // The web view is detached from its parent before it is destroyed; an exception is
                // only logged, so super.onDestroy still runs.
                ll_parent_webview.removeView(webview);
                webview.removeAllViews();
                webview.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
