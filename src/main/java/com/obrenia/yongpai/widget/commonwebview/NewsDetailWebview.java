/*
 * Shows news article pages in a WebView that sets itself up when constructed, installs its own
 * chrome, page and download clients, and reports progress, errors, titles and full-screen changes
 * to optional listeners. After a page finishes without error, it injects JavaScript that makes
 * tagged images open an image viewer through the "imagelistner" bridge. After every finished page
 * it also injects a script that rewrites links starting with a configured prefix into the app's
 * own scheme. Link navigation is routed to the dialer, to a separate web activity, or back into
 * this view, depending on the URL and the last hit test. Full-screen video works by hiding this
 * view and moving the player view into a frame the host supplies. Hosts call iniWebView to receive
 * callbacks and doPause/doResume to follow their lifecycle.
 */
package com.obrenia.yongpai.widget.commonwebview;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ZoomButtonsController;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.bean.AppConf;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.WebViewDeepLinkUtils;
import com.obrenia.yongpai.utils.WebViewUtils;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.pailian.qianxinan.R;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NewsDetailWebview extends WebView{

    /**
     * Context from construction; used to start the dialer, download, image viewer and web
     * activities and to inflate the video loading view.
     */
    private Context m_context;
    /**
     * Set only through iniWebView and null-checked at every use, so it can stay unset.
     */
    private CommonWebViewListener m_progresslistener;

    /**
     * Host-supplied container for full-screen video; while it is null, showing a custom view only
     * requests landscape and the player view is never attached.
     */
    private FrameLayout m_fullscreenvideo;

    /**
     * When true, the view is hidden on a load error and made visible again when a page finishes
     * without an error.
     */
    private boolean m_autohide = DEFAULT_AUTOHIDE;
    private static final boolean DEFAULT_AUTOHIDE = false;

    /**
     * Receives page title and icon from the chrome client; null-checked before every call.
     */
    private CommonWebViewTitleReceiveListener m_titleReceiveListener;


    public NewsDetailWebview(Context context) {
        super(context);
        init(context,null,0);
    }

    public NewsDetailWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public NewsDetailWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }


    @TargetApi(11)
    public NewsDetailWebview(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init(context,attrs,defStyleAttr);
    }

    @TargetApi(21)
    public NewsDetailWebview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs,defStyleAttr);
    }

    /**
     * Fallback value until the page reports its own title through onReceivedTitle; getTitle
     * returns this field instead of calling the WebView implementation.
     */
    private String title = "甬派新闻";

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Shared by every constructor: reads the autohide attribute, registers the bridge, applies
     * settings, restores the saved text zoom and installs the three clients.
     */
    private void init(Context context, AttributeSet attrs, int defStyle){
        m_context = context;

        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.CommonWebView, defStyle, 0);

        // Index 0 of the CommonWebView styleable is read as the autohide flag; it must be read
        // before recycle releases the array.
        m_autohide = typedArray.getBoolean(0,DEFAULT_AUTOHIDE);
        typedArray.recycle();
        // The name must match window.imagelistner in the script from addImageClickListner, or
        // image taps do nothing.
        addJavascriptInterface(new JavascriptInterface(m_context), "imagelistner");

        setVerticalScrollbarOverlay(false);
        iniWebSettings();
        SpUtils spUtils=SpUtils.getInstance(m_context);
        // Stored text zoom as a percentage, 100 when nothing is saved; a stored 120 renders text
        // at 120 percent.
        int fontSize=spUtils.getInt("fontSize",100);
        // setTextZoom needs API 14, so older devices keep the default text size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { getSettings().setTextZoom(fontSize);}
        setWebChromeClient(webChromeClient);
        setWebViewClient(webViewClient);
        setDownloadListener(downloadListener);
    }

    public FrameLayout getFullScreenvideo() {
        return m_fullscreenvideo;
    }

    /**
     * Must be set before a video enters full screen, because doShowCustomView reads it at that
     * moment.
     */
    public void setFullScreenvideo(FrameLayout fullscreenvideo) {
        m_fullscreenvideo = fullscreenvideo;

    }

    public boolean isAutohide() {
        return m_autohide;
    }

    /**
     * Affects only later load results; the current visibility is left unchanged.
     */
    public void setAutohide(boolean autohide) {
        if(m_autohide == autohide){
            return;
        }
        m_autohide = autohide;
    }

    /**
     * Runs once from init, before any page loads, so every page in this view uses the same cache,
     * storage, zoom and scrollbar settings.
     */
    private void iniWebSettings() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // 开启 AppCache
        getSettings().setAppCacheEnabled(true);
        // AppCache files go to the app's cache directory, capped at 8 MB by the next setting.
        getSettings().setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        // AppCache缓存大小设为8M
        getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        getSettings().setDatabaseEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Web SQL databases are kept under the app's "database" path; DOM storage is enabled
        // separately below.
        getSettings().setDatabasePath(getContext().getDatabasePath("database").getAbsolutePath());
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setGeolocationEnabled(true);
        getSettings().setGeolocationDatabasePath(getContext().getCacheDir().getAbsolutePath());

        // Network images stay blocked until onPageFinished lifts the block, so text is laid out
        // first; both steps apply only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getSettings().setBlockNetworkImage(true);

        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        /**
         * 支持双击打开
         */
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        /**
         * 设置排版,自适应
         */
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        /**
         * 支持缩放
         */
        getSettings().setSupportZoom(true);
        /**
         * 支持缩放按钮
         */
        getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays on but the on-screen buttons are hidden; before Honeycomb the zoom
        // controller is fetched by reflection, and any failure is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setDisplayZoomControls(false);
        } else {
            try {
                Object webSettingsClassicObj = Class.forName("android.webkit.WebView")
                        .getMethod("getZoomButtonsController").invoke(this, true);
                ((ZoomButtonsController) webSettingsClassicObj).getZoomControls()
                        .setVisibility(View.GONE);//不显示缩放按钮
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 设置获取焦点
         */
        requestFocusFromTouch();
        /**
         * 隐藏滚动条
         */
        setHorizontalScrollBarEnabled(false);
        // Both scrollbars are turned off, so the overlay style set next has visible effect only if
        // they are turned back on.
        setVerticalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * Only stores the listener, so it may be called before or after a page starts loading.
     */
    public void iniWebView(CommonWebViewListener listener){
        m_progresslistener = listener;
    }
    /**
     * Uses onPause directly from API 11; on older versions it looks up a public onPause by
     * reflection, and reflection failures are printed, never thrown to the caller.
     */
    public void doPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            onPause();
            return;
        }
        try {
            getClass().getMethod("onPause").invoke(this, (Object[]) null);
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
        } catch (NoSuchMethodException ne) {
            ne.printStackTrace();
        } catch (IllegalAccessException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Counterpart of doPause, with the same version split and the same handling of failures.
     */
    public void doResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            onResume();
            return;
        }
        try {
            getClass().getMethod("onResume").invoke(this, (Object[]) null);
        } catch (IllegalAccessException ie) {
            ie.printStackTrace();
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
        } catch (NoSuchMethodException ne) {
            ne.printStackTrace();
        }

    }

    /**
     * True only while a player view is attached, which happens only when m_fullscreenvideo was set
     * at show time.
     */
    public boolean inCustomView()
    {
        return (customView != null);
    }

    /**
     * Lets the host leave full screen through the same cleanup the page triggers; with no custom
     * view shown it still requests portrait and then returns.
     */
    public void hideCustomView()
    {
        webChromeClient.onHideCustomView();
    }

    private View customView;

    /**
     * Holds the page's callback from onShowCustomView so that doHideCustomView can tell the page
     * that full screen ended.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        CustomViewCallback customViewCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(m_progresslistener != null){
                m_progresslistener.onProgressChanged(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            doShowCustomView(view,callback);
            super.onShowCustomView(view, callback);

        }

        // Landscape is requested before the duplicate check, so a refused second request still
        // asks for landscape.
        private void doShowCustomView(View view, CustomViewCallback callback) {
            if(m_progresslistener != null){
                m_progresslistener.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // if a view already exists then immediately terminate the new one
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Without a container, the view is not attached and customView stays null, so
            // inCustomView reports false.
            if(m_fullscreenvideo != null){
                NewsDetailWebview.this.setVisibility(View.GONE);
                m_fullscreenvideo.addView(view);
                customView = view;
                customViewCallback = callback;
                m_fullscreenvideo.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideCustomView() {
            doHideCustomView();
            super.onHideCustomView();

        }

        // Reverses doShowCustomView in order: request portrait, detach the player view, hide the
        // container, notify the page, then show this WebView again.
        private void doHideCustomView() {
            if(m_progresslistener != null){
                m_progresslistener.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            if (customView == null)
                return;

            if(customView != null){
                customView.setVisibility(View.GONE);
                if(m_fullscreenvideo != null){
                    m_fullscreenvideo.removeView(customView);
                }
                customView = null;
            }

            if(m_fullscreenvideo != null){
                m_fullscreenvideo.setVisibility(View.GONE);
            }

            if (customViewCallback != null)
                customViewCallback.onCustomViewHidden();

            NewsDetailWebview.this.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Stores the page title so that getTitle returns it from then on, and then forwards it
            // to the listener.
            setTitle(title);
            if(m_titleReceiveListener != null){
                m_titleReceiveListener.onReceivedTitle(title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);

            if(m_titleReceiveListener != null){
                m_titleReceiveListener.onReceivedIcon(icon);
            }
        }

        private View videoloading;

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on first use with no parent and reused on later calls.
            if(videoloading == null){
                videoloading = LayoutInflater.from(m_context).inflate(R.layout.video_loading_progress,null);
            }
            return videoloading;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // The allow or deny decision is left to CommonWebView.askForLocation, which receives
            // the origin and the callback that answers it.
            CommonWebView.askForLocation(m_context, origin, callback);
        }
    };

    /**
     * Downloads go to whichever activity handles ACTION_VIEW for the URL; if none does, the
     * exception is printed and the download is dropped.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                m_context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * webview client
     */
    private WebViewClient webViewClient = new WebViewClient() {

        // bReceivedError marks the current load as failed; urlMap maps each failing URL to an
        // expiry time set 500 ms after its error.
        boolean bReceivedError = false;
        Map<String,Long> urlMap = new HashMap<String, Long>();

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Expired entries are removed first, so containsKey sees only recent failures. For
            // example, an error at t=1000 stores 1500: a restart at t=1200 keeps the flag set,
            // while a restart at t=1600 removes the entry and clears the flag.
            clearTimeoutInfo();
            if(!urlMap.containsKey(url)){
                bReceivedError = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Lifts the image block set in iniWebSettings, whether or not the load failed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                view.getSettings().setBlockNetworkImage(false);

            // After an error, only the link rewrite below runs; image handlers and the
            // onPageFinished callback are skipped.
            if(!bReceivedError){
                if(m_autohide){
                    view.setVisibility(View.VISIBLE);
                }
                addImageClickListner();
                if(m_progresslistener != null){
                    m_progresslistener.onPageFinished();
                }
            }

            String mlink = "https://arhivs.mlinks.cc";
            AppConf app = AppApplication.confApp;
            // The built-in prefix is replaced by the configured mlink when the app config, its
            // base config and a non-empty value are all present.
            if(app!=null && app.getBaseConfJson()!=null && !TextUtils.isEmpty(app.getBaseConfJson().getMlink())) {
                mlink = app.getBaseConfJson().getMlink();
            }
            // 将页面中的 mlink 链接替换为 app 内部 scheme
            String javaScript = "var aLink = document.getElementsByTagName(\"a\");";
            javaScript += "if(aLink.length>0){";
            javaScript += "for(i=0;i<aLink.length;i++){";
            // The prefix is placed inside a JavaScript string literal as it stands, so it must
            // contain no double quote or backslash; replace with a string argument changes only
            // the first match in each href.
            javaScript += "if(aLink[i].getAttribute(\"href\")){aLink[i].setAttribute(\"href\",aLink[i].getAttribute(\"href\").replace(\""+mlink+"\",\"yongpai://app\"));}";
            javaScript += "}}";
            // A javascript: URL runs the script in the page that is currently loaded.
            loadUrl("javascript:"+javaScript);

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // onPageError fires once per load, until onPageStarted clears the flag.
            if(!bReceivedError){
                bReceivedError = true;
                if(m_progresslistener != null)m_progresslistener.onPageError();
            }
            if(m_autohide){
                view.setVisibility(View.GONE);
            }

            // Recording the failing URL keeps an immediate restart of the same URL from clearing
            // the error flag.
            urlMap.put(failingUrl,new Date().getTime()+500);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Forwards the API 21 request form to the string form, so both follow one set of
            // rules.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        // Always returns true, so the WebView never follows a link by itself. tel: opens the
        // dialer. When the last hit test has a known type, http(s) URLs that filterUrl rejects
        // notify the listener and open in CommonWebViewActivity. When the type is unknown, file,
        // http and yongpai URLs that filterUrl rejects load here. All other URLs are not loaded.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                m_context.startActivity(intent);
            }else{
                WebView.HitTestResult result = view.getHitTestResult();
                if(result != null && result.getType() != WebView.HitTestResult.UNKNOWN_TYPE){
                    WebViewDeepLinkUtils webViewDeepLinkUtils = new WebViewDeepLinkUtils(m_context);
                    if(!webViewDeepLinkUtils.filterUrl(url)){
                        if(!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))){
                            if(m_progresslistener != null){
                                m_progresslistener.shouldOverrideUrlLoading(url);
                            }
                            //用通用webview 打开h5页面
                            CommonWebViewActivity.startActivity(m_context,url,"","");
                            return true;
                        }
                    }
                }else if(!TextUtils.isEmpty(url) && (url.startsWith("file") || url.startsWith("http") || url.startsWith("yongpai"))){
                    WebViewDeepLinkUtils webViewDeepLinkUtils = new WebViewDeepLinkUtils(m_context);
                    if(!webViewDeepLinkUtils.filterUrl(url)) {
                        view.loadUrl(url);
                    }
                    return true;
                }

            }

            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Requests to this fixed host prefix get an empty text/plain body, so nothing from
            // that host loads.
            if (url != null && url.startsWith("http://wap.zjtoolbarc60.10086.cn")) {
                try {
                    ByteArrayInputStream input = new ByteArrayInputStream("".getBytes("UTF-8"));
                    return new WebResourceResponse("text/plain", "utf-8", input);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Other requests go to WebViewUtils.loadLocalResource; a null result falls back to
            // normal network loading.
            WebResourceResponse response = WebViewUtils.loadLocalResource(view,request,m_context);
            if (response == null) return super.shouldInterceptRequest(view, request);
            return response;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url != null && url.startsWith("http://wap.zjtoolbarc60.10086.cn")) {
                try {
                    ByteArrayInputStream input = new ByteArrayInputStream("".getBytes("UTF-8"));
                    return new WebResourceResponse("text/plain", "utf-8", input);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            WebResourceResponse response = WebViewUtils.loadLocalResource2(view,url,m_context);
            if (response == null) return super.shouldInterceptRequest(view, url);
            return response;
        }

        // Removes entries whose expiry is earlier than now; it uses the iterator's remove so the
        // map can change while it is being walked.
        private void clearTimeoutInfo(){
            Iterator<String> iterator = urlMap.keySet().iterator();
            while(iterator.hasNext()){
                String url = iterator.next();
                if(urlMap.get(url) < new Date().getTime()){
                    iterator.remove();
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Each SSL error cancels the load without a prompt, so pages with certificate errors
            // do not display.
            handler.cancel();
        }
    };

    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String json,String curImg) {
            Intent intent = new Intent();
            intent.putExtra("json",json);
            intent.putExtra("curimg",curImg);
            intent.setClass(context, ShowWebImageActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Collects the xSrc of each img into JSON, so two images a.jpg and b.jpg give { "urls" :
     * [{"url":"a.jpg"},{"url":"b.jpg"}]}. It then gives each such image an onclick that copies
     * xSrc into src and calls openImage. Images without xSrc are left out of the list and get no
     * handler.
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "var urls = \"{ \\\"urls\\\" : [\";"
                + "var isfirst = true;"
                + "for(var i=0;i<objs.length;i++)  "
                + "{ if(!objs[i].getAttribute(\"xSrc\")) continue;"
                + "if(isfirst)  {isfirst = false;"
                + "urls = urls + \"{\\\"url\\\":\\\"\" + objs[i].getAttribute(\"xSrc\") + \"\\\"}\" ;"
                + "} else {"
                + "urls = urls + \",{\\\"url\\\":\\\"\" + objs[i].getAttribute(\"xSrc\") + \"\\\"}\" ;"
                + "}"
                + "}"
                + "urls = urls + \"]}\"    ;"
                + "for(var i=0;i<objs.length;i++)  "
                + "{ if(!objs[i].getAttribute(\"xSrc\")) continue;"
                + "    objs[i].onclick=function()  "
                + "    {  "
                + "        var src=this.getAttribute(\"xSrc\");"
                + "        if(src) this.setAttribute(\"src\",src);"
                + "        window.imagelistner.openImage(urls, this.src);  "
                + "    }  "
                + "}"
                + "})()");
    }

    /**
     * Replaces any earlier listener; title and icon events from the chrome client go to the
     * listener set here.
     */
    public void setOnTitleReceiveListener(CommonWebViewTitleReceiveListener listener){
        m_titleReceiveListener = listener;
    }

}
