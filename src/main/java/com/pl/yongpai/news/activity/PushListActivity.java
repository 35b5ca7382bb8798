/*
 * Shows a titled list of news items fetched with an endpoint string passed in the launching
 * Intent, with inline video playback in rows. onCreate injects the views and reads the api and
 * title extras. It then builds the read-status helper, the video helper, a NewsChannelAdapter over
 * the shared newsList and a PullToRefreshHelper. Finally it shows a loading dialog and asks
 * PushListPrestener for the list. Results arrive through the PushListView callbacks:
 * refreshPushList replaces newsList's contents and notifies the adapter, and onloadCompelte
 * dismisses the dialog and ends the refresh. Pull-down refresh repeats the same request, and
 * lifecycle and back-press events are forwarded to ListVideoHelper.
 */
package com.pl.yongpai.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.readStatus.ReadStatusHelper2;
import com.obrenia.yongpai.readStatus.ReadStatusType;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.base.mvp.BaseActivity;
import com.pl.yongpai.helper.ListVideoHelper;
import com.pl.yongpai.helper.PullToRefreshHelper;
import com.pl.yongpai.news.adapter.NewsChannelAdapter;
import com.pl.yongpai.news.interfaces.VideoCreater;
import com.pl.yongpai.news.prestener.PushListPrestener;
import com.pl.yongpai.news.view.PushListView;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class PushListActivity extends BaseActivity implements PushListView  {
    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;
    @ViewInject(R.id.video_full_container)
    private FrameLayout video_full_container;
    private PushListPrestener prestener;
    private String TAG = "PushListActivity";
    private NewsChannelAdapter adapter;
    private List<News> newsList;
    private PullToRefreshHelper pullToRefreshHelper;
    private LoadingDialog dialog;
    private ReadStatusHelper2 readStatusHelper2;
    /**
     * Endpoint string from the API extra; it is sent unchanged with every load and appended to TAG
     * to form the key given to both helpers.
     */
    private String api;
    private String title;
    public static final String API = "api";
    public static final String TITLE = "title";
    private ListVideoHelper listVideoHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_list);
        // Fills the @ViewInject fields, so it must run after setContentView and before anything
        // touches titleBar, pullToRefreshListView or video_full_container.
        ViewUtils.inject(this);
        Intent intent = getIntent();
        api = intent.getStringExtra(API);
        title = intent.getStringExtra(TITLE);

        dialog = new LoadingDialog(this);
        prestener = new PushListPrestener(this, this);
        newsList = new ArrayList<>();
        readStatusHelper2 = new ReadStatusHelper2(ReadStatusType.NES);
        // The lambda reads adapter when it runs, not when it is created, so adapter (assigned
        // below) must be set before the helper first calls it; api "a" gives the key
        // "PushListActivitya".
        listVideoHelper = new ListVideoHelper(this,video_full_container,TAG+api,false,false,()->{ adapter.notifyDataSetChanged();});
        //init UI
        initTitleBar();
        // The adapter shares newsList by reference, so refreshPushList changes what is shown by
        // mutating that list and notifying; a row's video request is resolved by position to that
        // News's title and video URL.
        adapter = new NewsChannelAdapter(this, newsList, readStatusHelper2, new VideoCreater() {
            @Override
            public void addVideo(int position, View thumb, FrameLayout parent, ImageView button) {
                News news = newsList.get(position);
                listVideoHelper.onVideoItemClick(position,thumb,parent,button,news.getTitle(),news.getVideo_url());
            }
        });

        // No header views (null) and a page size of 20 are passed, with the same TAG+api key as
        // the video helper.
        pullToRefreshHelper = new PullToRefreshHelper(this, pullToRefreshListView, adapter, null, 20, TAG + api, new PullToRefreshHelper.PullToRefreshListener() {
            @Override
            public void refresh() {
                prestener.loadPushList(api);
            }

            // Left empty, so no page requests are ever sent for this list; each refresh instead
            // ends with setNoMoreData.
            @Override
            public void loadMore(int page) {

            }

            @Override
            public void onItemClick(View view, int position) {
                News news = newsList.get(position);
                if (news != null) {
                    // The id is saved, and the clicked row's title is marked read in place, only
                    // on the first open; items already read go straight to the detail screen.
                    boolean readStatus = readStatusHelper2.getReadStatus(news.getNewsid());
                    if (!readStatus) {
                        readStatusHelper2.saveReadStatus(news.getNewsid());
                        readStatusHelper2.setViewReadStatus(true, new TextView[]{(TextView) view.findViewById(R.id.tv_news_title)});
                    }
                    // A null enablebodyurl is passed as 0, so the Integer is never unboxed from
                    // null.
                    UIHelper.startNewsDetailActivity(PushListActivity.this, news.getNewsid(), news.getModeType(), news.getEnablebodyurl()!=null?news.getEnablebodyurl():0, news.getUrl());
                }
            }
        });

        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each scroll forwards the visible range together with the ListView's header view
                // count to the video helper.
                listVideoHelper.onVideoScroll(firstVisibleItem,visibleItemCount, pullToRefreshListView.getRefreshableView().getHeaderViewsCount());
            }
        });
        dialog.show();
        prestener.loadPushList(api);
    }

    private void initTitleBar(){
        titleBar.getTv_center().setText(title);
        ImageView bt_left = new ImageView(this);
        bt_left.setPadding(20, 20, 20, 20);
        bt_left.setImageResource(R.drawable.back_black);
        bt_left.setScaleType(ImageView.ScaleType.CENTER);
        bt_left.setOnClickListener((v) -> finish());
        titleBar.setBt_left(bt_left);
    }

    @Override
    public void refreshPushList(List<News> list) {
        // Clearing before adding makes each result replace the list; a null list leaves it empty,
        // and the adapter is notified either way.
        newsList.clear();
        if (list!=null) {
            newsList.addAll(list);
        }
        adapter.notifyDataSetChanged();
        pullToRefreshHelper.setNoMoreData();
    }

    @Override
    public void onloadCompelte() {
        // Dismissing only when showing lets later completions, such as after a pull-down refresh,
        // leave the dialog alone.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        pullToRefreshListView.onRefreshComplete();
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
    public static void start(Context context,String title,String api){
        Intent intent = new Intent(context,PushListActivity.class);
        intent.putExtra(API,api);
        intent.putExtra(TITLE,title);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity Context, which Android requires
        // for startActivity outside an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
