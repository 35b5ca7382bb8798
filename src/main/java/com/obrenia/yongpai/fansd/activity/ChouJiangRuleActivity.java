/*
 * Shows the ChouJiang rule page by loading the detailUrl intent extra into a WebView. A
 * LoadingDialog is shown during loading and dismissed when a page finishes. onDestroy clears and
 * destroys the WebView.
 */
package com.obrenia.yongpai.fansd.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

public class ChouJiangRuleActivity extends BaseActivity {
    @ViewInject(R.id.choujiangrule)
    private WebView wv;
    private String URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choujiangrule);
        ViewUtils.inject(this);

        // Read as given; the caller must put detailUrl in the intent.
        URL = getIntent().getStringExtra("detailUrl");
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Any exception from dismissing is caught and logged, so the page callback
                    // still returns normally.
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        wv.loadUrl(URL);

        pd = new LoadingDialog(this);
        pd.show();

        wv.reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After destroy the WebView must not be used again.
        if (wv != null) {
            wv.removeAllViews();
            wv.destroy();
        }
    }


    @Override
    protected String initTitleCenterString() {
        return "抽奖规则";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }
}
