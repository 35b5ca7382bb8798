/*
 * Shows one news item: onCreate loads the article body into a web view by news id and requests the
 * item's details from the API. The detail callback fills in the title, the like, comment and
 * favourite state, votes, a related-topic list, recent comments and one ad, and sets up sharing
 * and the player view. Likes and favourites flip on screen at once and flip back if the request
 * fails. Comments are posted directly over HTTP and saved locally. Long article text is read aloud
 * by a speech synthesizer in chunks, with each chunk started from the completion callback of the
 * one before it.
 */
package com.obrenia.yongpai.vr.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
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
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.bean.Comment;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.TopicNews;
import com.obrenia.yongpai.beanJson.NewsDetailJson;
import com.obrenia.yongpai.beanJson.ResponseCommentComit;
import com.obrenia.yongpai.conf.Conf;
import com.obrenia.yongpai.service.AdService;
import com.obrenia.yongpai.utils.CommentUtils;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.vr.lib.VrBitmapPlayer;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.FontSizeActivity;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;
import com.pl.yongpai.news.activity.TopicNewsListActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NewsVrBitmapDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate and freshInfos; actionStart is the intended way to fill
     * them.
     */
    public static final String NEWS_ID = "news_id";
    public static final String FROM_TOPIC_LIST = "from_topic_list";

    @ViewInject(R.id.rl_title_bar)
    private RelativeLayout rl_title_bar;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.ll_title_bar_area)
    private LinearLayout ll_title_bar_area;

    @ViewInject(R.id.vr_player)
    private VrBitmapPlayer player;


    /**
     * Despite its name this is the comment-count area; onPageError hides it together with the
     * font-size button below.
     */
    @ViewInject(R.id.news_rl_comment)
    private RelativeLayout bt_right;
    @ViewInject(R.id.img_news_fontsize)
    private ImageView bt_right2;

    private boolean pause = false;

    /*********************************************webview************************************************************/
    private LinearLayout ll_parent_webview;
    private CommonWebView webView;
    private FrameLayout fullscreen_video;

    private WebSettings webSettings;
    /**
     * Length of the chunk handed to the synthesizer by the latest speakNextChunk call; it is at
     * most PLAYCOUNT.
     */
    private int chunkLength = 0;

    /**
     * Web view text zoom in percent; it starts from the "fontSize" preference and is replaced when
     * the font-size screen returns a different positive value.
     */
    private int initTextSize = 100;
    private int count_praise = 0;// 点赞数
    private int count_comment = 0;// 评论数，
    @ViewInject(R.id.ll_news_adv)
    private LinearLayout ll_adv;
    /**
     * Ads from the latest detail response; showAdv picks one at random into onShowADS, which the
     * ad click handler then opens.
     */
    private List<DetailADS> m_items = new ArrayList<DetailADS>();
    @ViewInject(R.id.img_newsdetail_tuiguang)
    private ImageView img_ad;
    @ViewInject(R.id.ad_shuoming_tv)
    private TextView tv_ad_shuoming;
    private DetailADS onShowADS;
    private int isplay = 0; // 是否开启语音合成
    private int hasVote = 0; // 是否有文章投票
    /**
     * Chooses what TurntoCommentActivity does: 0 opens the write-comment panel, 1 opens the full
     * comment list.
     */
    private int flag = 0; // 0为评论，1为查看更多评论
    private boolean downLoadImgOnlyInWifiMode = false;
    private NewsDetailApi Apis;
    /**
     * Set while a like request is in flight so changePriseState can refuse a second tap; both
     * callbacks clear it.
     */
    private boolean is_send_prise = false; // 是否正在发送该信息，用于避免多次点击
    private boolean is_collect = false;// 是否收藏
    private boolean is_dianzang = false;// 是否点赞
    @ViewInject(R.id.rl_bottom_layer)
    private LinearLayout rl_bottom_layer;
    @ViewInject(R.id.img_news_dianzang)
    private ImageView img_dianzang;
    @ViewInject(R.id.tv_dianzang_count)
    private TextView tv_dianzang_count;
    @ViewInject(R.id.img_news_shoucang)
    private ImageView img_shoucang;
    /*********************************************评论模块************************************************************/
    @ViewInject(R.id.tv_comment_title)
    private TextView tv_comment_title;
    @ViewInject(R.id.ll_hot_comment)
    private NoScrollListView ll_hot_comment;
    @ViewInject(R.id.tv_write_comment_commit)
    private TextView tv_write_comment_commit;
    @ViewInject(R.id.et_write_comment_content)
    private EditText et_write_comment_content;

    @ViewInject(R.id.news_tv_comment_count)
    private TextView tv_comment_count;

    private UmShareUtils shareUtils;
    /**
     * Bound to the same view id as et_write_comment_content, so both fields refer to one EditText;
     * the submit code reads the text through this one.
     */
    @ViewInject(R.id.et_write_comment_content)
    private EditText et_content;
    @ViewInject(R.id.rl_write_comment_commit)
    private RelativeLayout rl_write_comment_commit;

    private InputMethodManager imm;
    @ViewInject(R.id.img_tts_play)
    private ImageView tts_play;
    private SpUtils sp;
    private BitmapUtils bu;
    private boolean isFirst;
    /**
     * Text still waiting to be spoken; speakNextChunk removes each chunk from its front and the
     * synthesizer's completion callback continues while it is non-empty.
     */
    private String playBody;
    /**
     * Full copy of the spoken text, kept because playBody is consumed while reading; startPlay
     * copies it back so a new playback starts at the beginning.
     */
    private String playText;
    /**
     * Together with isFirst this drives the play button: isPause tells whether the next tap starts
     * or pauses, and isFirst tells whether a session already exists that can be resumed rather
     * than restarted.
     */
    private boolean isPause = true;
    private int playcount;
    /*************************************************** 新添加的面板区域*******************************************************/
    @ViewInject(R.id.new_vote_layer)
    LinearLayout new_vote_layer;
    @ViewInject(R.id.ll_write_comment)
    private LinearLayout ll_write_comment;
    @ViewInject(R.id.ll_topic_news_layer)
    private LinearLayout ll_topic_news_v2;
    @ViewInject(R.id.ll_news_detial_bottom_layer)
    private LinearLayout ll_bottm_layer;
    @ViewInject(R.id.rl_topic_news_more)
    private RelativeLayout rl_more_topic_news;
    @ViewInject(R.id.lv_topic_news)
    private ListView lv_topic_news_v2;
    @ViewInject(R.id.iv_topic_news)
    private ImageView iv_topic_nes;
    @ViewInject(R.id.ll_comment)
    private LinearLayout ll_comment;
    @ViewInject(R.id.rl_error_layer)
    RelativeLayout rl_error_layer;
    @ViewInject(R.id.tv_webview_error)
    TextView tv_webview_error;
    @ViewInject(R.id.sv_web_content)
    PullToRefreshScrollView sv_web_content;
    @ViewInject(R.id.comment_item_view)
    private View comment_item_view;
    @ViewInject(R.id.ll_comment_item_bq)
    private LinearLayout ll_comment_item_bq;

    /****************************************科大讯飞语音合成模块*********************************************************************************************************/
    public static final int SETFONTSIZI = 1202;// 设置字体大小
    public static final String TOPIC_NEWS_ID = "topic_news_id";
    private SpeechSynthesizer mTts;
    // 默认发音人
    public static String voicerCloud = "xiaoyan";
    public static String voicerLocal = "xiaoyan";
    // 合成引擎类型
    private String mEngineType = "cloud";
    private String newsId;
    private int topicId;
    private String URL;
    protected CommentUtils commentUtils;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity be started from a Context that is not an Activity,
     * such as the application context.
     */
    public static void actionStart(Context context, String newsId, boolean fromList) {
        Intent intent = new Intent(context, NewsVrBitmapDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(NEWS_ID, newsId);
        intent.putExtra(FROM_TOPIC_LIST, fromList);
        context.startActivity(intent);
    }

    @Override
    @OnClick({R.id.bt_news_write_comment, R.id.img_news_dianzang, R.id.img_news_fenxiang, R.id.img_news_fontsize, R.id.img_news_shoucang,
            R.id.img_tts_play, R.id.news_rl_comment, R.id.ll_news_adv, R.id.tv_write_comment_cancle, R.id.rl_write_comment_commit, R
            .id.ll_topic_news_layer, R.id.tv_show_more_comment,R.id.rl_title_bar})
    public void onClick(View v) {
        // The OnClick annotation routes every listed view id here once ViewUtils.inject has run in
        // onCreate.
        switch (v.getId()) {
            case R.id.bt_news_write_comment:
                /** 写评论 **/
                isReplyComment = false;
                openWriteCommentInterface(null, isReplyComment);
                break;
            case R.id.img_news_dianzang:
                /** 点赞 **/
                changePriseState();
                break;
            case R.id.img_news_fenxiang:
                //分享按钮防止快速重复点击
                if (DoubleClickUtil.isFastClick()){
                    return;
                }
                openShareFun();
                break;
            case R.id.img_news_fontsize:
                openFontSizeActivity();
                break;
            case R.id.img_news_shoucang:
                // 更改收藏状态
                changeCollectState();
                break;
            case R.id.img_tts_play:
                // First tap after load or after playback ends (isFirst false) calls startPlay;
                // later taps alternate between pausing and resuming the same synthesis session.
                if (isPause) {
                    tts_play.setImageResource(R.drawable.news_detail_pause);
                    if (!isFirst) {
                        startPlay();
                        isFirst = true;
                    } else {
                        mTts.resumeSpeaking();
                    }
                    isPause = false;
                } else {
                    tts_play.setImageResource(R.drawable.news_detail_play);
                    mTts.pauseSpeaking();
                    isPause = true;
                }
                break;
            case R.id.news_rl_comment:
            case R.id.tv_show_more_comment:
                // The comment-count area and the "more comments" link both open the full comment
                // screen for this news id.
                CommentV2Activity.starAction(this, newsId, false);
                break;
            case R.id.ll_news_adv:
                TurnToAdvPage();
                break;
            case R.id.tv_write_comment_cancle:
                closeWriteComment();
                break;
            case R.id.rl_write_comment_commit:
                sendRequestForCommit();
                break;
            case R.id.ll_topic_news_layer: {
                TurnToTopicListActivity();
            }
            break;
            case R.id.rl_title_bar:{
                // Tapping the title bar scrolls the pull-to-refresh content back to the top.
                sv_web_content.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
            }
            break;
        }
    }

    /*****
     * 以下是关于语音合成的引用
     *********************************************************************************************/
    private void startPlay() {
        // Parameters are reset on every start so changed speed, pitch or volume preferences take
        // effect.
        setParam();
        playBody = playText;
        if (playBody != null && !playBody.equals("")) {
            // Short text is spoken in one call and playBody is emptied so the completion callback
            // resets the button. Longer text goes through chunks: with 10000 characters, playcount
            // becomes 10000 / 4096 + 1 = 3 and the chunks are 4096, 4096 and 1808 characters long.
            if (playBody.length() <= PLAYCOUNT) {
                int code = mTts.startSpeaking(playBody, mTtsListener);
                playBody = "";
                if (code != ErrorCode.SUCCESS) {
                    showTip("语音合成失败,错误码: " + code);
                }
            } else {
                playcount = playBody.length() / PLAYCOUNT + 1;
                speakNextChunk();
            }
        }
    }

    private void TurnToTopicListActivity() {
        // topicNewsBean is set only by saveTopicListData, so this does nothing until a topic panel
        // has been built.
        if (topicNewsBean != null) {
            TopicNewsListActivity.start(this, newsId,
                    topicId, topicNewsBean.getZtImg());
        }
    }

    /**
     * The refresh time is stored only on success; the pull listener in initView reads it back to
     * label the pull-down header.
     */
    private void onRefreshComplete(boolean isSuccessed) {
        if (isSuccessed) {
            sp.put("news_detail_lastmodify", System.currentTimeMillis());
        }
        if (sv_web_content != null) {
            sv_web_content.onRefreshComplete();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_vr_bitmap_detail);

        // Fills every @ViewInject field and wires the @OnClick handler; all view work below
        // depends on it running first.
        ViewUtils.inject(this);

        // 初始化科大讯飞模块
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID,force_login=true");
        // The speech utility has to be created before the synthesizer; initialisation failures are
        // reported through mTtsInitListener as a toast.
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);

        Apis = new NewsDetailApi(this);

        sp = SpUtils.getInstance(AppApplication.getContext());
        pd = new LoadingDialog(this);
        // Requests made through this client time out after 8 seconds and send the app's user
        // agent.
        hu = new HttpUtils(8 * 1000, YongpaiUtils.getUserAgent(this));
        bu = new BitmapUtils(this);
        mdb = DBHelper.getInstance(this);
        commentUtils = new CommentUtils(this, mdb);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // newsId must be read before initView, because the comment adapter built there takes it as
        // a constructor argument.
        newsId = getIntent().getStringExtra(NEWS_ID);
        initView();

        // The article body and the detail data are requested independently; the bottom bar only
        // appears after the page finishes loading.
        loadWewbView();

        getNewsInfoV3();

    }

    private void initView() {
        LoadingLayoutProxy loadingLayoutProxy = (LoadingLayoutProxy) sv_web_content.getLoadingLayoutProxy();
        loadingLayoutProxy.setSubHeaderText2("");
        sv_web_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull refresh re-runs the detail request only; the web view page is not
                // reloaded.
                sv_web_content.setRefreshing();
                getNewsInfoV3();
            }
        });
        sv_web_content.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // While the user is pulling, the header shows when the last successful refresh
                // happened, read from the time saved by onRefreshComplete.
                if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
                    long lastModify = sp.getLong("news_detail_lastmodify", 0);
                    sv_web_content.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.getRefreshTime(lastModify) + "刷新");
                }

            }
        });

        /** webview初始化 **/
        fullscreen_video = (FrameLayout) findViewById(R.id.fullscreen_video);
        ll_parent_webview = (LinearLayout) findViewById(R.id.ll_parent_webview);
        webView = (CommonWebView) findViewById(R.id.webview_news);

        webView.iniWebView(new CommonWebViewListener() {
            @Override
            public void setScreenOrientation(int requestedOrientation) {
                doSetScreenOrientation(requestedOrientation);
            }

            @Override
            public void onPageFinished() {
                // WebView加载web资源
                webView.setVisibility(View.VISIBLE);
                // The bottom bar appears one second after the page finishes, not at once.
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_bottm_layer.setVisibility(View.VISIBLE);
                    }
                }, 1000);
                webView.canGoBack();
            }

            @Override
            public void onPageError() {
                // The offline message is set only when there is no network; otherwise the error
                // view keeps its default text.
                if (!YongpaiUtils.isNetworkConnected(NewsVrBitmapDetailActivity.this)) {
                    tv_webview_error.setText("网络不给力，请检查您的网络设置");
                }
                sv_web_content.setVisibility(View.GONE);
                rl_error_layer.setVisibility(View.VISIBLE);
                bt_right.setVisibility(View.INVISIBLE);
                bt_right2.setVisibility(View.INVISIBLE);
                rl_bottom_layer.setVisibility(View.GONE);
                // The dialog is dismissed inside try/catch so a dismiss failure cannot stop the
                // error view from showing.
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgressChanged(int mCurrentProgress) {

            }

            @Override
            public void shouldOverrideUrlLoading(String url) {

            }
        });
        webView.setFullScreenvideo(fullscreen_video);

        webSettings = webView.getSettings();

        webSettings.setSupportZoom(true);
        initTextSize = sp.getInt("fontSize", 100);
        // setTextZoom exists from API 14, so older devices keep the default size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(initTextSize);
        }

        et_write_comment_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables submit; emptying the box disables it again.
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

        // The adapter shares commentList with this activity, so changes to the list appear after
        // notifyDataSetChanged.
        adapter = new CommentV2Adapter_V2(this, R.layout.newcomment_item, commentList, newsId, false);
        ll_hot_comment.setAdapter(adapter);
        ll_hot_comment.setDivider(null);

        adapter.setClick(new CommentV2Adapter_V2.OnWidgetClick() {
            @Override
            public void onToCommentClick(int parId, int position) {
                /*** 回复面板--主评论*/
                parposition = position;
                // Marks the next submission as a reply; openWriteCommentInterface records this
                // comment's id as commentId.
                isReplyComment = true;
                openWriteCommentInterface(commentList.get(position), isReplyComment);
            }

            @Override
            public void onMoreCommentClick(int parId, int position, RelativeLayout relativeLayout,View view, int PageNo) {
                /*** 点击加载更多的按钮  点击从服务器加载更多   从服务器请求数据*/
                parposition = position;
                pd.setDialogText("正在加载...");
                pd.show();
                rl_child_comment_show_more = relativeLayout;
                // Builds a comma list of child comment ids already shown, with a trailing comma;
                // children with ids 5 and 7 give "5,7,". The server receives it with the page
                // number.
                StringBuffer more = new StringBuffer();
                if (commentList.get(position).getChildCount() > 0) {
                    for (ChildComment comment : commentList.get(position).getChildList()) {
                        more.append(comment.getId() + ",");
                    }
                }
                sendRequestForChildData(parId, PageNo, more.toString());
            }
        });
    }
    /**
     * Index in commentList of the parent comment whose reply or load-more button was tapped last;
     * the child-comment callbacks write their results to this row.
     */
    private int parposition = 0;
    private boolean isReplyComment = false;
    private DbUtils mdb;
    private int commentId;
    private String newsForwoardUrl;
    private String newsSubTitle;
    private String newsImgUrl;
    private String newsTitle;

    /**
     * Next child-comment page; a successful load sets it to the requested page plus one and stores
     * that on the parent comment.
     */
    private int PageNo = 2;
    /**
     * @param Id       当前评论ID
     * @param PageNo   当前页数
     * @param moreNews 已存在的评论id
     */
    private void sendRequestForChildData(final int Id, final int PageNo, String moreNews) {
        Apis.requestMoreChildComment_v2(Id, PageNo, moreNews, new ActionCallBackListener<ChildCommentJson>() {
            @Override
            public void onSuccess(ChildCommentJson mData) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // Requesting page 2 leaves PageNo at 3, and the parent comment records page 3 for
                // its next load-more tap.
                NewsVrBitmapDetailActivity.this.PageNo = PageNo;
                NewsVrBitmapDetailActivity.this.PageNo++;
                commentList.get(parposition).setCurrent_PageNo(NewsVrBitmapDetailActivity.this.PageNo);
                commentList.get(parposition).getChildList().addAll(mData.getData());
                adapter.notifyDataSetChanged();
                // The list sits inside a scroll view, so its height is recomputed from the rows
                // after new children are added.
                setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // Error 0 means a network error and shows a retry toast. Error 2 hides the
                // load-more button, and past page 2 it also advances the page as a success would.
                // Other codes only close the dialog.
                switch (errorEvent) {
                    case 0:
                        ToastUtils.showMessage(NewsVrBitmapDetailActivity.this, "网络错误，请再次尝试");
                        break;
                    case 2:
                        if (PageNo>2){
                            NewsVrBitmapDetailActivity.this.PageNo = PageNo;
                            NewsVrBitmapDetailActivity.this.PageNo++;
                            commentList.get(parposition).setCurrent_PageNo(NewsVrBitmapDetailActivity.this.PageNo);
                        }
                        rl_child_comment_show_more.setVisibility(View.GONE);
                        break;
                }

            }
        });
    }

    private void initVrPlayer() {
        // With no image URL from the detail data the player stays hidden and gets no URI.
        if (TextUtils.isEmpty(newsImgUrl)) {
            player.setVisibility(View.GONE);
            return;
        } else {
            player.setVisibility(View.VISIBLE);
        }

        player.setCurretnUri(newsVideoUrl);

    }

    private void doSetScreenOrientation(int requestedOrientation) {
        // Portrait shows the title bar and leaves fullscreen; landscape hides it and lays the
        // window out fullscreen without limits. Other values only change the requested
        // orientation.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ll_title_bar_area.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ll_title_bar_area.setVisibility(View.GONE);
        }

        setRequestedOrientation(requestedOrientation);
    }

    /**
     * 初始化分享控件
     */
    private void initUmShare() {
        String shareContent;
        // The share text is the subtitle, or the title when the subtitle is empty.
        if (TextUtils.isEmpty(newsSubTitle)) {
            shareContent = newsTitle;
        } else {
            shareContent = newsSubTitle;
        }
        shareUtils = new UmShareUtils(this, newsId, newsForwoardUrl, newsTitle, shareContent, newsImgUrl);
    }

    private void setParam() {
        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            // 设置在线合成发音人
            mTts.setParameter(SpeechConstant.VOICE_NAME, voicerCloud);
        } else {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
            mTts.setParameter(SpeechConstant.TTS_RES_PATH, getResourcePath());
            // 设置本地合成发音人
            mTts.setParameter(SpeechConstant.VOICE_NAME, voicerLocal);
        }
        // 设置语速、音调、音量和音频流类型
        mTts.setParameter(SpeechConstant.SPEED, sp.getString("speed_preference", "50"));
        mTts.setParameter(SpeechConstant.PITCH, sp.getString("pitch_preference", "50"));
        mTts.setParameter(SpeechConstant.VOLUME, sp.getString("volume_preference", "50"));
        mTts.setParameter(SpeechConstant.STREAM_TYPE, sp.getString("stream_preference", "3"));

    }

    //获取发音人资源路径
    private String getResourcePath() {
        // The synthesizer takes both resource files as one path string, common resources first and
        // the voice file second, separated by ";".
        StringBuffer tempBuffer = new StringBuffer();
        //合成通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet"));
        tempBuffer.append(";");
        //发音人资源
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "tts/" + voicerLocal + ".jet"));
        return tempBuffer.toString();
    }

    /**
     * Synthesizer callbacks may come off the main thread, so toasts go through runOnUiThread.
     */
    private void showTip(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showMessage(NewsVrBitmapDetailActivity.this, str);
            }
        });
    }

    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("TtsDemo", "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * 合成回调监听。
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
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            LogUtils.e(percent + "");
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A clean finish with text left starts the next chunk; an empty remainder resets the
            // play button. An error only shows its description and leaves the button state as it
            // is.
            if (error == null) {
                if (TextUtils.isEmpty(playBody)) {
                    resetView();
                } else if (playBody.length() > 0) {
                    speakNextChunk();
                } else {
                    resetView();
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
     * Setting isFirst to false makes the next play tap start over from the full text instead of
     * resuming.
     */
    private void resetView() {
        tts_play.setImageResource(R.drawable.news_detail_play);
        isPause = true;
        isFirst = false;
    }

    private void speakNextChunk() {
        // Takes at most PLAYCOUNT characters from the front of playBody, speaks them, and keeps
        // the rest for the next completion callback; with 5904 characters left, 4096 are spoken
        // and 1808 remain.
        if (playBody.length() > 0) {
            if (playBody.length() > PLAYCOUNT) {
                chunkLength = PLAYCOUNT;
            } else {
                chunkLength = playBody.length();
            }
            LogUtils.w(playcount + ":" + playBody.substring(0, chunkLength));
            int code = mTts.startSpeaking(playBody.substring(0, chunkLength), mTtsListener);
            if (code != ErrorCode.SUCCESS) {
                showTip("语音合成失败,错误码: " + code);
            }
            playBody = playBody.substring(chunkLength);

            playcount--;
        }
    }

    /**
     * Largest number of characters passed to the synthesizer in one call.
     */
    public static int PLAYCOUNT = 4096;

    /*******
     * 语音合成结束
     **************************************************************************************************/

    /** web请求数据 **/
    private void loadWewbView() {
        URL = "http://api.news.example/news/get_news_body?newsId=" + newsId;
        downLoadImgOnlyInWifiMode = sp.getBoolean("down_img_without_wifi", false);
        // 判断是否wifi状态,来加载 图片大小
        if (downLoadImgOnlyInWifiMode && !YongpaiUtils.isWifi(this)) {
            URL = URL + "&isImgShow=0";
        }
        // 获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(lp);

        webView.canGoBack();
        webView.loadUrl(URL);
        webView.canGoBack();

    }

    // 获取新闻详情数据
    private void getNewsInfoV3() {
        Apis.get_news_detail_v3(newsId, new ActionCallBackListener<NewsDetailJson>() {
            @Override
            public void onSuccess(NewsDetailJson mData) {
                // initPraiseState runs before freshInfos so that refreshPraise there draws the
                // like state stored in the database next to the server's like count.
                onRefreshComplete(true);
                initPraiseState();
                freshInfos(mData);
                hasVote = mData.getIsVote();
                //读取本地保存的评论
                List<Comment> localData = new ArrayList<Comment>();
                try {
                    localData = commentUtils.getLocalComment(newsId);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (hasVote == 1) { // 调用投票的接口，将互动显示出来
                    saveVoteData(mData.getData());
                }
                // Server comments take priority. Locally saved comments are shown only when the
                // server sends none, and with neither the comment item area is hidden.
                if (mData.getNewPinglun() != null && !mData.getNewPinglun().isEmpty()) {
                    refreshDataWithLocal(mData.getNewPinglun()); //更新评论数据
                } else if (localData != null && !localData.isEmpty()) {
                    List<ParentComment> list = new ArrayList<ParentComment>();
                    for (Comment comment : localData) {
                        list.add(CommentUtils.createParentByComment(comment));
                    }
                    commentList.clear();
                    commentList.addAll(list);
                    adapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
                } else
                    ll_comment_item_bq.setVisibility(View.GONE);
                // Ads are read last, after the comment section is set.
                getAdvDataFromJson(mData.getAds());

            }

            @Override
            public void onFailure(int errorEvent, String message) {
                onRefreshComplete(false);
            }
        });
    }

    private void refreshDataWithLocal(List<ParentComment> mList) {
        // The server list passes through commentUtils together with the comments saved locally for
        // this news item before it replaces commentList; an empty list hides the comment block.
        if (mList != null && mList.size()>0){
            ll_comment.setVisibility(View.VISIBLE);
            List<ParentComment> resultComment = commentUtils.compareWithLocalComment(mList, newsId);
            commentList.clear();
            commentList.addAll(resultComment);
            adapter.notifyDataSetChanged();
            setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
        }else {
            ll_comment.setVisibility(View.GONE);
        }
    }

    /**
     * 打开字体大小选择面板
     */
    private void openFontSizeActivity() {
        Intent intent = new Intent(this, FontSizeActivity.class);
        // The chosen size comes back in onActivityResult under the request code SETFONTSIZI.
        startActivityForResult(intent, SETFONTSIZI);
    }

    /**
     * 转到评论页面 0为评论，1为查看更多评论
     */
    private void TurntoCommentActivity() {
        if (flag == 0) {
            isReplyComment = false;
            openWriteCommentInterface(null, isReplyComment);
        } else if (flag == 1) {
            if (count_comment == 0) {
                ToastUtils.showMessage(this, "无更多评论");
            } else {
                CommentV2Activity.starAction(this, newsId, false);
            }
        }

    }

    /**
     * 回退到mainActivity并且通知其进行状态更改
     */
    private void backtoHomeActivity() {
        // The caller gets the news id with RESULTCODE; the web view is paused before finishing.
        Intent data = new Intent();
        data.putExtra("newsId", newsId);
        setResult(RESULTCODE, data);
        webView.doPause();
        finish();
    }

    public static int RESULTCODE = 120601;

    /**
     * Requires a login and otherwise opens the login screen. For replies parentComment must not be
     * null, since its nickname and id are read.
     */
    private void openWriteCommentInterface(ParentComment parentComment, boolean isReplyComment) {
        // 评论时判断是否登录
        if (!YongpaiUtils.IS_LOGINED(this)) {
            TurnToLoginActivity();
            return;
        }

        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        rl_bottom_layer.setVisibility(View.GONE);
        ll_write_comment.setVisibility(View.VISIBLE);
        if (isReplyComment) {
            //回复其他人的评论
            tv_comment_title.setText("回复" + parentComment.getNickname());
            // commentId is set only for replies; sendRequestForCommit sends it as commentsId only
            // while isReplyComment is true.
            commentId = parentComment.getId();
        } else {
            tv_comment_title.setText("写评论");
        }
        et_write_comment_content.requestFocus();
        // Clearing the text fires the watcher, and hintSubmit then makes sure submit starts
        // disabled.
        et_write_comment_content.setText("");
        hintSubmit();
    }

    /**
     * 不可点击的提交风格
     */
    private void hintSubmit() {
        tv_write_comment_commit.setTextColor(Color.parseColor("#AAAAAA"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(false);
    }

    /**
     * 可点击的提交风格
     */
    private void normalSubmit() {
        tv_write_comment_commit.setTextColor(Color.parseColor("#333333"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(true);
    }

    /**
     * 更改收藏状态
     */
    private void changeCollectState() {
        if (!YongpaiUtils.IS_LOGINED(this)) {
            ToastUtils.showMessage(this, "请先登录后收藏");
            TurnToLoginActivity();
            return;
        }

        // 进行收藏状态改变
        Apis.sendChangeCollectState(newsId, is_collect, new ActionCallBackListener<Void>() {
            @Override
            public void onSuccess(Void mData) {

            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // Error 300 also opens the login screen; the state is then restored as for any
                // failure other than 101.
                if (errorEvent == 300) {
                    TurnToLoginActivity();
                    ToastUtils.showMessage(NewsVrBitmapDetailActivity.this, "账号异常,请重新登录");
                }
                // 101: the server already had the new state
                if (errorEvent != 101) {
                    is_collect = !is_collect;
                    refreshCollectIcon();
                }
            }
        });
        is_collect = !is_collect;
        refreshCollectIcon();
    }

    private String newsVideoUrl;

    /**
     * 更改点赞状态
     */
    private void changePriseState() {
        // 进行点赞状态改变
        if (is_send_prise) {
            ToastUtils.showMessage(this, "请不要点击太快");
            return;
        }
        is_send_prise = true;
        Apis.sendChangePraiseState(newsId, is_dianzang, new ActionCallBackListener<Void>() {
            @Override
            public void onSuccess(Void mData) {
                is_send_prise = false;
                savePraiseStateToDb();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                is_send_prise = false;
                // Error 100 keeps the optimistic change. Every other failure reverses both the
                // count and the flag, and error 300 also asks the user to log in again.
                if (errorEvent == 100) {
                    return;
                }
                if (errorEvent == 300) {
                    TurnToLoginActivity();
                    ToastUtils.showMessage(NewsVrBitmapDetailActivity.this, "该账号异常,请重新登录");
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
        // Optimistic update: liking adds one to the count and unliking subtracts one before the
        // server answers; success then saves the new state in the database.
        if (is_dianzang) {
            count_praise--;
        } else {
            count_praise++;
        }
        is_dianzang = !is_dianzang;
        refreshPraise();
    }

    private void TurnToAdvPage() {
        // 点击广告进行跳转到广告详情页面
        if (onShowADS != null) {
            String url = onShowADS.getUrl();
            // A visit is recorded for the ad only when it has an ad id.
            if (!TextUtils.isEmpty(onShowADS.getAdid()))
                AdService.getInstance(this).visit(onShowADS.getAdid(), "新闻详情");
            if (url.startsWith("http") || url.startsWith("www")) {
                if (url.startsWith("www")) {
                    url = "http://" + url;
                }
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", "");
                bundle.putString("type", "ad");
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                if (url.startsWith("local")) {
                    url = url.substring(6);
                }
                NewsDetailActivity.actionStart(this, url);
            }
        }
    }

    /**
     * Used for the topic list. A ListView nested in a scroll view would not size to its content,
     * so this measures each row with unspecified constraints and sets the height to the total plus
     * the dividers: three 100 px rows with a 2 px divider give 304 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView,
                                                 ArrayAdapter<News> mAdapter) {
        if (listView == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = mAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Same sizing for the comment list; it is called after every change to commentList.
     */
    public void setListViewHeightBasedOnChildren(ListView listView,
                                                 CommentV2Adapter_V2 mAdapter) {
        if (listView == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View listItem = mAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);

    }

    private void openShareFun() {
        if (shareUtils != null) {
            shareUtils.openShareboard();
        }
    }

    /**
     * 获取登录标识
     */
    private String getToken() {
        return sp.getString("token", "");
    }

    /**
     * 展示广告内容
     */
    private void showAdv() {
        // Any of m_items may be picked; the caller only calls this with a non-empty list, because
        // nextInt(0) would throw.
        Random random = new Random();
        int num = random.nextInt(m_items.size());
        onShowADS = m_items.get(num);
        bu.display(img_ad, onShowADS.getImage());
        tv_ad_shuoming.setText(m_items.get(num).getTitle());
        ll_adv.setVisibility(View.VISIBLE);

    }

    /**
     * 获取deviceId
     */
    private String getDeviceId_2() {
        return YongpaiUtils.getDeviceId(this);
    }

    /**
     * 获取userId
     */
    private String getUserId_2() {
        // An empty string when no user id is stored; the like query and saved like rows use this
        // value.
        return sp.getString("user_id", "");
    }

    /**
     * 关闭写评论
     */
    private void closeWriteComment() {
        try {
            // The keyboard is hidden through the window token of the focused view; with nothing
            // focused this step is skipped.
            View view = getCurrentFocus();
            if (view != null) {
                IBinder token = view.getWindowToken();
                imm.hideSoftInputFromWindow(token,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll_write_comment.setVisibility(View.GONE);
        rl_bottom_layer.setVisibility(View.VISIBLE);

        // Clearing the text also turns the submit button back to its disabled style through the
        // watcher.
        et_write_comment_content.setText("");
        et_write_comment_content.clearFocus();
    }
     private Praise praiseInfo;
    // 初始化点赞的状态
    private void initPraiseState() {
        // With no stored row the news item counts as not liked by this user.
        findFromDb();
        if (praiseInfo != null) {
            is_dianzang = praiseInfo.is_praise();
        } else {
            is_dianzang = false;
        }
    }

    /**
     * 刷新点赞信息
     */
    private void refreshPraise() {
        if (is_dianzang) {
            img_dianzang.setImageResource(R.drawable.dianzan_p);
        } else {
            img_dianzang.setImageResource(R.drawable.dianzan_n);
        }
        tv_dianzang_count.setText(count_praise + "");
    }

    /**
     * 数据持久化
     */
    private void savePraiseStateToDb() {
        // Reloads the row first so an existing row is updated in its is_praise column only, rather
        // than inserted again.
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
                mdb.update(praiseInfo, "is_praise");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更改收藏图标状态
     */
    private void refreshCollectIcon() {
        if (is_collect) {
            img_shoucang.setImageResource(R.drawable.shoucang_p);
        } else {
            img_shoucang.setImageResource(R.drawable.shoucang_n);
        }
    }

    /**
     * 接收界面传来的值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed to the share SDK first so share results are handled whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETFONTSIZI && data != null) {
            int fontSizeScale = data.getIntExtra("fontSize", 100);
            // A new size is applied only if it is positive and differs from the current one, so
            // returning the same size does nothing.
            if (fontSizeScale > 0){
                if(initTextSize != fontSizeScale){
                    initTextSize = fontSizeScale;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    } else {
                        webView.getSettings().setTextZoom(initTextSize);
                    }
                }
            }
        }
    }

    /**
     * 从数据库中查询数据
     */
    private void findFromDb() {
        try {
            // Finds the like row by user id and news id; if the query throws, praiseInfo keeps its
            // previous value.
            praiseInfo=mdb.findFirst(Selector
                    .from(Praise.class)
                    .where("userId", "=", getUserId_2())
                    .where("newsId", "=", newsId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CommentV2Adapter_V2 adapter;

    private HttpUtils hu;
    private LoadingDialog pd;
    private RelativeLayout rl_child_comment_show_more;

    /**
     * Parent comments shown on this screen; the adapter and the child-comment callbacks share this
     * list.
     */
    private List<ParentComment> commentList = new ArrayList<>();

    /**
     * 提交评论
     */
    private void sendRequestForCommit() {
        final String content = et_content.getText().toString().trim();
        // The text is trimmed first, so a comment made only of spaces is rejected.
        if (content.length() < 1) {
            ToastUtils.showMessage(this, "您还未填写评论");
            return;
        }

        String userid = getUserId_2();
        String deviceid = getDeviceId_2();
        long currentTime = System.currentTimeMillis();
        // The stored server time is used as the timestamp, with the device clock in milliseconds
        // as the fallback.
        String globalDate = sp.getString("server_time", "" + currentTime);

        Map<String, String> params = new HashMap<String, String>();
        params.put("newsId", newsId);
        params.put("userId", userid);
        params.put("deviceId", deviceid);
        params.put("token", getToken());
        params.put("globalDateitem", globalDate);
        if (isReplyComment) params.put("commentsId", String.valueOf(commentId));
        // The signature covers the identity fields, the timestamp and commentsId for replies;
        // content is added only after signing, so it is not part of the signed set.
        String sign = YongpaiUtils.getSign(params);
        params.put("sign", sign);
        params.put("content", content);
        pd.setDialogText("正在提交");
        pd.show();
        hu.send(
                HttpRequest.HttpMethod.POST,
                isReplyComment ? "https://api.news.example/news/api/region/to_comments" : "https://api.news.example/news/api/region/add_comments",
                HttpHelper.generateParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            ResponseCommentComit mData = new Gson().fromJson(arg0.result,
                                    ResponseCommentComit.class);
                            // Integer.parseInt throws if ret is not numeric; the outer catch then
                            // shows the failure toast.
                            switch (Integer.parseInt(mData.getRet())) {
                                // These codes show the server's message. Codes 300 and 101 go to
                                // login, 0 is success, the permission code shows a denial dialog,
                                // and any other code counts as failure.
                                case 800:
                                case 102:
                                case 200:
                                case 201:
                                    ToastUtils.showMessage(
                                            NewsVrBitmapDetailActivity.this, mData.getMsg());
                                    break;
                                case 300:
                                case 101:
                                    TurnToLoginActivity();
                                    ToastUtils.showMessage(
                                            NewsVrBitmapDetailActivity.this.getApplication(),
                                            "账号异常,请重新登录");

                                    break;
                                case 0:
                                    // A successful comment is also saved locally with the server's
                                    // id so it can be listed with the server's comments when the
                                    // page refreshes.
                                    Comment comment = new Comment();
                                    comment.setLocalTime(System.currentTimeMillis());
                                    comment.setNewsid(newsId);
                                    comment.setId(mData.getId() + "");
                                    if (isReplyComment) comment.setCommentid(String.valueOf(commentId));
                                    comment.setIcon(sp.getString("user_image_url", ""));
                                    comment.setNickname(sp.getString("user_nickname", ""));
                                    comment.setComment(content);
                                    comment.setType(sp.getString("user_login_type", "local"));
                                    try {
                                        commentUtils.saveOrUpdateLocalComment(comment);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    // Points earned are shown only when positive.
                                    int score = mData.getShowAddScore();
                                    if (score > 0) {
                                        ToastUtils.showMessage(
                                                NewsVrBitmapDetailActivity.this,
                                                "评论成功 +" + String.valueOf(score) + "积分");
                                    } else {
                                        ToastUtils.showMessage(NewsVrBitmapDetailActivity.this,
                                                "评论成功");
                                    }
                                    closeWriteComment();
                                    CommentV2Activity.starAction(NewsVrBitmapDetailActivity.this, newsId, false);
                                    break;
                                case Conf.PERMISSIONDENIEDCODE:
                                    UIHelper.showPermissionDenied(NewsVrBitmapDetailActivity.this, mData.getMsg());
                                    break;
                                default:
                                    ToastUtils.showMessage(NewsVrBitmapDetailActivity.this,
                                            "评论失败");
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showMessage(NewsVrBitmapDetailActivity.this,
                                    "评论失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastUtils.showMessage(NewsVrBitmapDetailActivity.this,
                                "评论失败，请再次尝试");
                    }
                });
    }

    /**
     * 转到登录界面
     */
    private void TurnToLoginActivity() {
        Intent intent = new Intent(this, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        // The result code is MyUserLoginActivity.LOGIN, and the extra tells the login screen it
        // was opened from here.
        startActivityForResult(intent, MyUserLoginActivity.LOGIN);
    }

    private TopicNewsAdapter topicAdapter;
    private List<News> topicNewsList;
    private NewsDetailJson topicNewsBean;

    /**
     * 获取到数据之后保存并展示专题新闻列表
     *
     * @param mData
     */
    private void saveTopicListData(NewsDetailJson mData) {

        // topicNewsBean is stored before the null check so TurnToTopicListActivity can tell if a
        // topic response was handled.
        topicNewsBean = mData;
        this.topicNewsList = new ArrayList<>();
        if (mData == null) {
            return;
        }
        if (mData.getZt() != null && mData.getZt().size() > 0) {
            for (TopicNews temp : mData.getZt()) {
                News news = new News();
                news.setNewsid(temp.getNewsid());
                news.setTitle(temp.getTitle());
                news.setTb1(temp.getTb1());
                news.setTopicid(topicId);
                topicNewsList.add(news);
            }
        }
        topicAdapter = new TopicNewsAdapter(this, R.layout.topic_news_item,
                topicNewsList);
        lv_topic_news_v2.setAdapter(topicAdapter);
        setListViewHeightBasedOnChildren(lv_topic_news_v2, topicAdapter);
        // The "more" row appears only when there are at least three topic items.
        if (topicNewsList.size() < 3) {
            rl_more_topic_news.setVisibility(View.GONE);
        } else {
            rl_more_topic_news.setVisibility(View.VISIBLE);
        }
        lv_topic_news_v2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any row opens the topic list screen, not the tapped article.
                TurnToTopicListActivity();
            }
        });
        int width = YongpaiUtils.getScreenWidth(this);
        // The banner is fixed at 30% of the screen width, e.g. 324 px on a 1080 px screen; with no
        // banner URL the whole topic panel is hidden.
        iv_topic_nes.setMaxHeight((int) (width * 0.3));
        iv_topic_nes.setMinimumHeight((int) (width * 0.3));
        if (mData.getZtImg() != null && !TextUtils.isEmpty(mData.getZtImg())) {
            bu.display(iv_topic_nes, mData.getZtImg());
        } else {
            ll_topic_news_v2.setVisibility(View.GONE);
        }

    }

    private void saveVoteData(List<VoteBean> voteBeans) {
        // Earlier boxes are removed first so a pull refresh does not stack duplicate votes.
        new_vote_layer.removeAllViews();
        if (voteBeans != null) {
            for (int i = 0; i < voteBeans.size(); i++) {
                MyVoteBox voteBox;
                // Only the first vote box is built with the extra true flag.
                if (i == 0) {
                    voteBox = new MyVoteBox(this, null, voteBeans.get(i), true);
                } else {
                    voteBox = new MyVoteBox(this, null, voteBeans.get(i));
                }
                new_vote_layer.addView(voteBox);
            }
        }
    }

    /**************** 获取新闻详情数据**************************/

    private void freshInfos(NewsDetailJson mData) {

        int isTopic = mData.getIsTopic();
        // 从主页面传进来的flag，判断是否从专题列表进入
        boolean isFromTopicList = getIntent().getBooleanExtra(FROM_TOPIC_LIST, false);
        // The topic panel is skipped when the screen was opened from a topic list.
        if (isTopic == 1 && !isFromTopicList) {
            ll_topic_news_v2.setVisibility(View.VISIBLE);
            webView.requestDisallowInterceptTouchEvent(true);
            saveTopicListData(mData);
        }
        // A non-null topicid must be a numeric string, otherwise Integer.valueOf throws.
        topicId = mData.getTopicid() == null ? 0 : Integer.valueOf(
                mData.getTopicid()).intValue();
        count_praise = mData.getPraiseNumber();
        count_comment = mData.getCommentsNumber();
        is_collect = mData.getIsCollection() == 1 ? true : false;

        // These fields must be set before initUmShare and initVrPlayer below, which read them.
        newsTitle = mData.getTitle();
        newsSubTitle = mData.getSubtitle();
        newsImgUrl = mData.getVideo_image();
        newsVideoUrl = mData.getVideo_url();
        newsForwoardUrl = mData.getVideo_news_forward_url();

        tv_title.setText(newsTitle);

        refreshCollectIcon();
        refreshPraise();
        initUmShare();
        initVrPlayer();

        isplay = mData.getIsPlay();
        if (isplay == 1) {
            tts_play.setVisibility(View.VISIBLE);
            // playText keeps the full text while playBody is consumed by chunked playback.
            playBody = mData.getPlayBody();
            playText = playBody;
        } else {
            tts_play.setVisibility(View.GONE);
        }

        tv_dianzang_count.setText(count_praise + "");
        tv_comment_count.setText(count_comment + "");
    }

    private void getAdvDataFromJson(List<DetailADS> m_advs) {
        // m_items is replaced even when the list is null or empty; in that case no ad is shown and
        // nothing is saved.
        this.m_items = m_advs;
        if (this.m_items != null && this.m_items.size() > 0) {
            showAdv();
            for (int i = 0; i < this.m_items.size(); i++) {
                try {
                    mdb.save(this.m_items.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The player is told about the configuration change before the superclass handles it.
        player.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The player can take the back press first; after that the web view history is used, and
        // only then does the activity set its result and finish.
        if (player.onBackPress()){
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
        } else {
            backtoHomeActivity();
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.doPause();
        player.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.doResume();
        player.onResume();
    }

    @Override
    protected void onDestroy() {
        // The player is released first. The web view is then detached from its parent before
        // destroy, and cookie clearing goes through the process-wide CookieManager.
        player.onDestroy();
        // 清空所有Cookie
        if (webView != null) {
            webView.stopLoading();
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();
            webView.clearCache(false);
            webView.destroyDrawingCache();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Speech is stopped before the synthesizer is destroyed so playback does not continue
        // after the screen closes.
        mTts.stopSpeaking();
        // 退出时释放连接
        mTts.destroy();
        super.onDestroy();
    }

}
