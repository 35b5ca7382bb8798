/*
 * Shows one web page whose address and title come from the launching intent, in a WebView with
 * JavaScript, DOM storage, database and app caching turned on. Each resource request is first
 * offered to WebViewUtils for a local response and otherwise loads normally. The title bar's back
 * button and the device back key both step back through the page history; when there is no
 * history, the button finishes the screen and the key falls through to default handling.
 */
package com.obrenia.yongpai.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.WebViewUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.io.File;

public class WebViewActivity extends BaseActivity {

    /**
     * Injected by ViewUtils.inject in onCreate, so it is null before that call.
     */
    @ViewInject(R.id.privacy_wv)
    private WebView webView;
    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_privacy);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        // Both extras are read before init, which uses them; url is loaded exactly as given.
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        init();
    }

    @Override
    protected View initTitleLeftButton() {
        // Title bar back button: goes back in web history when possible, otherwise closes the
        // screen.
        ImageView btn = new ImageView(this);

        btn.setImageResource(R.drawable.title_fanhui_selector);
        btn.setScaleType(ImageView.ScaleType.CENTER);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else
                    finish();
            }
        });
        return btn;
    }

    @Override
    protected String initTitleCenterString() {
        // Fixed heading; init also sets the center text from the intent's title.
        return "用户使用协议及隐私政策";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }


    private void init() {
        getTitlebar().getTv_center().setText(title);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启DOM storage功能
        webView.getSettings().setDomStorageEnabled(true);
        //开启database storage功能
        webView.getSettings().setDatabaseEnabled(true);
        // Database files and app cache share one webCache directory under the app's cache
        // directory.
        String webDatabaseDir = getCacheDir().getAbsolutePath() + File.separator + "webCache";
        webView.getSettings().setDatabasePath(webDatabaseDir);
        webView.getSettings().setAppCachePath(webDatabaseDir);

        //开启Application Cache | H5 App Cache功能
        webView.getSettings().setAppCacheEnabled(true);

        webView.loadUrl(url);
        AppApplication.confApp.getJsConfig().keySet();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Lollipop and later pass a request object; a null result from WebViewUtils means
                // no local copy, so the WebView fetches the resource itself.
                WebResourceResponse webResourceResponse = WebViewUtils.loadLocalResource(view, request, mContext);
                if(webResourceResponse==null)
                    return super.shouldInterceptRequest(view, request);
                return webResourceResponse;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Called by WebView versions before Lollipop, with the same local-first fallback
                // keyed by the URL string.
                WebResourceResponse webResourceResponse = WebViewUtils.loadLocalResource2(view, url, mContext);
                if(webResourceResponse==null)
                    return super.shouldInterceptRequest(view, url);
                return webResourceResponse;
            }

        });
        // Each dialog callback uses the default WebChromeClient behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message,
                                            JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is consumed while the page has history; otherwise default key handling
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        // After super.onDestroy, child views are removed and the WebView is destroyed to release
        // its resources.
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

}
