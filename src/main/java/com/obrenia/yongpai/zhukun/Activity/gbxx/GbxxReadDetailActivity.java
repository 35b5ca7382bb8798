/*
 * Shows one article, identified by the GbRead passed in the launch intent, as server-rendered HTML
 * in a web view, together with a praise toggle, the latest comments, a comment composer and a
 * related topic list. Loading runs on two paths at once: the page is loaded directly, while a
 * background thread POSTs the same URL and reports its status code to mHandler. The page is
 * revealed only after both a page finish and a 200 status have been seen. The first page finish
 * also schedules a one-shot score request and fetches the article's counts, comments and topic
 * entries. Praise changes show at once, go to the server, roll back on failure and are stored in a
 * local database keyed by user and article.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.TopicNews;
import com.obrenia.yongpai.beanJson.NewsDetailJson;
import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.obrenia.yongpai.zhukun.Apis.CadreLearnApi;
import com.obrenia.yongpai.zhukun.BeanJson.GbxxScoreJson;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.BeanJson.PraiseJson;
import com.obrenia.yongpai.zhukun.Model.GbRead;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.obrenia.yongpai.zhukun.adapter.CommentV2Adapter;
import com.obrenia.yongpai.zhukun.adapter.CommentViewHolder;
import com.obrenia.yongpai.zhukun.adapter.TopicNewsAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GbxxReadDetailActivity extends Activity implements View.OnClickListener {

	// bottom layout
	@ViewInject(R.id.rl_bottom_layer)
	private RelativeLayout rl_bottom_layer;
	@ViewInject(R.id.img_news_back)
	private LinearLayout bt_left;
	@ViewInject(R.id.news_rl_comment)
	private RelativeLayout bt_right;
	@ViewInject(R.id.img_news_fenxiang)
	private ImageView img_fenxiang;
	@ViewInject(R.id.img_news_dianzang)
	private ImageView img_dianzang;
	@ViewInject(R.id.img_news_shoucang)
	private ImageView img_shoucang;
	@ViewInject(R.id.news_tv_comment_count)
	private TextView tv_comment_count;
	@ViewInject(R.id.img_news_fontsize)
	private ImageView bt_right2;
	@ViewInject(R.id.tv_dianzang_count)
	private TextView tv_dianzang_count;

	//top web  Error layer
	@ViewInject(R.id.rl_error_layer)
	RelativeLayout rl_error_layer;
	@ViewInject(R.id.tv_webview_error)
	TextView tv_webview_error;

	/**
	 * Looked up with findViewById instead of injection; onProgressChanged hides it at 100 and
	 * shows it again for any lower value.
	 */
	private ProgressBar pb_loading;

	private CadreLearnApi cadreLearnApis;

	@ViewInject(R.id.sv_web_content)
	ScrollView sv_web_content;

	// 新闻详情ID
	private String newsId;

	// webView
	@ViewInject(R.id.webview_news)
	private CommonWebView webView;
	@ViewInject(R.id.ll_parent_webview)
	private LinearLayout ll_parent_webview;
	private WebSettings webSettings;
	private HttpUtils httpUtils;
	private BitmapUtils ImageLoader2;
	private LoadingDialog pd;
	private boolean is_dianzang = false;
	private GbRead gbRead;
	private DbUtils mdb;
	private Praise praiseInfo;
	private SpUtils spUtils;
	@ViewInject(R.id.tv_web_error)
	private TextView tv_web_error;

	/**
	 * 0 while fewer than three latest comments were shown, so the more-comments row opens the
	 * composer; 1 once three or more were shown, so it opens the full comment list.
	 */
	private int flag = 0;
	/**
	 * Set from the server in freshInfos; a value of 0 makes the more-comments row show a toast
	 * instead of opening the list.
	 */
	private int count_comment = 0;
	/**
	 * Starts from the server count in freshInfos and is then moved by one for each local praise
	 * toggle or rollback.
	 */
	private int count_praise;
	@ViewInject(R.id.tv_show_more_comment)
	private TextView tv_show_more_comment;
	@ViewInject(R.id.lv_newsdetail_comment)
	private ListView lv_comment;
	private CommentV2Adapter commentAdapter;
	private List<ParentComment> comments = new ArrayList<ParentComment>();
	/**
	 * Built in loadWebView and read both by the status-check thread and by mHandler when it
	 * reloads the page.
	 */
	private String URL;

	/**
	 * Bound to the same view ID as et_write_comment_content; this one is read when submitting, the
	 * other is cleared and focused.
	 */
	@ViewInject(R.id.et_write_comment_content)
	private EditText et_content;

	@ViewInject(R.id.tv_write_comment_commit)
	private RelativeLayout tv_write_comment_commit;
	@ViewInject(R.id.tv_write_comment_cancle)
	private RelativeLayout tv_write_comment_cancle;

	@ViewInject(R.id.bt_news_write_comment)
	private Button bt_write_comment;
	@ViewInject(R.id.ll_write_comment)
	private LinearLayout ll_write_comment;
	private InputMethodManager imm;

	@ViewInject(R.id.et_write_comment_content)
	private EditText et_write_comment_content;

	@ViewInject(R.id.ll_new_comment)
	private LinearLayout ll_new_comment;

	@ViewInject(R.id.bt_news_write_comment)
	private Button btn_write_comment;

	@ViewInject(R.id.ll_topic_news_layer)
	private LinearLayout ll_topic_news_v2;

	@ViewInject(R.id.lv_topic_news)
	private ListView lv_topic_news_v2;
	@ViewInject(R.id.rl_topic_news_more)
	private RelativeLayout rl_more_topic_news;
	@ViewInject(R.id.iv_topic_news)
	private ImageView iv_topic_nes;
	private TopicNewsAdapter topicAdapter;
	private List<News> topicNewsList;
	private NewsDetailJson topicNewsBean;

	@ViewInject(R.id.ll_news_detial_bottom_layer)
	private LinearLayout ll_bottm_layer;

	@ViewInject(R.id.comment_item_biaoqian)
	private ImageView comment_biaoqian;
	/**
	 * Counts retries of getNewsInfo after network failures; once it reaches 3 no further retry is
	 * made.
	 */
	private int con_time_of_newsinfo = 0;

	/**
	 * Defaults to false, so the related topic list may be shown.
	 */
	public static void actionStart(Context context, GbRead gbRead) {
		actionStart(context, gbRead, false);
	}

	/**
	 * 
	 * @param context
	 * @param gbRead
	 * @param from_topic_list
	 *            此新闻是否来自与特殊专题(如果是，则不应该出现推荐新闻列表)
	 */
	public static void actionStart(Context context, GbRead gbRead,
			boolean from_topic_list) {
		// GBREAD is read back in onCreate and from_topic_list in freshInfos; a missing GBREAD
		// would leave gbRead null and stop onCreate at getNewsid.
		Intent intent = new Intent(context, GbxxReadDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(GBREAD, gbRead);
		bundle.putBoolean("from_topic_list", from_topic_list);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static final String GBREAD = "gbread";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gbxx_iread_detail);
		ViewUtils.inject(this);
		pd = new LoadingDialog(this);
		// 8000 ms timeout and the app's user agent; this client serves the status check and every
		// POST on this screen.
		httpUtils = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));
		ImageLoader2 = new BitmapUtils(this);
		spUtils = SpUtils.getInstance(this);
		mdb = DBHelper.getInstance(this);
		cadreLearnApis = new CadreLearnApi(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		pb_loading = (ProgressBar) findViewById(com.ht.zxing_library.R.id.pb_loading);

		gbRead = (GbRead) getIntent().getSerializableExtra(GBREAD);
		newsId = gbRead.getNewsid();
		// Only orientation, progress and page-finish events are handled; URL overrides and page
		// errors are ignored here.
		webView.iniWebView(new CommonWebViewListener() {

			@Override
			public void shouldOverrideUrlLoading(String url) {

			}

			@Override
			public void setScreenOrientation(int require) {
				doSetScreenOrientation(require);
			}

			@Override
			public void onProgressChanged(int newProgress) {
				if (newProgress == 100) {
					pb_loading.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == pb_loading.getVisibility()) {
						pb_loading.setVisibility(View.VISIBLE);
					}
					pb_loading.setProgress(newProgress);
				}
			}

			@Override
			public void onPageFinished() {
				doPageFinished();
			}

			@Override
			public void onPageError() {

			}
		});
		webSettings = webView.getSettings();
		// Text zoom is a percentage, so the default 100 leaves text unscaled; setTextZoom needs
		// API 14, so older devices keep the web view's own size.
		int fontSize = spUtils.getInt("fontSize", 100);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			webSettings.setTextZoom(fontSize);
		}
		// 加载网页
		loadWebView();
	}

	/**
	 * Becomes true only when the status check returns 200; doPageFinished needs it to reveal the
	 * page.
	 */
	private boolean is_web_access;

	private void doSetScreenOrientation(int require) {
		setRequestedOrientation(require);
	}

	/**
	 * May run twice: once for the direct load and once for the reload mHandler triggers if the
	 * status check returns after the first finish.
	 */
	private void doPageFinished() {
		flag_webloadFirstComplied = true;
		// If the page finished before the status check returned, nothing is revealed here; the 200
		// branch of mHandler then reloads URL, and that second finish passes this test.
		if (flag_pingFirstComplied && is_web_access) {
			webView.setVisibility(View.VISIBLE);
			// 确保图片自动加载
			if (!webView.getSettings().getLoadsImagesAutomatically()) {
				webView.getSettings().setLoadsImagesAutomatically(true);
			}
			// The bottom bar appears one second after the page is shown.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ll_bottm_layer.setVisibility(View.VISIBLE);
				}
			}, 1000);
			// 为图片添加点击监听
			addImageClickListner();
		}
		// The null check keeps the score timer and getNewsInfo to the first page finish, even when
		// the page finishes twice. The timer runs reqAddScore on its own thread five seconds later
		// unless onDestroy cancels it first.
		if (scoreTimer == null) {
			scoreTimer = new Timer();
			scoreTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					reqAddScore();
				}
			}, 5000);
			getNewsInfo();
		}
	}

	private Timer scoreTimer;
	/**
	 * Set by the 200 branch of mHandler; together with flag_webloadFirstComplied it decides when
	 * the page is revealed.
	 */
	private boolean flag_pingFirstComplied = false;
	/**
	 * Set at the start of doPageFinished, so mHandler knows whether the page must be reloaded to
	 * reach the reveal step.
	 */
	private boolean flag_webloadFirstComplied = false;
	private boolean downLoadImgOnlyInWifiMode = false;
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * messages from the status-check thread are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only status 200 counts as accessible; the page is reloaded only if it already
			// finished, otherwise the coming finish reveals it.
			case 200:
				is_web_access = true;
				flag_pingFirstComplied = true;
				if (flag_webloadFirstComplied) {
					webView.loadUrl(URL);
				}
				break;
			// Any other code, such as -1 from an I/O error or 404, swaps the content for the error
			// layer and hides the comment and font buttons. The error text is replaced only when
			// the device is offline; otherwise the layout's text stays.
			default:
				if (!YongpaiUtils.isNetworkConnected(GbxxReadDetailActivity.this)) {
					tv_webview_error.setText("网络不给力，请检查您的网络设置");
				}
				sv_web_content.setVisibility(View.GONE);
				rl_error_layer.setVisibility(View.VISIBLE);
				bt_right.setVisibility(View.INVISIBLE);
				bt_right2.setVisibility(View.INVISIBLE);
				rl_bottom_layer.setVisibility(View.GONE);
				pd.dismiss();
				break;
			}
		}
	};

	private void loadWebView() {
		// newsId is appended as given; any extra query flag is added below.
		URL = "http://api.example/news/get_gb_news_detail_html?newsId="
				+ newsId;

		downLoadImgOnlyInWifiMode = spUtils.getBoolean(
				"down_img_without_wifi", false);

		// 如果是非WIFI下，加载网页url后拼接 不显示图片标志
		if (downLoadImgOnlyInWifiMode) {
			// The flag is appended only when the stored setting is true and the device is not on
			// Wi-Fi.
			if (!YongpaiUtils.isWifi(this)) {
				URL += "&isImgShow=0";
			}
		}
		// 在后台线程检测网页是否可访问
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = getRespStatus(URL);
				mHandler.sendMessage(msg);
			}
		}).start();

		// Below KitKat images are held back during load and switched on again in doPageFinished.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webView.setVerticalScrollbarOverlay(false);
		// The name must match window.imagelistner in the script that addImageClickListner injects.
		webView.addJavascriptInterface(new JavascriptInterface(this),
				"imagelistner");
		// Loaded without waiting for the status check; the page stays hidden until doPageFinished
		// sees both flags.
		webView.loadUrl(URL);
		// Starts with the empty comments list; the latest comments are shown as separate views by
		// showHotComment.
		commentAdapter = new CommentV2Adapter(this, R.layout.comment_item_v2,
				comments, newsId, true);
		lv_comment.setAdapter(commentAdapter);
	}

	/**
	 * 
	 * 加载webView后添加图片点击事件
	 * 
	 */
	private void addImageClickListner() {
		// Gathers the xSrc attribute of every img into a JSON string, e.g. two images with xSrc a
		// and b give {"urls":[{"url":"a"},{"url":"b"}]}. Images without xSrc are left out and get
		// no click handler. A click copies xSrc into src and passes the list and the clicked src
		// to openImage.
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "var urls = \"{ \\\"urls\\\" : [\";"
				+ "var isfirst = true;"
				+ "for(var i=0;i<objs.length;i++) "
				+ " { if(!objs[i].getAttribute(\"xSrc\")) continue;"
				+ "if(isfirst) "
				+ " {"
				+ "isfirst = false;"
				+ "urls = urls + \"{\\\"url\\\":\\\"\" + objs[i].getAttribute(\"xSrc\") + \"\\\"}\" ;"
				+ "} else {"
				+ "urls = urls + \",{\\\"url\\\":\\\"\" + objs[i].getAttribute(\"xSrc\") + \"\\\"}\" ;"
				+ "}"
				+ "}"
				+ "urls = urls + \"]}\"    ;"
				+ "for(var i=0;i<objs.length;i++) "
				+ " { if(!objs[i].getAttribute(\"xSrc\")) continue;"
				+ "    objs[i].onclick=function() "
				+ "     { "
				+ "         var src=this.getAttribute(\"xSrc\");"
				+ "        if(src) this.setAttribute(\"src\",src);"
				+ "        window.imagelistner.openImage(urls, this.src);"
				+ "     } " + " }" + "})()");
	}

	/**
	 * Exposed to page scripts; the web view calls openImage on a background thread rather than the
	 * UI thread.
	 */
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * On API 17 and above only methods with this annotation can be called from JavaScript.
		 */
		@android.webkit.JavascriptInterface
		public void openImage(final String json, final String curImg) {
			// Hands the URL list and the clicked image to ShowWebImageActivity under the keys json
			// and curimg.
			Intent intent = new Intent();
			intent.putExtra("json", json);
			intent.putExtra("curimg", curImg);
			intent.setClass(context, ShowWebImageActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Runs on the status-check thread. Returns the HTTP status of a POST to url, or -1 on
	 * IOException; other exceptions are not caught. The entity is consumed in finally so the
	 * connection is released whatever the outcome.
	 */
	private int getRespStatus(String url) {
		int statusCode = 0;
		HttpRequest httpRequest = new HttpRequest(HttpRequest.HttpMethod.POST, url);
		org.apache.http.HttpResponse response = null;
		try {
			response = httpUtils.getHttpClient().execute(httpRequest);
			statusCode = response.getStatusLine().getStatusCode();

		} catch (IOException e) {
			statusCode = -1;
		} finally {
			if (response != null && response.getEntity() != null) {
				try {
					response.getEntity().consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return statusCode;
	}

	/**
	 * Fired by scoreTimer five seconds after the first page finish; both callbacks are empty, so
	 * the result has no effect on the screen.
	 */
	private void reqAddScore() {
		cadreLearnApis.ReqAddScore(newsId, "0",
				new ActionCallBackListener<GbxxScoreJson>() {

					@Override
					public void onSuccess(GbxxScoreJson data) {

					}

					@Override
					public void onFailure(int errorEvent, String message) {

					}
				});
	}

	// 获取数据库中存储的新闻点赞状态
	private void initPraiseState() {
		// A missing row leaves is_dianzang false. If the query throws, praiseInfo keeps whatever
		// it held before.
		findFromDb();
		if (praiseInfo != null) {
			is_dianzang = praiseInfo.is_praise();
		} else {
			is_dianzang = false;
		}
	}

	// 发送新闻点赞状态改变请求
	private void sendChangePaiseStateRequest() {
		// Optimistic toggle: e.g. not praised with 5 praises, a tap posts to the add endpoint and
		// shows 6 praised at once; a failure or unexpected code reverts to 5.
		String userId = getUserId_2();
		String deviceId = getDeviceId_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("deviceId", deviceId);
		params.addBodyParameter("newsId", newsId);

		String url;
		// The endpoint is chosen from the state before it is flipped.
		if (is_dianzang) {
			url = "/cadre_delete_praise";
			count_praise--;
		} else {
			url = "/cadre_add_praise";
			count_praise++;
		}
		// Flipped before sending so the icon and count change at once; the callbacks roll back if
		// needed.
		is_dianzang = !is_dianzang;
		refreshPraise();

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.example/news/api/qianxinan" + url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						revertPraise();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							PraiseJson fromJson = new Gson().fromJson(
									arg0.result, PraiseJson.class);
							String ret = fromJson.getRet();
							int i = Integer.parseInt(ret);
							// ret is grouped by hundreds: e.g. 0 gives class 0, 101 gives class 1,
							// 200 gives class 2 and falls to the default rollback. A non-numeric
							// or missing ret throws and also rolls back.
							switch (i / 100) {
							case 0:
								// The database records the new state only after the server accepts
								// it.
								savePraiseStateToDb();
								ToastUtils.showMessage(
										GbxxReadDetailActivity.this,
										fromJson.getMsg());
								break;
							case 1:// 101 already praised, 102 not praised: the server holds the state shown
								break;
							default:
								revertPraise();
								break;
							}
						} catch (Exception e) {
							revertPraise();
						}
					}
				});
	}

	/**
	 * Flips the state back and moves the count the opposite way: praised 6 reverts to not praised,
	 * 6 - 1 = 5.
	 */
	private void revertPraise() {
		is_dianzang = !is_dianzang;
		count_praise += is_dianzang ? 1 : -1;
		refreshPraise();
	}

	// 向数据库存储新闻点赞状态
	private void savePraiseStateToDb() {
		// 查询数据库中是否有当前新闻的点赞
		findFromDb();
		// 如果没有，则添加
		if (praiseInfo == null) {
			// Upsert keyed by user ID and article ID: a new row on first praise, else only the
			// is_praise column is updated. Database errors are printed and ignored, so the screen
			// keeps the new state even if it was not stored.
			praiseInfo = new Praise();
			praiseInfo.setNewsId(newsId);
			praiseInfo.setUserId(getUserId_2());
			praiseInfo.setIs_praise(is_dianzang);
			try {
				mdb.save(praiseInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 如果有，则修改
		else {
			praiseInfo.setIs_praise(is_dianzang);
			try {
				mdb.update(praiseInfo, "is_praise");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches counts, latest comments and topic entries; invoked once from doPageFinished and
	 * again by its own retries.
	 */
	private void getNewsInfo() {
		String userId = getUserId_2();
		String deviceId = getDeviceId_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("newsId", newsId);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("deviceId", deviceId);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.example/news/api/qianxinan/get_red_news_detail", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							final NewsDetailJson result = new Gson().fromJson(
									arg0.result, NewsDetailJson.class);
							String ret = result.getRet();
							int i = Integer.parseInt(ret);
							// Class 0 fills the screen, class 1 shows the server message, other
							// classes are ignored; a parse error shows the exception message.
							switch (i / 100) {
							case 0:
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// Must precede freshInfos, whose refreshPraise call reads
										// is_dianzang to pick the icon.
										initPraiseState();
										freshInfos(result);
									}
								});
								// Runs on the callback's thread, not inside the runOnUiThread
								// block above.
								if (result.getNewPinglun() != null) {
									showHotComment(result.getNewPinglun());
								}
								break;
							case 1:
								ToastUtils.showMessage(
										GbxxReadDetailActivity.this,
										result.getMsg());
								break;
							default:
								break;
							}

						} catch (Exception e) {
							ToastUtils.showMessage(GbxxReadDetailActivity.this,
									e.getMessage());
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Each failure retries while the counter is below 3: counts 0, 1 and 2
						// each trigger a retry, so at most four requests are made.
						if (con_time_of_newsinfo < 3) {
							getNewsInfo();
							con_time_of_newsinfo++;
						}
					}
				});
	}

	/**
	 * Appends one row per comment to ll_new_comment; the first-row label is hidden whenever at
	 * least one comment is shown.
	 */
	private void showHotComment(List<ParentComment> list) {
		for (int i = 0; i < list.size(); i++) {
			View commentView = LayoutInflater.from(this).inflate(
					R.layout.comment_item_v2, null);
			setCommentData(commentView, list.get(i), i, list.size());
			ll_new_comment.addView(commentView);
			comment_biaoqian.setVisibility(View.GONE);
		}
		// e.g. two comments give flag 0, so the more-comments row opens the composer; three or
		// more set flag 1 and relabel the row.
		if (list.size() < 3) {
			flag = 0;
		} else {
			tv_show_more_comment.setText("查看全部评论");
			flag = 1;
		}
	}

	/**
	 * For size 3, row 0 gets the new-comment label, rows 0 and 1 get a bottom line and row 2 does
	 * not. Tapping any row opens the full comment list.
	 */
	private void setCommentData(View view, ParentComment parentComment,
			int position, int size) {
		CommentViewHolder viewHolder = new CommentViewHolder(this);
		viewHolder.findWidgets(view);
		viewHolder.setData(parentComment, false, true);
		if (position == 0) {
			viewHolder.showNewCommentLabel();
		} else {
			viewHolder.hideLabel();
		}
		if (position != size - 1) {
			viewHolder.bottomline.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentV2Activity.starAction(GbxxReadDetailActivity.this,
						newsId, true);
			}
		});
	}

	/**
	 * Sets the list's height to the sum of its rows plus dividers so it shows every row without
	 * scrolling itself: three 100 px rows with 2 px dividers give 300 + 2 * 2 = 304 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView,
			ArrayAdapter adapter) {
		if (listView == null)
			return;

		int totalHeight = 0;
		for (int i = 0, len = adapter.getCount(); i < len; i++) {
			View listItem = adapter.getView(i, null, listView);
			// measure(0, 0) uses UNSPECIFIED for both axes, so each row reports its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	// 从服务器获取阅读信息后，刷新本地界面
	private void freshInfos(NewsDetailJson result) {
		// Server counts replace any local values; refreshPraise then applies the current praise
		// state.
		count_praise = result.getPraiseNumber();

		count_comment = result.getCommentsNumber();
		refreshPraise();
		tv_dianzang_count.setText(count_praise + "");
		tv_comment_count.setText(count_comment + "");
		// The topic section appears only for an article in a topic (non-zero ID) that was not
		// opened from the topic list itself.
		if (gbRead.getTopicid() != 0
				&& !getIntent().getBooleanExtra("from_topic_list", false)) {
			ll_topic_news_v2.setVisibility(View.VISIBLE);
			saveTopicListData(result);
		}
	}

	// 刷新点赞数
	private void refreshPraise() {
		// While praised, a count of 0 is raised to 1, so a praised article never shows zero
		// praises.
		if (is_dianzang) {
			img_dianzang.setImageResource(R.drawable.dianzan_p);
			if (count_praise == 0) {
				count_praise = 1;
			}
		} else {
			img_dianzang.setImageResource(R.drawable.dianzan_n);
		}
		tv_dianzang_count.setText(count_praise + "");
	}

	// 从数据库中查询新闻点赞状态
	private void findFromDb() {
		// Matches on both user ID and article ID, so praise state is stored per user.
		try {
			praiseInfo = mdb.findFirst(Selector.from(Praise.class)
					.where("userId", "=", getUserId_2()).where("newsId", "=", newsId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getDeviceId_2() {
		return YongpaiUtils.getDeviceId(this);
	}

	private String getUserId_2() {
		return spUtils.getString("user_id", "");
	}

	@Override
	@OnClick({ R.id.img_news_shoucang, R.id.img_news_fenxiang, R.id.img_news_dianzang, R.id.news_rl_comment,
			R.id.img_news_fontsize, R.id.img_news_back, R.id.bt_news_write_comment,
			R.id.tv_write_comment_cancle, R.id.tv_write_comment_commit, R.id.tv_show_more_comment, 2131296378,
			2131297041 })
	public void onClick(View v) {
		// Only the cases below react; any other clicked ID falls to default and does nothing.
		switch (v.getId()) {

		case R.id.news_rl_comment:// 跳转至评论界面
			CommentV2Activity.starAction(this, newsId, true);
			break;
		case R.id.img_news_dianzang:// 点赞
			sendChangePaiseStateRequest();
			break;
		case R.id.tv_show_more_comment:
			// flag comes from showHotComment; with flag 1 and a zero comment count only a toast is
			// shown.
			if (flag == 0) {
				showWriteComment();
			} else if (flag == 1) {
				if (count_comment == 0) {
					ToastUtils.showMessage(this, "无更多评论");
				} else {
					CommentV2Activity.starAction(this, newsId, true);
				}
			}
			break;
		case R.id.bt_news_write_comment:
			showWriteComment();
			break;
		case R.id.img_news_back:
			finish();
			break;
		case R.id.tv_write_comment_cancle:
			closeWriteComment();
			break;
		case R.id.tv_write_comment_commit:
			sendRequestForCommit();
			break;
		default:
			break;
		}
	}

	/**
	 * toggleSoftInput flips the keyboard rather than forcing it open, so calling this while the
	 * keyboard is up would close it.
	 */
	private void showWriteComment() {
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		rl_bottom_layer.setVisibility(View.GONE);
		ll_write_comment.setVisibility(View.VISIBLE);
		et_write_comment_content.requestFocus();
		et_write_comment_content.setText("");
	}

	/**
	 * The keyboard is toggled only when the input method manager reports it active.
	 */
	private void closeWriteComment() {
		ll_write_comment.setVisibility(View.GONE);
		rl_bottom_layer.setVisibility(View.VISIBLE);
		et_write_comment_content.setText("");
		if (imm.isActive()) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void sendRequestForCommit() {
		// Trimmed first, so whitespace-only text counts as empty and nothing is sent.
		String content = et_content.getText().toString().trim();
		if (content.length() < 1) {
			ToastUtils.showMessage(this, "您还未填写评论");
			return;
		}
		String userId = getUserId_2();
		String deviceId = getDeviceId_2();
		Map<String, String> params = new HashMap<String, String>();
		params.put("newsId", newsId);
		params.put("userId", userId);
		params.put("deviceId", deviceId);
		params.put("token", getToken());
		// Uses the stored server time when present, else the device's current time in
		// milliseconds.
		params.put("globalDateitem",
				spUtils.getString("server_time", System.currentTimeMillis()
						+ ""));
		// The sign is computed before content is added, so the comment text is not part of the
		// signed fields.
		params.put("sign", YongpaiUtils.getSign(params));
		params.put("content", content);
		pd.setDialogText("正在提交");
		pd.show();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.example/news/api/qianxinan/add_read_comments",
				HttpHelper.generateParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// Errors while dismissing the dialog are printed and ignored, so the
							// response is still handled.
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							MyBaseJson result = new Gson().fromJson(
									arg0.result, MyBaseJson.class);
							String ret = result.getRet();
							int i = Integer.parseInt(ret);
							// Class 0 closes the composer and opens the comment list; class 3
							// sends the user to login; any other class shows the server message.
							switch (i / 100) {
							case 0:
								ToastUtils
										.showMessage(
												GbxxReadDetailActivity.this,
												"评论成功");
								closeWriteComment();
								CommentV2Activity.starAction(
										GbxxReadDetailActivity.this, newsId,
										true);
								break;
							case 3:
								TurnToLoginActivity();
								ToastUtils.showMessage(
										GbxxReadDetailActivity.this,
										"账号异常,请重新登录");
								break;
							default:
								ToastUtils.showMessage(
										GbxxReadDetailActivity.this,
										result.getMsg());
								break;
							}
						} catch (Exception e) {
							ToastUtils.showMessage(GbxxReadDetailActivity.this,
									"评论失败，请再次尝试");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						try {
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						ToastUtils.showMessage(GbxxReadDetailActivity.this,
								"评论失败，请再次尝试");
					}
				});
	}

	/**
	 * Opened for a result with the LOGIN request code; the extra tells the login screen it was
	 * opened from another screen.
	 */
	private void TurnToLoginActivity() {
		Intent intent = new Intent(this, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		startActivityForResult(intent, MyUserLoginActivity.LOGIN);
	}

	private String getToken() {
		return spUtils.getString("token", "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.doPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.doResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops a pending score request from firing after the screen has closed.
		if (scoreTimer != null) {
			scoreTimer.cancel();
		}
		if (webView != null) {
			// 先从父布局移除，再销毁 webView
			ll_parent_webview.removeView(webView);
			webView.removeAllViews();

			webView.destroy();
		}
	}

	private void saveTopicListData(NewsDetailJson json) {
		// Saved before the null check, so with a null response TurnToTopicListActivity later
		// returns early.
		topicNewsBean = json;
		topicNewsList = new ArrayList<News>();
		if (json == null) {
			return;
		}
		if (json.getZt() != null && json.getZt().size() > 0) {
			// Each entry keeps its ID, title and tb1, and takes the current article's topic ID.
			for (TopicNews bean : json.getZt()) {
				News news = new News();
				news.setNewsid(bean.getNewsid());
				news.setTitle(bean.getTitle());
				news.setTb1(bean.getTb1());
				news.setTopicid(gbRead.getTopicid());
				topicNewsList.add(news);
			}
		}
		topicAdapter = new TopicNewsAdapter(this, R.layout.topic_news_item,
				topicNewsList);
		lv_topic_news_v2.setAdapter(topicAdapter);
		// Called after the adapter is attached, since it measures each row through the adapter.
		setListViewHeightBasedOnChildren(lv_topic_news_v2, topicAdapter);
		// The more row appears only with three or more entries.
		if (topicNewsList.size() < 3) {
			rl_more_topic_news.setVisibility(View.GONE);
		} else {
			rl_more_topic_news.setVisibility(View.VISIBLE);
			rl_more_topic_news.setOnClickListener(new OnQxyClickListener() {
				@Override
				public void onQxyClick(View v) {
					TurnToTopicListActivity();
				}
			});
		}
		// Every row opens the topic list as a whole, not the tapped article.
		lv_topic_news_v2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TurnToTopicListActivity();
			}
		});
		if (json.getZtImg() != null && !TextUtils.isEmpty(json.getZtImg())) {
			int screenWidth = YongpaiUtils.getScreenWidth(this);
			// Both max and min height are 30% of screen width, so the image area has a fixed
			// height: 1080 px wide gives 324 px.
			int maxHeight = (int) (0.3 * screenWidth);
			iv_topic_nes.setMaxHeight(maxHeight);
			iv_topic_nes.setMinimumHeight(maxHeight);
			ImageLoader2.display(iv_topic_nes, json.getZtImg());
		} else {
			iv_topic_nes.setVisibility(View.GONE);
		}
	}

	// 跳转到主题新闻列表
	private void TurnToTopicListActivity() {
		// Returns when saveTopicListData has not run or got a null response; otherwise passes the
		// whole response and the topic ID on.
		if (topicNewsBean == null) {
			return;
		}
		Intent intent = new Intent(this, GbxxTopicReadListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("topic_news_bean", topicNewsBean);
		bundle.putInt("topic_id", gbRead.getTopicid());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
