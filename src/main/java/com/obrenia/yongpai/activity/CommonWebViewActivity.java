/*
 * Hosts a web page or a piece of stored HTML in a CommonWebView and ties it to the app's title
 * bar, login screen and share board. Callers start it through the static startActivity overloads,
 * which pack URL, title, type, news id and two share flags into the intent; onCreate reads them
 * back and loadData picks how to load content from the type. For normal URLs a JSBridge is built
 * around mHandler, which answers page requests for device or user data and the back action by
 * message code. When a user request needs a login, the callback object is parked in inObject and
 * replayed as code 101 once onActivityResult sees a successful login. Page title callbacks fill
 * title and detail, which feed the share helper opened from the right title button.
 */
package com.obrenia.yongpai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 常用webview页面
 *
 */
public class CommonWebViewActivity extends BaseActivity {
    /**
     * Prefix for log tags; each log call appends its own suffix so the source of the entry can be
     * told apart.
     */
    private static final String Tag = "ComWeb";
    private CommonWebView mWebView;
    private FrameLayout fullscreen_video;
    private LinearLayout ll_parent_webview;
    private ProgressBar pb_loading;
    /**
     * Intent extra keys; startActivity writes them and onCreate reads them with the same
     * constants, so both sides must change together.
     */
    public static final String URL = "url";
    public static final String TYPE = "type";
    public static final String TITLE = "title";

    /**
     * 隐藏标题栏
     */
    public static final String ISHIDETITLEBAR = "ishidetitlebar";
    /**
     * Read in onCreate; when true, initTitleRightButton supplies no share button.
     */
    public static final String ISHIDDENSHARE = "isHiddenShare";
    /**
     * When true, onActivityResult also forwards results to UMShareAPI so the share SDK can finish
     * its own flow.
     */
    public static final String ISSHAREADDSCORE = "isShareAddScore";
    private String url = null;
    private String title = null;
    private String type = null;

    /**
     * Set when a bare id or a "local:" ad link is turned into a news detail URL.
     */
    private boolean isNews = false;
    //*****友盟分享
    private UmShareUtils shareUtils;
    private boolean isHiddenShare;
    public static final String NEWSID = "newsId";
    private String newsId = "";
    //是否进行过url重定向
    private boolean isOveride;
    private String detail;
    //标题栏高度
    private int barHeight = 50;
    private JSBridge jsBridge;

    /**
     * Handed to JSBridge in loadData and also posted to by onActivityResult; the message code
     * selects the reply: 100 device info, 101 user info (or login first), 102 forced login, 108
     * back or close.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // msg.obj carries the page's callback descriptor, which callAPICallback needs
                    // to route the reply to the right JavaScript function.
                    JSONObject callbackobj = (JSONObject) msg.obj;
                    JSONObject getdeviceinfo_retobj = new JSONObject();
                    try {
                        getdeviceinfo_retobj.put("system", "Android");
                        getdeviceinfo_retobj.put("sysversion", android.os.Build.VERSION.RELEASE);
                        getdeviceinfo_retobj.put("model", android.os.Build.MODEL);
                        getdeviceinfo_retobj.put("version", YongpaiUtils.getVersionName(getApplicationContext()));
                        getdeviceinfo_retobj.put("build", YongpaiUtils.getVersionCode(getApplicationContext()));
                        getdeviceinfo_retobj.put("deviceid", YongpaiUtils.getDeviceId(getApplicationContext()));
                        // putSuccessRet wraps the filled object; if any put or lookup throws, the
                        // reply becomes an error with code "101" instead.
                        getdeviceinfo_retobj = JSBridge.putSuccessRet(getdeviceinfo_retobj);
                    } catch (Exception e) {
                        Log.e(Tag + "_hdl_1", e.getMessage());
                        getdeviceinfo_retobj = JSBridge.putErrorRet("101", "出现错误");
                    }
                    JSBridge.callAPICallback(mWebView, callbackobj, getdeviceinfo_retobj);
                    break;
                case 101:
                    //当 已经登录时才执行获取信息
                    if (sp.getBoolean("isLogined", false)) {
                        JSONObject callbackobj1 = (JSONObject) msg.obj;
                        JSONObject getuserinfo_retobj = new JSONObject();
                        try {
                            getuserinfo_retobj.put("userid", sp.getString("user_id", ""));
                            getuserinfo_retobj.put("nickname", sp.getString("user_nickname", ""));
                            getuserinfo_retobj.put("icon", sp.getString("user_image_url", ""));
                            getuserinfo_retobj.put("token", sp.getString("token", ""));
                            getuserinfo_retobj = JSBridge.putSuccessRet(getuserinfo_retobj);
                        } catch (Exception e) {
                            Log.e(Tag + "_hdl_2", e.getMessage());
                            getuserinfo_retobj = JSBridge.putErrorRet("101", "出现错误");
                        }
                        JSBridge.callAPICallback(mWebView, callbackobj1, getuserinfo_retobj);
                    } else {
                        JSONObject callbackobjw1 = (JSONObject) msg.obj;
                        // Saving the callback lets onActivityResult resend it as code 101 after a
                        // successful login, so the page still gets its answer.
                        inObject = callbackobjw1;
                        TurnToLoginActivity();
                    }
                    break;
                case 102:
                    //初始跳转
                    JSONObject callbackobjw2 = (JSONObject) msg.obj;
                    // Unlike 101, this code always opens the login screen, even if a user is
                    // already logged in.
                    inObject = callbackobjw2;
                    TurnToLoginActivity();
                    break;
                default:
                    break;
                // Acts like the title bar back button: step back in web history, or close the page
                // when there is none.
                case 108:
                    //回退按钮
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Holds at most one pending callback; a second login request before the first returns replaces
     * it.
     */
    private JSONObject inObject = null;

    /**
     * The extra tells the login screen it was opened by another activity; its result comes back to
     * onActivityResult under request code LOGIN.
     */
    private void TurnToLoginActivity() {
        Intent intentw2 = new Intent(CommonWebViewActivity.this, MyUserLoginActivity.class);
        intentw2.putExtra("invoke_by_other_activity", true);
        ToastUtils.showMessage(CommonWebViewActivity.this, "请您先登录");
        startActivityForResult(intentw2, MyUserLoginActivity.LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isShareAddScore) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
        // Only the result code is checked, so any request that ends with LOGIN_SUC replays the
        // saved callback as code 101, which now finds the login flag set and answers with user
        // data.
        if (resultCode == MyUserLoginActivity.LOGIN_SUC) {
            Message hdlmsgw2 = new Message();
            hdlmsgw2.what = 101;
            hdlmsgw2.obj = inObject;
            mHandler.sendMessage(hdlmsgw2);
        }
    }

    private boolean isShareAddScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Points the WebView config callback at the application's window manager; onDestroy clears
        // it again with null.
        setConfigCallback((WindowManager) getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE));

        url = getIntent().getStringExtra(URL);
        title = getIntent().getStringExtra(TITLE);
        type = getIntent().getStringExtra(TYPE);
        isHiddenShare = getIntent().getBooleanExtra(ISHIDDENSHARE, false);
        isShareAddScore = getIntent().getBooleanExtra(ISSHAREADDSCORE, false);
        newsId = getIntent().getStringExtra(NEWSID);

        // The window feature must be requested before setContentView, which is why this runs
        // first.
        if (getIntent().getBooleanExtra(ISHIDETITLEBAR, false)) {
            isHideTitlebar = true;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            isHideTitlebar = false;
        }

        // Set before the layout is built; the title button builders check it to pick the dark or
        // white icon sets.
        this.bCommonFlag = true;//添加common样式样式
        setContentView(R.layout.activity_life_browse);

        // For typed pages that are not stored HTML, the center title is sized to the bar height
        // and side margins; for example a 1920 px tall screen gives barHeight 160 and margins
        // 160*2-15 = 305 px on each side, with overlong titles cut in the middle.
        if (!TextUtils.isEmpty(type) && !type.startsWith("loadDataWithBaseURL")) {
            barHeight = YongpaiUtils.getScreenHeight(this) / 12;
            //标题栏标题过长时中间省略
            TextView tv_center = getTitlebar().getTv_center();
            if (tv_center != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
                int margins = barHeight * 2 - 15;
                layoutParams.setMargins(margins, 0, margins, 0);
                tv_center.setSingleLine(true);
                tv_center.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tv_center.setLayoutParams(layoutParams);
            }
        }
        loadData();
    }

    private void loadData() {
        fullscreen_video = (FrameLayout) findViewById(R.id.fullscreen_video);
        ll_parent_webview = (LinearLayout) findViewById(R.id.ll_parent_webview);
        pb_loading = (ProgressBar) findViewById(com.ht.zxing_library.R.id.pb_loading);
        mWebView = (CommonWebView) findViewById(R.id.webview_news);
        // The listener drives the progress bar, the error page, the redirect flag and orientation
        // changes requested by the web view.
        mWebView.iniWebView(new CommonWebViewListener() {
            @Override
            public void onProgressChanged(int progress) {
                // At 100 the bar is hidden; any lower value makes it visible again first, so a new
                // load after a finished one shows progress from the start.
                if (100 == (progress)) {
                    pb_loading.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == pb_loading.getVisibility()) {
                        pb_loading.setVisibility(View.VISIBLE);
                    }
                    pb_loading.setProgress(progress);
                }
            }

            @Override
            public void onPageFinished() {
                //加载完成，更新进度条
                pb_loading.setVisibility(View.GONE);
                // jsBridge exists only for URL pages, so stored HTML pages skip this notice to the
                // page's nativeJSHandler.
                if (jsBridge != null) {
                    JSONObject in_json = null;
                    in_json = JSBridge.putKeyValue(in_json, "data", "html is loaded.");
                    jsBridge.send("nativeJSHandler", in_json,
                            new JSBridgeCallback() {

                                @Override
                                public void callBack(JSONObject arg0) {
                                    //没有反馈函数
                                }
                            });
                }
            }

            @Override
            public void onPageError() {
                mWebView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void shouldOverrideUrlLoading(String url) {
                isOveride = true;
            }

            @Override
            public void setScreenOrientation(int orientationType) {
                doSetScreenOrientation(orientationType);
            }
        });
        // Title callbacks decide the page title and the share summary, then create the share
        // helper once.
        mWebView.setOnTitleReceiveListener(new CommonWebViewTitleReceiveListener() {
            @Override
            public void onReceivedIcon(Bitmap icon) {
            }

            @Override
            public void onReceivedTitle(String webtitle) {
                if (!isOveride) {
                    // An intent title always wins; the page title is used only when none was
                    // given, and a fixed app name when the page has none either.
                    if (TextUtils.isEmpty(title)) {
                        if (TextUtils.isEmpty(webtitle)) {
                            title = "甬派";
                        } else {
                            title = webtitle;
                        }
                    }
                    // detail prefers the page's own title, so the share summary can differ from
                    // the bar title set by the intent.
                    if (!TextUtils.isEmpty(webtitle)) {
                        detail = webtitle;
                    } else {
                        detail = title;
                    }
                    initUmShare();
                }
            }
        });
        mWebView.setFullScreenvideo(fullscreen_video);
        // Stored HTML types hide the share button and skip JSBridge; only the jwhelp type has
        // content, taken from the "jwks_description" preference.
        if (!TextUtils.isEmpty(type) && type.startsWith("loadDataWithBaseURL")) {
            getTitlebar().getBt_right().setVisibility(View.GONE);
            if ("loadDataWithBaseURL_jwhelp".equals(type)) {
                String content;
                // The wrapper sets UTF-8, a device-width viewport with zoom off, and caps image
                // width at 100% so pictures fit the screen.
                content = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\"><style>img{max-width:100%;}</style><body>" + sp.getString("jwks_description", "") + "</body></html>";
                mWebView.getSettings().setDefaultTextEncodingName("utf-8");
                mWebView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
            }
        } else {
            if (!TextUtils.isEmpty(type) && "ad".equals(type)) {
                if (url.startsWith("local")) {
                    url = url.substring(url.indexOf(":") + 1);
                    isNews = true;
                    url = "http://newsapi.example/news/get_news_detail_html?newsId=" + url;
                } else {
                    if (url.startsWith("www.")) {
                        url = "http://" + url;
                    }
                }
            } else {
                if (url.startsWith("www.")) {
                    url = "http://" + url;
                } else if (!url.startsWith("http")) {
                    isNews = true;
                    url = "http://newsapi.example/news/get_news_detail_html?newsId=" + url;
                }
            }
            // The bridge gets mHandler so page calls reach handleMessage; the string is passed as
            // a package prefix, and the default handler here ignores incoming calls.
            jsBridge = new JSBridge(getApplicationContext(), mHandler, mWebView, "com.obrenia.yongpai.jsbridge.");
            jsBridge.init(CommonWebViewActivity.this,
                    new JSBridgeHandler() {

                        @Override
                        public void hanlder(JSONObject arg0,
                                            JSBridgeCallback arg1) {
                        }
                    });
            jsBridge.loadHTML(url);
        }
    }


    /**
     * Creates the helper only once, from the first title callback; openShareFun builds a fresh one
     * at share time anyway.
     */
    private void initUmShare() {
        if (shareUtils == null) {
            shareUtils = new UmShareUtils(this, newsId, url, title, detail);
        }
    }

    /**
     * 监听返回键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves a full-screen custom view such as video, then steps back in web
        // history, and only then falls to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.inCustomView()) {
            mWebView.hideCustomView();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the dark icon for the common style and the white one otherwise; the click steps back in
     * history or finishes.
     */
    @Override
    protected View initTitleLeftButton() {
        ImageView img = new ImageView(this);
        if (bCommonFlag) {
            img.setImageResource(R.drawable.back_icon);
        } else {
            img.setImageResource(R.drawable.back_white_n);
        }
        img.setScaleType(ImageView.ScaleType.CENTER);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        // Every page type except stored HTML also gets a close button next to back, so a deep
        // history can be left in one tap.
        if (TextUtils.isEmpty(type) || !type.startsWith("loadDataWithBaseURL")) {
            addLeftCloseButton();
        }
        return img;
    }

    /**
     * Pauses the web view before finishing so media or scripts stop at once instead of waiting for
     * onPause.
     */
    private void onClosePage() {
        mWebView.doPause();
        finish();
    }


    private void addLeftCloseButton() {
        // Width equals the title bar height used in onCreate (screen height / 12); the left margin
        // of w - 5 places the close button just past the back button area.
        int w = YongpaiUtils.getScreenHeight(this) / 12;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, w);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.setMargins(w - 5, 0, 0, 0);
        getTitlebar().setBt_custom(initCloseButton(), params);
    }

    private View initCloseButton() {
        ImageView img = new ImageView(this, null);
        if (bCommonFlag) {
            img.setImageResource(R.drawable.close);
        } else {
            img.setImageResource(R.drawable.sh_close);
        }
        img.setScaleType(ImageView.ScaleType.CENTER);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClosePage();
            }

        });
        return img;
    }


    /**
     * Returns no view when sharing is turned off by the intent or the type is "qr"; otherwise a
     * share icon guarded against repeated taps.
     */
    @Override
    protected View initTitleRightButton() {
        if (isHiddenShare) {
            return null;
        } else if ("qr".equals(type)) {
            return null;
        }
        ImageView img = new ImageView(this);
        if (bCommonFlag) {
            img.setImageResource(R.drawable.share);
        } else {
            img.setImageResource(R.drawable.fenxiang_n_white);
        }
        img.setScaleType(ImageView.ScaleType.CENTER);
        img.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                LogUtils.e("openShareFun");
                openShareFun();
            }
        });
        return img;
    }

    //点多次命令一次执行
    public abstract class NoDoubleClickListener implements View.OnClickListener {

        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                // Only accepted clicks move lastClickTime, so the delay is measured from the last
                // action run, not the last tap.
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        public abstract void onNoDoubleClick(View v);
    }

    @Override
    protected String initTitleCenterString() {
        return title;
    }

    @Override
    protected void onDestroy() {
        //置空 mHandler
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mWebView != null) {
            try {
                // The view is detached from its parent and emptied before destroy; any failure is
                // logged and teardown goes on.
                ll_parent_webview.removeView(mWebView);
                mWebView.removeAllViews();
                mWebView.destroy();
            } catch (Exception e) {
                Log.e(Tag + "_onDestroy", e.getMessage());
            }
        }
        // Passing null drops the window manager reference set in onCreate.
        setConfigCallback(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the web view's pause state in step with the activity; onResume undoes it.
        mWebView.doPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.doResume();
    }

    /**
     * 处理 android.webkit.WebView.setConfigCallback compability issue.
     *
     * @param windowManager
     */
    public void setConfigCallback(WindowManager windowManager) {
        // Walks private WebView fields by reflection to the static sConfigCallback and sets its
        // mWindowManager; if any field is absent or the callback is null, nothing changes and
        // exceptions are swallowed.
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


    /**
     * 打开分享
     */
    private void openShareFun() {
        // Uses the web view's current URL, not the starting one, so sharing after in-page
        // navigation points at the page now shown.
        String aurl = mWebView.getUrl();
        shareUtils = new UmShareUtils(this, newsId, aurl, title, detail);
        if (shareUtils != null) {
            shareUtils.openShareboard();
        }
    }

    /**
     * Overloads fill in defaults: an empty news id and false for both share flags when not given.
     */
    public static void startActivity(Context context, String url, String title, String type) {
        startActivity(context, "", url, title, type, false);
    }

    public static void startActivity(Context context, String newsId, String url, String title, String type) {
        startActivity(context, newsId, url, title, type, false);
    }

    public static void startActivity(Context context, String url, String title, String type, boolean isHiddenShare) {
        startActivity(context, "", url, title, type, isHiddenShare, false);
    }

    public static void startActivity(Context context, String newsId, String url, String title, String type, boolean isHiddenShare) {
        startActivity(context, newsId, url, title, type, isHiddenShare, false);
    }

    public static void startActivity(Context context, String newsId, String url, String title, String type, boolean isHiddenShare, boolean isShareAddScore) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        // NEW_TASK lets callers start this from a non-activity context such as the application or
        // a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString(CommonWebViewActivity.NEWSID, newsId);
        bundle.putString(CommonWebViewActivity.URL, url);
        bundle.putString(CommonWebViewActivity.TITLE, title);
        bundle.putString(CommonWebViewActivity.TYPE, type);
        bundle.putBoolean(CommonWebViewActivity.ISHIDDENSHARE, isHiddenShare);
        bundle.putBoolean(CommonWebViewActivity.ISSHAREADDSCORE, isShareAddScore);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
