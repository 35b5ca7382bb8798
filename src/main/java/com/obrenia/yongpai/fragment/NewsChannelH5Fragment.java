package com.obrenia.yongpai.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.htwater.cy.jsbridge.JSBridge;
import com.htwater.cy.jsbridge.JSBridgeCallback;
import com.htwater.cy.jsbridge.JSBridgeHandler;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewTitleReceiveListener;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.UmShare.UmShareUtils;
import com.lidroid.xutils.ViewUtils;
import com.pailian.qianxinan.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class NewsChannelH5Fragment extends BaseFragment{
	private static final String TAG = "ComWeb";
	private JSBridge jsBridge;
	private Handler mHandler;
	/**
	 * Filled from the arguments in onCreateView; url may be rewritten by initView before loading.
	 */
	private String url = null;
	private String title = null;
	private String type = null;
	private SmartRefreshLayout pullToRefreshScrollView;

	private CommonWebView mWebView;
	private FrameLayout	fullscreen_video;
	private ProgressBar pb_loading;
	private LinearLayout ll_parent_webview;
	/**
	 * Set once any in-page navigation is intercepted; after that, received titles no longer
	 * replace title.
	 */
	private boolean isOveride;
	private boolean isNews = false;
	/**
	 * News id extracted from url when it names a news item, and passed to the share helper.
	 */
	private String newsId = "";

	private UmShareUtils shareUtils;

	public static final String ISHIDETITLEBAR = "ishidetitlebar";
	/**
	 * Argument keys read in onCreateView.
	 */
	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final String TYPE = "type";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is built once per fragment instance and reused if onCreateView runs again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_channel_h5, container, false);
			ViewUtils.inject(this, mRootView);
			setConfigCallback((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE));
			// Message codes: 100 returns device info, 101 returns the user's stored login data or
			// asks for login, and 102 always asks for login.
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					JSONObject ret = null;
					JSONObject outObj = null;
					JSONObject inObj = null;
					switch (msg.what) {
						// Replies to the request carried in msg.obj with system, model, app
						// version and device id, or with error code 101 if building the reply
						// fails.
						case 100:
							inObj = (JSONObject) msg.obj;
							try {
								outObj = new JSONObject();
								outObj.put("system", "Android");
								outObj.put("sysversion", Build.VERSION.RELEASE);
								outObj.put("model", Build.MODEL);
								outObj.put("version", YongpaiUtils.getVersionName(getActivity().getApplicationContext()));
								outObj.put("build", YongpaiUtils.getVersionCode(getActivity().getApplicationContext()));
								outObj.put("deviceid", YongpaiUtils.getDeviceId(getActivity().getApplicationContext()));
								ret = JSBridge.putSuccessRet(outObj);
							} catch (Exception e) {
								Log.e(TAG + "_hdl_1", e.getMessage());
								ret = JSBridge.putErrorRet("101", "出现错误");
							}
							JSBridge.callAPICallback(mWebView, inObj, ret);
							break;
						case 101:
							// Only a logged-in user gets id, nickname, icon and token back.
							if (sp.getBoolean("isLogined", false)) {
								inObj = (JSONObject) msg.obj;
								try {
									outObj = new JSONObject();
									outObj.put("userid", sp.getString("user_id",""));
									outObj.put("nickname", sp.getString("user_nickname",""));// 用户昵称
									outObj.put("icon",sp.getString("user_image_url", ""));
									outObj.put("token", sp.getString("token", ""));
									ret = JSBridge.putSuccessRet(outObj);
								} catch (Exception e) {
									Log.e(TAG + "_hdl_2", e.getMessage());
									ret = JSBridge.putErrorRet("101", "出现错误");
								}
								JSBridge.callAPICallback(mWebView, inObj, ret);
							}else {
								// The pending request is kept so onActivityResult can resend it as
								// code 101 after a successful login.
								inObject = (JSONObject) msg.obj;
								TurnToLoginActivity();
							}
							break;
						case 102:
							inObject = (JSONObject) msg.obj;
							TurnToLoginActivity();
							break;
						default:
							break;
					}
				}
			};
			// Arguments must be read before initView, which decides what to load from them.
			Bundle bundle = getArguments();
			if (bundle != null) {
				url  = bundle.getString(URL);
				title  = bundle.getString(TITLE);
				type = bundle.getString(TYPE);
			}
			initView();
		}
		return mRootView;
	}

	private void initView() {
		pullToRefreshScrollView = (SmartRefreshLayout)mRootView. findViewById(R.id.pull_to_refresh);
		fullscreen_video = (FrameLayout) mRootView.findViewById(R.id.fullscreen_video);
		ll_parent_webview =(LinearLayout)mRootView. findViewById(R.id.ll_parent_webview);
		pb_loading = (ProgressBar)mRootView. findViewById(com.ht.zxing_library.R.id.pb_loading);
		mWebView = (CommonWebView)mRootView.findViewById(R.id.webview_news);
		pullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// When the error page is showing, pull-to-refresh loads the original url again,
				// since reloading would only reload the error page.
				if (url != null && "file:///android_asset/error.html".equals(mWebView.getUrl())) {
					mWebView.loadUrl(url);
				} else {
					mWebView.reload();
				}
			}
		});
		mWebView.iniWebView(new CommonWebViewListener() {
			@Override
			public void shouldOverrideUrlLoading(String url) {
				isOveride = true;
			}

			@Override
			public void onProgressChanged(int progress) {
				// The bar hides at 100 and reappears on the next partial progress value.
				if (progress == 100) {
					pb_loading.setVisibility(View.INVISIBLE);
				} else {
					if(View.INVISIBLE == pb_loading.getVisibility()){
						pb_loading.setVisibility(View.VISIBLE);
					}
					pb_loading.setProgress(progress);
				}
			}

			@Override
			public void onPageFinished() {
				pullToRefreshScrollView.finishRefresh();
				// jsBridge stays null for the loadDataWithBaseURL types, so no message is sent
				// there.
				if (jsBridge != null) {
					jsBridge.send("nativeJSHandler", JSBridge.putKeyValue(null, "data", "html is loaded."), new JSBridgeCallback() {
						@Override
						public void callBack(JSONObject jo) {
						}
					});
				}
			}
			@Override
			public void onPageError() {
				pullToRefreshScrollView.finishRefresh();
				// Any page error replaces the content with the bundled error page, which onRefresh
				// recognises.
				mWebView.loadUrl("file:///android_asset/error.html");
			}
			@Override
			public void setScreenOrientation(int requestedOrientation) {
			}
		});
		mWebView.setOnTitleReceiveListener(new CommonWebViewTitleReceiveListener() {
			@Override
			public void onReceivedTitle(String receivedTitle) {
				if(!isOveride){
					title = receivedTitle;
					initUmShare();
				}
			}

			@Override
			public void onReceivedIcon(Bitmap icon) {
			}
		});
		mWebView.setFullScreenvideo(fullscreen_video);

		// Types starting with loadDataWithBaseURL render local HTML without JSBridge; only the
		// _jwhelp variant loads anything.
		if (!TextUtils.isEmpty(type) && type.startsWith("loadDataWithBaseURL")) {
			if ("loadDataWithBaseURL_jwhelp".equals(type)) {
				// Wraps the stored description in a UTF-8 page whose images are capped at the
				// screen width.
				String data = "<html>" +
						"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" +
						"<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">" +
						"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\">" +
						"<style>" +
						"img{max-width:100%;}" +
						"</style>" +
						"<body>" +
						sp.getString("jwks_description","") +
						"</body>" +
						"</html>";
				mWebView.getSettings().setDefaultTextEncodingName("utf-8");
				mWebView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
			}
		}else {
			if (!TextUtils.isEmpty(type) && "ad".equals(type)) {
				// For ad type, "local:123" becomes newsId 123 and is loaded through the news
				// detail request.
				if (url.startsWith("local")) {
					url = url.substring(url.indexOf(":") + 1);
					newsId = url;
					isNews = true;
					url = "http://api.newsapp.example/news/get_news_detail_html?newsId=" + url;
				} else if (url.startsWith("www.")) {
					url = "http://" + url;
				}
			}else {
				if (url.startsWith("www.")) {
					url = "http://" + url;
				}else {
					if(!url.startsWith("http")){
						newsId = url;
						isNews = true;
						url = "http://api.newsapp.example/news/get_news_detail_html?newsId=" + url;
					}
				}
			}
			// It receives mHandler, the same handler whose replies go back through
			// JSBridge.callAPICallback.
			jsBridge = new JSBridge(getActivity().getApplicationContext(), mHandler, mWebView, "com.obrenia.yongpai.jsbridge.");
			jsBridge.init(this, new JSBridgeHandler() {
				@Override
				public void hanlder(JSONObject jo, JSBridgeCallback jc) {
				}
			});
			jsBridge.loadHTML(url);
		}
	}


	private void initUmShare() {
		if(null==shareUtils){
			// Created only once, so later titles do not change what is shared.
			shareUtils = new UmShareUtils(getActivity(),newsId,url,title,title);
		}
	}

	@Override
	public void onDestroy() {
		if (mHandler != null) {
			// Pending handler messages are cleared before the handler is dropped, so none run
			// after destroy.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		if (mWebView != null) {
			try {
				// The web view is detached from its parent before it is destroyed; failures are
				// only logged.
				ll_parent_webview.removeView(mWebView);
				mWebView.removeAllViews();
				mWebView.destroy();
			} catch (Exception e) {
				Log.e(TAG + "_onDestroy", e.getMessage());
			}
		}
		// Clears the window manager set at creation.
		setConfigCallback(null);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.doPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebView.doResume();
	}

	/**
	 * Uses reflection to walk WebView's internal fields down to a static config callback object
	 * and set its window manager field. If the callback is null nothing is set, and any missing
	 * field or access error is silently ignored.
	 */
	public void setConfigCallback(WindowManager mWindowManager) {
		try {
			Field field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			Object configCallback = field.get(null);
			if (null == configCallback) {
				return;
			}
			field = field.getType().getDeclaredField("mWindowManager");
			field.setAccessible(true);
			field.set(configCallback, mWindowManager);
		} catch  (Exception e) {
		}
	}

	/**
	 * Request waiting for login, set by handler codes 101 and 102.
	 */
	private JSONObject inObject;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 登录
		if (resultCode == MyUserLoginActivity.LOGIN_SUC){
			Message message = new Message();
			message.what = 101;
			message.obj = inObject;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * 带提示的跳转
	 */
	private void TurnToLoginActivity() {
		// The extra marks the login screen as opened by another screen, and startActivityForResult
		// brings its result back to onActivityResult.
		Intent intent = new Intent(getActivity(),MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		ToastUtils.showMessage(getActivity(),"请您先登录");
		startActivityForResult(intent, MyUserLoginActivity.LOGIN);
	}

	@Override
	public void refreshView() {

	}

	@Override
	public void refreshData() {

	}
}
