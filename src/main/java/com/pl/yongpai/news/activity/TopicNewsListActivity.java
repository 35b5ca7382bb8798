/*
 * Shows the paged news list of one topic, with an optional header image, inline video playback and
 * a share button. onCreate reads topicId, newsId and img from the Intent. It builds the
 * read-status and video helpers, a NewsChannelAdapter over the shared newsList, a header view and
 * a PullToRefreshHelper. It then asks TopicNewsListPrestener for page 1 of 20 items and for the
 * topic detail. List results come back through refreshTopicList, noMoreData and onloadCompelte.
 * The detail comes through freshTopicDetail, which creates the share helper used by the title
 * bar's right button.
 */
package com.pl.yongpai.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.readStatus.ReadStatusHelper2;
import com.obrenia.yongpai.readStatus.ReadStatusType;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.UmShare.UmShareUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.base.mvp.BaseActivity;
import com.pl.yongpai.helper.ListVideoHelper;
import com.pl.yongpai.helper.PullToRefreshHelper;
import com.pl.yongpai.news.adapter.NewsChannelAdapter;
import com.pl.yongpai.news.interfaces.VideoCreater;
import com.pl.yongpai.news.json.TopicDetailBean;
import com.pl.yongpai.news.json.TopicNewsListJson;
import com.pl.yongpai.news.prestener.TopicNewsListPrestener;
import com.pl.yongpai.news.view.TopicNewsListView;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class TopicNewsListActivity extends BaseActivity implements TopicNewsListView {
    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;
    @ViewInject(R.id.video_full_container)
    private FrameLayout video_full_container;
    private TopicNewsListPrestener prestener;
    private String TAG = "TopicNewsListActivity";
    private NewsChannelAdapter adapter;
    private List<News> newsList;
    private PullToRefreshHelper pullToRefreshHelper;
    private LoadingDialog dialog;
    private ReadStatusHelper2 readStatusHelper2;
    /**
     * Sent with every page request alongside topicId; getStringExtra gives null when the NEWS_ID
     * extra is absent.
     */
    private String newsId;
    private int topicId;
    public static final String NEWS_ID = "news_id";
    public static final String TOPIC_ID = "topic_id";
    public static final String IMG = "img";
    /**
     * Null until freshTopicDetail receives a non-empty forward URL; the share button checks it
     * before use.
     */
    private UmShareUtils shareUtils;
    private ListVideoHelper listVideoHelper;
    private String img;
    /**
     * Wrapper handed to PullToRefreshHelper as the list's single header view; it holds the header
     * ImageView.
     */
    private LinearLayout headerParent;
    private ImageView header;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        // A missing TOPIC_ID extra gives 0, which is still used for both requests and for the
        // helper keys.
        topicId = intent.getIntExtra(TOPIC_ID, 0);
        newsId = intent.getStringExtra(NEWS_ID);
        img = intent.getStringExtra(IMG);

        dialog = new LoadingDialog(this);
        prestener = new TopicNewsListPrestener(this,topicId, this);
        newsList = new ArrayList<>();
        readStatusHelper2 = new ReadStatusHelper2(ReadStatusType.NES);
        // As with the adapter below, the lambda reads adapter only when it runs; topicId 7 gives
        // the key "TopicNewsListActivity7".
        listVideoHelper = new ListVideoHelper(this,video_full_container,TAG+topicId,false,false,()->{ adapter.notifyDataSetChanged();});

        //init UI
        initTitleBar();
        adapter = new NewsChannelAdapter(this, newsList, readStatusHelper2, new VideoCreater() {
            @Override
            public void addVideo(int position, View thumb, FrameLayout parent, ImageView button) {
                News news = newsList.get(position);
                listVideoHelper.onVideoItemClick(position,thumb,parent,button,news.getTitle(),news.getVideo_url());
            }
        });
        // Must run before PullToRefreshHelper is built, because headerParent is passed to it and
        // would otherwise still be null.
        initHeader();
        pullToRefreshHelper = new PullToRefreshHelper(this, pullToRefreshListView, adapter, new View[]{headerParent}, 20, TAG + topicId, new PullToRefreshHelper.PullToRefreshListener() {
            @Override
            public void refresh() {
                // Refresh always restarts at page 1, which makes refreshTopicList clear the list
                // before adding.
                prestener.loadTipicNewsList(topicId, newsId, 1, 20);
            }

            @Override
            public void loadMore(int page) {
                // The page number comes from the helper; the page size of 20 matches the 20 given
                // to the helper.
                prestener.loadTipicNewsList(topicId, newsId, page, 20);
            }

            @Override
            public void onItemClick(View view, int position) {
                News news = newsList.get(position);
                if (news != null) {
                    // Only an unread item is saved and has its row title marked read in place; the
                    // detail screen opens in both cases.
                    boolean readStatus = readStatusHelper2.getReadStatus(news.getNewsid());
                    if (!readStatus) {
                        readStatusHelper2.saveReadStatus(news.getNewsid());
                        readStatusHelper2.setViewReadStatus(true, new TextView[]{(TextView) view.findViewById(R.id.tv_news_title)});
                    }
                    // A null enablebodyurl is passed as 0 so the Integer is never unboxed from
                    // null.
                    UIHelper.startNewsDetailActivity(TopicNewsListActivity.this, news.getNewsid(), news.getModeType(), news.getEnablebodyurl()!=null?news.getEnablebodyurl():0, news.getUrl());
                }
            }
        });

        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listVideoHelper.onVideoScroll(firstVisibleItem,visibleItemCount, pullToRefreshListView.getRefreshableView().getHeaderViewsCount());
            }
        });
        // The dialog is shown only when a network is connected; onloadCompelte checks isShowing,
        // so offline loads finish without dismissing anything.
        if (YongpaiUtils.isNetworkConnected(this)) {
            dialog.show();
        }
        // The list and the detail are requested independently and come back through separate
        // callbacks; nothing here depends on which arrives first.
        prestener.loadTipicNewsList(topicId, newsId, 1, 20);
        prestener.getTopicDetail(topicId);
    }

    private void initHeader(){
        headerParent = new LinearLayout(this);
        header = new ImageView(this);
        // Width matches the parent and height wraps, with adjustViewBounds letting the height
        // follow the image; the view stays GONE until a topic image URL arrives.
        header.setScaleType(ImageView.ScaleType.FIT_XY);
        header.setAdjustViewBounds(true);
        header.setVisibility(View.GONE);
        headerParent.addView(header,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    private void initTitleBar(){
        titleBar.getTv_center().setText("专题新闻");
        ImageView bt_left = new ImageView(this);
        bt_left.setPadding(20, 20, 20, 20);
        bt_left.setImageResource(R.drawable.back_black);
        bt_left.setScaleType(ImageView.ScaleType.CENTER);
        bt_left.setOnClickListener((v) -> finish());
        titleBar.setBt_left(bt_left);

        ImageView bt_right = new ImageView(this);
        bt_right.setPadding(20, 20, 20, 20);
        bt_right.setImageResource(R.drawable.fenxiang_n);
        bt_right.setScaleType(ImageView.ScaleType.CENTER);
        // Clicks do nothing until shareUtils exists: before the detail arrives, when the detail
        // has no forward URL, or when loading the detail fails.
        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shareUtils!=null){
                    shareUtils.openShareboard();
                }
            }
        });
        titleBar.setBt_right(bt_right);
    }
    @Override
    public void refreshTopicList(TopicNewsListJson list,int page) {
        // Page 1 replaces the list and later pages append: page 1 with 20 items gives 20 rows,
        // then page 2 with 20 gives 40.
        if(1==page){
            newsList.clear();
        }
        if (list!=null) {
            newsList.addAll(list.getData());
            // The local header holds the image URL and shadows the field, which is therefore
            // reached as this.header.
            String header = list.getImg();
            // An empty URL leaves the header as it was, so an image shown after an earlier page
            // stays visible.
            if(!TextUtils.isEmpty(header)){
                this.header.setVisibility(View.VISIBLE);
                com.pl.yongpai.helper.UIHelper.displayImage(this,this.header,header,R.drawable.default_news_img_1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void noMoreData() {
        // Called separately from refreshTopicList, so the end of paging is signalled to the helper
        // independently of list updates.
        pullToRefreshHelper.setNoMoreData();
    }

    @Override
    public void onloadCompelte() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // After the dialog check, completion is reported to the pull-to-refresh helper rather than
        // straight to the list view.
        pullToRefreshHelper.onloadCompelte();
    }

    @Override
    public void freshTopicDetail(TopicDetailBean detail) {
        if(detail!=null){
            String url = detail.getForwardUrl();
            if(!TextUtils.isEmpty(url)){
                // The topic's forward URL, name and image feed the share helper; the two other
                // arguments are empty strings.
                shareUtils = new UmShareUtils(this,"",url,detail.getName(),  "", detail.getImage());
            }
        }
    }

    @Override
    public void freshTopicDetailError(String msg) {

    }
    @Override
    protected void onResume() {
        super.onResume();
        listVideoHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        listVideoHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listVideoHelper.onDestory();
    }

    @Override
    public void onBackPressed() {
        // When the video helper reports that it handled back, the activity stays open.
        if(listVideoHelper.onBackPressed()){
            return;
        }
        super.onBackPressed();
    }
    public static void start(Context context,String newsId,int topicId,String img){
        Intent intent = new Intent(context,TopicNewsListActivity.class);
        // Extras go into a Bundle under the same keys onCreate reads; no FLAG_ACTIVITY_NEW_TASK is
        // added, so the caller needs to pass an Activity context.
        Bundle bundle = new Bundle();
        bundle.putInt(TOPIC_ID,topicId);
        bundle.putString(NEWS_ID,newsId);
        bundle.putString(IMG,img);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
