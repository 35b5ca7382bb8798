/*
 * Hosts a web view that shows an H5 page, turning the "url" value into a loadable address or
 * rendering stored HTML, with pull-to-refresh, a progress bar and a local error page. Messages
 * posted to mHandler carry JSON requests and are answered by code: 100 returns device details, 101
 * returns the stored user profile, 102 opens login. When login is needed, the request is kept in
 * the inObject field and onActivityResult replays it as code 101 after a successful login. The
 * first page title received before any URL override becomes the share title.
 */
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

public class NewsChannelH5LearningFragment extends BaseFragment {

    public static final String ISHIDETITLEBAR = "ishidetitlebar";
    /**
     * webview 要打开的pagefile
     **/
    public final static String URL = "url";
    /**
     * contentFragment 要显示的titlebar内容
     **/
    public final static String TITLE = "title";
    /**
     * 标识是news 还是其他项目的h5
     */
    public final static String TYPE = "type";
    private static final String Tag = "ComWeb";
    private String url = null;
    private String title = null;
    private String type = null;
    /**
     * isNews and newsId are set only when url is treated as a bare news id; newsId is then passed
     * to the share setup.
     */
    private boolean isNews = false;
    private String newsId = "";

    private CommonWebView mWebView;
    private ProgressBar pb_loading;
    private FrameLayout fullscreen_video;
    private JSBridge jsBridge;
    /**
     * Request waiting on login, kept so onActivityResult can answer it once the user has logged
     * in.
     */
    private JSONObject inObject;
    private UmShareUtils shareUtils;
    private SmartRefreshLayout pullToRefreshScrollView;
    private LinearLayout ll_parent_webview;
    /**
     * Set once the web view reports a URL override; after that, received titles no longer reach
     * the share setup.
     */
    private boolean isOveride;

    @Override
    public void refreshData() {

    }

    @Override
    public void refreshView() {


    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 100 answers with system, OS release, model and app version, build and
                // device id, or with error "101" if building the data throws.
                case 100: {
                    JSONObject result;
                    JSONObject inObject = (JSONObject) msg.obj;

                    JSONObject data = new JSONObject();
                    try {
                        data.put("system", "Android");
                        data.put("sysversion", android.os.Build.VERSION.RELEASE);
                        data.put("model", android.os.Build.MODEL);
                        data.put("version", YongpaiUtils.getVersionName(getActivity().getApplicationContext()));
                        data.put("build", YongpaiUtils.getVersionCode(getActivity().getApplicationContext()));
                        data.put("deviceid", YongpaiUtils.getDeviceId(getActivity().getApplicationContext()));
                        result = JSBridge.putSuccessRet(data);
                    } catch (Exception e) {
                        Log.e("ComWeb_hdl_1", e.getMessage());
                        result = JSBridge.putErrorRet("101", "出现错误");
                    }

                    JSBridge.callAPICallback(mWebView, inObject, result);
                    break;
                }
                // Code 101 answers with the stored user id, nickname, icon and token (each
                // defaulting to an empty string) only when isLogined is true; otherwise it opens
                // login.
                case 101:
                    if (sp.getBoolean("isLogined", false)) {
                        JSONObject result;
                        JSONObject inObject = (JSONObject) msg.obj;

                        JSONObject data = new JSONObject();
                        try {
                            data.put("userid", sp.getString("user_id", ""));
                            data.put("nickname", sp.getString("user_nickname", ""));
                            data.put("icon", sp.getString("user_image_url", ""));
                            data.put("token", sp.getString("token",""));
                            result = JSBridge.putSuccessRet(data);
                        } catch (Exception e) {
                            Log.e("ComWeb_hdl_2", e.getMessage());
                            result = JSBridge.putErrorRet("101", "出现错误");
                        }
                        JSBridge.callAPICallback(mWebView, inObject, result);

                    } else {
                        //未登录
                        inObject = (JSONObject) msg.obj;
                        TurnToLoginActivity();

                    }

                    break;
                // Code 102 opens login whatever the stored login state is, keeping the request for
                // replay.
                case 102:
                    // 如果打开登陆
                    inObject = (JSONObject) msg.obj;
                    TurnToLoginActivity();
                    break;
            }
        }
    };

    /**
     * Starts login with the LOGIN request code so its result comes back to onActivityResult,
     * flagging that it was opened from elsewhere.
     */
    private void TurnToLoginActivity() {
        Intent intent = new Intent(getActivity(), MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        ToastUtils.showMessage(getActivity(), "请您先登录");
        startActivityForResult(intent, MyUserLoginActivity.LOGIN);
    }

    /*
     *
     * 跳转到登陆成功后，如果可以获得用户信息后执行
     *
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked; message 101 then checks isLogined again, so if the flag
        // is still false, login opens once more.
        if (resultCode == MyUserLoginActivity.LOGIN_SUC) {
            Message msg = new Message();
            msg.what = 101;
            msg.obj = inObject;
            mHandler.sendMessage(msg);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // mRootView is cached, so inflation, injection and all setup run only on the first call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_channel_h5, container, false);
            ViewUtils.inject(this, mRootView);
            // Hands the window manager to the reflection hook; onDestroy passes null to clear it
            // again.
            setConfigCallback((WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE));
            getArguments();
            url = "http://xxs.news.example";
            initView();

        }
        return mRootView;
    }

    private void initView() {
        pullToRefreshScrollView = (SmartRefreshLayout) mRootView.findViewById(R.id.pull_to_refresh);
        fullscreen_video = (FrameLayout) mRootView.findViewById(R.id.fullscreen_video);
        ll_parent_webview = (LinearLayout) mRootView.findViewById(R.id.ll_parent_webview);
        pb_loading = (ProgressBar) mRootView.findViewById(com.ht.zxing_library.R.id.pb_loading);
        mWebView = (CommonWebView) mRootView.findViewById(R.id.webview_news);
        pb_loading.setVisibility(View.GONE);
        pullToRefreshScrollView
            .setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // While the error page is showing, a plain reload would only reload that page,
                    // so the real url is loaded instead.
                    if ("file:///android_asset/error.html".equals(mWebView.getUrl())) {
                        mWebView.loadUrl(url);
                    } else {
                        mWebView.reload();
                    }
                }
            });
        mWebView.iniWebView(new CommonWebViewListener() {

                                @Override
                                public void onProgressChanged(int progress) {
                                    // The bar is hidden at 100 and shown again, then updated, for
                                    // any lower value.
                                    if (progress == 100) {
                                        pb_loading.setVisibility(View.GONE);
                                    } else {
                                        if (View.GONE == pb_loading.getVisibility()) {
                                            pb_loading.setVisibility(View.VISIBLE);
                                        }
                                        pb_loading.setProgress(progress);
                                    }

                                }

                                @Override
                                public void onPageFinished() {
                                    pullToRefreshScrollView.finishRefresh();
                                    // jsBridge is only created on the url-loading branch, so pages
                                    // rendered from stored HTML send no loaded notice.
                                    if (jsBridge != null) {
                                        jsBridge.send("nativeJSHandler", JSBridge.putKeyValue(
                                            null, "data", "html is loaded."), new JSBridgeCallback() {
                                            @Override
                                            public void callBack(JSONObject jsonObject) {

                                            }
                                        });
                                    }


                                }

                                @Override
                                public void onPageError() {
                                    pullToRefreshScrollView.finishRefresh();
                                    // Replaces the failed page with the bundled error page, whose
                                    // address the refresh handler checks for.
                                    mWebView.loadUrl("file:///android_asset/error.html");
                                }


                                @Override
                                public void setScreenOrientation(int requestedOrientation) {

                                }

                                @Override
                                public void shouldOverrideUrlLoading(String url) {
                                    isOveride = true;
                                }


                            }

        );
        mWebView.setOnTitleReceiveListener(new CommonWebViewTitleReceiveListener() {
            @Override
            public void onReceivedIcon(Bitmap icon) {

            }

            @Override
            public void onReceivedTitle(String webTitle) {
                //分享时使用的标题
                if (!isOveride){
                    title = webTitle;
                    initUmShare();
                }


            }

        });
        mWebView.setFullScreenvideo(fullscreen_video);

        //加载网页，或显示本地数据
        if (TextUtils.isEmpty(type) || !type.startsWith("loadDataWithBaseURL")) {
            if (TextUtils.isEmpty(type) || !"ad".equals(type)) {
                if (url.startsWith("www.")) {
                    url = "http://" + url;
                } else {
                    if (!url.startsWith("http")) {
                        newsId = url;
                        isNews = true;
                        url = "http://api.news.example/news/get_news_detail_html?newsId=" + url;
                    }
                }
            } else {
                if (url.startsWith("local")) {
                    url = url.substring(url.indexOf(":") + 1);
                    newsId = url;
                    isNews = true;
                    url = "http://api.news.example/news/get_news_detail_html?newsId=" + url;
                } else {
                    if (url.startsWith("www.")) {
                        url = "http://" + url;
                    }
                }
            }
            //JSBridge
            jsBridge = new JSBridge(getActivity().getApplicationContext(), mHandler, mWebView,
                "com.obrenia.yongpai.jsbridge.");
            jsBridge.init(this, new JSBridgeHandler() {
                @Override
                public void hanlder(JSONObject jsonObject, JSBridgeCallback jsBridgeCallback) {
                }
            });
            jsBridge.loadHTML(url);
        } else if ("loadDataWithBaseURL_jwhelp".equals(type)) {
            String fontColor = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" +
                "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\">" +
                "<style>img{max-width:100%;}</style>" +
                "<body>";
            String html_head = sp.getString("jwks_description", "");
            String html_footer = "</body></html>";
            html_head = fontColor + html_head + html_footer;
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            mWebView.loadDataWithBaseURL("", html_head, "text/html", "UTF-8", "");
        }
    }

    /**
     * 设置分享信息
     */
    private void initUmShare() {
        // Built once with the newsId, url and title current at that moment; later title changes do
        // not update it.
        if (shareUtils == null) {

            shareUtils = new UmShareUtils(getActivity(), newsId,url, title, title);
        }

    }

    /**
     * 防止内存泄露
     */
    @Override
    public void onDestroy() {
        // Drops pending messages first so no queued bridge answer runs against a destroyed web
        // view.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mWebView != null) {
            try {
                // The web view is detached from its parent before destroy; any exception here is
                // logged and the teardown continues.
                ll_parent_webview.removeView(mWebView);
                mWebView.removeAllViews();
                mWebView.destroy();
            } catch (Exception e) {
                Log.e("ComWeb_onDestroy", e.getMessage());
            }
        }
        // Clears the window manager reference stored through reflection when the view was created.
        setConfigCallback(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the fragment's pause and resume to the web view's own handlers.
        mWebView.doPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.doResume();

    }
    /**
     * need reflection to release mWebView's memory
     */
    public void setConfigCallback(WindowManager windowManager) {
        // Walks field types rather than instances: WebView.mWebViewCore, then the mBrowserFrame
        // field on that field's type, then the static sConfigCallback on its type, read with
        // get(null). If that object exists, its mWindowManager is set; where any field is missing,
        // the exception is swallowed and nothing changes.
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
            field.set(configCallback, windowManager);
        } catch (Exception e) {
        }
    }

}
