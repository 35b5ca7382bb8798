/*
 * Runs a news search screen. On start it fetches hot-search terms and shows them, with a locally
 * stored search history, in a scroll view; choosing a term or pressing the keyboard's search key
 * hides that view, shows the pull-to-refresh result list and requests page 1, and reaching the
 * last row requests the next page. Network calls are queued on one single-thread executor, and
 * successful results come back as Messages to a static handler that updates the shared lists and
 * adapters on the main thread. Paging state (keyWord, pageNo, lastModify) is shared between the
 * first-page search and load-more, while a list video helper tracks which row is playing and moves
 * it into a small window when that row scrolls out of view.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.adapter.NewsJqSearchAdapter;
import com.obrenia.yongpai.api.NewsSearchApi;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.NewsAcross;
import com.obrenia.yongpai.bean.NewsHotSearchBean;
import com.obrenia.yongpai.readStatus.ReadStatusHelper2;
import com.obrenia.yongpai.readStatus.ReadStatusType;
import com.obrenia.yongpai.service.AdService;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.JSonUtil;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.videoplayer.IVideoPlayerList;
import com.obrenia.yongpai.videoplayer.ListVideoUtil2;
import com.obrenia.yongpai.videoplayer.SampleListener;
import com.obrenia.yongpai.widget.ClearEditText;
import com.obrenia.yongpai.widget.CustomDialog;
import com.obrenia.yongpai.widget.CustomDialogBuildUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.MyGridLayout;
import com.obrenia.yongpai.widget.MyGridView;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.Model.DaoduNews;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.ListVideoHelper;
import com.pl.yongpai.news.adapter.NewsChannelAdapter;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 新闻搜索 Activity
 */
public class NewsSearchActivity extends AppCompatActivity implements View.OnClickListener,IVideoPlayerList {

    /**
     * Passed to the video helper as the play tag; setVideoScroll and the player callbacks compare
     * getPlayTAG() against it, so playback registered under any other tag is left alone.
     */
    public static  String TAG = "NewsSearchActivity";// 注意是播放使用的
    protected LoadingDialog pd;
    protected BitmapUtils bu;
    protected DbUtils db;
    protected SpUtils sp;

    private NewsSearchApi apis;
    private NewsAcross across;
    private XFooterView footer;
    /**
     * Created in initView; it records tapped news ids and restyles their titles as read.
     */
    private ReadStatusHelper2 readStatusHelper;// 保存状态
    /*************** views ********************/
    @ViewInject(R.id.video_full_container)
    private FrameLayout video_full_container;
    /**
     * Result list; it is shown only while the quick-search scroll view is hidden, and the reverse.
     */
    @ViewInject(R.id.lv_news_search)
    private PullToRefreshListView lv_news_search;
    @ViewInject(R.id.news_search_find_et)
    private ClearEditText news_search_et;//输入搜索的 edit

    @ViewInject(R.id.news_search_cancle)
    private TextView news_search_cancle;
    @ViewInject(R.id.news_search_clear)
    private ImageView news_search_clear;

    @ViewInject(R.id.news_search_listview)
    private MyGridView news_search_listview;// 热搜列表
    @ViewInject(R.id.news_search_scrollview)
    private ScrollView news_search_scrollview;// 1.快速搜索scrollview 2.历史搜索scrollview

    @ViewInject(R.id.news_search_lsrl)
    private RelativeLayout news_search_lsrl;// 历史数据搜索
    @ViewInject(R.id.news_search_mygridlayout)
    private MyGridLayout news_search_mygridlayout;// 控制搜索历史数据


    /******** 常量*********/
    public static final int GET_DATE_SUC = 101;// 热搜 data sucess
    public static final int GET_DATE_FAIL = 102;// 热搜 data fail
    /**
     * Message codes read by MyNetHandler.handleMessage; for the success codes the result list
     * travels in msg.obj.
     */
    public static final int GET_NEWS_SEARCH_DATE_SUC = 103;// 新闻搜索 data sucess
    public static final int GET_NEWS_SEARCH_DATE_FAIL = 104;// 新闻搜索 data fail
    public static final int GET_LOAD_NEWS_SEARCH_DATE_SUC = 105;// 加载更多 data sucess
    /**
     * Created empty in initView; the row click handler only checks whether it is empty, and a
     * non-empty list shifts every result index by one.
     */
    private List<DaoduNews>daoduList;
    private List<News>newsList;
    private ChannelItem channel;
    // Activity请求跳转码
    public static final int REQUESTCODE = 1201;
    private NewsChannelAdapter mNewsSearchAdapter;
    private NewsJqSearchAdapter mNewsJqSearchAdapter;
    private List<NewsHotSearchBean> mNewsHotSearchBeanList;
    /**
     * Search history as stored in preferences, oldest first; the history grid shows it in reverse
     * so the newest keyword comes first.
     */
    private List<String> mKeyWordList = new ArrayList<>();
    /**
     * Scratch copy rebuilt from mKeyWordList in saveSearchKey, edited, then written to
     * preferences.
     */
    private List<String>keyWords = new ArrayList<>();

    /**
     * Current search term, rewritten by the TextWatcher on every edit and by the hot-search and
     * history click handlers.
     */
    private String keyWord;// 关键字
    /**
     * Last keyword written to history; starts empty so the first successful search is always
     * recorded.
     */
    private String tmpkey = "";

    /**
     * One worker thread, so hot-search, keyword-save and search requests run one after another in
     * the order they are submitted.
     */
    ExecutorService threadService;

    /**
     * Read from preferences key jq_lastmodify just before the hot-search request.
     */
    private String jqlastModify;
    /**
     * Set to empty for each new search and read from preferences key news_search_lastmodify for
     * each further page.
     */
    private String lastModify;
    /**
     * Page of the current search: 1 for a new search, raised by loadMoreNewsList and lowered again
     * when that request fails.
     */
    private int pageNo = 1;

    /**
     * Visible adapter range with header rows subtracted; setVideoScroll updates it only while a
     * row of this screen is playing, and onQuitSmallWidget reads it.
     */
    public int firstVisibleItem;
    public int lastVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        // 属性注解
        ViewUtils.inject(this);
        // The loading dialog is shared by the hot-search, keyword-save and search requests; each
        // request shows it and only some callbacks dismiss it.
        pd = new LoadingDialog(this);
        sp = SpUtils.getInstance(this);
        apis =new NewsSearchApi(this);
        db = DBHelper.getInstance(this);
        bu = new BitmapUtils(this);
        // Bitmap loading for list images uses up to five threads.
        bu.configThreadPoolSize(5);
        threadService = Executors.newSingleThreadExecutor();
        // initData only queues a request; its result is handled by netHandler on the main thread
        // after onCreate returns, by which time initView has created the hot-search adapter it
        // fills.
        initData();
        // 视频播放
        initVideoUtil();
        initView();
    }

    /**
     * 初始化图片加载的默认配置
     */
    private void initBu(){
        // The same placeholder image is used while an image loads and when loading fails.
        BitmapDisplayConfig feedConfig = new BitmapDisplayConfig();
        Drawable defaultLoadDrawable= YongpaiUtils.getDrawable(this,R.drawable.default_news_img_1);

        feedConfig.setLoadFailedDrawable(defaultLoadDrawable);
        feedConfig.setLoadingDrawable(defaultLoadDrawable);
        bu.configDefaultDisplayConfig(feedConfig);
    }

    private void initData() {
        initJqrsData();
    }

    // 热搜数据
    private void initJqrsData() {
        // Dismissed by either callback of the hot-search request.
        pd.setDialogText("正在加载...");
        pd.show();
        // Empty when nothing has been stored yet.
        jqlastModify = sp.getString("jq_lastmodify", "");
        Thread threadPost = new Thread(new Runnable() {
            @Override
            public void run() {
                apis.getNewsHotSearch(jqlastModify,new ActionCallBackListener<List<NewsHotSearchBean>>() {
                    @Override
                    public void onSuccess(List<NewsHotSearchBean> listData) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        // The list is not touched here; the handler copies it into
                        // mNewsHotSearchBeanList on the main thread.
                        Message msg = new Message();
                        msg.what = GET_DATE_SUC;
                        msg.obj = listData;
                        netHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
            }
        });
        threadService.execute(threadPost);
    }

    /**
     * Initialised when the object is built, before onCreate, so every background callback can post
     * to it; the handler keeps only a weak reference to the activity.
     */
    private final Handler netHandler = new MyNetHandler(this);
    //1.进入来显示快速搜索 2.点击搜索显示结果列表
    private void initView() {
        initBu();
        // Opening state: quick search and history visible, results hidden.
        news_search_scrollview.setVisibility(View.VISIBLE);
        lv_news_search.setVisibility(View.GONE);

        news_search_et.setFocusable(true);
        news_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty or all-space entry clears keyWord and switches back to quick search;
                // newsList keeps its rows.
                String tmp = news_search_et.getText().toString().trim();
                if (tmp != null && !tmp.isEmpty()) {
                    // keyWord holds the filtered text, not the raw text in the box.
                    keyWord =  DataUtils.StringFilterAll(tmp);
                }else {
                    keyWord = "";
                    // 输入为空时显示快速搜索
                    news_search_scrollview.setVisibility(View.VISIBLE);
                    lv_news_search.setVisibility(View.GONE);
                }

            }
        });

        news_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 判断是否是 按下搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏键盘
                    hideInput();
                    if (keyWord != null && !keyWord.isEmpty()) {
                        // Old results are cleared and redrawn at once so they are not shown under
                        // the new query.
                        newsList.clear();// 清空列表
                        mNewsSearchAdapter.notifyDataSetChanged(keyWord);

                        // 打开listview
                        news_search_scrollview.setVisibility(View.GONE);
                        lv_news_search.setVisibility(View.VISIBLE);

                        // A new query always starts again at page 1 with no lastModify.
                        pageNo = 1;
                        lastModify = "";
                        // Only this keyboard path sends the keyword to the server; all three
                        // search paths add it to local history when the first page arrives.
                        saveKeyWord(keyWord);
                        // The first page is requested with the raw text of the edit box, while
                        // later pages are requested with keyWord.
                        doSearchNews(news_search_et.getText().toString(),pageNo, lastModify);
                    }
                    return true;
                }
                return false;
            }
        });

        // 历史搜索
        initLsSearch();

        mNewsHotSearchBeanList = new ArrayList<>();
        mNewsJqSearchAdapter = new NewsJqSearchAdapter(this, mNewsHotSearchBeanList);
        news_search_listview.setAdapter(mNewsJqSearchAdapter);
        news_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The hot-search grid has no header rows, so the click position indexes the bean
                // list directly.
                NewsHotSearchBean bean = mNewsHotSearchBeanList.get(position);
                // setText fires the TextWatcher, which first sets keyWord to the filtered text;
                // the next line then replaces it with the raw title.
                news_search_et.setText(bean.getTitle());
                keyWord = news_search_et.getText().toString();
                // 搜索数据刷新
                newsList.clear();// 清空列表

                // 打开listview
                news_search_scrollview.setVisibility(View.GONE);
                lv_news_search.setVisibility(View.VISIBLE);

                // 数据重新刷新
                pageNo = 1;
                lastModify = "";
                doSearchNews(keyWord,pageNo, lastModify);
            }
        });
        //内容数据
        newsList = new ArrayList<>();
        daoduList = new ArrayList<>();// 导读
        across = new NewsAcross();
        channel = new ChannelItem();
        // 上拉加载 footer
        footer = new XFooterView(this);

        // The footer starts in state 0 and hidden; it is added as a footer row that cannot be
        // selected.
        footer.setState(0);
        footer.hide();
        lv_news_search.getRefreshableView().addFooterView(footer, null, false);


        // 适配
        readStatusHelper = new ReadStatusHelper2(ReadStatusType.NES);
        // The adapter holds the same newsList object the handler fills, so each fill followed by
        // notifyDataSetChanged(keyWord) redraws the rows.
        mNewsSearchAdapter = new NewsChannelAdapter(this, newsList,
                readStatusHelper, new NewsChannelAdapter.OnNewsItemClickListener(){
            @Override
            public void onNewItemVideoplayer(final int currentPosition, final View mNewsTitle, final View mPlayBut, final FrameLayout mFrameLayout) {
                // Each bound row registers its title, play button and frame with the video helper
                // under TAG.
                listVideoUtil.addVideoPlayer(currentPosition,mNewsTitle,TAG,mFrameLayout,mPlayBut);
                mPlayBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 播放
                        News news = newsList.get(currentPosition);
                        mNewsSearchAdapter.notifyDataSetChanged(keyWord);
                        // The position and tag are stored before playback starts so that scroll
                        // tracking and the quit callbacks know which row is playing.
                        listVideoUtil.setPlayPositionAndTag(currentPosition,TAG);// 记录当前位置
                        listVideoUtil.startPlay(news.getVideo_url());// 开始播放数据
                    }
                });
            }
        });


        lv_news_search.setAdapter(mNewsSearchAdapter);
        // 设置监听
        lv_news_search.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header count is passed so that setVideoScroll can turn list positions into
                // adapter indices.
                setVideoScroll(TAG,firstVisibleItem,visibleItemCount,lv_news_search.getRefreshableView().getHeaderViewsCount());
            }
        });

        // 值不对称，要减掉 head的值
        lv_news_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position,
                                    long id) {
                // Position 0 is ignored outright.
                if (position==0){
                    return;
                }
                // Example: with one header row, no lead-in item and a click at position 3, index
                // is 2 and newsList.get(2) opens; with a non-empty daoduList the offset is 1 and
                // newsList.get(1) opens.
                int index = position - lv_news_search.getRefreshableView().getHeaderViewsCount();
                boolean isDaodu = !daoduList.isEmpty();//有导读就跳跃一个下标
                int offset = isDaodu?1:0;
                // This also discards clicks on the footer: its position gives index - offset equal
                // to newsList.size().
                if (newsList == null || index - offset >= newsList.size() || index - offset < 0)
                    return;

                News news = newsList.get(index - offset);

                UIHelper.startNewsDetailActivity(NewsSearchActivity.this,news);

                // An ad visit is reported only for items that carry an ad id.
                if (!TextUtils.isEmpty(news.getAdid())) {
                    AdService.getInstance(NewsSearchActivity.this).visit(news.getAdid(), "新闻列表");// 进行访问
                }
                // The read state is saved, then applied to the tapped row's title at once without
                // redrawing the list.
                readStatusHelper.saveReadStatus(news.getNewsid());
                TextView mTitle = (TextView)v.findViewById(R.id.tv_news_title);
                readStatusHelper.setViewReadStatus(news.getNewsid(), mTitle);
            }
        });

        // 是否滑到最后一个条目
        lv_news_search.setOnLastItemVisibleListener(
                new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // A new page is requested only when the footer does not report loading and
                        // no pull refresh is running.
                        if (!footer.isLoading()
                                && !lv_news_search.isRefreshing()) {
                            footer.show();
                            footer.setState(2);
                            loadMore();
                        }
                    }
                });

    }

    /**
     * 历史搜索
     */
    private void initLsSearch(){
        // 历史搜索记录
        String key = sp.getString("get_news_search_keys", "");
        // History is stored as a JSON array of strings; an empty preference string leaves
        // mKeyWordList as it is.
        if (key!=null && !key.isEmpty()){
            List<String> keyWords = JSonUtil.json2Any(key, new TypeToken<List<String>>() {
            }.getType());
            // Replaced in full, so reloading after saveSearchKey shows exactly what was stored.
            mKeyWordList.clear();
            mKeyWordList.addAll(keyWords);
        }
        if (mKeyWordList!=null && mKeyWordList.size()>0){

            news_search_lsrl.setVisibility(View.VISIBLE);
            news_search_mygridlayout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = news_search_mygridlayout.getLayoutParams();
            // Two keywords per row, 45dp per row. Example: 5 keywords give 5/2+1 = 3 rows (135dp);
            // 4 keywords give 2 rows (90dp).
            layoutParams.height =  mKeyWordList.size()%2==0? mKeyWordList.size()/2*DataUtils.dip2px(NewsSearchActivity.this,45) :
                    (mKeyWordList.size()/2+1)*DataUtils.dip2px(NewsSearchActivity.this,45);

            news_search_mygridlayout.setLayoutParams(layoutParams);

            news_search_mygridlayout.setGridAdapter(new MyGridLayout.GridAdatper() {
                @Override
                public View getView(int index) {

                    View view = LayoutInflater.from(NewsSearchActivity.this).inflate(R.layout.news_search_ls_gird_item,
                            null);
                    TextView gridItemName = (TextView) view.findViewById(R.id.news_search_grid_item_name);
                    // Reverse index so the newest entry (the last in the list) is cell 0. Example:
                    // with 3 keywords, cell 0 shows element 2.
                    gridItemName.setText(mKeyWordList.get(mKeyWordList.size()-1-index));
                    gridItemName.setTag(mKeyWordList.get(mKeyWordList.size()-1-index));

                    return view;
                }

                @Override
                public int getCount() {
                    return mKeyWordList.size();
                }
            });
            news_search_mygridlayout.setOnItemClickListener(new MyGridLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int index) {
                    // Uses the same reverse mapping as getView, so the tapped cell matches the
                    // keyword it shows.
                    String keyname = mKeyWordList.get(mKeyWordList.size()-1-index);
                    news_search_et.setText(keyname);
                    keyWord = news_search_et.getText().toString();//搜索的关键字
                    // 搜索数据刷新
                    newsList.clear();// 清空列表
                    mNewsSearchAdapter.notifyDataSetChanged(keyWord);

                    // 打开listview
                    news_search_scrollview.setVisibility(View.GONE);
                    lv_news_search.setVisibility(View.VISIBLE);

                    // 数据重新刷新
                    pageNo = 1;
                    lastModify = "";
                    doSearchNews(keyWord,pageNo, lastModify);
                }
            });
        }else {
            // With no history, both the history header and the grid are hidden.
            news_search_lsrl.setVisibility(View.GONE);
            news_search_mygridlayout.setVisibility(View.GONE);
        }

    }
    /**
     * 加载下一页内容
     */
    private void loadMore() {
        // When offline nothing changes, so pageNo stays the same and the next last-row event can
        // try again.
        if (YongpaiUtils.isNetworkConnected(this)) {
            loadMoreNewsList();
        } else {
            ToastUtils.showMessage(this,R.string.toast_error_network);
        }
    }


    /**
     * 加载下一页的新闻列表
     */
    private void loadMoreNewsList() {
        // Raised before the request and lowered in onFailure. Example: page 1 shown, load-more
        // asks for page 2; if it fails pageNo returns to 1.
        pageNo++;// 先加1
        lastModify = sp.getString("news_search_lastmodify","");
        Thread threadPost = new Thread(new Runnable() {
            @Override
            public void run() {
                // keyWord is read when the task runs, so it is the term in use at that moment.
                apis.getNewsSearchList(keyWord,pageNo,lastModify,new ActionCallBackListener<List<News>>()
                {
                    @Override
                    public void onSuccess(List<News> listData) {
                        Message msg = new Message();
                        msg.what = GET_LOAD_NEWS_SEARCH_DATE_SUC;
                        msg.obj = listData;
                        netHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        pageNo--;
                        ToastUtils.showMessage(NewsSearchActivity.this, message);
                        // The footer returns to state 0 so that a later last-row event can request
                        // the page again.
                        footer.setState(0);
                        mNewsSearchAdapter.notifyDataSetChanged(keyWord);
                    }
                });
            }
        });
        threadService.execute(threadPost);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //释放防止出现内存泄漏问题
        if (netHandler != null) {
            // Pending result messages are dropped so none reach views after the activity is
            // destroyed.
            netHandler.removeCallbacksAndMessages(null);
        }

        // The executor takes no new tasks; tasks already queued still run.
        threadService.shutdown();

        // All players are released along with the screen.
        listVideoUtil.releaseAllVideoPlayer();
    }

    // 跳转
    public void actionStart(News news) {
        // Items with enablebodyurl equal to 1 open their URL in the common web view; all others
        // open the news detail screen, started for a result with REQUESTCODE.
        if (news.getEnablebodyurl()!=1){
            Intent intent = new Intent(NewsSearchActivity.this,
                    NewsDetailActivity.class);
            intent.putExtra("news_id", news.getNewsid());// id
            intent.putExtra("news_title", news.getTitle());// title
            intent.putExtra("news_sub_title", news.getSubtitle());//subtitle
            intent.putExtra("news_img", news.getTb1());// tb1
            intent.putExtra("news_url", news.getUrl());// url
            intent.putExtra("news_enablebodyurl",
                    news.getEnablebodyurl());// enablebodyurl

            intent.putExtra("topic_news_id", news.getTopicid());
            startActivityForResult(intent, REQUESTCODE);
        }else {
            Intent intent = new Intent(NewsSearchActivity.this,
                    CommonWebViewActivity.class);
            /* 用Bundle携带数据 */
            Bundle bundle = new Bundle();
            bundle.putString("url", news.getUrl());
            bundle.putString("title", "");
            bundle.putString("type", "");
            intent.putExtras(bundle);

            startActivity(intent);
        }

    }

    private CustomDialog dialog;
    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent data) {
        int news_detailcode = NewsDetailActivity.RESULTCODE;
        super.onActivityResult(requestCode, resultcode, data);
    }

    /**
     * xUtils binds the cancel text and the clear icon to this method.
     */
    @OnClick(value ={R.id.news_search_cancle,R.id.news_search_clear})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.news_search_cancle:
                finish();
                break;
            case R.id.news_search_clear:
                showCompatDialog();

                break;
            default:
                break;
        }


    }
    /**
     * 清除搜索历史的确认框
     */
    private void showCompatDialog() {
        String message = "是否清除搜索历史记录？";
        String confirm = "确定";
        String cancel = "取消";
        String title = "";

        dialog = CustomDialogBuildUtil.buildInfoConfirmDialog(NewsSearchActivity.this,
                title, message, confirm, cancel,
                new CustomDialogBuildUtil.DialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Choice 1 clears history in memory and in preferences, then reloads the
                        // history view so that it hides; choice 2 only closes the dialog.
                        switch (which) {
                            case 1:
                                mKeyWordList.clear();// 清空数据
                                keyWords.clear();
                                sp.put("get_news_search_keys", "");
                                // 刷新
                                initLsSearch();
                                break;
                            case 2:
                                dialog.cancel();
                                break;


                        }
                    }
                });


        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen video if it is showing; otherwise it closes the screen.
        if (listVideoUtil.backFromFull()) {
            return;
        }
        finish();
    }

    /**
     * 保存关键字
     */
    private void saveKeyWord(final String keyword) {
        // This dialog stays open until doSearchNews, queued right after, dismisses it.
        pd.setDialogText("正在搜索...");
        pd.show();
        final String deviceId = YongpaiUtils.getDeviceId(this);
        // Empty when no user id is stored.
        final String userId = sp.getString("user_id", "");//取id
        Thread threadPost = new Thread(new Runnable() {
            @Override
            public void run() {
                // A successful save changes nothing on screen; a failure shows the server message
                // as a toast.
                apis.saveKeyWord(keyword, userId, deviceId, new ActionCallBackListener<String>() {
                    @Override
                    public void onSuccess(String msg) {
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        ToastUtils.showMessage(NewsSearchActivity.this, message);
                    }
                });
            }
        });
        threadService.execute(threadPost);
    }

    /**
     * 搜索结果刷新
     * @param keyword
     */
    private void doSearchNews(final String keyword, final int pageNo, final String lastmodify) {
        // When offline, the dialog that saveKeyWord may have opened is closed and no request is
        // made.
        if (!YongpaiUtils.isNetworkConnected(this)) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            ToastUtils.showMessage(this,"您的网络未连接！");
            return;
        }

        pd.setDialogText("正在搜索...");
        pd.show();
        Thread threadPost = new Thread(new Runnable() {
            @Override
            public void run() {
                // On success the handler replaces newsList with this page and records the keyword
                // in history.
                apis.getNewsSearchList(keyword, pageNo, lastmodify,
                        new ActionCallBackListener<List<News>>() {
                            @Override
                            public void onSuccess(List<News> listData) {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                                Message msg = new Message();
                                msg.what = GET_NEWS_SEARCH_DATE_SUC;
                                msg.obj = listData;
                                netHandler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(int errorCode, String message) {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                                ToastUtils.showMessage(NewsSearchActivity.this, message);
                            }
                        });
            }
        });
        threadService.execute(threadPost);
    }

    /**
     * 保存搜索记录
     * @param s
     */
    private void saveSearchKey(String s){

        // The copy is edited so that mKeyWordList changes only when initLsSearch reloads it from
        // preferences.
        keyWords.clear();
        keyWords.addAll(mKeyWordList);

        // 已经存在了就剔除
        Iterator iterator = keyWords.iterator();
        while (iterator.hasNext()){
            String next = (String) iterator.next();
            if (next.equals(s)){
                iterator.remove();// 移除
            }
        }
        // 判断这个搜索词是否保存到history中
        if (!tmpkey.equals(s)) {
            // History keeps at most 10 entries. Example: with 10 entries a to j, searching k drops
            // a from index 0 and appends k.
            if (keyWords.size() < 10) {
                keyWords.add(s);// 添加
            } else {
                keyWords.remove(0);// 移除
                keyWords.add(s);
            }
            LogUtils.e("keyWords "+JSonUtil.toJson(keyWords));
            // After the JSON is saved, initLsSearch reloads it and redraws the grid.
            sp.put("get_news_search_keys", JSonUtil.toJson(keyWords));
            // 刷新
            initLsSearch();
            tmpkey = s;
        }
    }
    /**
     * 隐藏输入法
     */
    private void hideInput() {
        // Hides the keyboard of whichever view has focus; any exception is only printed.
        try {
            View v = getCurrentFocus();
            if (v != null) {
                IBinder binder = v.getWindowToken();
                if (binder != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(binder,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***************************************视频播放****************************************/
    public ListVideoUtil2 listVideoUtil;
    // 初始化视频播放功能
    @Override
    public void initVideoUtil() {
        // Full-screen playback uses video_full_container, hides the status bar and locks the
        // full-screen view.
        listVideoUtil = new ListVideoUtil2(this);
        listVideoUtil.setFullViewContainer(video_full_container);
        listVideoUtil.setHideStatusBar(true);
        listVideoUtil.setNeedLockFull(true);
        listVideoUtil.setVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                Debuger.printfLog("Duration " + listVideoUtil.getDuration() + " CurrentPosition " + listVideoUtil.getCurrentPositionWhenPlaying());
            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
                super.onQuitSmallWidget(url, objects);
                // 大于0说明有播放
                if (listVideoUtil.getPlayPosition() >= 0 && listVideoUtil.getPlayTAG().equals(TAG)) {
                    // 播放位置不在可见范围内就释放
                    if (listVideoUtil.getPlayPosition() < firstVisibleItem ||
                            listVideoUtil.getPlayPosition() > lastVisibleItem) {
                        listVideoUtil.releaseVideoPlayer();// 释放资源
                        mNewsSearchAdapter.notifyDataSetChanged();// 刷新
                    }
                }
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                //退出时需要判断大屏时要不要消失，6 为播放完成状态
                if (listVideoUtil.getGsyVideoPlayer().getCurrentState() == 6) {
                    listVideoUtil.releaseVideoPlayer();
                    GSYVideoPlayer.releaseAllVideos();
                }
                mNewsSearchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // When a video ends, a small window returns to its row, full screen is exited, and
                // otherwise the player is released and the rows redrawn.
                if (listVideoUtil.isSmall()) {
                    listVideoUtil.smallVideoToNormal();
                } else if (listVideoUtil.isFull()) {
                    listVideoUtil.backFromFull();
                } else {
                    listVideoUtil.releaseVideoPlayer();
                    GSYVideoPlayer.releaseAllVideos();
                    mNewsSearchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {
                super.onClickStartThumb(url, objects);
                LogUtils.w( "GSYVideoPlayer url："+url);
            }
        });
    }

    /**
     * 判断大小是否超过范围
     *
     * @param tag              当前tag
     * @param firstVisibleItem 第一个显示
     * @param visibleCount     可现实数量
     * @param headerCount      头部
     */
    @Override
    public void setVideoScroll(String tag, int firstVisibleItem, int visibleCount, int headerCount) {

        // Scroll events for any other list tag are ignored.
        if (!tag.equals(TAG)) {
            return;
        }

        if (listVideoUtil.getPlayPosition() >= 0 &&
                listVideoUtil.getPlayTAG().equals(TAG)) {
            // Example: with 1 header row, firstVisibleItem 4 and visibleCount 5, the range is 3 to
            // 7; when it equals the stored range, nothing changes.
            if (this.firstVisibleItem == firstVisibleItem - headerCount && lastVisibleItem == firstVisibleItem - headerCount + visibleCount - 1)
                return;// 可见范围未变化
            this.firstVisibleItem = firstVisibleItem - headerCount;
            this.lastVisibleItem = this.firstVisibleItem + visibleCount - 1;

            int pos = listVideoUtil.getPlayPosition();
            // Example: with range 3 to 7, a video at row 5 returns from the small window, while
            // one at row 9 moves into a small window of ListVideoHelper's size.
            if (pos >= this.firstVisibleItem && pos <= this.lastVisibleItem) {
                if (listVideoUtil.isSmall()) {
                    listVideoUtil.smallVideoToNormal();
                }

            } else {
                //不在可见范围内且不是小窗时切换到小窗
                if (!listVideoUtil.isSmall()) {
                    listVideoUtil.showSmallVideo(new Point(ListVideoHelper.videoWidth, ListVideoHelper.videoHight), false, true);
                }
            }
        }
    }

    // 获取
    @Override
    public ListVideoUtil2 getVideoUtil() {
        return listVideoUtil;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases every player, so playback does not resume on return; the
        // rows are redrawn without players.
        listVideoUtil.releaseAllVideoPlayer();// 释放资源
        mNewsSearchAdapter.notifyDataSetChanged();
    }

    // 静态 Handler，弱引用持有 Activity
    private static class MyNetHandler extends Handler {

        /**
         * A weak reference lets the activity be collected while messages are still queued.
         */
        private final WeakReference<NewsSearchActivity> mActivity;

        public MyNetHandler(NewsSearchActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is gone, queued results are dropped.
            if (mActivity.get() == null) {
                return;
            }

            switch (msg.what) {
                case GET_DATE_SUC:
                    List<NewsHotSearchBean> list = (List<NewsHotSearchBean>) msg.obj;
                    // An empty or missing hot-search list keeps whatever is shown.
                    if (list != null && list.size() > 0) {
                        mActivity.get().mNewsHotSearchBeanList.clear();
                        mActivity.get().mNewsHotSearchBeanList.addAll(list);
                        mActivity.get().mNewsJqSearchAdapter.notifyDataSetChanged();
                    }
                    break;
                case GET_NEWS_SEARCH_DATE_SUC:
                    List<News> list2 = (List<News>)msg.obj;
                    // 最多存储10条数据
                    mActivity.get().saveSearchKey(mActivity.get().keyWord);// 搜索词汇
                    // On an empty page newsList is not touched; every search path clears it before
                    // the request, so the list shows empty.
                    if (list2 != null && list2.size() > 0) {
                        mActivity.get().newsList.clear();
                        mActivity.get().newsList.addAll(list2);
                        mActivity.get().mNewsSearchAdapter.notifyDataSetChanged(mActivity.get().keyWord);
                    }
                    break;
                case GET_LOAD_NEWS_SEARCH_DATE_SUC:
                    List<News> list3 = (List<News>)msg.obj;
                    if (list3 != null && list3.size() > 0) {
                        // Further pages are appended, and footer state 0 lets the next last-row
                        // event load again.
                        mActivity.get().newsList.addAll(list3);
                        mActivity.get().footer.setState(0);
                        mActivity.get().mNewsSearchAdapter.notifyDataSetChanged(mActivity.get().keyWord);
                    }else {
                        // On an empty page the footer goes to state 3 and hides; pageNo stays
                        // raised, so the next load-more asks for the page after it.
                        mActivity.get().footer.setState(3);
                        mActivity.get().footer.hide();
                        ToastUtils.showMessage(mActivity.get(), "没有更多");
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
