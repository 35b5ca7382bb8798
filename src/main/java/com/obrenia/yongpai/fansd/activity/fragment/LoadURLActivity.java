/*
 * Activity that shows one web page. It reads url and title from the starting intent, loads the url
 * into a CommonWebView with text zoom taken from the saved fontSize, and drives a progress bar
 * from load progress. Pause, resume and destroy are forwarded to the web view, which is taken out
 * of its parent before being destroyed.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

public class LoadURLActivity extends BaseActivity {
	@ViewInject(R.id.loadurlwebview)
	private CommonWebView loadurlwebview;
	@ViewInject(R.id.ll_parent_webview)
	private LinearLayout ll_parent_webview;
	private WebSettings webSettings;
	private String url,title;
	private ProgressBar pb_loading;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before setContentView. The title is what initTitleCenterString returns,
		// and url and title are null when their extras are absent.
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		setContentView(R.layout.activity_loaduri);
		ViewUtils.inject(this);
		pb_loading = findViewById(R.id.pb_loading);
		loadurlwebview.iniWebView(new CommonWebViewListener() {
			@Override
			public void shouldOverrideUrlLoading(String url) {

			}

			@Override
			public void onPageError() {

			}

			@Override
			public void setScreenOrientation(int orientation) {
				doSetScreenOrientation(orientation);
			}

			@Override
			public void onPageFinished() {

			}

			@Override
			public void onProgressChanged(int newProgress) {

				// For example, progress 40 shows the bar at 40, while progress 100 hides it, and
				// the next lower value shows it again.
				if (newProgress == 100) {
					pb_loading.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == pb_loading.getVisibility()) {
						pb_loading.setVisibility(View.VISIBLE);
					}
					pb_loading.setProgress(newProgress);
				}
			}
		});
		webSettings = loadurlwebview.getSettings();
		// The saved value is a percentage, 100 by default. setTextZoom exists only from API 14,
		// hence the version check.
		int  fontSize = sp.getInt("fontSize", 100);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			webSettings.setTextZoom(fontSize);
		}
		loadurlwebview.loadUrl(url);
	}
	@Override
	protected String initTitleCenterString() {
		return title;
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		loadurlwebview.doPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadurlwebview.doResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//清理资源
		if(loadurlwebview != null){
			ll_parent_webview.removeView(loadurlwebview);
			loadurlwebview.removeAllViews();
			loadurlwebview.destroy();
		}
	}
}
