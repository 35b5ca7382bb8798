/*
 * Shows one news channel as a pull-to-refresh list built from the channel's news pages, ad items
 * spliced in at their given positions, and a guide block held by the adapter. A refresh sends two
 * requests in parallel, one for the first news page and one for the guide data, and finishes the
 * pull only when both have reported. Each page that loads is written to a per-channel page cache,
 * so the first page can be shown at start-up and later pages can be read offline. Broadcasts,
 * EventBus events and visibility changes scroll the list to the top, redraw the adapter, and
 * release or tag the shared video player.
 */
package com.obrenia.yongpai.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.adapter.NewsChannelAdapter2;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.NewsAcross;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.cache.ACacheCallBack;
import com.obrenia.yongpai.cache.PageCache;
import com.obrenia.yongpai.callback.RequestCallBack_V2;
import com.obrenia.yongpai.eventbus.NotifyVideoAdapterEvent;
import com.obrenia.yongpai.eventbus.VideoListTagEvent;
import com.obrenia.yongpai.readStatus.ReadStatusHelper2;
import com.obrenia.yongpai.readStatus.ReadStatusType;
import com.obrenia.yongpai.service.AdService;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.videoplayer.IVideoPlayerList;
import com.obrenia.yongpai.videoplayer.ListVideoUtil2;
import com.obrenia.yongpai.widget.SearchBar;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.NewsSearchActivity;
import com.obrenia.yongpai.zhukun.BeanJson.DaoduJson;
import com.obrenia.yongpai.zhukun.Model.DaoduNews;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.Factory;
import com.pl.yongpai.IBitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新闻类型Fragment
 *
 */
public class NewsChannelFragment2 extends BaseFragment {
    private static final String ARG_CHANNLE_ID = "channel_id";
    /**
     * Set only in onCreateView from the "channel" argument; its id keys the page cache, the
     * preference entries and the video scroll tag.
     */
    private ChannelItem channel;

    private DbUtils dbPublic;
    public static int REQUESTCODE = 1201;
    private long lastNewsItemClickTime;
    /**
     * The guide request sets this and freshNewsList sets newsCompleted; refresh clears both, and a
     * successful pair is recognised only when both are true.
     */
    private boolean daoduCompleted;
    private boolean newsCompleted;
    /**
     * Time of the last refresh in which both requests reported success; refresh and setChected
     * measure their throttle windows from it.
     */
    public long lastrefreshtime = 0;
    /**
     * Selects the refresh throttle: 1 allows a refresh after 3 seconds, any other value needs 10
     * minutes. It is set to 1 after a completed refresh and to 0 just before setChected triggers
     * an automatic refresh.
     */
    private int freshMode;
    private boolean isRefreshing = false;
    private ReadStatusHelper2 readStatusHelper;
    private HttpHandler newsHandler, newsLoadmoreHandler, daoduHandler;

    private boolean isRemoved = false;

    private List<News> newsList = new ArrayList<>();// 数据集合
    private List<DaoduNews> daoduList = new ArrayList<>();
    /**
     * Ad items from the latest first page, each carrying a target list position and a flag that
     * marks whether it was already inserted into newsList.
     */
    private List<NewsAcross> newsAcrossList = new ArrayList<>();
    @ViewInject(R.id.lv_news)
    private PullToRefreshListView lv_news;
    private NewsChannelAdapter2 mAdapter;
    private XFooterView footer;
    /**
     * Last page requested or read; reset to 1 by freshNewsList, raised by load-more and lowered
     * again when an online load-more fails.
     */
    private int pageNo = 1;
    private Handler handler=new Handler();
    private PageCache pageCache;
    /**
     * An empty NewsAcross passed to the adapter at construction.
     */
    private NewsAcross across;
    private IBitmapUtils ibu;
    private int index;
    private TextView tv_guanming;
    private boolean mIsScrollingUp;// 是否向上滚动
    private int mLastFirstVisibleItem;
    private SearchBar mSearchBar;

    /**
     * 视屏播配接口
     */
    private IVideoPlayerList playerList;

    /**
     * Broadcast actions registered in onCreateView; handleReceiver reacts to "news.top".
     */
    private String[] actions = new String[] { "news.top" };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns no view when there is no container to attach to.
        if (container == null) {
            return null;
        }
        ChannelItem chan = (ChannelItem) getArguments().getSerializable(
                "channel");
        index = getArguments().getInt("index");

        // The inflated view and its listeners are reused unless the fragment has no view yet or is
        // now given a channel with a different id, in which case everything is rebuilt for the new
        // channel.
        if (mRootView == null || channel == null || channel.getId() != chan.getId()) {
            channel = chan;

            mRootView = inflater.inflate(R.layout.fragment_news_channel, container, false);
            ViewUtils.inject(this,mRootView);
            // Cache name includes the channel id, so each channel pages its own data.
            pageCache = PageCache.getInstance(activity, "channel" + channel.getId());
            dbPublic = DBHelper.getPublicInstance(activity);

            FragmentActivity activity = getActivity();
            if (activity instanceof IVideoPlayerList){
                playerList = (IVideoPlayerList) activity;
            }
            initView();
        }
        // A reused root view may still hang under its previous container; Android refuses to add a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        registerReceiver(actions);
        LogUtils.w(fragmentName + ":" + channel.getName() + "======onCreateView");
        return mRootView;
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if ("news.top".equals(intent.getAction())) {
            // Scrolls to the first row only when there are news rows to show.
            if (newsList!=null && newsList.size()>0){
                lv_news.getRefreshableView().setSelection(0);
            }
        }
    }

    private void initBu() {
        ibu = Factory.getBitmapUtils(getActivity());
        Drawable rLoadingDrawable = YongpaiUtils.getDrawable(activity, R.drawable.default_news_img_1);
        // The same drawable serves as both placeholder and failure image.
        ibu.configDefaultLoadFailedImage(rLoadingDrawable);
        ibu.configDefaultLoadingImage(rLoadingDrawable);
    }

    private void initView() {
        initBu();
        ListView lv = lv_news.getRefreshableView();
        footer = new XFooterView(activity);
        footer.setState(0);
        footer.hide();
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a load-more or a pull refresh is already running, so two
                // requests never advance pageNo together.
                if (footer.isLoading() || lv_news.isRefreshing()) {
                    return;
                }
                footer.setState(2);
                loadMore();
            }
        });
        // Added as a non-selectable footer, so item clicks never land on it.
        lv.addFooterView(footer, null, false);
        // Only the channel at index 0 gets the search bar header.
        if (index == 0) {
            mSearchBar = new SearchBar(getActivity());
            mSearchBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(NewsChannelFragment2.this.getActivity(), NewsSearchActivity.class);
                    NewsChannelFragment2.this.getActivity().startActivity(mIntent);
                }
            });
            lv.addHeaderView(mSearchBar);
        }
        String sub = channel.getAd_detail();
        // A non-empty sponsor name is turned into a sponsorship line; an empty one is passed to
        // the loading header unchanged.
        if (!TextUtils.isEmpty(sub)) {
            sub = "本栏目由" + channel.getAd_detail() + "独家冠名";
        }
        LoadingLayoutProxy mLoadingLayoutProxy = (LoadingLayoutProxy) lv_news.getLoadingLayoutProxy();
        mLoadingLayoutProxy.setSubHeaderText2(sub);
        Fragment fragment = getParentFragment();
        // Shares the parent news fragment's read-status helper when there is one, so read marks
        // match across channels; otherwise a separate helper is used.
        if (fragment != null && fragment instanceof NewsFragment) {
            NewsFragment newsFragment = (NewsFragment) fragment;
            readStatusHelper = newsFragment.getNewsReadStatusHelper();
        } else {
            readStatusHelper = new ReadStatusHelper2(ReadStatusType.NES);
        }

        across = new NewsAcross();
        ListVideoUtil2 videoUtil = null;
        if (playerList != null)videoUtil = playerList.getVideoUtil();
        mAdapter = new NewsChannelAdapter2(activity, ibu, channel, newsList,
                daoduList, across, readStatusHelper,videoUtil);
        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the list position into a newsList index. For example, with two header
                // views and a guide row, a click at position 3 becomes 3 - 2 - 1 = 0, the first
                // news item.
                int rHeadCount = lv_news.getRefreshableView().getHeaderViewsCount();
                position -= rHeadCount;

                boolean rIsExistDaodu = !daoduList.isEmpty();
                // The "lianzheng" channel always counts the guide row, even when daoduList is
                // empty.
                rIsExistDaodu = "lianzheng".equals(channel.getTag()) ? true : rIsExistDaodu;
                if ((rIsExistDaodu)) {// 如果存在列表头部的导读信息，位置-1
                    position--;
                }
                // Negative positions belong to headers or the guide row and are ignored.
                if (position >= 0) {
                    News news = newsList.get(position);
                    UIHelper.startNewsDetailActivity(activity, news);

                    // 将新闻设置为已阅读
                    if (!readStatusHelper.getReadStatus(news.getNewsid())) {// 新闻没就阅读过
                        // 设置文字颜色
                        readStatusHelper.saveReadStatus(news.getNewsid());
                        TextView rTitleView = (TextView) view.findViewById(R.id.tv_news_title);
                        readStatusHelper.setViewReadStatus(true, rTitleView);
                    }

                    // 统计广告
                    if (!TextUtils.isEmpty(news.getAdid())){
                        AdService.getInstance(activity).visit(news.getAdid(), "新闻列表");
                    }
                }
            }
        });
        lv_news.setAdapter(mAdapter);
        isRemoved = true;
        lv_news.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {// 下拉刷新
                    // Shows the local time at which page 1 was last written to the cache.
                    long rLastModify = sp.getLong("news_local_lastmodify_"+channel.getId(), 0);
                    lv_news.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.getRefreshTime(rLastModify) + "刷新");
                }
            }
        });

        lv_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull refresh is not started while load-more is running.
                if (!footer.isLoading()) {
                    refresh();
                }
            }
        });

        lv_news.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Passes the channel tag and header count so the video helper can tell which rows
                // of this list are on screen.
                if (playerList!=null)
                    playerList.setVideoScroll(NewsFragment.TAG+channel.getId(),firstVisibleItem,visibleItemCount,lv.getHeaderViewsCount());
            }
        });

        lv_news.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Same guard as the footer click: no load-more during another load-more or a
                // refresh.
                if (footer.isLoading() || lv_news.isRefreshing()) {
                    return;
                }
                footer.show();
                footer.setState(2);
                loadMore();
            }
        });

        // Gson returns null for a null or empty string, so a channel with nothing cached goes to
        // refresh instead.
        PageJson<List<News>> rPage = getListFromJson(pageCache.read(1));
        if (rPage != null) {
            List<News> rNewsList = rPage.getData();
            // A cached page with no news leaves the list empty and starts no refresh.
            if (rNewsList != null && !rNewsList.isEmpty()) {
                newsList.clear();
                newsList.addAll(rNewsList);
                // 获取数据
                newsAcrossList.clear();
                if (rPage.getAds() != null) {
                    // The list reference is replaced by the page's own ad list, which is then
                    // sorted and merged.
                    newsAcrossList = rPage.getAds();
                    // 列表排序
                    sortNewsAcross();
                }
                setNewsAcrossToList();
                // 获取本地导读数据
                getDaoduFromLocalDb();
                mAdapter.notifyDataSetChanged();
            }
        } else {
            refresh();
        }
        // The first channel, when visible at creation, runs setChected and may start an automatic
        // refresh.
        if (getUserVisibleHint() && index == 0) {
            setChected();
        }
    }

    public void refresh() {

        if (YongpaiUtils.isNetworkConnected(activity)) {
            // For example, when freshMode is 1 and the last refresh was 5 seconds ago, 5000 > 3000
            // and both requests are sent; with freshMode 0 the same call is skipped until 10
            // minutes have passed.
            long rTimeSpan = freshMode == 1 ? 3000 : 10 * 60 * 1000;
            if (System.currentTimeMillis() - lastrefreshtime > rTimeSpan) {
                mAdapter.notifyDataSetChanged();
                // Both join flags are cleared before the requests go out, so the completion check
                // waits for replies from this round.
                newsCompleted = false;
                daoduCompleted = false;

                freshNewsList();
                freshGuide(channel.getId(), sp.getLong("daoduTime"+channel.getId(), 0));
            } else {//因为太新没有刷新
                // A skipped refresh still has to end the pull animation; completion is posted on
                // the fragment's handler after one second.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onLoadComplete();
                            }
                        }, 1000);
                    }
                }).start();
            }

        } else {//没网络
				// Without a network no request is sent, and the pull is ended the same way after
				// one second.
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								onLoadComplete();
							}
						}, 1000);
					}
				}).start();
        }
    }

    public void loadMore() {
        if (YongpaiUtils.isNetworkConnected(activity)) {
            loadMoreNewsList();
        } else {
            // Offline load-more reads the next cached page. pageNo is advanced even when that page
            // is absent or empty.
            PageJson<List<News>> rPage = getListFromJson(
                    pageCache.read(++pageNo));
            if (rPage != null) {
                List<News> list = rPage.getData();
                if (list != null && !list.isEmpty()) {
                    newsList.addAll(list);

                }
            }
            onLoadComplete();
        }
    }

    /**
     * 刷新第一页新闻列表
     */
    private void freshNewsList() {
        // A refresh always starts over at page 1.
        pageNo = 1;

        Map param = new HashMap();
        param.put("channelid", channel.getId());
        param.put("pageNo", pageNo);
        param.put("pageSize", 20);
        param.put("lastModify",
                sp.getString("news_lastmodify_" + channel.getId(), "0"));
        LogUtils.w("freshNewsList=============" + pageNo + "====" + sp.getString("news_lastmodify_" + channel.getId(), "0"));

        newsHandler = this.hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/news/api/qianxinan/get_news_list", HttpHelper.generateParams(param), new RequestCallBack_V2() {
            @Override
            public void onSuccess(final int code, String rSuccessMsg, final String t) {
                switch (code) {
                    case 0://请求成功
                        final PageJson<List<News>> _pageJson = getListFromJson(t);
                        List<News> list = _pageJson.getData();
                        // An empty or missing page keeps the current list and ads.
                        if (list != null && !list.isEmpty()) {
                            newsList.clear();
                            newsList.addAll(list);// 添加到集合中
                            // 获取数据
                            newsAcrossList.clear();
                            if (_pageJson.getAds() != null) {
                                newsAcrossList = _pageJson.getAds();
                                // 列表排序
                                sortNewsAcross();
                            }
                            setNewsAcrossToList();
                            // The whole channel cache is cleared before page 1 is stored, so
                            // offline load-more cannot read pages from an earlier listing.
                            pageCache.clear();
                            pageCache.write(pageNo, t, new ACacheCallBack() {
                                @Override
                                public void onSuccess() {
                                    // The local timestamp and the server last-modify value are
                                    // saved only after the cache write succeeds.
                                    sp.put("news_local_lastmodify_" + channel.getId(), System.currentTimeMillis());
                                    if (_pageJson.getLastModify() != null) {
                                        sp.put("news_lastmodify_" + channel.getId(), _pageJson.getLastModify());
                                    }
                                }

                                @Override
                                public void onFailure() {
                                }
                            });
                        }

                        break;
                    case 100:
                    case 101:
                        // Codes 100 and 101 keep the current data and only redraw the list.
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }

                // Either reply may arrive last, so each one checks both flags, and only the later
                // one completes the refresh and starts the throttle window.
                newsCompleted = true;
                if (newsCompleted && daoduCompleted) {
                    onLoadComplete();
                    lastrefreshtime = System.currentTimeMillis();
                    freshMode = 1;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure ends the pull at once. onLoadComplete also cancels the guide request,
                // and lastrefreshtime is not updated, so the next refresh is not throttled.
                newsCompleted = true;
                onLoadComplete();
            }
        });
    }

    private void sortNewsAcross() {
        Collections.sort(newsAcrossList, new Comparator<NewsAcross>() {
            @Override
            public int compare(NewsAcross news1, NewsAcross news2) {
                // Sorts by ascending position so that ads are inserted from the top down. For
                // example, ads at 2 and 5 are placed at index 2 and then at index 5, an index that
                // already counts the first ad.
                return news1.getPosition() - news2.getPosition();
            }
        });
    }

    private void setNewsAcrossToList() {
        // Does nothing when there are no news items or no ads.
        if (newsList != null && newsList.size() > 0 && newsAcrossList != null && newsAcrossList.size() > 0) {
            int newsListSize = newsList.size();
            for (int i = 0; i < newsAcrossList.size(); i++) {
                // Ads already inserted are skipped, so a load-more merge does not insert them
                // again.
                if (!newsAcrossList.get(i).isAddFlag()) {
                    News across = across2News(newsAcrossList.get(i));
                    // An ad whose position is at most the current size goes to that index. For
                    // example, with 20 items, position 20 lands at the end through add(20), and
                    // position 25 fails 24 < 20 and is appended.
                    if (newsAcrossList.get(i).getPosition() - 1 < newsListSize) {
                        newsList.add(newsAcrossList.get(i).getPosition(), across);
                    } else {
                        newsList.add(across);
                    }
                    newsAcrossList.get(i).setAddFlag(true);
                    // The size is read again after each insert, because the next ad's bounds check
                    // must count the ads already added.
                    newsListSize = newsList.size();
                }
            }

        }
    }

    @Nullable
    private PageJson<List<News>> getListFromJson(String json) {
        Gson gson = new Gson();
        PageJson<List<News>> list = gson.fromJson(json, new TypeToken<PageJson<List<News>>>() {
        }.getType());
        return list;
    }

    private void loadMoreNewsList() {

        Map param = new HashMap();
        param.put("channelid", channel.getId());
        // pageNo is advanced before the request, and the branches below undo it when the page is
        // not delivered.
        param.put("pageNo", ++pageNo);
        param.put("pageSize", 20);
        param.put("lastModify",
                sp.getString("news_lastmodify_" + channel.getId(), "0"));
        LogUtils.w("loadMoreNewsList=============" + pageNo + "====" + sp.getString("news_lastmodify_" + channel.getId(), "0"));

        newsLoadmoreHandler = this.hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/news/api/qianxinan/get_news_list", HttpHelper.generateParams(param), new RequestCallBack_V2() {
            @Override
            public void onSuccess(final int code, final String rLoadingContent, final String t) {
                switch (code) {
                    case 0://请求成功
                        PageJson<List<News>> _page = getListFromJson(t);
                        List<News> list = _page.getData();
                        if (list != null && !list.isEmpty()) {
                            newsList.addAll(list);
                            setNewsAcrossToList();
                            // Each appended page is cached under its own number for offline
                            // load-more; no callback is needed here.
                            pageCache.write(pageNo, t, null);
                        }
                        break;
                    default:
                        // Any non-zero code rolls pageNo back, so the next load-more asks for the
                        // same page again. For example, a failed page 3 leaves pageNo at 2.
                        pageNo--;
                        break;
                }
                onLoadComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                pageNo--;
                LogUtils.w(error.getCause());
                onLoadComplete();
            }

        });
    }

    /**
     * 数据加载更多完成后更新UI
     */
    private void onLoadComplete() {

        // Cancels every outstanding request, so when one refresh request fails, the other is
        // cancelled too.
        if (newsHandler != null) {
            try {
                newsHandler.cancel(true);
            } catch (Exception e) {
                LogUtils.w(e.getCause());
            }
        }
        if (newsLoadmoreHandler != null) {
            try {
                newsLoadmoreHandler.cancel(true);
            } catch (Exception e) {
                LogUtils.w(e.getCause());
            }
        }
        if (daoduHandler != null) {
            try {
                daoduHandler.cancel(true);
            } catch (Exception e) {
                LogUtils.w(e.getCause());
            }
        }
        // Each UI step has its own try block, so an exception in one still lets the spinner, the
        // footer and the adapter be reset.
        if (lv_news != null) {
            try {
                lv_news.onRefreshComplete();
            } catch (Exception e) {
                LogUtils.w(e.getCause());
            }
        }
        if (footer != null) {
            try {
                footer.setState(0);
            } catch (Exception e) {
                LogUtils.w(e.getCause());
            }
        }
        if (mAdapter != null) {
            try {
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                LogUtils.w(e.getCause());
            }
        }
    }

    private void freshGuide(Integer channelId, long lastModify) {
        RequestParams requestParams=new RequestParams();
        // Only the channel id is sent; the lastModify argument is not added to the request.
        requestParams.addBodyParameter("channelId",channelId+"");

        daoduHandler = hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/news/api/qianxinan/get_news_ads", requestParams, new RequestCallBack_V2() {
            @Override
            public void onSuccess(int code, String successMsg, String t) {
                DaoduJson daoduJson = null;
                Gson gson = new Gson();
                try {
                    // Codes 100, 101 and 102 mean: keep local data, replace it with the response,
                    // clear it. Any other code leaves daoduList unchanged.
                    switch (code){
                        case 100:
                            // 使用本地数据
                            getDaoduFromLocalDb();
                            break;
                        case 101:
                            daoduJson = gson.fromJson(t, DaoduJson.class);
                            getDaoduFromJson(daoduJson);
                            break;
                        case 102:
                            // 清空本频道的导读数据
                            getDaoduFromJson(null);
                            break;
                    }
                }catch (Exception e){
                    // Parsing or database errors are reported with the raw response text, and the
                    // guide request still counts as completed below.
                    YongpaiUtils.sendExceptionLog(getActivity(),e,t);
                }

                daoduCompleted = true;
                if (newsCompleted && daoduCompleted) {
                    onLoadComplete();
                    lastrefreshtime = System.currentTimeMillis();
                    freshMode = 1;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Like the news failure path, this ends the pull and cancels the news request, and
                // leaves lastrefreshtime unchanged.
                daoduCompleted = true;
                onLoadComplete();
            }
        });

    }

    private void getDaoduFromLocalDb() {
        List<DaoduNews> rList = null;
        try {
            // Loads the guide rows stored for this channel; on an error or an empty result the
            // current daoduList is kept.
            rList = dbPublic.findAll(Selector.from(DaoduNews.class).where("channelId", "=", channel.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rList != null && !rList.isEmpty()) {
            daoduList.clear();
            daoduList.addAll(rList);
        }
    }

    private void getDaoduFromJson(DaoduJson pSp) {
        List<DaoduNews> rList = null;
        try {
            //防止同一条数据多次被保存，所以要先删除掉本频道的所有数据
            dbPublic.delete(DaoduNews.class, WhereBuilder.b("channelId", "=", channel.getId()));
            // A null argument only deletes the channel's rows, which empties daoduList below.
            if (pSp != null) {
                rList = pSp.getData();
                if (rList != null && !rList.isEmpty()) {
                    for (DaoduNews osp : rList) {
                        // Stamps each row with the current channel so getDaoduFromLocalDb can find
                        // it later.
                        osp.setChannelId(channel.getId());
                        dbPublic.save(osp);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The in-memory list is replaced even if a save failed, so it reflects the response rather
        // than the database.
        daoduList.clear();
        if (rList != null && !rList.isEmpty()) {
            daoduList.addAll(rList);
        }
        if (pSp != null) {
            // Records the server's guide modify time under a per-channel key, read back by
            // refresh.
            sp.put("daoduTime"+channel.getId(), pSp.getLastModify());
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is keyed by fragment name plus channel name, so each channel is timed
        // separately.
        StatService.onPageStart(activity, fragmentName + channel.getName());
        LogUtils.w(fragmentName + ":" + channel.getName() + "======onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(activity, fragmentName + channel.getName());
        LogUtils.w(fragmentName + ":" + channel.getName() + "======onPause");
    }

    public ChannelItem getChannel() {
        return channel;
    }

    /**
     * Called when this channel becomes the selected one: it first resets any running load, then
     * refreshes automatically when more than 10 minutes have passed since the last completed
     * refresh.
     */
    public void setChected() {
        onLoadComplete();
        if (System.currentTimeMillis() - lastrefreshtime > 10 * 60 * 1000 && lv_news != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The one-second delay lets the tab switch settle; the refresh runs
                            // only if the fragment is still visible by then.
                            if (NewsChannelFragment2.this.getUserVisibleHint()) {
								// freshMode 0 makes refresh use the 10-minute window, which this
								// check has just passed.
								freshMode = 0;
                                lv_news.setRefreshing();
                            }
                        }
                    }, 1000);
                }
            }).start();
        }

    }

    /**
     * 通过Action跳转到新闻详细视图
     *
     * @param news
     */
    public void actionStart(News news) {
        if (news != null) {
            // A missing enablebodyurl is treated as 0, which opens the native detail screen.
            if (news.getEnablebodyurl() == null)
                news.setEnablebodyurl(0);
            // enablebodyurl = 1时，进入WebView
            // enablebodyurl = 0时，进入本地新闻详情
            if (news.getEnablebodyurl() != 1) {
                Intent intent = new Intent(activity, NewsDetailActivity.class);
                intent.putExtra("news_id", news.getNewsid());
                intent.putExtra("news_title", news.getTitle());
                intent.putExtra("news_sub_title", news.getSubtitle());
                intent.putExtra("news_img", news.getTb1());
                intent.putExtra("news_url", news.getUrl());
                intent.putExtra("news_enablebodyurl", news.getEnablebodyurl());
                intent.putExtra("topic_news_id", news.getTopicid());
                // Starts the native detail screen with REQUESTCODE.
                startActivityForResult(intent, REQUESTCODE);
            } else {
                Intent intentWebView = new Intent(activity, CommonWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", news.getUrl());
                // The web view receives empty title and type values.
                bundle.putString("title", "");
                bundle.putString("type", "");
                intentWebView.putExtras(bundle);
                startActivity(intentWebView);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        int news_resultcode = NewsDetailActivity.RESULTCODE;
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private News across2News(NewsAcross across) {
        News news = new News();
        news.setNewsid(across.getNewsid());
        news.setTitle(across.getTitle());
        news.setTb1(across.getTb1());
        news.setTb2(across.getTb2());
        news.setTb3(across.getTb3());
        // The ad's displaymode1 value becomes the news display mode.
        news.setDisplaymode(across.getDisplaymode1());
        news.setTime(across.getTime());
        news.setLabel(across.getLabel());
        news.setLabelColor(across.getLabelColor());
        // Keeping the ad id lets the click handler report a visit to AdService when this row is
        // opened.
        news.setAdid(across.getAdid());

        return news;
    }

    /**
     * 接收刷新适配器的Eventbus事件
     *
     * @param nEvent NotifyVideoAdapterEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyAdapter(NotifyVideoAdapterEvent nEvent) {
        // Runs on the main thread, as the subscription requires for adapter changes.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so adapter events arrive only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // When the channel is hidden, every video player is released and the list is redrawn
            // so that no row keeps playing.
            if (playerList!=null){
                playerList.getVideoUtil().releaseAllVideoPlayer();
                mAdapter.notifyDataSetChanged();
            }
        }else {
            // The channel is read from the arguments, since the channel field is assigned only
            // once onCreateView has run.
            ChannelItem channel = (ChannelItem) getArguments().getSerializable("channel");
            // Announces this list's tag, the same one that onScroll passes to the video helper, so
            // the shared player follows this channel.
            EventBus.getDefault().post(new VideoListTagEvent(NewsFragment.TAG + channel.getId()));
        }
    }
}
