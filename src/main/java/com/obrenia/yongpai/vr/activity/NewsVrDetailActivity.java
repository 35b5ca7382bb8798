/*
 * Shows one VR video news item: a web view loads the article body for a news id, while a separate
 * detail request fills the title, counts, VR player, read-aloud text, topic list, votes, hot
 * comments and a random ad. onCreate reads the news id from the intent, then initView wires the
 * widgets, loadWewbView starts the body page and getNewsInfoV3 fetches the details; pulling down
 * repeats only the detail request. Collect and praise taps change local state at once and undo it
 * when the request fails, and comments are posted over HTTP and also stored in a local database
 * table. Article text is spoken in chunks by the speech synthesizer, each finished chunk starting
 * the next one.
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
import com.obrenia.yongpai.vr.lib.VrVideoPlayer3;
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

public class NewsVrDetailActivity extends Activity implements View.OnClickListener{

    /** 打开设置字体界面的请求码 */
    public static final int SETFONTSIZI = 1202;

    @ViewInject(R.id.rl_bottom_layer)
    private LinearLayout rl_bottom_layer;
    @ViewInject(R.id.vr_player)
    private VrVideoPlayer3 player;
    private CommentV2Adapter_V2 adapter;
    private RelativeLayout rl_child_comment_show_more;
    /**
     * Page number sent with the next child-comment request. It starts at 2 and is set to the
     * requested page plus one after each successful or exhausted load.
     */
    private int PageNo = 2;
    /**
     * Index in commentList of the parent comment that was last replied to or expanded. Reply
     * posting and child paging both read it later, in their callbacks.
     */
    private int parposition = 0;

    /** 精彩评论帖子列表的list */
    private List<ParentComment> commentList = new ArrayList<ParentComment>();
    public static int RESULTCODE = 120601;
    @ViewInject(R.id.sv_web_content)
    PullToRefreshScrollView sv_web_content;
    @ViewInject(R.id.tv_webview_error)
    TextView tv_webview_error;
    @ViewInject(R.id.rl_error_layer)
    RelativeLayout rl_error_layer;
    // 当前界面判断是否是由话题页面启动
    public static final String FROM_TOPIC_LIST = "from_topic_list";
    public static final String NEWS_ID = "news_id";
    public static final String TOPIC_NEWS_ID = "topic_news_id";
    private TopicNewsAdapter topicAdapter;
    /** 话题新闻列表类 */
    private List<News> topicNewsList;

    public static String voicerCloud = "xiaoyan";
    public static String voicerLocal = "xiaoyan";
    // 语音合成对象
    private SpeechSynthesizer mTts;

    /**
     * Length of the chunk most recently handed to the synthesizer. speakNextChunk uses it to cut
     * that prefix off playBody.
     */
    private int chunkLength = 0;

    /**
     * Text still waiting to be spoken. It is empty once the last chunk has been started, which
     * tells onCompleted to reset the play button.
     */
    private String playBody;
    /**
     * Full read-aloud text from the detail response. startPlay copies it into playBody, so every
     * fresh start begins at the top of the article.
     */
    private String playText;
    /**
     * Largest number of characters passed to a single startSpeaking call, 4096.
     */
    public static int PLAYCOUNT=0x1000;
    /**
     * Chunks still left to start. It is set from the text length and counted down, but nothing
     * reads it except a log line.
     */
    private int playcount;

    private boolean pause = false;
    /**
     * False until the first tap on the play button has started speech. Later taps pause or resume
     * instead of restarting, until resetView clears it again.
     */
    private boolean isFirst;
    private String mEngineType = "cloud";

    /**
     * 语音合成参数设置
     */
    private void setParam(){
        // Passing null for PARAMS clears any parameters set earlier, so each call starts from a
        // clean set before the engine, voice and tuning values are applied.
        mTts.setParameter(SpeechConstant.PARAMS, null);

        // The local branch also needs the on-device voice resources, whose paths getResourcePath
        // joins.
        if(mEngineType.equals(SpeechConstant.TYPE_CLOUD)){
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            mTts.setParameter(SpeechConstant.VOICE_NAME,voicerCloud);
        }else {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
            mTts.setParameter(ResourceUtil.TTS_RES_PATH, getResourcePath());
            mTts.setParameter(SpeechConstant.VOICE_NAME,voicerLocal);
        }
        //设置合成语速
        mTts.setParameter(SpeechConstant.SPEED, sp.getString("speed_preference", "50"));
        //设置合成音调
        mTts.setParameter(SpeechConstant.PITCH, sp.getString("pitch_preference", "50"));
        //设置合成音量
        mTts.setParameter(SpeechConstant.VOLUME, sp.getString("volume_preference", "50"));

        //设置播放器音频流类型
        mTts.setParameter(SpeechConstant.STREAM_TYPE, sp.getString("stream_preference", "3"));
    }

    @Override
    @OnClick({R.id.rl_title_bar,R.id.ll_news_adv,R.id.img_tts_play,R.id.img_news_fontsize, R.id.img_news_shoucang, R.id.news_rl_comment, R.id.img_news_dianzang, R.id.img_news_fenxiang,
            R.id.tv_write_comment_cancle, R.id.rl_write_comment_commit,
            R.id.bt_news_write_comment, R.id.tv_show_more_comment,R.id.ll_topic_news_layer})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rl_title_bar:
                // A tap on the title bar scrolls the pull-to-refresh scroll view back to the top.
                sv_web_content.getRefreshableView().fullScroll(View.FOCUS_UP);
                break;
            case R.id.ll_news_adv:
                TurnToAdvPage();
                break;
            case R.id.img_tts_play:
                // isPause starts true and isFirst false, so the first tap starts synthesis. After
                // that, taps alternate between pause and resume until resetView marks playback as
                // finished.
                if(isPause){
                    tts_play.setImageResource(R.drawable.news_detail_pause);
                    if(!isFirst){
                        startPlay();
                        isFirst = true;
                    }else{
                        mTts.resumeSpeaking();
                    }
                    isPause =false;
                }else{
                    tts_play.setImageResource(R.drawable.news_detail_play);
                    mTts.pauseSpeaking();
                    isPause = true;
                }
                break;
            case R.id.img_news_fontsize:
                openFontSizeActivity();
                break;
            case R.id.img_news_shoucang:
                changeCollectState();
                break;
            case R.id.news_rl_comment:
            case R.id.tv_show_more_comment:
                // The comment button and the "more comments" link both open the full comment list
                // for this news id.
                CommentV2Activity.starAction(this, newsId, false);
                break;
            case R.id.img_news_dianzang:
                changePriseState();
                break;
            case R.id.img_news_fenxiang:

                // Quick repeated taps are dropped, so the share board is not opened twice.
                if (DoubleClickUtil.isFastClick()) {
                    return;
                }
                openShareFun();
                break;

            case R.id.bt_news_write_comment:
                // Writing a top-level comment clears the reply flag, so sendRequestForCommit posts
                // to the add-comment endpoint and sends no commentsId.
                isReplyComment = false;
                openWriteCommentInterface(null, isReplyComment);
                break;
            case R.id.tv_write_comment_cancle:
                closeWriteComment();
                break;
            case R.id.rl_write_comment_commit:
                sendRequestForCommit();
                break;

            case R.id.ll_topic_news_layer:
                TurnToTopicListActivity();
                break;

            default:
                break;
        }
    }

    private String newsForwoardUrl;

    private boolean is_collect = false;
    private boolean is_dianzang = false;
    @ViewInject(R.id.et_write_comment_content)
    private EditText et_content;
    @ViewInject(R.id.ll_write_comment)
    private LinearLayout ll_write_comment;
    @ViewInject(R.id.ll_hot_comment)
    private NoScrollListView ll_hot_comment;
    @ViewInject(R.id.ll_comment)
    private LinearLayout ll_comment;
    //一级或二级以上标题
    @ViewInject(R.id.tv_comment_title)
    private TextView tv_comment_title;
    @ViewInject(R.id.comment_item_view)
    private View comment_item_view;
    @ViewInject(R.id.ll_comment_item_bq)
    private LinearLayout ll_comment_item_bq;
    // 标题栏区域
    @ViewInject(R.id.ll_title_bar_area)
    private LinearLayout ll_title_bar_area;
    @ViewInject(R.id.rl_title_bar)
    private RelativeLayout rl_title_bar;
    @ViewInject(R.id.ll_news_detial_bottom_layer)
    private LinearLayout ll_bottm_layer;
    private boolean is_topic_news = false;
    private boolean is_send_prise = false;
    private int count_praise = 0;
    private int count_comment = 0;
    /** 判断是否播放的参数 */
    private int isplay = 0;
    /** 新闻投票外层视图 */
    @ViewInject(R.id.new_vote_layer)
    LinearLayout new_vote_layer;
    /** 是否有投票，默认没有 */
    private int hasVote = 0;
    private boolean isReplyComment = false;
    private int commentId;
    //视访问的标记：浏览视图（0）/评论视图（1）
    private int flag = 0;
    /** 是否只是在wifi情况下加载图片 */
    private boolean downLoadImgOnlyInWifiMode = false;

    private FrameLayout fullscreen_video;
    private LinearLayout ll_parent_webview;
    /**
     * 帖子所在的话题页面的topicId
     */
    private int topicId;
    /** 话题新闻list页面的背后数据 */
    private NewsDetailJson topicNewsBean;
    /**
     * 新闻id
     */
    private String newsId;
    /**
     * 评论按钮
     */
    @ViewInject(R.id.news_rl_comment)
    private RelativeLayout bt_right;
    /**
     * 新闻标题
     */
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * 切换字号按钮
     */
    @ViewInject(R.id.img_news_fontsize)
    private ImageView bt_right2;
    /**
     * 收藏按钮
     */
    @ViewInject(R.id.img_news_shoucang)
    private ImageView img_shoucang;
    @ViewInject(R.id.tv_dianzang_count)
    private TextView tv_dianzang_count;
    @ViewInject(R.id.news_tv_comment_count)
    private TextView tv_comment_count;
    private DetailADS onShowADS;
    /**
     * 广告布局按钮主框架
     */
    @ViewInject(R.id.ll_news_adv)
    private LinearLayout ll_adv;
    /**
     * 广告展示图片
     */
    @ViewInject(R.id.img_newsdetail_tuiguang)
    private ImageView img_ad;
    @ViewInject(R.id.ad_shuoming_tv)
    private TextView tv_ad_shuoming;
    /**
     * 缓存在sqlite数据库中的广告列表
     */
    private List<DetailADS> m_items = new ArrayList<DetailADS>();
    private BitmapUtils bu;
    private WebSettings webSettings;
    protected CommentUtils commentUtils;
    private int initTextSize = 100;

    private boolean isPause = true;
    private NewsDetailApi Apis;
    private String newsImgUrl;
    private String newsSubTitle;
    private String newsTitle;
    private String URL;
    private DbUtils mdb;
    private UmShareUtils shareUtils;
    // 收藏或点赞状态对象
    private Praise praiseInfo;
    // 话题按钮
    @ViewInject(R.id.ll_topic_news_layer)
    private LinearLayout ll_topic_news_v2;
    // 显示更多话题按钮
    @ViewInject(R.id.rl_topic_news_more)
    private RelativeLayout rl_more_topic_news;
    // 话题新闻指示图片
    @ViewInject(R.id.iv_topic_news)
    private ImageView iv_topic_nes;
    // 话题新闻列表
    @ViewInject(R.id.lv_topic_news)
    private ListView lv_topic_news_v2;

    private HttpUtils hu;
    private LoadingDialog pd;
    private SpUtils sp;
    private InputMethodManager imm;
    private CommonWebView webView;

    /**
     * Called once the synthesizer has finished initialising. Any code other than SUCCESS is shown
     * as a toast with that code.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("TtsDemo", "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败,错误码："+code);
            }
        }
    };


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

        // Progress is only logged; the play button is changed only by onClick and resetView.
        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            LogUtils.e(percent+"");
        }

        @Override
        public void onCompleted(SpeechError error) {
            // With no error, an empty playBody means the last chunk has finished and the button is
            // reset. Otherwise the next chunk is spoken. An error only shows its description, and
            // playBody and the button are left as they are.
            if (error == null) {
                if (TextUtils.isEmpty(playBody)) {
                    resetView();
                }else if(playBody.length()>0){
                    speakNextChunk();
                }else{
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
     * Short texts are spoken in a single call. Longer ones are cut into chunks that onCompleted
     * chains together. Null or empty text does nothing, and the button still shows pause.
     */
    private void startPlay() {
        setParam();
        playBody = playText;
        if (playBody != null && !(playBody.equals(""))) {
            // Text of up to 4096 characters goes in one call. playBody is then emptied, so its
            // completion callback resets the view rather than speaking again.
            if (playBody.length() <= PLAYCOUNT) {
                int code = mTts.startSpeaking(playBody, mTtsListener);
                playBody = "";
                if (code != ErrorCode.SUCCESS) {
                    showTip("语音合成失败,错误码: " + code);
                }
            } else {
                // For a 10000-character text, playcount is 10000 / 4096 + 1 = 3. The chunks spoken
                // are 4096, 4096 and 1808 characters.
                playcount = (playBody.length() / PLAYCOUNT) + 1;
                speakNextChunk();
            }

        }
    }

    /**
     * Speaks the first chunk of playBody and removes it. Following the 10000-character example,
     * playBody goes from 10000 to 5904, then to 1808, then to empty. The next onCompleted then
     * resets the button.
     */
    private void speakNextChunk() {
        if (playBody.length() > 0) {
            if(playBody.length() > PLAYCOUNT){
                chunkLength = PLAYCOUNT;
            }else{
                chunkLength = playBody.length();
            }
            LogUtils.w(playcount+":"+playBody.substring(0, chunkLength));
            // A failed start code is only reported. playBody is still shortened, so the failed
            // chunk is skipped rather than retried.
            int code = mTts.startSpeaking(playBody.substring(0, chunkLength), mTtsListener);
            if (code != ErrorCode.SUCCESS) {
                showTip("语音合成失败,错误码: " + code);
            }
            playBody = playBody.substring(chunkLength);
            playcount--;
        }
    }

    /**
     * Builds the local engine's resource path value: the common asset, a semicolon, then the asset
     * named after voicerLocal.
     */
    private String getResourcePath(){
        StringBuffer tempBuffer = new StringBuffer();
        //合成通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet"));
        tempBuffer.append(";");
        //合成前端资源
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "tts/"+voicerLocal+".jet"));
        return tempBuffer.toString();
    }

    /**
     * Posts the toast to the UI thread, so this can be called from any thread, including
     * synthesizer callbacks.
     */
    private void showTip(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showMessage(NewsVrDetailActivity.this, str);
            }
        });
    }

    /** 恢复语音合成播放控件 */
    private void resetView() {
        tts_play.setImageResource(R.drawable.news_detail_play);
        isPause = true;
        isFirst = false;
    }

    @ViewInject(R.id.img_tts_play)
    private ImageView tts_play;

    @ViewInject(R.id.et_write_comment_content)
    private EditText et_write_comment_content;

    @ViewInject(R.id.rl_write_comment_commit)
    private RelativeLayout rl_write_comment_commit;

    @ViewInject(R.id.tv_write_comment_commit)
    private TextView tv_write_comment_commit;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. Views are injected first, the speech utility is created before
        // the synthesizer, and the helpers are built before initView and the requests that use
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_vr_detail);
        ViewUtils.inject((Activity)this);
        // 初始化合成对象
        SpeechUtility.createUtility(this, SpeechConstant.APPID +"=YOUR_IFLYTEK_APPID,force_login=true");
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);

        Apis = new NewsDetailApi(this);
        sp = SpUtils.getInstance(this);
        pd = new LoadingDialog(this);
        // xUtils HttpUtils with an 8000 ms connection timeout and the app's user agent. It is used
        // only for posting comments.
        hu = new HttpUtils(
                8000,
                YongpaiUtils.getUserAgent(this));
        bu = new BitmapUtils(this);
        // 初始化本地缓存框架（为了转存广告的数据）
        mdb = DBHelper.getInstance(this);
        commentUtils = new CommentUtils(this, mdb);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // newsId must be set before initView, loadWewbView and getNewsInfoV3, which all use it.
        newsId = getIntent().getStringExtra(NEWS_ID);
        initView();
        loadWewbView();
        getNewsInfoV3();
    }

    /**
     * 初始化基本的布局控件
     */
    private void initView() {
        ((LoadingLayoutProxy)sv_web_content.getLoadingLayoutProxy()).setSubHeaderText2("");  //若设置此项，会覆盖自动根据时间而变化的内容

        sv_web_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                sv_web_content.setRefreshing();
                getNewsInfoV3();
            }
        });
        sv_web_content.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // When a pull starts, the label shows the time of the last successful refresh,
                // which onRefreshComplete stores. With no stored time, the default 0 is passed to
                // the date helper.
                if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
                    // 初始化上次刷新成功的时间（默认为所有时间都不刷新）
                    long newsDetailLastModify = sp.getLong("news_detail_lastmodify", 0L);
                    sv_web_content.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.getRefreshTime(newsDetailLastModify) + "刷新");
                }
            }
        });

        // 导入全屏的容器
        fullscreen_video = (FrameLayout) findViewById(R.id.fullscreen_video);
        // 导入webview、topic_news栏目、评论栏目等控件的容器
        ll_parent_webview = (LinearLayout) findViewById(R.id.ll_parent_webview);

        webView = (CommonWebView)this.findViewById(R.id.webview_news);
        webView.iniWebView(new CommonWebViewListener() {

            @Override
            public void onPageFinished() {
                webView.setVisibility(View.VISIBLE);
                webView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ll_bottm_layer.setVisibility(View.VISIBLE);
                    }
                },1000);
            }

            @Override
            public void onProgressChanged(int newProgress) {
            }

            @Override
            public void shouldOverrideUrlLoading(String url) {

            }

            @Override
            public void onPageError() {
                // The network message is set only when there is no connection. Otherwise the error
                // text from the layout stays.
                if(!YongpaiUtils.isNetworkConnected(NewsVrDetailActivity.this)){
                    tv_webview_error.setText("网络不给力，请检查您的网络设置");
                }
                sv_web_content.setVisibility(View.GONE);
                rl_error_layer.setVisibility(View.VISIBLE);
                // 隐藏评论和切换字号按钮
                bt_right.setVisibility(View.INVISIBLE);
                bt_right2.setVisibility(View.INVISIBLE);
                rl_bottom_layer.setVisibility(View.GONE);
                // The loading dialog may not be showing or attached here, so dismiss failures are
                // caught and only logged.
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setScreenOrientation(int requestedOrientation) {
                doSetScreenOrientation(requestedOrientation);
            }
        });
        webView.setFullScreenvideo(fullscreen_video);
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        // The font size is stored as a text zoom percentage, 100 by default. It is applied only on
        // API 14 and above, where setTextZoom exists.
        initTextSize = sp.getInt("fontSize", 100);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            webSettings.setTextZoom(initTextSize);
        }

        et_write_comment_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The submit button is enabled only while the box holds text. Clearing the text
                // from code also fires this and disables it again.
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

        // The hot-comment adapter shares commentList. Its two callbacks record the parent position
        // before opening the reply box or loading more child comments.
        adapter = new CommentV2Adapter_V2(this, R.layout.newcomment_item, commentList, newsId, false);
        ll_hot_comment.setAdapter(adapter);
        ll_hot_comment.setDivider(null);
        adapter.setClick(new CommentV2Adapter_V2.OnWidgetClick() {
            @Override
            public void onToCommentClick(int from, int parposition) {
                // Remembered here so the reply's success handler can insert the new child comment
                // under the same parent.
                NewsVrDetailActivity.this.parposition = parposition;
                isReplyComment = true;
                openWriteCommentInterface(commentList.get(parposition), isReplyComment);
            }

            @Override
            public void onMoreCommentClick(int from, int parposition, RelativeLayout rl_child_comment_show_more, View child_v_footer_line, int currentChildPageNo) {
                NewsVrDetailActivity.this.parposition = parposition;
                pd.setDialogText("正在加载...");
                pd.show();
                NewsVrDetailActivity.this.rl_child_comment_show_more = rl_child_comment_show_more;
                // Ids of the children already loaded, each followed by a comma. For example, ids 5
                // and 9 give "5,9,". The server can then leave them out of the next page.
                StringBuffer distinctList = new StringBuffer();
                if (commentList.get(parposition).getChildCount() > 0) {
                    for (ChildComment childComment : commentList.get(parposition).getChildList()) {
                        distinctList.append(childComment.getId() + ",");
                    }
                }
                sendRequestForChildData(from, currentChildPageNo, distinctList.toString());
            }
        });
    }

    /**
     * 加载二级以上评论
     *
     * @param currentChildPageNo 当前子评论页码
     * @param distinctList 已加载的子评论id，以逗号分隔
     */
    private void sendRequestForChildData(int commentPostionStatus, final int currentChildPageNo, String distinctList) {
        Apis.requestMoreChildComment_v2(commentPostionStatus, currentChildPageNo, distinctList,  new ActionCallBackListener<ChildCommentJson>() {
            @Override
            public void onSuccess(ChildCommentJson data) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // Requesting page 2 stores 3 as the parent's next page, so the adapter asks for
                // page 3 next time.
                PageNo = currentChildPageNo;
                PageNo++;
                commentList.get(parposition).setCurrent_PageNo(PageNo);
                commentList.get(parposition).getChildList().addAll(data.getData());
                adapter.notifyDataSetChanged();
                // The hot-comment list sits inside a scroll view, so its height is recomputed
                // after every data change to show all rows.
                setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                switch (errorEvent) {
                    case 0:
                        ToastUtils.showMessage(NewsVrDetailActivity.this, "网络错误，请再次尝试");
                        break;
                    case 2:
                        // The page is advanced only when the exhausted page was above 2. Page 2
                        // failing leaves the stored page unchanged.
                        if (currentChildPageNo > 2) {
                            PageNo = currentChildPageNo;
                            PageNo++;
                            commentList.get(parposition).setCurrent_PageNo(PageNo);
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
     * 初始化vr播放界面
     * @param video_url
     */
    private void initVrPlayer(String video_url, String video_image) {

        if (TextUtils.isEmpty(video_url)) {
            player.setVisibility(View.GONE);
        } else {
            player.setVisibility(View.VISIBLE);
            player.setDataSoure(video_url);
            if (!TextUtils.isEmpty(video_image)) {
                bu.display(player.getThumb(), video_image);
            }
        }
    }

    /**
     * 按屏幕方向切换竖屏或全屏显示
     *
     * @param requestedOrientation
     */
    private void doSetScreenOrientation(int requestedOrientation) {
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
     * 初始化分享的内容
     */
    private void initUmShare() {
        // The share subtitle falls back to the title when the response has no subtitle.
        String subTitle=newsTitle;
        if (!TextUtils.isEmpty(newsSubTitle)) {
            subTitle=newsSubTitle;
        }
        // Built after every successful detail load, because it captures the title, image and
        // forward url values of that moment.
        shareUtils = new UmShareUtils(this, newsId, newsForwoardUrl, newsTitle, subTitle, newsImgUrl);
    }
    /**
     * url的设置
     */
    private void loadWewbView() {
        URL = "http://api.example/news/get_news_body?newsId="+newsId;

        downLoadImgOnlyInWifiMode = sp.getBoolean("down_img_without_wifi", false);
        // 如果设置了无图模式且不在wifi下，请求不显示图片的正文
        if (downLoadImgOnlyInWifiMode && !YongpaiUtils.isWifi(this)) {
            URL += "&isImgShow=0";
        }

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
        // The web view is stretched to MATCH_PARENT before loading.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(lp);
        webView.loadUrl(URL);
    }

    /**
     * On success it stamps the refresh time, restores praise state from the database, fills the
     * page, then fills votes, comments and ads. On failure it only ends the pull-to-refresh
     * animation.
     */
    private void getNewsInfoV3() {
        Apis.get_news_detail_v3(newsId , new ActionCallBackListener<NewsDetailJson>() {
            @Override
            public void onSuccess(NewsDetailJson data) {
                onRefreshComplete(true);
                // 初始化收藏和点赞状态
                initPraiseState();
                // 重要:刷新新闻主体内容
                freshInfos(data);

                hasVote = data.getIsVote();
                List<Comment> localComList = new ArrayList<Comment>();
                // A database error leaves localComList as an empty list, so the code falls through
                // to hiding the comment block when the server sends none either.
                try {
                    localComList = commentUtils.getLocalComment(newsId);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (hasVote == 1) {
                    // 刷新投票内容
                    saveVoteData(data.getData());// 接口数据
                }
                // Server comments take priority and are merged with local ones. Local comments are
                // shown only when the server list is null or empty. With neither, the comment
                // header is hidden.
                if (data.getNewPinglun() != null && !data.getNewPinglun().isEmpty()) {
                    refreshDataWithLocal(data.getNewPinglun());// 接口数据
                } else if (localComList != null && !localComList.isEmpty()) {
                    // 说明接口的数据为空，需要将本地评论更新到展示界面去
                    List<ParentComment> list = new ArrayList<ParentComment>();
                    // Each locally stored comment is converted into the parent-comment shape the
                    // adapter expects.
                    for (Comment comment : localComList) {
                        list.add(commentUtils.createParentByComment(comment));
                    }
                    commentList.clear();
                    commentList.addAll(list);
                    adapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
                } else {
                    ll_comment_item_bq.setVisibility(View.GONE);
                }
                // Ads are handled last. A null or empty list leaves the ad block as it was.
                getAdvDataFromJson(data.getAds());
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                onRefreshComplete(false);
            }
        });
    }

    /**
     * compareWithLocalComment takes the server list and the news id and returns the list to show.
     * That list replaces commentList's contents in place, since the adapter holds that list. A
     * null or empty input hides the whole comment section.
     */
    private void refreshDataWithLocal(List<ParentComment> parentList) {
        if (parentList != null && parentList.size() > 0) {
            ll_comment.setVisibility(View.VISIBLE);
            // 更新一级评论顺序
            List<ParentComment> newParentList = commentUtils.compareWithLocalComment(parentList, newsId);
            commentList.clear();
            commentList.addAll(newParentList);
            adapter.notifyDataSetChanged();
            setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
        } else {
            ll_comment.setVisibility(View.GONE);
        }
    }

    /**
     * 列表刷新完成 刷新时间
     */
    private void onRefreshComplete(boolean success) {
        // Only successful refreshes update the stored time that the pull label shows.
        if (success) {
            sp.put("news_detail_lastmodify",System.currentTimeMillis());
        }
        if (sv_web_content != null) {
            sv_web_content.onRefreshComplete();
        }

    }

    @ViewInject(R.id.img_news_dianzang)
    private ImageView img_dianzang;

    /**
     * 打开设置字体界面
     */
    private void openFontSizeActivity() {

        Intent intent = new Intent(this, FontSizeActivity.class);
        startActivityForResult(intent, SETFONTSIZI);
    }

    /**
     * With flag 0 it opens the write box for a top-level comment. With flag 1 it opens the comment
     * list, or shows a toast when count_comment is 0.
     */
    private void TurntoCommentActivity() {
        if (flag == 0) {// 浏览界面，弹出输入框
            isReplyComment = false;
            openWriteCommentInterface(null, isReplyComment);
        } else if (flag == 1) {
            // 评论界面，打开评论列表
            if (count_comment == 0) {
                ToastUtils.showMessage(this, "无更多评论");
            } else {
                CommentV2Activity.starAction(this, newsId, false);
            }

        }
    }

    /**
     * 带回新闻id并退出当前界面
     */

    private void backtoHomeActivity() {
        // Returns the news id to the caller under result code RESULTCODE. The web view is paused
        // before finishing.
        Intent intent = new Intent();
        intent.putExtra("newsId", newsId);
        setResult(RESULTCODE, intent);
        webView.doPause();
        finish();
    }

    /**
     * 一级、二级以上评论打开评论界面（回复）
     *
     * @param isReplyComment
     *            是否是回复
     */
    private void openWriteCommentInterface(
            ParentComment mParentCommentParamtar, boolean isReplyComment) {
        // Not being logged in opens the login screen and leaves the write box closed.
        if (!YongpaiUtils.IS_LOGINED(this)) {
            TurnToLoginActivity();
            return;
        }
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        rl_bottom_layer.setVisibility(View.GONE);
        ll_write_comment.setVisibility(View.VISIBLE);
        // For a reply, the title names the parent's nickname and commentId records the parent id
        // that sendRequestForCommit sends as commentsId.
        if (isReplyComment) {
            tv_comment_title.setText("回复"				+ mParentCommentParamtar.getNickname());
            commentId = mParentCommentParamtar.getId();
        } else {
            tv_comment_title.setText("写评论");
        }
        et_write_comment_content.requestFocus();
        // Clearing the text and calling hintSubmit both leave the submit button disabled until the
        // user types.
        et_write_comment_content.setText("");
        hintSubmit();

    }

    /**
     * Grey text with the submit area disabled.
     */
    private void hintSubmit() {
        tv_write_comment_commit.setTextColor(Color.parseColor("#AAAAAA"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(false);

    }

    /**
     * Dark text with the submit area enabled.
     */
    private void normalSubmit() {
        tv_write_comment_commit.setTextColor(Color.parseColor("#333333"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(true);
    }

    /**
     * 改变收藏状态
     */
    private void changeCollectState() {// 点击收藏
        if (!YongpaiUtils.IS_LOGINED(this)) {
            ToastUtils.showMessage(this, "请先登录后收藏");
            TurnToLoginActivity();
            return;
        }
        // The current is_collect value is sent, and then flipped locally straight after the call.
        // The response callback arrives later, so a failure flips it back.
        Apis.sendChangeCollectState(newsId, is_collect, new ActionCallBackListener<Void>() {
            @Override
            public void onFailure(int errcode, String message) {
                // Any failure undoes the toggle, except 101: the server already had the new state.
                if (errcode == 300) {
                    TurnToLoginActivity();
                    ToastUtils.showMessage(NewsVrDetailActivity.this, "账号异常,请重新登录");
                }
                if (errcode != 101) {
                    is_collect = !is_collect;
                    refreshCollectIcon();
                }
            }

            @Override
            public void onSuccess(Void data) {
            }
        });
        is_collect = !is_collect;
        refreshCollectIcon();

    }

    /**
     * 改变点赞状态
     */
    private void changePriseState() {
        // While a praise request is pending, further taps only show a toast. The flag is cleared
        // in both callbacks.
        if (is_send_prise) {
            ToastUtils.showMessage(this, "请不要点击太快");
            return;
        }
        is_send_prise = true;

        // As with collect, the pre-tap state is sent and the count and icon are changed at once.
        // For example, 12 unliked becomes 13 liked, and a failed request puts it back to 12
        // unliked.
        Apis.sendChangePraiseState(newsId, is_dianzang, new ActionCallBackListener<Void>() {
            @Override
            public void onFailure(int errcode, String message) {
                is_send_prise = false;
                // Code 100 keeps the local change without reverting it.
                if (errcode == 100) {
                    return;
                }
                // 服务器账号异常
                if (errcode == 300) {
                    TurnToLoginActivity();
                    ToastUtils.showMessage(NewsVrDetailActivity.this, "该账号异常,请重新登录");
                }
                // 本地点赞状态修改，失败以后需要改回去
                if (is_dianzang) {
                    count_praise--;
                } else {
                    count_praise++;
                }
                is_dianzang = !is_dianzang;
                refreshPraise();
            }

            @Override
            public void onSuccess(Void data) {
                is_send_prise = false;
                // Only a confirmed change is written to the local praise table, which
                // initPraiseState reads on the next load.
                savePraiseStateToDb();
            }
        });
        // 本地修改状态
        if (is_dianzang) {
            count_praise--;
        } else {
            count_praise++;
        }
        is_dianzang = !is_dianzang;
        refreshPraise();
    }

    /**
     * 点击广告视觉走向正确页面
     */
    private void TurnToAdvPage() {
        if (onShowADS != null) {
            String url = onShowADS.getUrl();
            // A visit is reported for the ad only when it has an ad id.
            if (!TextUtils.isEmpty(onShowADS.getAdid())) {
                AdService.getInstance(this).visit(onShowADS.getAdid(), "新闻详情");
            }
            if (url.startsWith("http") || url.startsWith("www")) {
                if (url.startsWith("www")) {
                    url = "http://" + url;
                }
                Intent intent = new Intent(NewsVrDetailActivity.this,CommonWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", "");
                bundle.putString("type", "ad");
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                if (url.startsWith("local")) {
                    // Any other url is treated as a news id for the normal detail screen. A
                    // "local" prefix plus one separator character is removed, so "local/987"
                    // becomes "987".
                    url = url.substring(6);
                }
                NewsDetailActivity.actionStart(this, url);
           }
        }
    }

    /**
     * 重新计算ListView的高度，解决ScrollView和ListView两个View都有滚动的事件的问题
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView,
                                                 ArrayAdapter adapter) {
        if (listView == null)
            return;

        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, listView);// 对每个子项进行处理的方法
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));

        listView.setLayoutParams(params);
    }

    /**
     * 重新计算ListView的高度，解决ScrollView和ListView两个View都有滚动的事件的问题
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView,CommentV2Adapter_V2 adapter) {
        if (listView == null)
            return;

        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, listView);// 对每个子项进行处理的方法
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));

        listView.setLayoutParams(params);
    }

    /**
     * 启动友盟分享功能
     */
    private void openShareFun() {
        // shareUtils exists only after the first successful detail load, so taps before that do
        // nothing.
        if (shareUtils != null) {
            shareUtils.openShareboard();
        }
    }

    /**
     * 获取用户token
     *
     * @return string token
     */
    private String getToken() {
        return sp.getString("token", "");
    }

    /**
     * 显示广告
     */
    private void showAdv() {

        // Picks an index from 0 to size - 1. Callers invoke this only with a non-empty m_items.
        int adId = new Random().nextInt(m_items.size());
        onShowADS = m_items.get(adId);
        bu.display(img_ad, onShowADS.getImage());
        tv_ad_shuoming.setText(m_items.get(adId).getTitle());

        ll_adv.setVisibility(View.VISIBLE);
    }

    /**
     * 获取设备id
     *
     * @return 设备id
     */
    private String getDeviceId_2() {
        return YongpaiUtils.getDeviceId(this);
    }

    /**
     * 获取用户ID
     */
    private String getUserId_2() {
        return sp.getString("user_id", "");
    }

    /**
     * 关闭输入框等,一级评论写评论，取消使用
     */
    private void closeWriteComment() {
        try {
            // The keyboard is hidden using the focused view's window token. Errors here are logged
            // and do not stop the box from closing.
            View v = getCurrentFocus();
            if (v != null) {
                IBinder binder = v.getWindowToken();
                imm.hideSoftInputFromWindow(binder,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll_write_comment.setVisibility(View.GONE);
        rl_bottom_layer.setVisibility(View.VISIBLE);
        // Clearing the text also fires the text watcher, which disables the submit button for the
        // next use.
        et_write_comment_content.setText("");
        et_write_comment_content.clearFocus();
    }

    /**
     * Reads the stored praise row for this user and news id. With no row, the news is shown as not
     * praised.
     */
    private void initPraiseState() {
        findFromDb();
        if (praiseInfo != null) {
            is_dianzang = praiseInfo.is_praise();
        } else {
            is_dianzang = false;
        }
    }

    /**
     * 刷新点赞状态
     */
    private void refreshPraise() {
        // Redraws both the icon and the count from is_dianzang and count_praise, so both must be
        // updated before calling it.
        if (is_dianzang) {
            img_dianzang.setImageResource(R.drawable.dianzan_p);
        } else {
            img_dianzang.setImageResource(R.drawable.dianzan_n);
        }

        tv_dianzang_count.setText(""+count_praise);
    }

    /**
     * Inserts a row the first time this user praises this news. Afterwards only the is_praise
     * column is updated.
     */
    private void savePraiseStateToDb() {
        findFromDb();
        if (praiseInfo == null) {// 点赞为空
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
     * 刷新收藏图标
     */
    private void refreshCollectIcon() {
        if (is_collect) {// 并且已经收藏啦
            img_shoucang.setImageResource(R.drawable.shoucang_p);
        } else {// 还未收藏
            img_shoucang.setImageResource(R.drawable.shoucang_n);
        }
    }

    /**
     * Share results are forwarded to the share library. Any result carrying data, such as the font
     * screen's, may update the text zoom.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { //分享的回调
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A missing fontSize extra falls back to the current size and causes no change. A new
            // positive value, such as 120 after 100, is stored and applied to the web view.
            int fontSize = data.getIntExtra("fontSize", initTextSize);
            if (fontSize > 0 && initTextSize != fontSize) {
                initTextSize = fontSize;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    webView.getSettings().setTextZoom(initTextSize);
                }
            }
        }
    }

    /**
     * A database error is only logged and leaves praiseInfo holding its previous value.
     */
    private void findFromDb() {
        try {
            praiseInfo = mdb
                    .findFirst(Selector.from(Praise.class).where("userId", "=", getUserId_2()).where("newsId", "=", newsId));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送评论的请求
     */
    private void sendRequestForCommit() {
        // The trimmed text must have at least one character; otherwise only a toast is shown.
        final String content = et_content.getText().toString().trim();
        if (content.length() < 1) {
            ToastUtils.showMessage(this, "您还未填写评论");
            return;
        }
        final String userid = getUserId_2();
        final String deviceid = getDeviceId_2();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("newsId", newsId);
        params.put("userId", userid);
        params.put("deviceId", deviceid);
        params.put("token", getToken());
        String url_add_cmt;
        // Replies go to a separate endpoint and carry the parent id chosen in
        // openWriteCommentInterface.
        if (isReplyComment) {
            url_add_cmt = "http://api.example/news/api/to_comments";
            params.put("commentsId", commentId);
        } else {
            url_add_cmt = "http://api.example/news/api/add_comments";
        }
        // The request time comes from the stored server time, falling back to the device clock.
        params.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
        // The sign is computed before content is added, so the comment text is not part of the
        // signed map.
        params.put("sign", YongpaiUtils.getSign(params));
        params.put("content", content);
        pd.setDialogText("正在提交");
        pd.show();
        hu.send(HttpRequest.HttpMethod.POST, url_add_cmt, HttpHelper.generateParams(params), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ResponseCommentComit responseCommentComit = new Gson().fromJson(info.result, ResponseCommentComit.class);
                    // ret 0 means success. 101 and 300 send the user to login. 102, 200, 201 and
                    // 800 show the server message. The permission code shows a dialog. Anything
                    // else, or an unparsable body, counts as a failure.
                    switch (Integer.parseInt(responseCommentComit.getRet())) {
                        case 0:
                            Comment comment = new Comment();
                            comment.setLocalTime(System.currentTimeMillis());
                            comment.setNewsid(newsId);
                            comment.setId(responseCommentComit.getId() + "");
                            // For replies, the stored local comment records the parent id taken
                            // from commentList at parparposition.
                            if (isReplyComment) {
                                comment.setCommentid(commentList.get(parposition).getId() + "");
                            }
                            comment.setIcon(sp.getString("user_image_url", ""));
                            comment.setNickname(sp.getString("user_nickname", ""));
                            comment.setComment(content);
                            comment.setType(sp.getString("user_login_type", "local"));
                            try {
                                commentUtils.saveOrUpdateLocalComment(comment);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            // When the server reports a positive score gain, it is added to the
                            // success toast.
                            if (responseCommentComit.getShowAddScore() > 0) {
                                ToastUtils.showMessage(NewsVrDetailActivity.this, "评论成功 +" + String.valueOf(responseCommentComit.getShowAddScore()) + "积分");
                            } else {
                                ToastUtils.showMessage(NewsVrDetailActivity.this, "评论成功");
                            }
                            if(isReplyComment){//回复评论
                                closeWriteComment();
                                ChildComment c = new ChildComment();
                                c.setId(responseCommentComit.getId());
                                c.setNickname(sp.getString("user_nickname", ""));
                                c.setComment(content);
                                // A new reply is inserted at the top of its parent's children so
                                // it shows at once without a reload. A top-level comment instead
                                // opens the full comment list.
                                commentList.get(parposition).getChildList().add(0, c);
                                adapter.notifyDataSetChanged();
                                setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
                            } else {
                                closeWriteComment();
                                CommentV2Activity.starAction(NewsVrDetailActivity.this, newsId, false);
                            }
                            break;
                        case 101:
                        case 300:
                            TurnToLoginActivity();
                            ToastUtils.showMessage(getApplication(), "账号异常,请重新登录");
                            break;
                        case 102:
                        case 200:
                        case 201:
                        case 800:
                            ToastUtils.showMessage(NewsVrDetailActivity.this, responseCommentComit.getMsg());
                            break;
                        case Conf.PERMISSIONDENIEDCODE:
                            UIHelper.showPermissionDenied(NewsVrDetailActivity.this, responseCommentComit.getMsg());
                            break;
                        default:
                            ToastUtils.showMessage(NewsVrDetailActivity.this, "评论失败");
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(NewsVrDetailActivity.this, "评论失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showMessage(NewsVrDetailActivity.this, "评论失败，请再次尝试");
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. The boolean tells
     * freshInfos not to show the topic block when the screen was opened from a topic list.
     */
    public static void actionStart(Context mContext, String newsId, boolean isFromTopicList) {
        Intent intent = new Intent(mContext, NewsVrDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(NEWS_ID, newsId);
        intent.putExtra(FROM_TOPIC_LIST, isFromTopicList);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到登录页面
     */
    private void TurnToLoginActivity() {
        // Opened for a result with the login request code. onActivityResult here handles only
        // share and font results.
        Intent intent = new Intent(this, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        startActivityForResult(intent,MyUserLoginActivity.LOGIN);
    }

    /**
     * 跳转到话题新闻内容界面
     */
    private void TurnToTopicListActivity() {
        // Nothing happens until a topic detail response has been stored by saveTopicListData.
        if (topicNewsBean != null) {
            TopicNewsListActivity.start(this, newsId,topicId,topicNewsBean.getZtImg());
        }
    }

    /**
     * 存储并展示话题数据
     */
    private void saveTopicListData(NewsDetailJson topicNewsData) {
        // Stores the response for TurnToTopicListActivity and builds a News row for each topic
        // entry. The "more" row shows only with 3 or more entries, and a missing topic image hides
        // the whole topic block.
        topicNewsBean = topicNewsData;
        topicNewsList=new ArrayList<News>();
        if(topicNewsData==null){
            return;
        }else{
            if(topicNewsData.getZt()!=null&&topicNewsData.getZt().size()>0){
                for(TopicNews tp:topicNewsData.getZt()){
                    News news=new News();
                    news.setNewsid(tp.getNewsid());
                    news.setTitle(tp.getTitle());
                    news.setTb1(tp.getTb1());
                    news.setTopicid(topicId);
                    topicNewsList.add(news);
                }
            }
        }
        topicAdapter= new TopicNewsAdapter(this,R.layout.topic_news_item,topicNewsList);
        lv_topic_news_v2.setAdapter(topicAdapter);

        setListViewHeightBasedOnChildren(lv_topic_news_v2, topicAdapter);
        // Fewer than 3 topic entries hide the "more" row; 3 or more show it.
        if (topicNewsList.size()<3) {
            rl_more_topic_news.setVisibility(View.GONE);
        }else{
            rl_more_topic_news.setVisibility(View.VISIBLE);
        }
        // Tapping any row opens the topic list screen, not the tapped article.
        lv_topic_news_v2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TurnToTopicListActivity();
            }
        });
        long screenWidth = YongpaiUtils.getScreenWidth(this);
        // The topic image is fixed at 30% of screen width. A 1080 px wide screen gives 324 px.
        iv_topic_nes.setMaxHeight((int) (screenWidth * 0.3));
        iv_topic_nes.setMinimumHeight((int) (screenWidth * 0.3));
        if (topicNewsData.getZtImg() != null&&!TextUtils.isEmpty(topicNewsData.getZtImg())) {
            bu.display(iv_topic_nes, topicNewsData.getZtImg());
        } else {
            ll_topic_news_v2.setVisibility(View.GONE);
        }
    }

    /** 创建投票的子控件并添加到父容器中 */
    private void saveVoteData(List<VoteBean> voteBeans) {
        // Old boxes are removed first, so a refresh does not duplicate the vote list.
        new_vote_layer.removeAllViews();
        if (voteBeans != null) {
            for (int i = 0; i < voteBeans.size(); i++) {
                MyVoteBox voteBox;
                // Only the first vote box is built with the four-argument constructor, passing
                // true.
                if (i == 0) {
                   voteBox = new MyVoteBox(this, null, voteBeans.get(i), true);
                } else {
                    voteBox = new MyVoteBox(this, null, voteBeans.get(i));
                }
                new_vote_layer.addView(voteBox);
            }
        }
    }

    /**请求刷新页面的主要内容 */
    private void freshInfos(NewsDetailJson data) {
        // 判断是否有话题新闻列表信息，
        if(data.getIsTopic()==1&&!getIntent().getBooleanExtra(FROM_TOPIC_LIST, false)){
            ll_topic_news_v2.setVisibility(View.VISIBLE);
            webView.requestDisallowInterceptTouchEvent(true);
            saveTopicListData(data);
        }
        // The topic id arrives as a string, and null becomes 0. A non-numeric value would throw
        // from Integer.valueOf.
        topicId = data.getTopicid()==null?0:Integer.valueOf(data.getTopicid());
        is_topic_news = data.getIsTopic()==1 ? true : false;
        count_praise = data.getPraiseNumber();
        count_comment = data.getCommentsNumber();
        is_collect = data.getIsCollection()==1 ? true : false;
        newsTitle = data.getTitle();
        newsSubTitle = data.getSubtitle();
        newsImgUrl = data.getVideo_image();
        newsForwoardUrl = data.getVideo_news_forward_url();

        tv_title.setText(newsTitle);
        refreshCollectIcon();
        refreshPraise();
        initUmShare();
        initVrPlayer(data.getVideo_url(),data.getVideo_image());

        isplay = data.getIsPlay();
        // Read-aloud is offered only when the response flags isPlay as 1. playText then holds the
        // full text that startPlay restarts from.
        if (isplay ==1) {
            tts_play.setVisibility(View.VISIBLE);
            playBody = data.getPlayBody();
            playText = playBody;
        }else{
            tts_play.setVisibility(View.GONE);
        }
        tv_dianzang_count.setText(""+count_praise);
        tv_comment_count.setText(""+count_comment);
    }

    private void getAdvDataFromJson(List<DetailADS> js) {
        // The server list replaces the cached list, and one ad is shown. Each ad is then saved to
        // the database, and a failed save is only logged, so the rest are still saved.
        m_items = js;
        if (m_items != null && m_items.size() > 0) {
            showAdv();
            // 将广告数据存入数据库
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
	public void onConfigurationChanged(Configuration newConfig) {
		// The player gets the new configuration before the activity's own handling.
		player.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// The player gets the back press first. When it returns false, web view history is tried,
		// and only then is the result set and the screen closed.
		if (!player.onBackPress()) {
            if (webView.canGoBack()) {
                // 跳到webview的上一级界面
                webView.goBack();
            } else {
				backtoHomeActivity();
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
        // The web view and the player pause and resume together with the activity.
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
		// The player is released before the web view. The web view is stopped and removed from its
		// parent before destroy and then set to null.
		player.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            // CookieManager is process-wide, so this clears cookies for every web view in the app,
            // not only this one.
            CookieManager cookie = CookieManager.getInstance();
            cookie.removeAllCookie();
            cookie.removeSessionCookie();
            webView.clearCache(false);
            webView.destroyDrawingCache();
            ViewGroup vp = (ViewGroup) webView.getParent();
            if (null != vp) {
                vp.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        // Any speech in progress is stopped before the synthesizer is destroyed.
        mTts.stopSpeaking();
        mTts.destroy();

		super.onDestroy();
	}
}
