/*
 * Shows one news channel as a pull-to-refresh list. It is headed by a search bar on the first tab
 * and by either an embedded probity activity or an image carousel of guide items. Loading is
 * handed to a presenter, which calls back into freshNewsList and freshDaodu; these refill newsList
 * or daoduList and close the refresh through onLoadComplete. Cached data loads on first
 * visibility, and each time the tab becomes visible a network refresh starts if the channel's
 * stored refresh time is over ten minutes old or the list is empty. Load-more requests page pageNo
 * + 1, and visibility changes bind or release the host's shared list video helper and pause the
 * carousel.
 */
package com.pl.yongpai.news.fragment;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.probity.ProbityEntranceActivity;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.eventbus.NotifyVideoAdapterEvent;
import com.obrenia.yongpai.fragment.NewsFragment;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.readStatus.ReadStatusHelper2;
import com.obrenia.yongpai.readStatus.ReadStatusType;
import com.obrenia.yongpai.service.AdService;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.SearchBar;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.Activity.NewsSearchActivity;
import com.obrenia.yongpai.zhukun.BeanJson.DaoduJson;
import com.obrenia.yongpai.zhukun.Model.DaoduNews;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.base.utils.SpUtils;
import com.pl.base.utils.ToastUtils;
import com.pl.yongpai.helper.ListVideoHelper;
import com.pl.yongpai.news.adapter.NewsChannelAdapter;
import com.pl.yongpai.news.event.ViewTopEvent;
import com.pl.yongpai.news.prestener.NewsChannelPrestener;
import com.pl.yongpai.news.view.NewsChannelView;
import com.pl.yongpai.widget.loopView.ColorPointLableHintView;
import com.pl.yongpai.widget.loopView.ImageLoopAdapter;
import com.pl.yongpai.widget.loopView.LoopItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新-新闻列表
 */
public class NewsChannelFragment extends BaseFragment implements NewsChannelView {

    /**
     * Filled by ViewUtils.inject in onCreateView, so it is null until the first view is built.
     */
    @ViewInject(R.id.lv_news)
    private PullToRefreshListView lv_news;

    private ListVideoHelper listVideoHelper;
    private ChannelItem channel;//频道信息

    private int index;//第几个fragment
    /**
     * Last page applied by freshNewsList: load-more asks for pageNo + 1 and a refresh resets it to
     * 1.
     */
    private int pageNo = 1;
    private int freshMode;
    /**
     * Taken from a parent NewsFragment when there is one, so read marks are shared across channel
     * tabs; otherwise this fragment makes its own.
     */
    private ReadStatusHelper2 readStatusHelper;
    private XFooterView footer;
    private SearchBar mSearchBar;

    private List<News> newsList = new ArrayList<>();//新闻列表
    private NewsChannelAdapter mAdapter;

    private NewsChannelPrestener prestener;

    //looper范围
    private RollPagerView rp;
    /**
     * Rebuilt from daoduList by notifyLooper; it stays null for the lianzheng channel, whose
     * header never builds the carousel.
     */
    private List<LoopItem> loopList;
    private ImageLoopAdapter imageLoopAdapter;

    //道都列表
    private List<DaoduNews> daoduList = new ArrayList<>();

    private View lianzhengView;
    /**
     * Hosts the embedded probity activity; onResume, onPause and onDestroy forward their lifecycle
     * calls to it.
     */
    private LocalActivityManager lianzhengManager;

    public static int REQUESTCODE = 1201;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container there is nowhere to attach a view, so none is built.
        if (container == null) {
            return null;
        }
        ChannelItem temp = (ChannelItem) getArguments().getSerializable("channel");
        index = getArguments().getInt("index");

        // The root view is reused across calls and rebuilt only on first creation or when the
        // channel argument's ID changes, which also makes a new presenter for that channel.
        if (mRootView == null || channel == null || channel.getId() != temp.getId()) {
            channel = temp;
            mRootView = inflater.inflate(R.layout.fragment_news_channel, container, false);
            ViewUtils.inject(NewsChannelFragment.this, mRootView);
            prestener = new NewsChannelPrestener(activity, NewsChannelFragment.this, channel.getId());
            initView();
        }
        // A reused root may still sit in its old parent, and Android refuses to add a view that
        // already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * 获取looperView
     */
    private View getLooperView() {
        View loopView = LayoutInflater.from(activity).inflate(R.layout.looperview2, null);
        rp = (RollPagerView) loopView.findViewById(R.id.rp);

        loopList = new ArrayList<>();
        imageLoopAdapter = new ImageLoopAdapter(activity, rp, loopList);
        rp.setAdapter(imageLoopAdapter);
        rp.setHintView(new ColorPointLableHintView(activity, Color.WHITE, 0x88FFFFFF, loopList));
        rp.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Carousel positions index daoduList directly, because notifyLooper builds one
                // loop item per guide item in the same order.
                DaoduNews item = daoduList.get(position);
                UIHelper.startNewsDetailActivity(activity, item.getNewsid(), item.getModeType(),item.getEnablebodyurl(),item.getUrl());
            }
        });
        return loopView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        final ListView listView = lv_news.getRefreshableView();
        listView.setBackgroundColor(Color.parseColor("#ffffff"));


        //listview footer，状态0为初始，2为加载中
        footer = new XFooterView(activity);
        footer.setState(0);
        footer.hide();
        footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap during a page load or a pull-to-refresh is ignored, so it doesn't start a
                // second load next to the running one.
                if (footer.isLoading() || lv_news.isRefreshing()) {
                    return;
                }
                footer.setState(2);
                prestener.loadNewsList(pageNo + 1, 20);
            }
        });
        // The footer is added as not selectable, so taps reach its own click listener instead of
        // the list's item listener.
        listView.addFooterView(footer, null, false);

        if (index == 0) {
            //searchbar
            mSearchBar = new SearchBar(getActivity());
            mSearchBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewsSearchActivity.class);
                    getActivity().startActivity(intent);
                }
            });
            listView.addHeaderView(mSearchBar);
        }

        // The probity channel gets the embedded activity view in place of the carousel, leaving rp
        // and loopList null.
        if ("lianzheng".equals(channel.getTag())) {
            listView.addHeaderView(getLianzhengView());
        } else {
            //looper
            listView.addHeaderView(getLooperView());
        }

        //angent专栏显示头文件
        String head = channel.getAd_detail();
        if (!TextUtils.isEmpty(head)) {
            head = "本栏目由" + channel.getAd_detail() + "独家冠名";
        }
        LoadingLayoutProxy proxy = (LoadingLayoutProxy) lv_news.getLoadingLayoutProxy();
        proxy.setSubHeaderText2(head);

        //readstatushelper
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof NewsFragment) {
            readStatusHelper = ((NewsFragment) parentFragment).getNewsReadStatusHelper();
        } else {
            readStatusHelper = new ReadStatusHelper2(ReadStatusType.NES);
        }

        //adapter
        NewsChannelFragment fragment = NewsChannelFragment.this;
        // Video taps are forwarded only after onFragmentVisibleChange has bound a video helper;
        // the position is used as an index into newsList.
        mAdapter = new NewsChannelAdapter(activity, newsList, readStatusHelper, (position, itemView, layoutVideoItem, videoItem) -> {
            if (fragment.listVideoHelper != null) {
                News news = fragment.newsList.get(position);
                fragment.listVideoHelper.onVideoItemClick(position, itemView, layoutVideoItem, videoItem, news.getTitle(), news.getVideo_url());
            }
        });

        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // List positions count header views, so subtracting the header count gives the
                // newsList index, and a header tap gives a negative value and is ignored. Example:
                // with 2 headers, position 2 maps to newsList index 0 and position 1 is skipped.
                int index = position - lv_news.getRefreshableView().getHeaderViewsCount();
                if (index >= 0) {
                    News news = newsList.get(index);
                    UIHelper.startNewsDetailActivity(activity, news);
                    // The read mark is stored and applied to the title view only the first time an
                    // item is opened.
                    if (!readStatusHelper.getReadStatus(news.getNewsid())) {
                        readStatusHelper.saveReadStatus(news.getNewsid());
                        readStatusHelper.setViewReadStatus(true, (TextView) view.findViewById(R.id.tv_news_title));
                    }
                    if (!TextUtils.isEmpty(news.getAdid())) {
                        AdService.getInstance(activity).visit(news.getAdid(), "新闻列表");
                    }
                }
            }
        });
        lv_news.setAdapter(mAdapter);

        //刷新加载监听
        lv_news.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
                    // Reads the per-channel time that freshNewsList stores after a network page 1;
                    // a channel never refreshed reads 0.
                    long lastRefreshTime = SpUtils.get(activity, "news_local_lastmodify_" + channel.getId(), 0l);
                    lv_news.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.getRefreshTime(lastRefreshTime) + "刷新");
                }
            }
        });
        lv_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (listVideoHelper != null) {
                    listVideoHelper.releas();
                }
                // A refresh during a page load, or within 3 seconds of the last network refresh,
                // sends no request; the spinner is closed after 500 ms instead. Example: a pull 2
                // seconds after a refresh just completes.
                if (footer.isLoading() || !isRequestRefresh(1)) {
                    lv_news.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onLoadComplete();
                        }
                    },500);
                    return;
                }
                // A real refresh reloads the guide items and page 1, and freshNewsList clears the
                // old list when page 1 arrives.
                prestener.loadGuideList();
                pageNo = 1;
                prestener.loadNewsList(pageNo, 20);
            }
        });
        lv_news.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listVideoHelper != null) {
                    listVideoHelper.onVideoScroll(firstVisibleItem, visibleItemCount, listView.getHeaderViewsCount());
                }
            }
        });
        lv_news.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Same guard as the footer tap; the footer is shown here because an empty page
                // hides it.
                if (footer.isLoading() || lv_news.isRefreshing()) {
                    return;
                }
                footer.show();
                footer.setState(2);
                prestener.loadNewsList(pageNo + 1, 20);
            }
        });
    }

    /**
     * Returns true when more than the interval has passed since the channel's last network
     * refresh. Example: a refresh 5 minutes ago gives true for action 1 and false for action 0.
     * With no stored time the difference is the whole clock value, so the result is true.
     */
    private boolean isRequestRefresh(int action) {
        long interval = 600000;//本地超过10分钟再向服务器请求
        if (action == 1) {//下拉刷新间隔3秒
            interval = 3000;
        }
        long lastRefreshTime = SpUtils.get(activity, "news_local_lastmodify_" + channel.getId(), 0l);
        if ((System.currentTimeMillis() - lastRefreshTime) > interval) {
            return true;
        }
        return false;
    }

    /**
     * 加载完成
     */
    private void onLoadComplete() {
        if (lv_news != null) {
            // The refresh header closes after 500 ms, while the footer reset and adapter refresh
            // happen at once.
            lv_news.postDelayed(new Runnable() {

                @Override
                public void run() {
                    lv_news.onRefreshComplete();
                }
            }, 500);
        }
        if (footer != null) {
            footer.setState(0);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFragmentVisible()) {
            setUserVisibleHint(true);
        }

        StatService.onPageStart(activity, getClass().getSimpleName() + channel.getName());
        if (lianzhengManager != null) {
            lianzhengManager.dispatchResume();
        }
        // The carousel rolls only with more than one item, matching the pause in notifyLooper for
        // zero or one.
        if (loopList != null && loopList.size() > 1) {
            if (rp != null) {
                rp.resume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(activity, getClass().getSimpleName() + channel.getName());
        if (rp != null) {
            rp.pause();
        }
        if (lianzhengManager != null) {
            // The finishing flag tells the embedded activity whether the host is going away for
            // good.
            lianzhengManager.dispatchPause(activity.isFinishing());
        }

    }

    @Override
    public void onDestroy() {
        if (lianzhengManager != null) {
            lianzhengManager.dispatchDestroy(activity.isFinishing());
            // Cleared so no later lifecycle call reaches the destroyed manager.
            lianzhengManager = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyAdapter(NotifyVideoAdapterEvent notifyVideoAdapterEvent) {
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewTop(ViewTopEvent viewTopEvent) {
        // Only the visible channel scrolls to the top, so one ViewTopEvent moves just the tab on
        // screen.
        if (isFragmentVisible()) {
            if (newsList != null && !newsList.isEmpty()) {
                lv_news.getRefreshableView().setSelection(0);
            }
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        //listvideo
        Activity activity = getActivity();
        // The video helper comes from the host activity type; under any other host the field keeps
        // its earlier value, possibly null.
        if (activity instanceof HomeActivity) {
            listVideoHelper = ((HomeActivity) activity).getListVideoHelper();
        } else if (activity instanceof FragmentActivity) {
            listVideoHelper = ((FragmentActivity) activity).getListVideoHelper();
        }

        // Leaving view releases any list video, releases the presenter, ends refresh and footer
        // loading, and pauses the carousel.
        if (!isVisible) {
            if (listVideoHelper != null) {
                listVideoHelper.releas();
                mAdapter.notifyDataSetChanged();
            }
            prestener.release();
            onLoadComplete();
            if (rp != null) {
                rp.pause();
            }
        } else {
            // The automatic refresh runs 500 ms after becoming visible, only when online and when
            // either the 10-minute window has passed or nothing is loaded. setRefreshing goes
            // through the refresh listener, so its 3-second check still applies.
            lv_news.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (YongpaiUtils.isNetworkConnected(activity) && (isRequestRefresh(0) || newsList.isEmpty())) {
                        lv_news.setRefreshing();
                    }
                }
            }, 500);

            // Binds the shared helper to this channel with a tag built from the channel argument's
            // ID, and routes its adapter refresh requests to this list.
            ChannelItem temp = (ChannelItem) getArguments().getSerializable("channel");
            if (listVideoHelper != null) {
                listVideoHelper.setListVideoTag(NewsFragment.TAG + temp.getId());
                listVideoHelper.setListVideoListener(new ListVideoHelper.OnListVideoLisenter() {
                    @Override
                    public void notifyDataSetChanged() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            if (loopList != null && loopList.size() > 1) {
                if (rp != null) {
                    rp.resume();
                }
            }
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        //请求数据
        prestener.loadGuideLocal();
        pageNo = 1;
        // Cached guide items and page 1 come from local storage first; network data comes from the
        // refresh started when the tab is visible.
        prestener.loadNewsListLocal(pageNo);
    }

    @Override
    public void freshNewsList(List<News> data, int pageNo, boolean isLocal) {
        // Page 1 replaces the list, and only a network page 1 updates the stored refresh time, so
        // cached data never holds back a server refresh.
        if (pageNo == 1) {
            newsList.clear();
            if (!isLocal) {
                SpUtils.put(activity, "news_local_lastmodify_" + channel.getId(), System.currentTimeMillis());
            }
        }
        // pageNo follows the page just applied, even when that page came back empty.
        this.pageNo = pageNo;
        // An empty page hides the footer; reaching the last item shows it again and retries the
        // next page.
        if (data == null || data.isEmpty()) {
            footer.hide();
        } else {
            // Entries equal to incoming ones are removed first, so an overlapping page moves them
            // to the end instead of listing them twice.
            newsList.removeAll(data);
            newsList.addAll(data);
        }
        onLoadComplete();
    }

    @Override
    public void freshDaodu(DaoduJson json, boolean isLocal) {
        daoduList.clear();
        // Missing or empty guide data hides the carousel; daoduList was cleared above, so no old
        // item stays clickable.
        if (json == null || json.getData() == null || json.getData().isEmpty()) {
            if (rp != null) {
                rp.setVisibility(View.GONE);
            }
        } else {
            daoduList.addAll(json.getData());
            if (rp != null) {
                rp.setVisibility(View.VISIBLE);
            }
        }
        notifyLooper();
    }

    /**
     * Turns each guide item into a loop item holding its image, label, label color and title, in
     * daoduList order; with no carousel built it does nothing.
     */
    private void notifyLooper() {
        if (loopList == null) {
            return;
        }
        loopList.clear();
        for (int i = 0; i < daoduList.size(); i++) {
            DaoduNews item = daoduList.get(i);
            LoopItem li = new LoopItem();
            li.setImg(item.getGuideimage());
            li.setLable(item.getLabel());
            li.setLableColor(item.getLabelColor());
            li.setDesc(item.getTitle());
            loopList.add(li);
        }
        imageLoopAdapter.notifyDataSetChanged();
        // A single item, or none, is shown without rolling.
        if (loopList.size() <= 1) {
            if (rp != null) {
                rp.pause();
            }
        }
    }

    @Override
    public void showNetWorkError() {
        onLoadComplete();
        ToastUtils.showShort(activity, R.string.toast_error_network);
    }

    @Override
    public void onHttpInterruptNetworkError() {
        onLoadComplete();
    }

    /**
     * 获取廉政频道头部视图
     */
    public View getLianzhengView() {
        // Each call makes a new manager and destroys any earlier one, so only the newest embedded
        // activity gets the forwarded lifecycle calls.
        LocalActivityManager manager = new LocalActivityManager(activity, true);
        manager.dispatchCreate(new Bundle());
        if (lianzhengManager != null) {
            lianzhengManager.dispatchDestroy(true);
        }
        lianzhengManager = manager;
        Intent intent = new Intent(activity, ProbityEntranceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The started activity's decor view becomes the list header.
        return manager.startActivity("subActivity2", intent).getDecorView();
    }

}
