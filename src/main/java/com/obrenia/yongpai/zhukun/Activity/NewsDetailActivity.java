/*
 * Shows one news article in a web view inside a pull-to-refresh scroll view and surrounds it with
 * a praise, collect and share bar, hot comments, a vote block, a topic news block, an ad and
 * text-to-speech reading of the article body. onCreate binds the views, builds the helpers, then
 * starts two independent loads: loadWewbView puts the article page into the web view, while
 * getNewsInfoV3 fetches the metadata whose callback fills counts, comments, votes, topic news and
 * ads. Praise and collect taps flip the local state before the server answers and flip it back in
 * the failure callbacks. Comment writing reuses one input panel for new comments and replies, with
 * commentId and isReplyComment carrying which kind is open. Reading aloud splits long bodies into
 * chunks that the synthesizer listener feeds one after another.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.TopicNews;
import com.obrenia.yongpai.beanJson.NewsDetailJson;
import com.obrenia.yongpai.beanJson.ResponseCommentComit;
import com.obrenia.yongpai.service.AdService;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.widget.commonwebview.NewsDetailWebview;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.obrenia.yongpai.zhukun.Apis.NewsDetailApi;
import com.obrenia.yongpai.zhukun.BeanJson.ChildCommentJson;
import com.obrenia.yongpai.zhukun.BeanJson.VoteBean;
import com.obrenia.yongpai.zhukun.Helper.DoubleClickUtil;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.DetailADS;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.obrenia.yongpai.zhukun.UmShare.UmShareUtils;
import com.obrenia.yongpai.zhukun.adapter.CommentV2Adapter_V2;
import com.obrenia.yongpai.zhukun.adapter.TopicNewsAdapter;
import com.obrenia.yongpai.zhukun.widget.MyVoteBox;
import com.obrenia.yongpai.zhukun.widget.NoScrollListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;
import com.pl.base.utils.StatusBarUtil;
import com.pl.yongpai.comment.CommentHelper2;
import com.pl.yongpai.comment.LocalCommentCallBackNewsImp;
import com.pl.yongpai.helper.UIHelper;
import com.pl.yongpai.news.activity.TopicNewsListActivity;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NewsDetailActivity extends AppCompatActivity implements
		View.OnClickListener {

	public static String voicerCloud = "xiaoyan";// 默认发音人

	public static String voicerLocal = "xiaoyan";// 默认本地发音人
	/**
	 * Longest text handed to the synthesizer in one startSpeaking call; longer bodies are split
	 * into chunks of this many characters.
	 */
	public static int PLAYCOUNT = 1024 * 4;

	/**
	 * Result code set when the screen closes through the back button or back icon, with the news
	 * id as the "newsId" extra.
	 */
	public static int RESULTCODE = 120601;
	/**
	 * 新闻ID
	 */
	public static final String NEWS_ID = "news_id";
	public static final String NEWS_TITLE = "news_title";
	public static final String NEWS_URL = "news_url";
	public static final String NEWS_SUB_TITLE = "news_sub_title";
	public static final String NEWS_IMG = "news_img";
	public static final String NEWS_ENABLEBODYURL = "news_enablebodyurl";
	public static final String NEWS = "news";
	public static final String FROM_TOPIC_LIST = "from_topic_list";
	public static final String TOPIC_NEWS_ID = "topic_news_id";

	/**
	 * 设置字体大小
	 */
	public static final int SETFONTSIZI = 1202;
	/**
	 * Text zoom percentage for the web view; 100 means unscaled, and onActivityResult replaces it
	 * with a font size that comes back from another screen.
	 */
	private int initTextSize = 100;
	private UmShareUtils shareUtils;
	/**
	 * Chunks still to be spoken, set by startPlay and decremented by speakNextChunk.
	 */
	private int playcount = 0;
	/**
	 * Text not yet sent to the synthesizer; speakNextChunk cuts from its front and the listener
	 * keeps speaking while it is non-empty.
	 */
	private String playBody;
	/**
	 * Complete article text from the detail response; startPlay copies it into playBody so each
	 * fresh start reads from the beginning.
	 */
	private String fullPlayBody;
	private Praise praiseInfo;
	private DbUtils mdb;

	private LinearLayout ll_write_comment;// 输入文本
	private EditText et_write_comment_content;// 输入板
	private TextView tv_write_comment_commit;

	private RelativeLayout rl_write_comment_commit;// 提交按钮
	private FrameLayout fullscreen_video;
	private LoadingDialog pd;// 加载中
	private SpUtils sp;// 缓存
	private HttpUtils hu;// 网络请求
	private BitmapUtils ImageLoader2;// 图片
	private NewsDetailWebview webView;// 显示新闻
	private ImageView img_ad;// 广告图片
	private ListView lv_topic_news_v2;// 底部推荐列表
	private RelativeLayout rl_title_bar;
	PullToRefreshScrollView sv_web_content;
	private int topicId;
	private LinearLayout ll_topic_news_v2;// 话题部分
	private RelativeLayout rl_more_topic_news;// 查看更多
	private NoScrollListView ll_hot_comment;// 热门评论列表
	private ImageView tts_play;
	ProgressBar pb_loading;// 进度条
	/**
	 * Copied from the detail response; 1 shows the read-aloud button, any other value hides it.
	 */
	private int isplay = 0; // =1播放

	private RelativeLayout rl_child_comment_show_more;

	LinearLayout new_vote_layer;// 投票

	private LinearLayout ll_comment_item_bq;

	private ImageView iv_topic_nes;// 底部图片
	private LinearLayout ll_title_bar_area;
	private LinearLayout rl_bottom_layer;
	private LinearLayout ll_bottm_layer;
	private LinearLayout ll_adv;// 广告
	private LinearLayout ll_comment;// 热门评论
	private RelativeLayout tv_write_comment_cancle;// 隐藏评论内容

	private EditText et_content;// 评论内容
	private String newsId;// 新闻ID
	private TextView tv_ad_shuoming;// 广告说明
	private TextView tv_comment_count;// 评论数量
	private TextView tv_dianzang_count;
	private TextView tv_comment_title;
	private ImageView img_dianzang;// 点赞
	private ImageView img_shoucang;// 收藏
	private ImageView img_fenxiang;// 分享
	TextView tv_webview_error;// 网络错误提示

	private TextView bt_news_write_comment; // 输入面板
	private ImageView bt_right2;
	private RelativeLayout bt_right;
	private LinearLayout bt_left;

	/**
	 * Praise total on screen, taken from the server and adjusted locally on each praise tap.
	 */
	private int count_praise = 0;// 点赞数量
	private int count_comment = 0;// 评论数量
	private boolean downLoadImgOnlyInWifiMode = false;// 是否是Wi-Fi模式
	/**
	 * True while a praise request is in flight, so a second tap is refused until its callback
	 * clears it.
	 */
	private boolean is_send_prise = false;
	private boolean is_collect = false;
	private boolean is_dianzang = false;
	private String newsTitle;
	private String newsSubTitle;
	private String newsImgUrl;
	RelativeLayout rl_error_layer;
	private String mEngineType = "cloud";

	private List<News> topicNewsList;

	private TopicNewsAdapter topicAdapter;

	private NewsDetailJson topicNewsBean;
	private InputMethodManager imm;
	/**
	 * True when reading is stopped or not started; the read-aloud button toggles it.
	 */
	private boolean isPause = true;
	/**
	 * Set only when onPause paused speech itself, so onResume resumes that speech and leaves a
	 * pause chosen by the user alone.
	 */
	private boolean isAutoPause = false;
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// Any code other than 0 means the synthesizer failed to start; the code is shown in a
			// toast.
			Log.d("TtsDemo", "InitListener init() code = " + code);
			if (code != 0) {
				showTip("初始化失败,错误码：" + code);
			}
		}
	};
	private int chunkLength = 0;

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK so callers holding a non-Activity context can start the screen
	 * too.
	 */
	public static void actionStart(Context context, String newsId) {
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(NEWS_ID, newsId);
		context.startActivity(intent);
		LogUtils.w("timeOffset:" + System.currentTimeMillis());
	}

	/**
	 * Variant for the topic news list: the extra stops freshInfos from showing the topic block
	 * again on a page opened from that list.
	 */
	public static void actionStart(Context context, String newsId,
			boolean isFromTopicList) {
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtra(NEWS_ID, newsId);
		intent.putExtra(FROM_TOPIC_LIST, isFromTopicList);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initView must bind the views before setListener and the comment adapter
		// use them, and Apis must exist before getNewsInfoV3 runs.
		super.onCreate(savedInstanceState);
		UIHelper.addSwipeBackLayout(this);
		setContentView(R.layout.activity_news_detail);
		StatusBarUtil.setTranslucent(this);
		initView();
		// The speech utility is set up before the synthesizer is created on the next line.
		SpeechUtility.createUtility(this, "appid" + "="
				+ "YOUR_IFLYTEK_APP_ID" + "," + "force_login=true");

		mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
		Apis = new NewsDetailApi(this);
		// The saved font size is read here, but only onActivityResult applies a size to the web
		// view.
		initTextSize = SpUtils.getInstance(this).getInt("fontSize", 100);
		sp = SpUtils.getInstance(this);
		pd = new LoadingDialog(this);
		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));
		ImageLoader2 = new BitmapUtils(this);
		mdb = DBHelper.getInstance(this);
		newsId = getIntent().getStringExtra(NEWS_ID);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		footer = (TextView) findViewById(R.id.tv_show_more_comment);
		footer.setOnClickListener(this);
		// The adapter and commentHelper share the same commentList, so both see changes made by
		// the other.
		adapter = new CommentV2Adapter_V2(this,
				R.layout.newcomment_item, commentList, newsId, false);
		ll_hot_comment.setAdapter(adapter);
		ll_hot_comment.setDivider(null);

		setListener();
		getNewsInfoV3();
		loadWewbView();
		PushAgent.getInstance(this).onAppStart();
		// commentHelper is built after the detail request starts; refreshDataWithLocal uses it, so
		// the response must not be handled before onCreate returns.
		commentHelper = new CommentHelper2<ParentComment, ChildComment>(this,
				CommentHelper2.Type.NEWS, newsId, commentList,
				new LocalCommentCallBackNewsImp());
	}

	private void setListener() {
		LoadingLayoutProxy proxy = (LoadingLayoutProxy) sv_web_content
				.getLoadingLayoutProxy();
		// Clears the secondary header line shown in the release-to-refresh state.
		proxy.setSubHeaderText2("");// 设置释放刷新时候的描述
		sv_web_content
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> arg0) {
						// A pull reloads only the metadata through getNewsInfoV3; the web page is
						// not reloaded, and onRefreshComplete ends the refresh state.
						sv_web_content.setRefreshing();
						getNewsInfoV3();

					}

				});
		sv_web_content
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {

					@Override
					public void onPullEvent(
							PullToRefreshBase<ScrollView> arg0,
							PullToRefreshBase.State state,
							com.handmark.pulltorefresh.library.PullToRefreshBase.Mode arg2) {
						// 如果释放刷新才设置刷新时间
						if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {

							// 下拉刷新刷新时间设置
							long lastModify = sp.getLong(
									"news_detail_lastmodify", 0l);

							sv_web_content
									.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											DateUtils.getRefreshTime(lastModify)
													+ "刷新");
						}
					}
				});
		fullscreen_video = (FrameLayout) findViewById(R.id.fullscreen_video);
		webView = (NewsDetailWebview) findViewById(R.id.webview_news);

		webView.iniWebView(new CommonWebViewListener() {

			@Override
			public void setScreenOrientation(int orientation) {
				// The web view calls this when its video goes full screen or comes back, and the
				// activity switches window flags and orientation to match.
				doSetScreenOrientation(orientation);
			}

			@Override
			public void shouldOverrideUrlLoading(String url) {

			}

			@Override
			public void onProgressChanged(int newProgress) {
				// At 100 the bar is hidden; at any lower value it is shown again if it was hidden,
				// so a later navigation shows progress again.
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
				// The page is shown when it finishes, and the bottom bar appears one second later.
				if (webView != null) {
					webView.setVisibility(View.VISIBLE);
					webView.postDelayed(new Runnable() {

						@Override
						public void run() {
							ll_bottm_layer.setVisibility(View.VISIBLE);

						}
					}, 1000);
				}

			}

			@Override
			public void onPageError() {

				// The error text is replaced only when there is no network; for other failures the
				// layout's text stays.
				if (!YongpaiUtils.isNetworkConnected(NewsDetailActivity.this)) {
					tv_webview_error.setText("网络不给力，请检查您的网络设置");
				}
				// On a page error the content, font and comment buttons and bottom bar are hidden
				// and the error layer takes their place.
				sv_web_content.setVisibility(View.GONE);
				rl_error_layer.setVisibility(View.VISIBLE);
				bt_right.setVisibility(View.INVISIBLE);
				bt_right2.setVisibility(View.INVISIBLE);
				rl_bottom_layer.setVisibility(View.GONE);
				try {
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
		webView.setFullScreenvideo(fullscreen_video);

		// 输入框
		et_write_comment_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The submit button is enabled only while the input has text; whitespace alone
				// enables it, but sendRequestForCommit rejects that after trimming.
				if (s.length() > 0) {
					normalSubmit();
				} else {
					hintSubmit();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 热门评论回调
		adapter.setClick(new CommentV2Adapter_V2.OnWidgetClick() {

			@Override
			public void onToCommentClick(int parposition, int childposition) {
				// The comment to reply to is looked up with childposition, and parposition keeps
				// the same index for later callbacks.
				NewsDetailActivity.this.parposition = childposition;// 想要评论哪个位置的父评论
				isReplyComment = true;
				openWriteCommentInterface(commentList.get(childposition),
						isReplyComment);
			}

			@Override
			public void onMoreCommentClick(int parposition, int childPosition,
					RelativeLayout rl_show_more, View footer,
					int currentChildPageNo) {// 这个页码，表示接下来要请求第几页数据
				NewsDetailActivity.this.parposition = childPosition;
				pd.setDialogText("正在加载...");
				pd.show();
				rl_child_comment_show_more = rl_show_more;

				// Builds a comma-separated list of ids of the child comments already loaded, such
				// as "5,9," for ids 5 and 9, passed as excludes so the server can leave them out.
				StringBuffer sb = new StringBuffer();
				List<ChildComment> list = commentList.get(childPosition)
						.getChildList();
				if ((list != null) && !list.isEmpty()) {
					for (ChildComment childComment : list) {
						sb.append(childComment.getId() + ",");
					}
				}

				sendRequestForChildData(parposition, currentChildPageNo,
						sb.toString());

			}
		});
	}

	/**
	 * Next child comment page to request; loaded parents start at 2 because page 1 comes with the
	 * detail response.
	 */
	private int PageNo = 2;
	private int parposition = 0;

	private void sendRequestForChildData(final int parposition,
			final int currentChildPageNo,
			String excludes) {
		// The callbacks write to commentList at the field parposition, not the parameter, so the
		// index set by the last click decides which parent receives the page.
		Apis.requestMoreChildComment_v2(
				parposition,
				currentChildPageNo,excludes,
				new ActionCallBackListener<ChildCommentJson>() {

					@Override
					public void onSuccess(ChildCommentJson data) {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						// Stores the page after the one just loaded on the parent, so requesting
						// page 2 leaves 3 for the next "more" tap.
						PageNo = currentChildPageNo;
						PageNo++;
						// The new children are appended to the parent's list, and the list height
						// is measured again because the list view does not scroll by itself.
						commentList.get(NewsDetailActivity.this.parposition).setCurrent_PageNo(PageNo);
						commentList.get(NewsDetailActivity.this.parposition).getChildList()
								.addAll(data.getData());
						adapter.notifyDataSetChanged();
						setListViewHeightBasedOnChildren(ll_hot_comment,
								adapter);
					}

					@Override
					public void onFailure(int errorEvent, String message) {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}

						// Error 0 only shows a toast; error 2 hides the show-more row and, from
						// the third page on, still advances the stored page number.
						switch (errorEvent) {
						case 0:
							ToastUtils.showMessage(NewsDetailActivity.this,
									"网络错误，请再次尝试");
							break;
						case 2:
							if (currentChildPageNo > 2) {// 第三页页码更新
								PageNo = currentChildPageNo;
								PageNo++;
								commentList.get(NewsDetailActivity.this.parposition).setCurrent_PageNo(
										PageNo);
							}
							rl_child_comment_show_more.setVisibility(View.GONE);
							break;

						default:
							break;
						}
					}
				});
	}

	/**
	 * 初始化View
	 */

	private SpeechSynthesizer mTts;

	private void initView() {
		tv_webview_error = (TextView) findViewById(R.id.tv_webview_error);
		rl_error_layer = (RelativeLayout) findViewById(R.id.rl_error_layer);
		new_vote_layer = (LinearLayout) findViewById(R.id.new_vote_layer);
		// The progress bar is looked up with an id from another library's R class.
		pb_loading = (ProgressBar) findViewById(com.ht.zxing_library.R.id.pb_loading);
		sv_web_content = (PullToRefreshScrollView) findViewById(R.id.sv_web_content);
		ll_title_bar_area = (LinearLayout) findViewById(R.id.ll_title_bar_area);
		tv_ad_shuoming = (TextView) findViewById(R.id.ad_shuoming_tv);
		tv_comment_count = (TextView) findViewById(R.id.news_tv_comment_count);
		tv_dianzang_count = (TextView) findViewById(R.id.tv_dianzang_count);
		bt_right2 = (ImageView) findViewById(R.id.img_news_fontsize);
		img_dianzang = (ImageView) findViewById(R.id.img_news_dianzang);
		img_shoucang = (ImageView) findViewById(R.id.img_news_shoucang);
		img_fenxiang = (ImageView) findViewById(R.id.img_news_fenxiang);
		img_ad = (ImageView) findViewById(R.id.img_newsdetail_tuiguang);
		// Both EditText fields point to the same view, so sendRequestForCommit reads the text
		// typed into the write panel.
		et_write_comment_content = (EditText) findViewById(R.id.et_write_comment_content);
		et_content = (EditText) findViewById(R.id.et_write_comment_content);
		lv_topic_news_v2 = (ListView) findViewById(R.id.lv_topic_news);
		bt_right = (RelativeLayout) findViewById(R.id.news_rl_comment);
		bt_left = (LinearLayout) findViewById(R.id.img_news_back);
		rl_bottom_layer = (LinearLayout) findViewById(R.id.rl_bottom_layer);
		ll_write_comment = (LinearLayout) findViewById(R.id.ll_write_comment);
		tv_comment_title = (TextView) findViewById(R.id.tv_comment_title);
		rl_write_comment_commit = (RelativeLayout) findViewById(R.id.rl_write_comment_commit);
		tv_write_comment_commit = (TextView) findViewById(R.id.tv_write_comment_commit);
		ll_bottm_layer = (LinearLayout) findViewById(R.id.ll_news_detial_bottom_layer);
		ll_adv = (LinearLayout) findViewById(R.id.ll_news_adv);
		ll_topic_news_v2 = (LinearLayout) findViewById(R.id.ll_topic_news_layer);
		rl_more_topic_news = (RelativeLayout) findViewById(R.id.rl_topic_news_more);
		iv_topic_nes = (ImageView) findViewById(R.id.iv_topic_news);
		ll_hot_comment = (NoScrollListView) findViewById(R.id.ll_hot_comment);
		tts_play = (ImageView) findViewById(R.id.img_tts_play);
		bt_news_write_comment = (TextView) findViewById(R.id.bt_news_write_comment);
		tv_write_comment_cancle = (RelativeLayout) findViewById(R.id.tv_write_comment_cancle);
		rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		ll_comment_item_bq = (LinearLayout) findViewById(R.id.ll_comment_item_bq);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		img_shoucang.setOnClickListener(this);
		img_fenxiang.setOnClickListener(this);
		img_dianzang.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		bt_right2.setOnClickListener(this);

		bt_left.setOnClickListener(this);

		bt_news_write_comment.setOnClickListener(this);
		tv_write_comment_cancle.setOnClickListener(this);

		rl_write_comment_commit.setOnClickListener(this);
		ll_adv.setOnClickListener(this);
		ll_topic_news_v2.setOnClickListener(this);

		rl_title_bar.setOnClickListener(this);

		tts_play.setOnClickListener(this);

	}

	/**
	 * Portrait clears full screen and no-limits layout and shows the title bar; landscape sets
	 * both flags and hides it; any other value only changes the requested orientation.
	 */
	private void doSetScreenOrientation(int orientation) {
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {// 竖屏
			ll_title_bar_area.setVisibility(View.VISIBLE);
			// 取消全屏设置
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// Only the full-screen bit is cleared with a mask, leaving the other window flags as
			// they were.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {// 横屏
			// 设置全屏
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			ll_title_bar_area.setVisibility(View.GONE);

		}
		this.setRequestedOrientation(orientation);

	}

	/**
	 * 参数设置
	 */
	private void setParam() {

		// 清空参数
		mTts.setParameter("params", null);

		// 根据合成引擎设置相应参数
		if (mEngineType.equals("cloud")) {
			mTts.setParameter("engine_type",
					"cloud");

			// 设置在线合成发音人
			mTts.setParameter("voice_name", voicerCloud);

		} else {
			mTts.setParameter("engine_type",
					"local");
			// 设置本地合成资源与发音人
			mTts.setParameter("tts_res_path", getResourcePath());

			mTts.setParameter("voice_name", voicerLocal);

		}
		// 设置合成语速
		mTts.setParameter("speed",
				sp.getString("speed_preference", "50"));
		// 设置合成音调
		mTts.setParameter("pitch",
				sp.getString("pitch_preference", "50"));
		// 设置合成音量
		mTts.setParameter("volume",
				sp.getString("volume_preference", "50"));

		// 设置播放器音频流类型
		mTts.setParameter("stream_type",
				sp.getString("stream_preference", "3"));
	}

	// 本地合成所需要的资源
	private String getResourcePath() {
		// Joins the shared engine resource and the voice resource from assets with ";" into the
		// single path string the local engine takes.
		StringBuffer tempBuffer = new StringBuffer();
		// 合成通用资源
		tempBuffer.append(ResourceUtil.generateResourcePath(this,
				ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet"));
		tempBuffer.append(";");
		// 发音人资源
		tempBuffer.append(ResourceUtil.generateResourcePath(this,
				ResourceUtil.RESOURCE_TYPE.assets, "tts/" + voicerLocal + ".jet"));
		return tempBuffer.toString();
	}

	private int flag = 0;

	private void showTip(String msg) {
		ToastUtils.showMessage(this, msg);
	}

	/**
	 * Starts reading from the beginning of fullPlayBody; an empty or null body does nothing.
	 */
	private void startPlay() {
		// 设置参数
		setParam();
		playBody = fullPlayBody;
		if (null != playBody && !playBody.equals("")) {
			// Short bodies are spoken in one call and playBody is emptied so the completion
			// listener resets the button.
			if (playBody.length() <= PLAYCOUNT) {
				int code = mTts.startSpeaking(playBody, mTtsListener);
				playBody = "";
				if (code != 0) {
					showTip("语音合成失败,错误码: " + code);
				}
			} else {
				// For a 10000-character body and a limit of 4096 this gives 10000 / 4096 + 1 = 3
				// chunks.
				playcount = playBody.length() / PLAYCOUNT + 1;
				speakNextChunk();
			}
		}

	}

	/**
	 * 分段播放
	 */
	private void speakNextChunk() {
		// Speaks the next slice of playBody and removes it; the completion listener calls this
		// again until nothing is left, so with 10000 characters the slices are 4096, 4096 and
		// 1808.
		if (playBody.length() > 0) {

			if (playBody.length() > PLAYCOUNT) {
				chunkLength = PLAYCOUNT;
			} else {
				chunkLength = playBody.length();
			}
			LogUtils.w(playcount + ":" + playBody.substring(0, chunkLength));
			int code = mTts.startSpeaking(playBody.substring(0, chunkLength),
					mTtsListener);
			if (code != 0) {
				showTip("语音合成失败,错误码: " + code);
			}
			// playBody is cut before speech of this slice finishes, so when onCompleted runs it
			// already holds only the unspoken rest.
			playBody = playBody.substring(chunkLength);
			playcount--;
		}
	}

	/**
	 * 播放监听器
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			// Speech progress reuses the page progress bar, which the button handler resets to 0
			// on a fresh start.
			pb_loading.setProgress(percent);
			LogUtils.e(percent + "");

		}

		@Override
		public void onCompleted(SpeechError error) {
			// A clean finish with text left moves to the next chunk; with nothing left the button
			// returns to its idle state; an error only shows a toast and leaves the button state
			// as it is.
			if (error == null) {
				if (TextUtils.isEmpty(playBody)) {
					resetView();

				} else {
					if (playBody.length() > 0) {
						speakNextChunk();
					} else {
						resetView();
					}
				}

			} else if (error != null) {
				showTip(error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * 转到话题新闻列表页
	 * 
	 */
	private void TurnToTopicListActivity() {
		// Needs the topic data saved by saveTopicListData; before a topic response arrives a tap
		// does nothing.
		if (topicNewsBean == null) {
			return;
		}
		Intent intent = new Intent(this, TopicNewsListActivity.class);
		Bundle bundle = new Bundle();

		bundle.putInt("topic_id", topicId);
		bundle.putString("news_id", newsId);
		bundle.putString("img", topicNewsBean.getZtImg());
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	/**
	 * Only a successful load updates the saved refresh time, but the refresh state ends in both
	 * cases.
	 */
	private void onRefreshComplete(boolean success) {
		if (success) {
			// 下拉刷新刷新时间设置
			sp.put("news_detail_lastmodify", System.currentTimeMillis());
		}
		if (null != sv_web_content) {
			sv_web_content.onRefreshComplete();
		}
	}

	/**
	 * V3接口
	 */
	private NewsDetailApi Apis;
	/**
	 * Ads from the last detail response; getAdvDataFromJson replaces the list, which may then be
	 * null.
	 */
	private List<DetailADS> m_items = new ArrayList<DetailADS>();
	/**
	 * Copied from the detail response; 1 means vote data came with it and is shown.
	 */
	private int hasVote = 0;// 是否有投票
	/**
	 * Ad currently displayed, opened by TurnToAdvPage when the ad area is tapped.
	 */
	private DetailADS onShowADS;// 展示广告内容
	private String URL = null;

	private void loadWewbView() {
		// An id with the "local" prefix drops its first six characters, so "local_42" becomes
		// "42".
		String lastId = "";
		if (newsId.startsWith("local")) {
			lastId = newsId.substring(6);
		} else {
			lastId = newsId;
		}

		URL = "http://api.news.example/news/get_news_detail_html?newsId="
				+ lastId + "&topicImg=1";
		downLoadImgOnlyInWifiMode = sp.getBoolean("down_img_without_wifi",
				false);

		// Images are turned off in the page only when the user allows them on Wi-Fi alone and the
		// device is not on Wi-Fi.
		boolean actively = (downLoadImgOnlyInWifiMode && !YongpaiUtils
				.isWifi(this));

		if (actively) {
			URL += "&isImgShow=0";
		}
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView
				.getLayoutParams();
		// The web view is set to match its parent's height before the page loads.
		layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		webView.setLayoutParams(layoutParams);

		webView.loadUrl(URL);

	}

	/**
	 * 发起新闻详情的网络请求
	 */
	private void getNewsInfoV3() {
		Apis.get_news_detail_v3(newsId,
				new ActionCallBackListener<NewsDetailJson>() {

					@Override
					public void onSuccess(NewsDetailJson data) {
						// Praise state must come from the database before freshInfos, because
						// freshInfos adds one to the server count when the user has already
						// praised.
						onRefreshComplete(true);
						initPraiseState();
						freshInfos(data);
						hasVote = data.getIsVote();
						if (hasVote == 1) {
							// Vote boxes are rebuilt only when the response says a vote exists;
							// otherwise the layer keeps what it last showed.
							saveVoteData(data.getData());
						}
						refreshDataWithLocal(data.getNewPinglun());
						getAdvDataFromJson(data.getAds());
					}

					@Override
					public void onFailure(int errorEvent, String message) {
						onRefreshComplete(false);
					}
				});
	}

	/**
	 * Id of the comment a reply goes to, set when a reply panel opens and sent as "commentsId".
	 */
	private int commentId;// 想要回复评论的ID
	private boolean isReplyComment = false;// 是否是在回复评论
	private CommentV2Adapter_V2 adapter;
	private List<ParentComment> commentList = new ArrayList<>();// 评论列表
	private TextView footer;
	private CommentHelper2<ParentComment, ChildComment> commentHelper;// 评论帮助类

	/**
	 * A null or empty comment list hides the hot comment section and leaves commentList unchanged.
	 */
	private void refreshDataWithLocal(List<ParentComment> remoteListData) {

		if ((remoteListData != null) && (remoteListData.size() > 0)) {// 条件一
			ll_comment.setVisibility(View.VISIBLE);
			commentList.clear();

			if (remoteListData != null) {
				for (int i = 0; i < remoteListData.size(); i++) {
					// Each parent starts at child page 2, since page 1 of its children came with
					// the detail response.
					remoteListData.get(i).setCurrent_PageNo(2);
					commentList.add(remoteListData.get(i));
				}
			}

			// The helper works on the same commentList, so its changes are visible to the adapter
			// notified next.
			commentHelper.freshListWithLocal(true);

			adapter.notifyDataSetChanged();
			// The "show more" footer is visible only while the adapter has rows.
			int size = adapter.getCount();
			if (size == 0) {
				footer.setVisibility(View.GONE);
			} else {
				footer.setVisibility(View.VISIBLE);
			}
			setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
		} else {// 条件一失败
			ll_comment.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开设置字体大小页面
	 */
	private void openFontSizeActivity() {
		Intent intent = new Intent(NewsDetailActivity.this,
				FontSizeActivity.class);
		// Opened for a result; onActivityResult then reads any "fontSize" extra.
		startActivityForResult(intent, SETFONTSIZI);

	}

	/**
	 * 返回
	 */
	private void backtoHomeActivity() {
		Intent intent = new Intent();
		intent.putExtra("newsId", newsId);
		NewsDetailActivity.this.setResult(RESULTCODE, intent);
		// Pauses the web view before finishing so media playback in the page stops.
		webView.doPause();
		finish();
	}

	private void openWriteCommentInterface(ParentComment commentBean,
			boolean isReplyComment) {

		// Users who are not logged in go to login and the panel stays closed.
		if (!YongpaiUtils.IS_LOGINED(this)) {
			TurnToLoginActivity();
			return;
		}

		// Toggles the keyboard, so it opens only if it was hidden at this point.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		rl_bottom_layer.setVisibility(View.GONE);
		ll_write_comment.setVisibility(View.VISIBLE);

		if (isReplyComment) {
			// commentBean is only read for replies; a new comment passes null.
			tv_comment_title.setText("回复" + commentBean.getNickname());// 回复评论
			commentId = commentBean.getId();
		} else {
			tv_comment_title.setText("写评论");// 写评论

		}

		et_write_comment_content.requestFocus();

		// Clears earlier text and greys out submit until the user types.
		et_write_comment_content.setText("");

		hintSubmit();

	}

	private void hintSubmit() {
		tv_write_comment_commit.setTextColor(Color.parseColor("#AAAAAA"));
		tv_write_comment_commit.postInvalidate();
		rl_write_comment_commit.setEnabled(false);
	}

	private void normalSubmit() {
		tv_write_comment_commit.setTextColor(Color.parseColor("#333333"));
		tv_write_comment_commit.postInvalidate();
		rl_write_comment_commit.setEnabled(true);
	}

	/**
	 * 改变收藏状态
	 */
	private void changeCollectState() {
		// Collecting needs a login; otherwise a toast is shown and the login screen is opened for
		// a result.
		if (!YongpaiUtils.IS_LOGINED(this)) {
			ToastUtils.showMessage(this, "请先登录后收藏");
			TurnToLoginActivity();
			return;
		}

		Apis.sendChangeCollectState(newsId,
				is_collect,
				new ActionCallBackListener<Void>() {

					@Override
					public void onSuccess(Void data) {

					}

					@Override
					public void onFailure(int errorEvent, String message) {
						// Any failure undoes the local flip, except 101: the server already had the new state.
						if (errorEvent == 300) {
							TurnToLoginActivity();
							ToastUtils.showMessage(NewsDetailActivity.this,
									"账号异常,请重新登录");
						}
						if (errorEvent != 101) {
							is_collect = !is_collect;
							refreshCollectIcon();
						}
					}

				});
		// The state is flipped right after the request is sent, so the icon changes without
		// waiting for the server, and the failure callback flips it back.
		is_collect = !is_collect;
		refreshCollectIcon();
	}

	/**
	 * 改变点赞
	 */
	private void changePriseState() {
		// Taps while a request is in flight are refused, so requests cannot overlap and send an
		// outdated state.
		if (is_send_prise) {
			ToastUtils.showMessage(this, "请不要点击太快");
			return;
		}

		is_send_prise = true;
		// The request carries the state before the tap, because the local flip happens after this
		// call.
		Apis.sendChangePraiseState(
				newsId,
				is_dianzang,
				new ActionCallBackListener<Void>() {


                    @Override
					public void onSuccess(Void data) {
						is_send_prise = false;
						savePraiseStateToDb();
					}

                    @Override
					public void onFailure(int errorEvent, String message) {
						is_send_prise = false;
						switch (errorEvent) {
						// Failure code 100 keeps the new local state; other codes undo the change
						// to count and icon, and 300 also opens login.
						case 100:
							return;
						case 300:
							TurnToLoginActivity();
							ToastUtils.showMessage(NewsDetailActivity.this,
									"该账号异常,请重新登录");
							break;
						default:
							break;
						}
						if (is_dianzang) {
							count_praise--;
						} else {
							count_praise++;
						}
						is_dianzang = !is_dianzang;
						refreshPraise();
					}

				});
		// Optimistic update: a praised item goes down by one and an unpraised one up by one before
		// the server answers.
		if (is_dianzang) {
			count_praise--;
		} else {
			count_praise++;
		}
		is_dianzang = !is_dianzang;
		refreshPraise();

	}

	/**
	 * 转到广告页面
	 */
	private void TurnToAdvPage() {
		// Only runs after showAdv picked an ad; without one a tap does nothing.
		if (onShowADS != null) {

			String url = onShowADS.getUrl();
			if (!TextUtils.isEmpty(onShowADS.getAdid())) {
				AdService.getInstance(this).visit(onShowADS.getAdid(), "新闻详情");
			}
			if (url.startsWith("http") || url.startsWith("www")) {

				if (url.startsWith("www")) {
					url = "http://" + url;
				}
				Intent intent = new Intent(NewsDetailActivity.this,
						CommonWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("title", "");
				bundle.putString("type", "ad");
				intent.putExtras(bundle);
				startActivity(intent);

			} else {
				if (url.startsWith("local")) {

					// Same prefix rule as loadWewbView: the first six characters are dropped.
					String lastId = url.substring(6);
					actionStart(this, lastId);
				} else {
					actionStart(this, url);
				}

			}

		}

	}

	/* 设置listView高度 */
	public void setListViewHeightBasedOnChildren(ListView listView,
			CommentV2Adapter_V2 adapter) {
		// Measures each row with an unspecified size, adds the heights and one divider between
		// each pair of rows, so 3 rows of 100 px with 2 px dividers give 304 px; this lets the
		// list show all rows inside the scroll view.
		if (listView == null) {
			return;
		}
		int totalHeight = 0; // 初始化高度
		for (int i = 0; i < adapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/* 设置listView高度 */
	public void setListViewHeightBasedOnChildren(ListView listView,
			ArrayAdapter adapter) {
		// Same sizing as the comment version, for adapters such as the topic news list; each row
		// is built from the adapter and measured.
		if (listView == null) {
			return;
		}
		int totalHeight = 0; // 初始化高度
		for (int i = 0; i < adapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * 分享功能
	 */
	private void openShareFun() {
		// shareUtils exists only when the detail response had a forward url, so otherwise a tap
		// does nothing.
		if (shareUtils != null) {
			shareUtils.openShareboard();

		}
	}

	/**
	 * 得到Token
	 */
	private String getToken() {
		return sp.getString("token", "");
	}

	/**
	 * 得到广告图片
	 */
	private void showAdv() {
		// Picks one ad at random; callers must make sure the list is non-empty, since nextInt
		// needs a bound greater than 0.
		Random random = new Random();
		int index = random.nextInt(m_items.size());
		onShowADS = m_items.get(index);
		ImageLoader2.display(img_ad, onShowADS.getImage());
		tv_ad_shuoming.setText(m_items.get(index).getTitle());
		ll_adv.setVisibility(View.VISIBLE);
	}

	private String getDeviceId_2() {
		return YongpaiUtils.getDeviceId(this);// 得到设备ID
	}

	private String getUserId_2() {
		return sp.getString("user_id", "");// 得到用户Id
	}

	/**
	 * 关闭评论面板
	 */
	private void closeWriteComment() {
		// Hides the keyboard from whichever view has focus, then puts the bottom bar back and
		// clears the input.
		try {
			View view = getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ll_write_comment.setVisibility(View.GONE);
		rl_bottom_layer.setVisibility(View.VISIBLE);
		et_write_comment_content.setText("");
		et_write_comment_content.clearFocus();

	}

	/**
	 * 初始化点赞状态
	 */
	private void initPraiseState() {

		// No saved row, or a failed lookup with no earlier row, counts as not praised.
		findFromDb();
		if (praiseInfo != null) {
			is_dianzang = praiseInfo.is_praise();
		} else {
			is_dianzang = false;
		}

	}

	private void refreshPraise() {
		if (is_dianzang) {// 成功则刷新点赞View
			img_dianzang.setImageResource(R.drawable.dianzan_p);
		} else {
			img_dianzang.setImageResource(R.drawable.dianzan_n);
		}
		// Shows the count held in memory, which already includes the optimistic change.
		tv_dianzang_count.setText("" + count_praise);
	}

	/**
	 * 将点赞状态保存的本地
	 */
	private void savePraiseStateToDb() {
		// Looks up again so a row saved since the last lookup is updated instead of inserted
		// twice.
		findFromDb();
		if (praiseInfo == null) {
			praiseInfo = new Praise();
			praiseInfo.setNewsId(newsId);
			praiseInfo.setUserId(getUserId_2());
			praiseInfo.setIs_praise(is_dianzang);
			try {
				mdb.save(praiseInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			praiseInfo.setIs_praise(is_dianzang);
			try {
				// Only the is_praise column is written for an existing row.
				mdb.update(praiseInfo, "is_praise");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 更新收藏按钮
	 */
	private void refreshCollectIcon() {
		if (is_collect) {// 成功则刷新收藏View
			img_shoucang.setImageResource(R.drawable.shoucang_p);
		} else {
			img_shoucang.setImageResource(R.drawable.shoucang_n);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share library gets every result first so its own flows can finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// Every result with data, including the login screen's result, is checked for a font size.
		// A missing extra means no change.
		if (data != null) {
			// A positive size that differs from the current one is applied; the zoom setter is
			// only called on API levels that have it.
			int fontSize = data.getIntExtra("fontSize", initTextSize);
			if (fontSize > 0 && initTextSize != fontSize) {
				initTextSize = fontSize;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					webView.getSettings().setTextZoom(initTextSize);
				}
			}
		}
	}

	private void findFromDb() {
		// If the query throws, praiseInfo keeps its earlier value.
		try {
			praiseInfo = mdb.findFirst(Selector
					.from(Praise.class)
					.where("userId", "=", getUserId_2())
					.where("newsId", "=", newsId));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_news_dianzang:// 点赞
			changePriseState();
			break;
		case R.id.rl_title_bar:
			// Tapping the title bar scrolls the content back to the top.
			sv_web_content.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
			break;
		case R.id.img_tts_play:
			// The first tap after an idle state starts reading from the start; later taps switch
			// between pause and resume until resetView clears isFirst.
			if (isPause) {
				tts_play.setImageResource(R.drawable.news_detail_pause);

				if (!isFirst) {
					pb_loading.setProgress(0);
					startPlay();
					isFirst = true;
				} else {// 暂停后继续读
					mTts.resumeSpeaking();
				}
				isPause = false;
			} else {
				tts_play.setImageResource(R.drawable.news_detail_play);
				mTts.pauseSpeaking();
				isPause = true;
			}
			break;
		case R.id.img_news_shoucang:// 收藏
			changeCollectState();
			break;
		case R.id.img_news_fenxiang:// 分享
			// Quick repeated taps on share are ignored so the share board does not open twice.
			if (DoubleClickUtil.isFastClick()) {
				return;
			}
			openShareFun();
			break;

		case R.id.img_news_fontsize:// 字体大小
			openFontSizeActivity();
			break;

		case R.id.img_news_back:// 返回上一页
			// Back first steps through pages inside the web view and closes the screen only when
			// it has no history left.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				backtoHomeActivity();
			}

			break;

		case R.id.rl_write_comment_commit:
			sendRequestForCommit();
			break;
		case R.id.tv_write_comment_cancle:
			closeWriteComment();
			break;
		case R.id.ll_topic_news_layer:
			TurnToTopicListActivity();
			break;
		case R.id.ll_news_adv:
			TurnToAdvPage();
			break;

		case R.id.news_rl_comment:
		// The comment button and the hot comment footer both open the full comment screen for this
		// news.
		case R.id.tv_show_more_comment: {
			CommentV2Activity.starAction(this, newsId, false);
			break;
		}
		case R.id.bt_news_write_comment:
			isReplyComment = false;
			openWriteCommentInterface(null, isReplyComment);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交评论信息
	 */
	private void sendRequestForCommit() {
		// Trimmed text is used, so input made only of spaces is refused here.
		final String questString = et_content.getText().toString().trim();

		if (questString.length() < 1) {
			ToastUtils.showMessage(this, "您还未填写评论");
			return;
		}

		String userId = getUserId_2();
		String device_id = getDeviceId_2();
		String sb = "";
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("newsId", newsId);
		paramsMap.put("userId", userId);
		// Replies go to a different endpoint and add the id of the comment replied to.
		if (isReplyComment) {
			sb = "https://api.news.example/news/api/region/to_comments";
			paramsMap.put("commentsId", commentId);
		} else {
			sb = "https://api.news.example/news/api/region/add_comments";
		}
		paramsMap.put("deviceId", device_id);
		paramsMap.put("token", getToken());
		paramsMap.put(
				"globalDateitem",
				sp.getString("server_time",
						System.currentTimeMillis() + ""));
		// The sign is computed over the map before "content" is added, so the comment text is not
		// part of what is signed.
		paramsMap.put("sign", YongpaiUtils.getSign(paramsMap));
		paramsMap.put("content", questString);
		pd.setDialogText("正在提交");
		pd.show();
		hu.send(
				HttpRequest.HttpMethod.POST,
				sb,
				HttpHelper.generateParams(paramsMap),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						try {
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						ToastUtils.showMessage(
								NewsDetailActivity.this, "评论失败，请再次尝试");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}

						ResponseCommentComit mcb = new Gson().fromJson(
								arg0.result, ResponseCommentComit.class);

						// Code 0 is success; 101 and 300 send the user to login; 102, 200, 201 and
						// 800 show the server's message; 10086 shows a permission notice; anything
						// else shows a generic failure.
						switch (Integer.parseInt(mcb.getRet())) {
						case 0:// 运行结果
							ll_hot_comment.setVisibility(View.VISIBLE);
							if (mcb.getShowAddScore() > 0) {
								ToastUtils.showMessage(
										NewsDetailActivity.this,
										"评论成功" + " +"
												+ mcb.getShowAddScore() + "积分");
							} else {
								ToastUtils.showMessage(
										NewsDetailActivity.this, "评论成功");
							}
							if (isReplyComment) {
								closeWriteComment();

								// 本地评论逻辑处理
								commentHelper.saveChild(String.valueOf(commentId),
										mcb.getId(), questString);
								commentHelper.freshListWithLocal(false);

								// 刷新适配器
								adapter.notifyDataSetChanged();
								setListViewHeightBasedOnChildren(
										ll_hot_comment, adapter);
							} else {
								closeWriteComment();
								// 本地评论逻辑处理
								commentHelper.saveParent(mcb.getId(),
										questString);
								CommentV2Activity.starAction(
										NewsDetailActivity.this, newsId, false);
							}

							break;
						case 101:// token已经过期
						case 300:
							TurnToLoginActivity();
							ToastUtils.showMessage(
									getApplication(),
									"账号异常,请重新登录");
							break;
						case 102:
						case 200:
						case 201:
						case 800:
							ToastUtils.showMessage(
									NewsDetailActivity.this,mcb.getMsg());
							break;

						case 10086:
							UIHelper.showPermissionDenied(NewsDetailActivity.this, mcb.getMsg());
							break;
						default:
							ToastUtils.showMessage(
									NewsDetailActivity.this,
									"评论失败");
							break;
						}
					}
				});
	}

	/**
	 * 转到登录页面
	 */
	private void TurnToLoginActivity() {
		Intent intent = new Intent(NewsDetailActivity.this,
				MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity",
				true);
		// Opened for a result, so onActivityResult receives the login screen's result too.
		startActivityForResult(
				intent,
				MyUserLoginActivity.LOGIN);
	}

	private void freshInfos(NewsDetailJson bean) {

		// A missing topic id becomes 0.
		topicId = bean.getTopicid() == null ? 0 : Integer.valueOf(bean
				.getTopicid());// 0为没有
		boolean is_topic = bean.getIsTopic() == 1;
		// The topic block is skipped when the page was opened from the topic list.
		if (is_topic && !getIntent().getBooleanExtra(FROM_TOPIC_LIST, false)) {
			ll_topic_news_v2.setVisibility(View.VISIBLE);

			saveTopicListData(bean);
		}

		count_praise = bean.getPraiseNumber();
		count_comment = bean.getCommentsNumber();// 评论数
		is_collect = bean.getIsCollection() == 1;// 收藏状态

		// Relies on initPraiseState having just run: the server count is taken to leave out the
		// user's own praise, so one is added when the local state says praised.
		if (is_dianzang) {
			count_praise++;

			img_dianzang.setImageResource(R.drawable.dianzan_p);
		} else {
			img_dianzang.setImageResource(R.drawable.dianzan_n);
		}
		tv_dianzang_count.setText(count_praise + "");

		newsTitle = bean.getTitle();
		newsSubTitle = bean.getSubtitle();
		newsImgUrl = bean.getImage();

		refreshCollectIcon();// 收藏状态
		refreshPraise();// 点赞

		String text = TextUtils.isEmpty(newsSubTitle) ? newsTitle
				: newsSubTitle;
        // Without a forward url no share helper is made and the share button does nothing.
        String url = bean.getVideo_news_forward_url();
        if (!TextUtils.isEmpty(url)) {
            shareUtils = new UmShareUtils(this, newsId,
                    url,
                    newsTitle, text,
                    newsImgUrl);
        }

		isplay = bean.getIsPlay();// 是否播放

		if (isplay == 1) {
			tts_play.setVisibility(View.VISIBLE);
			// Both copies are set: playBody is what remains to speak, fullPlayBody is the source
			// startPlay starts over from.
			playBody = bean.getPlayBody();
			fullPlayBody = playBody;

		} else {
			tts_play.setVisibility(View.GONE);
		}

		tv_comment_count.setText(count_comment + "评论");
	}

	private void saveTopicListData(NewsDetailJson bean) {
		topicNewsBean = bean;

		// A fresh list is built on each response, so a pull-to-refresh replaces the topic items
		// instead of adding to them.
		topicNewsList = new ArrayList<>();
		if (topicNewsBean == null)
			return;
		List<TopicNews> news = topicNewsBean.getZt();
		if (news != null && news.size() > 0) {
			for (TopicNews topic_news : news) {
				News news_temp = new News();
				news_temp.setNewsid(topic_news.getNewsid());// 新闻ID
				news_temp.setTitle(topic_news.getTitle());
				news_temp.setTb1(topic_news.getTb1());

				news_temp.setTopicid(topicId);
				topicNewsList.add(news_temp);
			}
		}

		topicAdapter = new TopicNewsAdapter(this, R.layout.topic_news_item,
				topicNewsList);
		lv_topic_news_v2.setAdapter(topicAdapter);
		setListViewHeightBasedOnChildren(lv_topic_news_v2, topicAdapter);

		// The "more" row is shown only when there are at least three topic items.
		if (topicNewsList.size() < 3) {
			rl_more_topic_news.setVisibility(View.GONE);
		} else {
			rl_more_topic_news.setVisibility(View.VISIBLE);
		}

		lv_topic_news_v2
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TurnToTopicListActivity();
					}
				});

		// The topic image height is fixed at 30% of the screen width, so 1080 px gives 324 px.
		long width = YongpaiUtils.getScreenWidth(this);

		iv_topic_nes.setMaxHeight((int) (width * 0.3));
		iv_topic_nes.setMinimumHeight((int) (width * 0.3));
		if (topicNewsBean.getZtImg() != null
				&& !TextUtils.isEmpty(topicNewsBean.getZtImg())) {
			ImageLoader2.display(iv_topic_nes, topicNewsBean.getZtImg());
		} else {
			// Without a topic image the whole topic block is hidden, even when it has items.
			ll_topic_news_v2.setVisibility(View.GONE);

		}

	}

	private void saveVoteData(List<VoteBean> voteData) {
		// Clears the old boxes first so a refresh does not add the same votes twice.
		new_vote_layer.removeAllViews();

		if (voteData != null) {
			for (int i = 0; i < voteData.size(); i++) {
				MyVoteBox box = null;
				// The first vote box is built with the extra true argument; later ones use the
				// shorter constructor.
				if (i == 0) {
					box = new MyVoteBox(this, null, voteData.get(i), true);

				} else {
					box = new MyVoteBox(this, null, voteData.get(i));

				}
				new_vote_layer.addView(box);
			}
		}

	}

	/**
	 * 发起广告相关的内容
	 * 
	 */
	private void getAdvDataFromJson(List<DetailADS> ds) {

		m_items = ds;
		if (m_items != null && m_items.size() > 0) {
			showAdv();
			// Each ad is saved in its own try, so one failed save does not stop the rest.
			for (int i = 0; i < m_items.size(); i++) {
				try {
					mdb.save(m_items.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	@Override
	public void onBackPressed() {
		// Sets the same result as the back icon so the caller gets the news id either way.
		Intent intent = new Intent();
		intent.putExtra("newsId", newsId);
		NewsDetailActivity.this.setResult(RESULTCODE, intent);
		NewsDetailActivity.this.finish();
		super.onBackPressed();
	}

	private boolean isFirst = false;

	/**
	 * Returns the read-aloud button to its idle state so the next tap starts reading from the
	 * beginning.
	 */
	private void resetView() {

		tts_play.setImageResource(R.drawable.news_detail_play);
		isPause = true;
		isFirst = false;
	}

	@Override
	protected void onPause() {

		super.onPause();
		webView.doPause();

		// Only speech that is playing is paused here, and isAutoPause marks it for onResume.
		if (mTts != null && mTts.isSpeaking()) {
			isAutoPause = true;
			mTts.pauseSpeaking();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		webView.doResume();

		if (mTts != null && isAutoPause) {
			isAutoPause = false;

			mTts.resumeSpeaking();

		}
	}

	@Override
	protected void onDestroy() {
		// The web view is stopped, cookies and cache cleared, and the view removed from its parent
		// before destroy; the field is then set to null.
		if (webView != null) {
			// 清空历史记录
			webView.stopLoading();
			CookieManager.getInstance().removeAllCookie();
			CookieManager.getInstance().removeSessionCookie();
			webView.clearCache(false);
			webView.destroyDrawingCache();
			// 删除网页中所有的view，释放资源
			ViewGroup p = (ViewGroup) webView.getParent();
			if (p != null) {
				p.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		// Speech is stopped and the synthesizer released before the activity is destroyed.
		mTts.stopSpeaking();
		mTts.destroy();
		super.onDestroy();
	}
}
