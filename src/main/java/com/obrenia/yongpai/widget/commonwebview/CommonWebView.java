/*
 * Extends WebView with app-wide behavior: every constructor runs init, which reads the autohide
 * attribute, registers the "imagelistner" JavaScript bridge, applies web settings and the saved
 * text zoom, and installs the chrome, page and download clients. The page client tracks errors per
 * load, rewrites deep-link anchors and injects image click handlers after each load, and decides
 * every navigation itself. The chrome client forwards progress, titles and icons to the listeners
 * and swaps the view for a fullscreen container while a custom video view is shown. Hosts set the
 * listeners and the container before loading, and call doPause and doResume from their own
 * lifecycle.
 */
package com.obrenia.yongpai.widget.commonwebview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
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

public class CommonWebView extends WebView {

	/**
	 * Video view currently shown fullscreen; non-null exactly while a custom view is on screen,
	 * which inCustomView reports.
	 */
	private View customView;
	private Context m_context;
	/**
	 * Container supplied by the host through setFullScreenvideo; while it is null, custom views
	 * are never displayed.
	 */
	private FrameLayout m_fullscreenvideo;
	private static final boolean DEFAULT_AUTOHIDE = false;
	/**
	 * When true the view hides itself after a load error and shows itself again after a load that
	 * finished without one.
	 */
	private boolean m_autohide = false;
	/**
	 * Returned by getTitle instead of WebView's own title; it keeps this initial value until the
	 * chrome client reports a page title.
	 */
	private String title = "示例新闻";

	public CommonWebView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CommonWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CommonWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		m_context = context;
		// Index 0 of the styled array is the first attribute in R.styleable.CommonWebView; if it
		// is absent, autohide falls back to DEFAULT_AUTOHIDE.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonWebView, defStyle, 0);
		m_autohide = a.getBoolean(0, DEFAULT_AUTOHIDE);
		a.recycle();

		// The name "imagelistner" must match window.imagelistner in the script injected by
		// addImageClickListner, or image taps reach nothing.
		addJavascriptInterface(new JavascriptInterface(m_context), "imagelistner");

		setVerticalScrollbarOverlay(false);
		iniWebSettings();

		//设置字体大小
		int textZoom = SpUtils.getInstance(m_context).getInt("fontSize",100);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getSettings().setTextZoom(textZoom);
		}


		// These clients are field initializers, so they already exist when init runs from any
		// constructor.
		setWebChromeClient(webChromeClient);
		setWebViewClient(webViewClient);
		setDownloadListener(downloadListener);
	}

	private WebChromeClient webChromeClient = new WebChromeClient() {
		WebChromeClient.CustomViewCallback customViewCallback;
		private View videoloading;

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (m_progresslistener != null) {
				m_progresslistener.onProgressChanged(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			doShowCustomView(view, callback);
			super.onShowCustomView(view, callback);
		}

		// Requests landscape first, then refuses a second custom view by reporting it hidden at
		// once, so only one video is shown at a time.
		private void doShowCustomView(View view, CustomViewCallback customViewCallback2) {
			if (m_progresslistener != null) {
				m_progresslistener.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			if (customView != null) {
				customViewCallback2.onCustomViewHidden();
				return;
			}
			if (m_fullscreenvideo != null) {
				CommonWebView.this.setVisibility(View.GONE);  // 隐藏普通View
				m_fullscreenvideo.addView(view);
				customView = view;
				customViewCallback = customViewCallback2;
				m_fullscreenvideo.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onHideCustomView() {
			doHideCustomView();
			super.onHideCustomView();
		}

		// Requests portrait, detaches the video from the container and hides it, tells WebView
		// through the saved callback, then shows the page view again.
		private void doHideCustomView() {
			if (m_progresslistener != null) {
				m_progresslistener.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			if (customView == null)
				return;
			if (null != customView) {
				customView.setVisibility(View.GONE);
				if (m_fullscreenvideo != null) {
					m_fullscreenvideo.removeView(customView);
				}
				customView = null;
			}
			if (m_fullscreenvideo != null) {
				m_fullscreenvideo.setVisibility(View.GONE);
			}
			if (null != customViewCallback)
				customViewCallback.onCustomViewHidden();
			CommonWebView.this.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Stores the page title so getTitle returns it, then forwards it to the title
			// listener.
			setTitle(title);
			if (m_titleReceiveListener != null) {
				m_titleReceiveListener.onReceivedTitle(title);
			}
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
			if (m_titleReceiveListener != null) {
				m_titleReceiveListener.onReceivedIcon(icon);
			}
		}

		@Override
		public View getVideoLoadingProgressView() {
			// The loading view is inflated on first use only and reused afterwards.
			if (videoloading == null) {
				LayoutInflater inflater = LayoutInflater
						.from(m_context);
				videoloading = inflater.inflate(R.layout.video_loading_progress,
						null);
			}
			return videoloading;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			// The user's answer is delivered through callback from the dialog shown by
			// askForLocation.
			askForLocation(m_context, origin, callback);
		}
	};

	/** Asks the user before the page of that origin gets the phone's location. */
	static void askForLocation(Context context, final String origin, final GeolocationPermissions.Callback callback) {
		new AlertDialog.Builder(context)
				.setMessage(origin + " 请求获取您的位置信息")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The third argument false means the choice is not retained, so the origin
						// is asked again on its next request.
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.setCancelable(false)
				.show();
	}

	/**
	 * Downloads are not handled in the view; the URL is handed to any app that can view it, and if
	 * none exists the exception is only printed.
	 */
	private DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			Uri webUri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
			try {
				m_context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	};

	private WebViewClient webViewClient = new WebViewClient() {

		// Set by the first error of a load and cleared when a new page starts, so onPageFinished
		// knows whether the load succeeded.
		boolean bReceivedError = false;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Drops expired entries before checking, so only URLs that failed within the last 500
			// ms keep the error flag set.
			clearTimeoutInfo();
			// A URL that failed moments ago keeps bReceivedError true, so a retry of that URL is
			// still treated as failed when it finishes.
			if (urlMap.containsKey(url)) {

			} else {
				bReceivedError = false;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// Network images were blocked in iniWebSettings so the page text loads first; they
				// are released here once the page has finished.
				view.getSettings().setBlockNetworkImage(false);
			}
			// Image handlers, the autohide show and the finish callback are skipped for a load
			// that reported an error.
			if (!bReceivedError) {
				if (m_autohide) {
					view.setVisibility(View.VISIBLE);
				}
				addImageClickListner();
				if (m_progresslistener != null) {
					m_progresslistener.onPageFinished();
				}
			}

			//js拦截
			String defaultMlink = "https://ai4aq5.mlinks.cc/AePt";
			// A non-empty deep-link prefix from the app configuration replaces the built-in
			// default.
			AppConf confApp = AppApplication.confApp;
			if (confApp != null && confApp.getBaseConfJson() != null) {
				if (!TextUtils.isEmpty(confApp.getBaseConfJson().getMlink())) {
					defaultMlink = confApp.getBaseConfJson().getMlink();
				}
			}
			String jsCode = "var aLink = document.getElementsByTagName(\"a\");";

			jsCode += "if(aLink.length>0){";
			jsCode += "for(i=0;i<aLink.length;i++){";
			jsCode += "if(aLink[i].getAttribute(\"href\"))aLink[i].setAttribute(\"href\",aLink[i].getAttribute(\"href\").replace(\""+defaultMlink+"\",\"yongpai://app\"));";
			jsCode += "}}";
			loadUrl("javascript:" + jsCode);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The listener hears about only the first error of each load, even when several
			// resources fail.
			if (!bReceivedError) {
				bReceivedError = true;
				if (m_progresslistener != null) {
					m_progresslistener.onPageError();
				}
			}
			if (m_autohide) {
				view.setVisibility(View.GONE);
			}
			// Records the failing URL with an expiry 500 ms ahead; an error at time T is forgotten
			// once clearTimeoutInfo runs after T + 500.
			urlMap.put(failingUrl, new Date().getTime() + 500);

		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		}

		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Forwards to the String overload so both API levels follow one routing path.
			return shouldOverrideUrlLoading(view, request.getUrl().toString());
		}

		// Every path returns true, so WebView never loads a URL on its own; this method either
		// loads it itself or drops it.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			//拨打电话
			if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
				// Phone links open the dialer with the number filled in rather than loading in the
				// page.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				m_context.startActivity(intent);
			} else {



				HitTestResult hitTestResult = view.getHitTestResult();
				// Type 0 is HitTestResult.UNKNOWN_TYPE, which the platform reports when no touched
				// element started the load, such as a redirect or script navigation.
				if (hitTestResult != null && hitTestResult.getType() != 0) {


					//当前是直连，不是js,
					//mlink 拦截
					WebViewDeepLinkUtils deepLinkUtils = new WebViewDeepLinkUtils(m_context);
					// When filterUrl returns true nothing is loaded here.
					if (deepLinkUtils.filterUrl(url)) {
					}else {
						//只加载http/https链接
						if (!TextUtils.isEmpty(url)
								&& (url.startsWith("http://") || url.startsWith("https://"))) {
							if (m_progresslistener != null) {
								m_progresslistener.shouldOverrideUrlLoading(url);
							}
							view.loadUrl(url);
							return true;
						}
					}

				} else {

					// Loads without a touch also accept file and yongpai links, as well as
					// anything starting with "http".
					if(!TextUtils.isEmpty(url)
							&&(url.startsWith("file")
							||url.startsWith("http")
							||url.startsWith("yongpai")

					)){

						//拦截mlink链接过来的跳转
						WebViewDeepLinkUtils deepLinkUtils = new WebViewDeepLinkUtils(m_context);
						if (deepLinkUtils.filterUrl(url)) {
						}else {
							view.loadUrl(url);
						}
						return true;
					}
				}
			}
			return true;
		}

		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			String url = request.getUrl().toString();
			// Requests whose URL starts with this fixed prefix get an empty text/plain body
			// instead of a network fetch.
			if (url != null && url.startsWith("http://wap.zjtoolbarc60.10086.cn")) {
				try {
					ByteArrayInputStream stream = new ByteArrayInputStream("".getBytes("UTF-8"));
					return new WebResourceResponse("text/plain", "utf-8", stream);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// WebViewUtils may answer from a local resource; a null result falls back to the
			// normal network request.
			WebResourceResponse res = WebViewUtils.loadLocalResource(view, request, m_context);
			if (res == null)
				return super.shouldInterceptRequest(view, request);
			else {
				return res;
			}
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

			if (url != null && url.startsWith("http://wap.zjtoolbarc60.10086.cn")) {
				try {
					ByteArrayInputStream stream = new ByteArrayInputStream("".getBytes("UTF-8"));
					return new WebResourceResponse("text/plain", "utf-8", stream);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Same decision as the request overload above, for API levels that pass only the URL
			// string.
			WebResourceResponse res = WebViewUtils.loadLocalResource2(view, url, m_context);
			if (res == null)
				return super.shouldInterceptRequest(view, url);
			else
				return res;
		}

		// Maps a failed URL to the time in milliseconds after which its error is forgotten.
		Map<String, Long> urlMap = new HashMap<String, Long>();

		@SuppressWarnings("boxing")
		private void clearTimeoutInfo() {
			// Removing through the iterator allows deleting entries while looping over the key
			// set.
			for (Iterator<String> it = urlMap.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				if (urlMap.get(key) < new Date().getTime()) {
					it.remove();
				}
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load, so pages with certificate problems never display.
			handler.cancel();
		}

	};

	/**
	 * Set through iniWebView; every use checks for null, so leaving it unset just skips the
	 * callbacks.
	 */
	private CommonWebViewListener m_progresslistener;
	private CommonWebViewTitleReceiveListener m_titleReceiveListener;

	public FrameLayout getFullScreenvideo() {
		return m_fullscreenvideo;
	}

	public void setFullScreenvideo(FrameLayout fullscreenvideo) {
		m_fullscreenvideo = fullscreenvideo;
	}

	public boolean isAutohide() {
		return m_autohide;
	}

	public void setAutohide(boolean autohide) {
		// A changed value applies from the next page finish or load error, since those are the
		// only places that read it.
		if (m_autohide == autohide)
			return;
		m_autohide = autohide;
	}

	private void iniWebSettings() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDefaultTextEncodingName("utf-8");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);// 允许https页面加载http内容
		}

		getSettings().setAppCacheEnabled(true);
		getSettings().setAppCachePath(getContext().getCacheDir().getAbsolutePath());
		// Caps the application cache at 8 * 1024 * 1024 bytes, which is 8 MiB.
		getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		getSettings().setDatabaseEnabled(true);
		getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		getSettings().setDatabasePath(getContext().getDatabasePath("database").getAbsolutePath());
		getSettings().setDomStorageEnabled(true);
		getSettings().setAllowFileAccess(true); // 可以读取文件缓存
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setGeolocationEnabled(true); // 可以定位
		getSettings().setGeolocationDatabasePath(getContext().getCacheDir().getAbsolutePath());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Holds network images back until onPageFinished releases them.
			getSettings().setBlockNetworkImage(true);
		}
		getSettings().setPluginState(WebSettings.PluginState.ON);
		// 提高渲染优先级
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 自适应屏幕
		getSettings().setUseWideViewPort(true);
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// api大于3.0可以使用此接口隐掉缩放按钮
			getSettings().setDisplayZoomControls(false);
		} else {
			// 如果要关闭缩放按钮，需要使用以下两行代码
			try {
				// Before Honeycomb, setDisplayZoomControls is unavailable, so the zoom controller
				// is fetched by reflection and its buttons hidden; any failure is printed and the
				// buttons stay.
				ZoomButtonsController zbc = (ZoomButtonsController) Class.forName("android.webkit.WebView")
						.getMethod("getZoomButtonsController").invoke(this, true);
				zbc.getZoomControls().setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 取得焦点
		requestFocusFromTouch();
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	/**
	 * 页面初始化
	 * 
	 * @param progresslistener
	 */
	public void iniWebView(CommonWebViewListener progresslistener) {
		// Only stores the listener; it must be set before loading for progress, finish and error
		// callbacks to be delivered.
		m_progresslistener = progresslistener;
	}

	/**
	 * 在Activity或Fragment的onPause里执行该函数，暂停javascript的执行
	 */
	public void doPause() {
		// From Honeycomb on, WebView.onPause is called directly; older versions reach it through
		// reflection, and a missing method is only printed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.onPause();
		} else {
			try {
				this.getClass().getMethod("onPause").invoke(this, (Object[]) null);

			} catch (InvocationTargetException ite) {
				ite.printStackTrace();

			} catch (IllegalAccessException ie) {
				ie.printStackTrace();

			} catch (NoSuchMethodException nsme) {
				nsme.printStackTrace();
			}
		}
	}

	/**
	 * 在Activity或Fragment的onResume里执行该函数，恢复javascript的执行
	 */
	public void doResume() {
		// Mirror of doPause, calling onResume directly or through reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.onResume();
		} else {
			try {
				this.getClass().getMethod("onResume").invoke(this, (Object[]) null);

			} catch (IllegalAccessException ie) {
				ie.printStackTrace();

			} catch (InvocationTargetException ite) {
				ite.printStackTrace();

			} catch (NoSuchMethodException nsme) {
				nsme.printStackTrace();
			}
		}
	}

	public boolean inCustomView() {
		return (customView != null);
	}

	public void hideCustomView() {
		// Reuses the chrome client's hide path, so callers can close fullscreen video, for example
		// on back press.
		webChromeClient.onHideCustomView();
	}

	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Called from the injected page script; json is the list of all image URLs and
		 * currentImage the tapped one, passed to ShowWebImageActivity as "json" and "curimg".
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String json, String currentImage) {
			Intent intent = new Intent();
			intent.putExtra("json", json);
			intent.putExtra("curimg", currentImage);
			intent.setClass(context, ShowWebImageActivity.class);
			context.startActivity(intent);
		}

	}

	// 注入js函数监听
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
		loadUrl(
				"javascript:(function(){var objs = document.getElementsByTagName(\"img\"); var urls = \"{ \\\"urls\\\" : [\";var isfirst = true;for(var i=0;i<objs.length;i++)  { if(!objs[i].getAttribute(\"xSrc\")) continue;if(isfirst)  {isfirst = false;urls = urls + \"{\\\"url\\\":\\\"\" + objs[i].getAttribute(\"xSrc\") + \"\\\"}\" ;} else {urls = urls + \",{\\\"url\\\":\\\"\" + objs[i].getAttribute(\"xSrc\") + \"\\\"}\" ;}}urls = urls + \"]}\"    ;for(var i=0;i<objs.length;i++)  { if(!objs[i].getAttribute(\"xSrc\")) continue;    objs[i].onclick=function()      {          var src=this.getAttribute(\"xSrc\");        if(src) this.setAttribute(\"src\",src);        window.imagelistner.openImage(urls, this.src);      }  }})()");
	}

	public void setOnTitleReceiveListener(CommonWebViewTitleReceiveListener l) {
		m_titleReceiveListener = l;
	}

}
