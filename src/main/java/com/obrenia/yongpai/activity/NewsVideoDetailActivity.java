/*
 * Shows one video news item: a detail request fills the title, the video player, the praise,
 * collect and comment counts, topic links, vote boxes, an ad and the hot comments, while the web
 * view loads the article body page. Pull-to-refresh repeats the detail request, and onCreate makes
 * the first one. The activity owns commentList, which adapter displays and commentHelper merges
 * with locally saved comments; a reply click stores parposition and commentId for the later
 * submit. Praise and collect flags flip at once and are reverted by the API callbacks, and
 * lifecycle and back events go first to videoUIHelper and the web view.
 */
package com.obrenia.yongpai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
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
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.bean.Comment;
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
import com.obrenia.yongpai.videoplayer.VideoUIHelper;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.pl.yongpai.comment.CommentHelper2;
import com.pl.yongpai.comment.LocalCommentCallBackNewsImp;
import com.pl.yongpai.helper.UIHelper;
import com.pl.yongpai.news.activity.TopicNewsListActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class NewsVideoDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the font size screen; onActivityResult does not check it and reads fontSize
     * from any returned Intent.
     */
    public final static int SETFONTSIZI = 1202;

    //// v2版分享方法
    private UmShareUtils shareUtils;
    /**
     * Intent extra key under which starAction passes the news id that onCreate reads back.
     */
    private static final String NEWS_ID = "newsId";
    private String newsId;
    private String newsTitle;
    private String newsSubTitle;
    private String newsImgUrl;

    /**
     * Owns the video player; setUp, startPlay and every lifecycle forward below go through it.
     */
    private VideoUIHelper videoUIHelper;
    protected LoadingDialog pd;
    protected SpUtils sp;
    protected DbUtils db;
    protected HttpUtils hu;
    /**
     * Wraps the detail, praise, collect and child comment requests; each result comes back through
     * an ActionCallBackListener.
     */
    private NewsDetailApi Apis;
    protected BitmapUtils bu;
    private Context context;

    /**
     * Holds only the video URL, cover image and forward URL copied in freshInfos, which the player
     * and initUmShare then read.
     */
    private News news;

    @ViewInject(R.id.rl_back)
    private RelativeLayout rl_back;

    @ViewInject(R.id.img_newsdetail_tuiguang)
    private ImageView img_ad;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.sv_web_content)
    private PullToRefreshScrollView sv_web_content;
    @ViewInject(R.id.news_rl_comment)
    private RelativeLayout bt_right;
    @ViewInject(R.id.img_news_fontsize)
    private ImageView bt_right2;
    //底部
    @ViewInject(R.id.news_tv_comment_count)
    private TextView news_tv_comment_count;
    @ViewInject(R.id.tv_dianzang_count)
    private TextView tv_dianzang_count;
    @ViewInject(R.id.webview_news)
    CommonWebView webView;
    @ViewInject(R.id.img_news_dianzang)
    private ImageView img_dianzang;

    @ViewInject(R.id.img_news_shoucang)
    private ImageView img_shoucang;
    /**
     * Injected from the same view id as et_write_comment_content, so both fields refer to one
     * EditText; sendRequestForCommit reads the text through this one.
     */
    @ViewInject(R.id.et_write_comment_content)
    private EditText et_content;


    //专题新闻列表
    @ViewInject(R.id.rl_topic_news_more)
    private RelativeLayout rl_more_topic_news;
    @ViewInject(R.id.lv_topic_news)
    private ListView lv_topic_news_v2;
    @ViewInject(R.id.ll_topic_news_layer)
    private LinearLayout ll_topic_news_v2;
    @ViewInject(R.id.iv_topic_news)
    private ImageView iv_topic_nes;


    //字体大小
    private WebSettings webSettings;
    /**
     * Web text zoom in percent, 100 being normal; loaded from the fontSize preference and replaced
     * by a changed value returned to onActivityResult.
     */
    private int initTextSize;

    /**
     * 写评论
     */
    @ViewInject(R.id.ll_write_comment)
    private LinearLayout ll_write_comment;
    @ViewInject(R.id.rl_write_comment_commit)
    private RelativeLayout rl_write_comment_commit;
    @ViewInject(R.id.et_write_comment_content)
    private EditText et_write_comment_content;
    @ViewInject(R.id.tv_comment_title)
    private TextView tv_comment_title;
    @ViewInject(R.id.tv_write_comment_commit)
    private TextView tv_write_comment_commit;
    @ViewInject(R.id.rl_bottom_layer)
    private LinearLayout rl_bottom_layer;
    @ViewInject(R.id.ll_news_detial_bottom_layer)
    private LinearLayout ll_bottm_layer;

    @ViewInject(R.id.ll_comment)
    private LinearLayout ll_comment;

    /**
     * Keeps locally saved parent and child comments for this news id and merges them into
     * commentList through freshListWithLocal.
     */
    private CommentHelper2<ParentComment, ChildComment> commentHelper;
    /**
     * Id of the parent comment being answered, set by openWriteCommentInterface in reply mode and
     * posted as commentsId.
     */
    private int commentId;
    @ViewInject(R.id.player)
    private FrameLayout player;

    // 刷新评论
    private int flag = 0;
    private List<ParentComment> commentList = new ArrayList<ParentComment>();

    @ViewInject(R.id.ll_hot_comment)
    private NoScrollListView ll_hot_comment;
    @ViewInject(R.id.comment_item_view)
    private View comment_item_view;
    @ViewInject(R.id.ll_comment_item_bq)
    private LinearLayout ll_comment_item_bq;

    private RelativeLayout rl_child_comment_show_more;
    /**
     * Index into commentList of the parent comment last used for a reply or a child page request;
     * the callbacks use it to find that parent.
     */
    private int parposition = 0;

    // 评论
    private int PageNo = 2;

    private NewsDetailJson topicNewsBean;
    /// 专栏
    private TopicNewsAdapter topicAdapter;
    private List<News> topicNewsList;

    private CommentV2Adapter_V2 adapter;
    @ViewInject(R.id.ll_news_adv)
    private LinearLayout ll_adv;
    @ViewInject(R.id.ad_shuoming_tv)
    private TextView tv_ad_shuoming;

    @ViewInject(R.id.tv_webview_error)
    TextView tv_webview_error;

    @ViewInject(R.id.rl_error_layer)
    RelativeLayout rl_error_layer;
    private boolean is_auto_pause;

    // 点赞
    private boolean is_send_prise = false;
    private boolean is_dianzang = false;
    /**
     * Praise count from the server; refreshPraise shows it plus one while is_dianzang is true, so
     * 10 shows as 11 once liked.
     */
    private int count_praise = 0;
    private Praise praiseInfo;
    // 收藏
    private boolean is_collect = false;

    private boolean downLoadImgOnlyInWifiMode = false;

    private DbUtils mdb;
    private DetailADS onShowADS;
    private String URL;
    /**
     * Copied from the detail response; vote boxes are built only when it is 1.
     */
    private int hasVote=0;

    private List<DetailADS> m_items = new ArrayList<DetailADS>();
    private boolean is_topic_news = false;

    private int topicId;
    private int count_comment = 0;

    private boolean isLoadMoreDone;
    private InputMethodManager imm;
    private boolean isReplyComment = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
     */
    public static void starAction(Context context, String newsId) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, NewsVideoDetailActivity.class);
        intent.putExtra(NEWS_ID, newsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_video_detail);
        // Binds the annotated views and click handlers; the view fields below are null before this
        // call.
        ViewUtils.inject(this);
        newsId = getIntent().getStringExtra(NEWS_ID);
        pd = new LoadingDialog(this);
        sp = SpUtils.getInstance(this);
        db = DBHelper.getInstance(this);
        bu = new BitmapUtils(this);
        // HTTP client used for posting comments, with an 8000 ms timeout and the app's user agent.
        hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        AppApplication.add(this);
        Apis = new NewsDetailApi(this);
        mdb = DBHelper.getInstance(this);
        news=new News();
        context = this;
        // The adapter must exist before initView, which installs its click callbacks, and it
        // shares commentList so clear and add calls on the list change what it shows.
        adapter = new CommentV2Adapter_V2(this, R.layout.newcomment_item, commentList, newsId, false);
        ll_hot_comment.setAdapter(adapter);
        ll_hot_comment.setDivider(null);
        initView();

        // Starts the detail request; its success callback, through freshInfos, uses videoUIHelper
        // and commentHelper, which are created below this call.
        onRefresh();

        videoUIHelper = new VideoUIHelper(this);

        commentHelper = new CommentHelper2<>(this,
                CommentHelper2.Type.NEWS, newsId, commentList, new LocalCommentCallBackNewsImp());

        // When the player goes full screen while the input method is active, the comment editor is
        // closed and the keyboard hidden.
        videoUIHelper.setOnFullScreenListener(new VideoUIHelper.FullScreenListener() {

            @Override
            public void playFullScreen() {
                if (null != imm && imm.isActive()) {
                    closeWriteComment();
                }
            }
        });
        // The article body loads separately from the detail request, so the two can finish in
        // either order.
        loadWewbView();
    }


    /**
     * Sets up pull-to-refresh, the submit button state, web view callbacks, text zoom and the
     * comment adapter's click handlers.
     */
    private void initView() {

        ((LoadingLayoutProxy) sv_web_content.getLoadingLayoutProxy()).setSubHeaderText2("");

        // Pulling down reruns the detail request; onRefreshComplete ends the spinner on success or
        // failure.
        sv_web_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getNewsInfoV3();
            }
        });
        sv_web_content.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // Each pull labels the header with the time stored under news_detail_lastmodify,
                // which onRefreshComplete(true) writes after a successful load; 0 is used before
                // any load.
                if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
                    long lastModify = sp.getLong("news_detail_lastmodify", 0);
                    sv_web_content.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.getRefreshTime(lastModify) + "刷新");
                }
            }
        });
        // 提交评论状态监听
        et_write_comment_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    normalSubmit();
                } else {
                    hintSubmit();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        webView.iniWebView(new CommonWebViewListener() {
            @Override
            public void onProgressChanged(int newProgress) {

            }

            // On a load error the page, the bottom bar and the two title bar buttons are hidden
            // and the error layer shown; the text is replaced with a network message only when no
            // connection is found.
            @Override
            public void onPageError() {
                if (!YongpaiUtils.isNetworkConnected(NewsVideoDetailActivity.this)) {
                    tv_webview_error.setText("网络不给力，请检查您的网络设置");
                }
                rl_error_layer.setVisibility(View.VISIBLE);
                bt_right.setVisibility(View.INVISIBLE);
                bt_right2.setVisibility(View.INVISIBLE);
                rl_bottom_layer.setVisibility(View.GONE);

                webView.setVisibility(View.GONE);
                rl_back.setVisibility(View.VISIBLE);
                // The dialog may not be showing or the window may be gone, so dismiss failures are
                // only printed.
                try {
                    pd.dismiss();
                } catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageFinished() {
                webView.setVisibility(View.VISIBLE);
                // The bottom bar appears one second after the page finishes rather than at once.
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_bottm_layer.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }

            @Override
            public void shouldOverrideUrlLoading(String url) {

            }

            @Override
            public void setScreenOrientation(int screenOrientation) {
            }
        });
        //添加字体修改功能
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        // Text zoom is a percentage, so the default 100 is normal size; setTextZoom needs API 14
        // or later, hence the version check.
        initTextSize = sp.getInt("fontSize", 100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            webSettings.setTextZoom(initTextSize);
        }

        //// 点击监听
        adapter.setClick(new CommentV2Adapter_V2.OnWidgetClick() {

            // A reply click remembers the parent index and opens the editor in reply mode for that
            // parent.
            @Override
            public void onToCommentClick(int childposition, int parposition) {
                NewsVideoDetailActivity.this.parposition = parposition;
                isReplyComment = true;
                openWriteCommentInterface(commentList.get(parposition), isReplyComment);
            }

            // Loads one more page of child comments for the parent at position, remembering its
            // row so a later result can hide it.
            @Override
            public void onMoreCommentClick(int parentId, int position,
                                           RelativeLayout rl_show_more, View view, int pageNumber) {
                parposition = position;
                pd.setDialogText("正在加载...");
                pd.show();
                rl_child_comment_show_more = rl_show_more;
                // Builds a comma list of the child ids already shown, with a trailing comma: ids 5
                // and 9 give "5,9,"; it stays empty when the parent has no children.
                StringBuffer ids = new StringBuffer();
                if (commentList.get(position).getChildCount() > 0) {
                    for (ChildComment childComment : commentList.get(position).getChildList()) {
                        ids.append(childComment.getId() + ",");
                    }
                }
                sendRequestForChildData(parentId, pageNumber, ids.toString());
            }
        });
    }

    /**
     * Requests a child page for parentId, sending the ids already shown, and appends the result to
     * the parent at parposition.
     */
    private void sendRequestForChildData(int parentId, final int currentChildPageNo, String ids) {
        Apis.requestMoreChildComment_v2(parentId, currentChildPageNo, ids, new ActionCallBackListener<ChildCommentJson>() {
            @Override
            public void onSuccess(ChildCommentJson childCommentJson) {
                if (pd != null && pd.isShowing()) pd.dismiss();
                // The next page is the requested one plus one: asking for page 2 leaves PageNo at
                // 3, which is stored on the parent for its next request.
                PageNo = currentChildPageNo;

                rl_back.setVisibility(View.GONE);
                PageNo++;
                commentList.get(parposition).setCurrent_PageNo(PageNo);
                commentList.get(parposition).getChildList().addAll(childCommentJson.getData());
                adapter.notifyDataSetChanged();
                // The comment list sits inside a scroll view, so its height is recomputed after
                // every data change.
                setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                if (pd != null && pd.isShowing()) pd.dismiss();
                // Error 0 only shows a toast; error 2 hides the show-more row, and past page 2
                // also advances the stored page; other error codes only dismiss the dialog.
                switch (errorEvent) {
                    case 0:
                        ToastUtils.showMessage(NewsVideoDetailActivity.this, "网络错误，请再次尝试");
                        break;
                    case 2:
                        if (currentChildPageNo > 2) {
                            PageNo = currentChildPageNo;
                            PageNo++;
                            commentList.get(parposition).setCurrent_PageNo(PageNo);
                        }
                        rl_child_comment_show_more.setVisibility(View.GONE);
                        break;
                }

            }
        });
    }


    public void onRefresh() {
        getNewsInfoV3();
    }

    /**
     * Formats the current time as month-day hour:minute in the China locale, for example 03-07
     * 14:05.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        Date date = new Date();
        return format.format(date);
    }


    /**
     * Opens the ad chosen by showAdv; nothing happens when none was shown. A non-empty ad id is
     * first reported to AdService.
     */
    private void TurnToAdvPage() {
        if (onShowADS != null) {
            String url = onShowADS.getUrl();
            if (!TextUtils.isEmpty(onShowADS.getAdid())) {
                AdService.getInstance(this).visit(onShowADS.getAdid(), "新闻详情");
            }

            // URLs not starting with http or www are treated as news ids; a local prefix is cut by
            // six characters, so "local:123" opens news 123.
            if (!url.startsWith("http") && !url.startsWith("www")) {
                if(url.startsWith("local"))

                {

                    NewsDetailActivity.actionStart(this,url.substring(6));
                } else {

                    NewsDetailActivity.actionStart(this, url);
                }
            } else {
                if(url.startsWith("www")) {url="http://"+url;}
                Intent it_tuiguang = new Intent(this,
                        CommonWebViewActivity.class);
                Bundle b_tuiguang = new Bundle();
                b_tuiguang.putString("url", url);
                b_tuiguang.putString("title", "");
                b_tuiguang.putString("type", "ad");
                it_tuiguang.putExtras(b_tuiguang);
                startActivity(it_tuiguang);
            }
        }
    }

    /**
     * Opens the comment editor when flag is 0; when flag is 1 it opens the comment list, or only
     * shows a toast if the comment count is 0.
     */
    private void TurntoCommentActivity() {
        if (flag == 0) {
            isReplyComment = false;
            openWriteCommentInterface(null, isReplyComment);
            return;
        }
        if (flag == 1) {

            if (count_comment == 0) {
                ToastUtils.showMessage(this, "无更多评论");
                return;
            }
            CommentV2Activity.starAction(this,newsId,false);
            return;
        }
    }

    @Override
    @OnClick({R.id.img_news_back,R.id.rl_write_comment_commit,
             R.id.rl_title_bar, R.id.img_news_fontsize, R.id.tv_write_comment_cancle,
            R.id.img_news_fenxiang, R.id.img_news_shoucang,
            R.id.img_news_dianzang, R.id.news_rl_comment,
            R.id.bt_news_write_comment,R.id.tv_topic_news_more,
            R.id.ll_topic_news_layer, R.id.ll_news_adv,
            R.id.tv_show_more_comment
    })
    public void onClick(View v) {
        // The title bar scrolls the page to the top; the comment count button and
        // show-more-comments both open the comment list page.
        switch (v.getId()) {
            case R.id.bt_news_write_comment:
                isReplyComment = false;
                openWriteCommentInterface(null, isReplyComment);
                break;
            case R.id.rl_title_bar:
                sv_web_content.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);// 滚动至顶部
                break;
            case R.id.rl_write_comment_commit:
                sendRequestForCommit();
                break;
            case R.id.ll_news_adv:
                TurnToAdvPage();
                break;
            case R.id.tv_show_more_comment:
            case R.id.news_rl_comment:
                CommentV2Activity.starAction(this, newsId, false);
                break;
            case R.id.img_news_back:
                finish();
                break;
            case R.id.img_news_fontsize:
                openFontSizeActivity();
                break;
            case R.id.tv_write_comment_cancle:
                closeWriteComment();
                break;
            case R.id.img_news_dianzang:
                changePriseState();
                break;
            case R.id.img_news_fenxiang:
                openShareFun();
                break;
            case R.id.img_news_shoucang:
                changeCollectState();
                break;
            case R.id.ll_topic_news_layer:
                TurnToTopicListActivity();
                break;
            default:
                break;
        }
    }


    private void openFontSizeActivity() {
        Intent intent = new Intent(this, FontSizeActivity.class);
        startActivityForResult(intent, SETFONTSIZI);
    }

    /**
     * Starts login for a result, telling the login screen that another activity invoked it.
     */
    private void TurnToLoginActivity() {
        Intent it_login = new Intent(this, MyUserLoginActivity.class);
        it_login.putExtra("invoke_by_other_activity", true);
        startActivityForResult(it_login, MyUserLoginActivity.LOGIN);
    }

    //// 发评论请求
    private void sendRequestForCommit() {
        // Trimmed text must have at least one character, so whitespace alone is rejected before
        // any request.
        String content = et_content.getText().toString().trim();
        if (content.length() < 1) {
            ToastUtils.showMessage(this, "您还未填写评论");
            return;
        }

        //// 发送评论

        String newsid = newsId;
        String userId = getUserId_2();
        String deviceId = getDeviceId_2();
        Map<String, Object> map = new HashMap<String, Object>();
        String url;
        // Reply mode posts to the reply endpoint with the parent id kept in commentId; otherwise
        // the new-comment endpoint is used.
        if (isReplyComment) {
            url = "http://news.example/news/api/app/to_comments";
            map.put("commentsId", commentId);
        } else
            url = "http://news.example/news/api/app/add_comments";
        map.put("newsId", newsid);
        map.put("userId", userId);
        map.put("deviceId", deviceId);
        map.put("token", getToken());
        // Uses the server time saved in preferences, falling back to the device time in
        // milliseconds as a string.
        map.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
        // The sign is computed from the entries put so far, so content, added on the next line, is
        // not part of it; moving that put would change the signed set.
        map.put("sign", YongpaiUtils.getSign(map));
        map.put("content", content);

        pd.setDialogText("正在提交");
        pd.show();

        hu.send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(map),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {

                            Gson gson = new Gson();
                            ResponseCommentComit responseInfo = gson.fromJson(arg0.result,
                                    ResponseCommentComit.class);
                            // The ret field is parsed as an int; a missing or non-numeric value
                            // throws and is reported by the catch below as a failed comment.
                            int code = Integer.parseInt(responseInfo.getRet());
                            switch (code) {
                                case 0://评论成功

                                    Comment c = new Comment();
                                    c.setLocalTime(System.currentTimeMillis());
                                    c.setNewsid(newsId);
                                    if (isReplyComment) {//回复
                                        c.setCommentid(commentList.get(parposition).getId() + "");
                                    }
                                    c.setId(responseInfo.getId() + "");
                                    c.setIcon(sp.getString("user_image_url", ""));
                                    c.setNickname(sp.getString("user_nickname", ""));
                                    c.setComment(content);
                                    c.setType(sp.getString("user_login_type", "local"));

                                    // The new comment is also stored locally, as a child of
                                    // commentId in reply mode or as a parent otherwise, so
                                    // freshListWithLocal can show it.
                                    if (isReplyComment) {
                                        commentHelper.saveChild(String.valueOf(commentId), responseInfo.getId(), content);
                                    } else {
                                        commentHelper.saveParent(responseInfo.getId(), content);
                                    }

                                    // A positive showAddScore adds the points earned to the
                                    // success toast, for example "+5".
                                    if (responseInfo.getShowAddScore() > 0) {
                                        ToastUtils.showMessage(NewsVideoDetailActivity.this, "评论成功 +" + String.valueOf(responseInfo.getShowAddScore()).concat("积分"));
                                    } else {
                                        ToastUtils.showMessage(NewsVideoDetailActivity.this,
                                                "评论成功");
                                    }


                                    // A reply refreshes the list in place, while a new top-level
                                    // comment closes the editor and opens the comment list page.
                                    if (isReplyComment) {//回复
                                        closeWriteComment();
                                        commentHelper.freshListWithLocal(false);
                                        adapter.notifyDataSetChanged();
                                        setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
                                    } else {
                                        closeWriteComment();
                                        CommentV2Activity.starAction(NewsVideoDetailActivity.this, newsId, false);
                                    }
                                    break;
                                // These codes show the server's own message; 101 and 300 send the
                                // user to login; 10086 shows the permission dialog; any other code
                                // shows a generic failure.
                                case 102:
                                case 200:
                                case 201:
                                case 800:
                                    ToastUtils.showMessage(NewsVideoDetailActivity.this, responseInfo.getMsg());
                                    break;
                                case 101:
                                case 300:
                                    TurnToLoginActivity();
                                    ToastUtils.showMessage(getApplication(),
                                            "账号异常,请重新登录");
                                    break;
                                case 10086:
                                    UIHelper.showPermissionDenied(NewsVideoDetailActivity.this,responseInfo.getMsg());
                                    break;
                                default:
                                    ToastUtils.showMessage(NewsVideoDetailActivity.this,
                                            "评论失败");
                                    break;
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                            ToastUtils.showMessage(NewsVideoDetailActivity.this,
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
                        ToastUtils.showMessage(NewsVideoDetailActivity.this,
                                "评论失败，请再次尝试");
                    }
                });
    }


    @Override
    protected void onDestroy() {
        videoUIHelper.onDestroy();

        AppApplication.remove(this);
        if (webView != null) {
            webView.stopLoading();

            // Clears all cookies and session cookies held by the shared CookieManager, not only
            // those of this page.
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
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When videoUIHelper reports that it handled back, the activity stays open.
        if (videoUIHelper.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private String getToken() {
        return sp.getString("token", "");
    }

    /**
     * Hides the keyboard from the focused view's window, then swaps the editor for the bottom bar
     * and clears the text, which through the TextWatcher greys out submit.
     */
    private void closeWriteComment() {
        try {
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

        et_write_comment_content.setText("");
        et_write_comment_content.clearFocus();

    }


    /**
     * Greys out the submit label and disables its container, so empty comments cannot be sent from
     * the button.
     */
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
     * Device id and user id are read fresh for each request and for the praise database lookups.
     */
    private String getDeviceId_2() {
        return YongpaiUtils.getDeviceId(this);
    }

    private String getUserId_2() {
        return sp.getString("user_id", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every result to the share library so share callbacks finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);


        if (data != null) {
            //更新字体
            int tmpText = data.getIntExtra("fontSize", 100);
            if (tmpText > 0 && initTextSize != tmpText) {
                initTextSize = tmpText;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    webView.getSettings().setTextZoom(initTextSize);
                }
            }
        }
    }

    /**
     * Flips praise before the server answers: the request is given the state before the flip, and
     * the callbacks either save the new state or revert it.
     */
    private void changePriseState() {
        if (is_send_prise) {
            ToastUtils.showMessage(this, "请不要点击太快");
            return;
        }
        is_send_prise = true;
        Apis.sendChangePraiseState(newsId, is_dianzang, new ActionCallBackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                is_send_prise = false;
                savePraiseStateToDb();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                is_send_prise = false;
                // Error 100 keeps the new state and saves it like a success; error 300 reverts and
                // sends the user to login; any other error only reverts.
                if (errorEvent == 100) {
                    savePraiseStateToDb();
                } else {
                    if (errorEvent == 300) {
                        is_dianzang = !is_dianzang;//失败要撤销
                        TurnToLoginActivity();
                        ToastUtils.showMessage(NewsVideoDetailActivity.this, "该账号异常,请重新登录");
                    } else {
                        is_dianzang = !is_dianzang;//失败要撤销
                    }
                }
                refreshPraise();
            }
        });
        // The flip and icon update run right after the request is issued, so the UI changes at
        // once and the callbacks correct it.
        is_dianzang = !is_dianzang;
        refreshPraise();
    }

    //// 分享接口
    private void openShareFun() {
        if(shareUtils!=null) shareUtils.openShareboard();
    }


    /**
     * Requires login, then flips the collect flag at once and sends the state before the flip;
     * failures other than 101 revert it, and 300 also sends the user to login.
     */
    private void changeCollectState() {
        if (!YongpaiUtils.IS_LOGINED(this)) {
            ToastUtils.showMessage(this, "请先登录后收藏");
            TurnToLoginActivity();
            return;
        }
        Apis.sendChangeCollectState(newsId, is_collect, new ActionCallBackListener<Void>() {
            @Override
            public void onSuccess(Void data) {

            }

            @Override
            public void onFailure(int errorEvent, String message) {
                if (errorEvent == 300) {
                    TurnToLoginActivity();
                    ToastUtils.showMessage(NewsVideoDetailActivity.this, "账号异常,请重新登录");
                }
                if (errorEvent != 101) {
                    is_collect = !is_collect;
                    refreshCollectIcon();
                }
            }
        });
        is_collect = !is_collect;
        refreshCollectIcon();

    }


    /**
     * Shows the pressed or normal collect icon from is_collect.
     */
    private void refreshCollectIcon() {
        if (is_collect) {
            img_shoucang.setImageResource(R.drawable.shoucang_p);
        } else {
            img_shoucang.setImageResource(R.drawable.shoucang_n);
        }
    }

    /**
     * Requires login; otherwise it only starts login. Shows the editor in place of the bottom bar,
     * titles it with the parent's nickname in reply mode and stores that parent's id in commentId.
     */
    private void openWriteCommentInterface(ParentComment parentComment, boolean isReplyComment) {

        if (!YongpaiUtils.IS_LOGINED(this)) {//登录
            TurnToLoginActivity();
            return;
        }

        // Toggles the soft keyboard, so it opens when hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        rl_bottom_layer.setVisibility(View.GONE);
        ll_write_comment.setVisibility(View.VISIBLE);
        if (isReplyComment) {
            tv_comment_title.setText("回复" + parentComment.getNickname());
            commentId = parentComment.getId();
        } else {
            tv_comment_title.setText("写评论");
        }
        et_write_comment_content.requestFocus();
        et_write_comment_content.setText("");

        hintSubmit();
    }


    /**
     * Restores this user's praise state for this news from the local database; with no saved row
     * it is false.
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
     * Looks up the first Praise row matching both the user id and the news id; query errors are
     * printed and leave praiseInfo as it was.
     */
    private void findFromDb() {
        try {
            praiseInfo = db.findFirst(Selector
                    .from(Praise.class)
                    .where("userId", "=", getUserId_2())
                    .where("newsId", "=", newsId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the current is_dianzang: inserts a row for this user and news when none exists,
     * otherwise updates only the is_praise column.
     */
    private void savePraiseStateToDb() {
        findFromDb();

        if (praiseInfo == null) {
            praiseInfo = new Praise();
            praiseInfo.setNewsId(newsId);
            praiseInfo.setUserId(getUserId_2());
            praiseInfo.setIs_praise(is_dianzang);
            try {
                db.save(praiseInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            praiseInfo.setIs_praise(is_dianzang);
            try {
                db.update(praiseInfo, "is_praise");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void getNewsInfoV3() {
        Apis.get_news_detail_v3(newsId, new ActionCallBackListener<NewsDetailJson>() {

            @Override
            public void onSuccess(NewsDetailJson data) {
                onRefreshComplete(true);
                initPraiseState();
                freshInfos(data);
                hasVote=data.getIsVote();
                List<ParentComment> comments = new ArrayList<ParentComment>();
                if(hasVote==1){
                saveVoteData(data.getData());
                 }
                // The comment count label is updated only when the server count is above zero.
                if (data.getCommentsNumber() > 0) {
                    news_tv_comment_count.setText(data.getCommentsNumber() + "");
                } else if (!comments.isEmpty()) {
                    news_tv_comment_count.setText(comments.size() + "");
                }

                // The newest comments replace the hot list, then the ads are read from the same
                // response.
                refreshDataWithLocal(data.getNewPinglun());

                getAdvDataFromJson(data.getAds());

            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // On failure the refresh spinner stops but the last refresh time is left
                // unchanged.
                onRefreshComplete(false);
                ToastUtils.showMessage(NewsVideoDetailActivity.this, "网络错误，请再次尝试");
            }
        });
    }

    /**
     * Replaces commentList with the given comments, each starting at child page 2, merges the
     * local comments and resizes the list; a null or empty list hides the comment section.
     */
    private void refreshDataWithLocal(List<ParentComment> comments) {
        if (comments != null && comments.size() > 0) {
            ll_comment.setVisibility(View.VISIBLE);
            commentList.clear();
            if (comments != null) {
                for (int i = 0; i < comments.size(); i++) {
                    comments.get(i).setCurrent_PageNo(2);
                    commentList.add(comments.get(i));
                }
            }

            commentHelper.freshListWithLocal(false);
            adapter.notifyDataSetChanged();
            setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
        } else {
            ll_comment.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the ad list, shows one at random and saves every item to the database; a failed save
     * is printed and the loop goes on.
     */
    private void getAdvDataFromJson(List<DetailADS> list) {
        m_items = list;
        if (m_items != null && m_items.size() > 0) {
            showAdv();// 展示广告数据
            // 存广告数据
            for (int j = 0; j < m_items.size(); j++) {
                try {
                    mdb.save(m_items.get(j));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示广告
     */
    private void showAdv() {
        // Picks an index from 0 to size minus 1, so with 3 ads it is 0, 1 or 2; callers only call
        // this with a non-empty list.
        int i = new Random().nextInt(m_items.size());
        onShowADS = m_items.get(i);
        bu.display(img_ad, onShowADS.getImage());
        tv_ad_shuoming.setText(m_items.get(i).getTitle());
        ll_adv.setVisibility(View.VISIBLE);

    }

    @ViewInject(R.id.new_vote_layer)
    LinearLayout new_vote_layer;

    /**
     * Rebuilds the vote area from scratch, one MyVoteBox per vote with the first box built with
     * the extra true argument; null data leaves it empty.
     */
    private void saveVoteData(List<VoteBean>data){
        new_vote_layer.removeAllViews();
        if(data!=null){
            for(int i=0;i<data.size();i++){
                MyVoteBox myVoteBox;
                if(i==0){
                   myVoteBox=new MyVoteBox(this,null,data.get(i),true);
                }else {
                   myVoteBox=new MyVoteBox(this,null,data.get(i));
                }
                new_vote_layer.addView(myVoteBox);
            }
        }
    }

    /**
     * Stops the pull-to-refresh spinner; only a successful load saves the time that the pull label
     * shows.
     */
    private void onRefreshComplete(boolean needSave) {
        if (needSave) {
            sp.put("news_detail_lastmodify", System.currentTimeMillis());
        }

        if (sv_web_content != null) {
            sv_web_content.onRefreshComplete();
        }
    }


    private void freshInfos(NewsDetailJson data) {


        // The topic block is shown only for topic news that was not opened with the
        // from_topic_list extra.
        if(data.getIsTopic()==1&&!getIntent().getBooleanExtra("from_topic_list",false)) {
            ll_topic_news_v2.setVisibility(View.VISIBLE);
            webView.requestDisallowInterceptTouchEvent(true);
            saveTopicListData(data);
        }

        // topicId expects a numeric string; null gives 0.
        topicId = data.getTopicid() == null ? 0 : Integer.valueOf(data.getTopicid());
        is_topic_news=(data.getIsTopic()==1);
        count_praise = data.getPraiseNumber();
        count_comment = data.getCommentsNumber();
        // The collect state from the server replaces any local flip.
        is_collect = (data.getIsCollection() == 1 ? true : false);
        newsTitle = data.getTitle();
        newsSubTitle = data.getSubtitle();
        newsImgUrl = data.getVideo_image();
        tv_title.setText(newsTitle);
        news.setVideo_url(data.getVideo_url());
        news.setVideo_image(data.getVideo_image());
        news.setVideo_news_forward_url(data.getVideo_news_forward_url());

        refreshCollectIcon();
        refreshPraise();
        initUmShare();
        // 如果视频为新播放，则重置播放器
        String playingUrl = videoUIHelper.getPlayingUrl();
        // The player is set up and started only when the URL differs, ignoring case, from the one
        // playing, so a pull-to-refresh keeps the current playback; an empty URL only shows a
        // toast.
        if (!TextUtils.isEmpty(news.getVideo_url())) {
            if (TextUtils.isEmpty(playingUrl)
                    || !playingUrl.equalsIgnoreCase(news.getVideo_url())) {

                videoUIHelper.setUp(player, null,
                        news.getVideo_image(), news.getVideo_url(),
                        true, true);

                videoUIHelper.startPlay(0);
            }
        } else {
            ToastUtils.showMessage(this, "视频暂时无法播放，请稍后再试！");
        }

        // Overwrites the praise label set by refreshPraise with the raw server count, without the
        // plus one for a liked state.
        tv_dianzang_count.setText(count_praise + "");

    }

    /**
     * Builds the topic news list from the response, sizes it to its items, shows the more row only
     * when there are at least 3, and sends any item click to the topic list page.
     */
    private void saveTopicListData(NewsDetailJson data) {

        this.topicNewsBean = data;
        topicNewsList = new ArrayList<News>();
        if(data==null) return;
        if (data.getZt() != null&&data.getZt().size()>0) {
            for (TopicNews tn : data.getZt()) {
                News news1 = new News();
                news1.setNewsid(tn.getNewsid());
                news1.setTitle(tn.getTitle());
                news1.setTb1(tn.getTb1());
                news1.setTopicid(topicId);

                topicNewsList.add(news1);
            }
        }

        topicAdapter = new TopicNewsAdapter(this, R.layout.topic_news_item, topicNewsList);
        lv_topic_news_v2.setAdapter(topicAdapter);
        setListViewHeightBasedOnChildren(lv_topic_news_v2, topicAdapter);
        if (topicNewsList.size() < 3) {
            rl_more_topic_news.setVisibility(View.GONE);
        } else {
            rl_more_topic_news.setVisibility(View.VISIBLE);
        }

        lv_topic_news_v2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TurnToTopicListActivity();
            }
        });

        // The topic image height is fixed at 30% of the screen width: 1080 px gives 324 px. With
        // no topic image the whole topic block is hidden.
        long w = YongpaiUtils.getScreenWidth(this);
        iv_topic_nes.setMaxHeight((int) (w * 0.3));
        iv_topic_nes.setMinimumHeight((int) (w * 0.3));
        if (data.getZtImg() != null && !TextUtils.isEmpty(data.getZtImg())) {
            bu.display(iv_topic_nes, data.getZtImg());
        } else {
            ll_topic_news_v2.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until a detail response has been kept in topicNewsBean.
     */
    private void TurnToTopicListActivity() {
        if (topicNewsBean != null) {
            TopicNewsListActivity.start(this, newsId, topicId,topicNewsBean.getZtImg());
        }
    }

    /**
     * Gives the list a height that fits all its rows, since it lies inside a scroll view: each row
     * is built and measured, then dividers are added between rows, so 3 rows of 100 px with 2 px
     * dividers give 304 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, ArrayAdapter adapter) {
        if (listView == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Same measurement for the comment adapter: row heights are summed and dividers counted one
     * fewer than rows.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, CommentV2Adapter_V2 adapter) {
        if (listView == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Builds the article body URL from newsId and adds isImgShow=0 when the down_img_without_wifi
     * preference is on and the device is not on Wi-Fi.
     */
    private void loadWewbView() {
        URL = "http://news.example/news/get_news_body?newsId=" + newsId;

        downLoadImgOnlyInWifiMode = sp.getBoolean("down_img_without_wifi", false);
        if (downLoadImgOnlyInWifiMode
                && !YongpaiUtils.isWifi(this)) {
            //不是wifi模式，不加载图片
            URL = URL + "&isImgShow=0";
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The cast requires the web view's parent to be a LinearLayout; its height is set to match
        // the parent before loading.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
        linearParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(linearParams);
        webView.loadUrl(URL);
    }


    /**
     * Shows the server count plus one while liked, so a count of 10 reads 11, and the plain count
     * otherwise.
     */
    private void refreshPraise() {
        if (is_dianzang) {
            img_dianzang.setImageResource(R.drawable.dianzan_p);
            tv_dianzang_count.setText((count_praise + 1) + "");
        } else {
            tv_dianzang_count.setText((count_praise) + "");
            img_dianzang.setImageResource(R.drawable.dianzan_n);
        }
    }

    /**
     * Rebuilds the share helper from the latest title, video forward URL and image; the subtitle
     * falls back to the title when empty.
     */
    private void initUmShare() {
        Log.LOG=true;
        String subtitle= TextUtils.isEmpty(newsSubTitle)?newsTitle:newsSubTitle;
        shareUtils = new UmShareUtils(this, newsId, news.getVideo_news_forward_url(), newsTitle, subtitle, news.getVideo_image());

    }

    @Override
    public void onPause() {
        // The player and web view pause before super.onPause; on resume they restart after
        // super.onResume.
        videoUIHelper.onPause();
        webView.doPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoUIHelper.onResume();
        webView.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Forwards rotation changes to the player.
        videoUIHelper.onConfigurationChanged(newConfig);
    }
}
