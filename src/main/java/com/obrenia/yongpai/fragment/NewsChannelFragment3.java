/*
 * Shows a channel of news tied to leaders. A horizontal Gallery of leaders sits in the list
 * header, and the list below shows the news of whichever leader is centred. initLeaderData, or the
 * cached first page read in initView, yields the leaders plus the first leader's news; initData
 * spreads these into mData, keyed by leader id, with a last-load time per leader in
 * leaderLastRefreshList. Pull-to-refresh, load-more and gallery swipes call freshLeaderNewsData
 * for the selected leader, and the end of each request goes through onLoadComplete, whose
 * updateLeaderNews copies that leader's list into newsList, the list the adapter draws. initView
 * must run first, since it builds the gallery, footer and adapter these methods use.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.politic.PoliticLeaderResumeActivity;
import com.obrenia.yongpai.adapter.NewsChannelAdapter2;
import com.obrenia.yongpai.adapter.PictureAdapter;
import com.obrenia.yongpai.api.ZqApi;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.Leader;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.NewsAcross;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.beanJson.ZqPageJson;
import com.obrenia.yongpai.cache.ACacheCallBack;
import com.obrenia.yongpai.cache.PageCache;
import com.obrenia.yongpai.eventbus.NotifyVideoAdapterEvent;
import com.obrenia.yongpai.eventbus.VideoListTagEvent;
import com.obrenia.yongpai.readStatus.ReadStatusHelper2;
import com.obrenia.yongpai.readStatus.ReadStatusType;
import com.obrenia.yongpai.service.AdService;
import com.obrenia.yongpai.utils.MyDbUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.videoplayer.IVideoPlayerList;
import com.obrenia.yongpai.videoplayer.ListVideoUtil2;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.obrenia.yongpai.zhukun.Model.DaoduNews;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.Factory;
import com.pl.yongpai.IBitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsChannelFragment3 extends BaseFragment {

    /**
     * Request code that actionStart passes to startActivityForResult when it opens a news detail
     * page.
     */
    public static int REQUESTCODE = 1201;
    /**
     * Per-channel page cache, opened under "channel" plus the channel id, so each channel keeps
     * its own stored first page.
     */
    private PageCache pageCache;
    // 数据解析
    private ZqApi api;
    private ChannelItem channel;
    private XFooterView footer;
    /**
     * Draws newsList; it is given newsList, daoduList and across by reference in initView, so
     * changes to those lists show after notifyDataSetChanged.
     */
    private NewsChannelAdapter2 mAdapter;
    /**
     * Either shared with a parent NewsFragment or created locally; see initView.
     */
    private ReadStatusHelper2 readStatusHelper;
    private IVideoPlayerList playerList;
    /**
     * The floating copy of the leader name and job bar, shown once the in-list header has scrolled
     * away.
     */
    @ViewInject(R.id.ll_zq_link_float)
    private LinearLayout ll_zq_link_float;
    @ViewInject(R.id.tv_zq_job_float)
    private TextView tv_zq_job_float;
    @ViewInject(R.id.tv_zq_name_float)
    private TextView tv_zq_name_float;

    // 数据池
    private List<News> newsList = new ArrayList<News>();
    /**
     * Also decides the click offset: while it has entries, list clicks skip one extra leading row.
     */
    private List<DaoduNews> daoduList = new ArrayList<DaoduNews>();
    // 政情封面
    private Gallery gl_zq;
    private View header_1;
    private View header_2;
    private TextView tv_zq_name;
    private TextView tv_zq_job;
    private LinearLayout ll_zq_link;
    /**
     * Leader id to all news loaded so far for that leader, page after page. initData creates an
     * empty list for each leader, and freshLeaderNewsData expects that list to exist.
     */
    private Map<Integer, List<News>> mData = new HashMap<Integer, List<News>>();
    /**
     * Leader id to the time in ms of the last first-page load; 0 means never loaded, which makes
     * the ten-minute age check below always trigger a reload.
     */
    private Map<Integer, Long> leaderLastRefreshList = new HashMap<Integer, Long>();

    private NewsAcross across;

    /**
     * Last page loaded for the selected leader. loadMore raises it before a request, failures roll
     * it back, and updateLeaderNews recomputes it from the shown list size.
     */
    private int pageNo = 1;
    /**
     * Page size for both the leader list request and each leader news page; also the divisor when
     * pageNo is recomputed.
     */
    private int pageCount = 10;

    /**
     * Gate for loadMore: while false, no next page is requested. onFooterComplete turns it off
     * once every record is loaded.
     */
    private boolean isFooterShown = true;
    private MyDbUtils mDb;

    /**
     * Created with the fragment; runnables posted here run on that thread's looper, not on the
     * short threads that post them.
     */
    private Handler handler = new Handler();
    /**
     * Broadcast actions registered in onCreateView and handled in handleReceiver.
     */
    private String[] actions = new String[] { "news.top" };
    private PictureAdapter picAdapter;
    private List<Leader> leaderList = new ArrayList<Leader>();

    private long lastNewsItemClickTime;
    /**
     * Last MotionEvent action seen on the gallery. It starts at 0, the value of ACTION_DOWN, so
     * selection changes before any touch do not count as a finished swipe.
     */
    private int lastEvent;
    private IBitmapUtils ibu;
    @ViewInject(R.id.lv_news)
    private PullToRefreshListView lv_news;

    /**
     * Time of the last response that carried a non-empty leader list; setChected reloads when it
     * is older than ten minutes.
     */
    public long lastrefreshtime = 0;

    /**
     * Returns null without a container. The inflated view is kept and reused while the channel id
     * in the arguments stays the same; a different id rebuilds the view, caches and adapter
     * through initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        // Taken from the arguments, so it can be compared with the channel used by the kept view.
        ChannelItem item = (ChannelItem) getArguments().getSerializable(
                "channel");
        if (mRootView == null || channel == null
                || channel.getId() != item.getId()) {

            channel = item;
            // 绑定布局
            mRootView = inflater.inflate(R.layout.fragment_news_channel_zq,
                    container, false);
            ViewUtils.inject(this, mRootView); // 注入view和事件

            pageCache = PageCache.getInstance(activity, "channel"
                    + channel.getId());
            api = new ZqApi(getActivity());
            mDb = MyDbUtils.getInstance(activity);

            FragmentActivity activity2 = getActivity();

            // Video playback is only wired up when the hosting activity provides a player list;
            // otherwise the adapter gets a null video helper.
            if (activity2 instanceof IVideoPlayerList) {
                playerList = (IVideoPlayerList) activity2;

            }


            initView();
        }

        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        // Runs on every call, including when the kept view is reused.
        registerReceiver(actions);

        LogUtils.w(fragmentName + ":" + channel.getName()
                + "======onCreateView");
        return mRootView;

    }

    /**
     * Sets one default drawable for both the loading state and the failed state of images loaded
     * by ibu.
     */
    private void initBu() {
        ibu = Factory.getBitmapUtils(getActivity());

        Drawable drawable = YongpaiUtils.getDrawable(activity,
                R.drawable.default_news_img_1);
        ibu.configDefaultLoadingImage(drawable);
        ibu.configDefaultLoadFailedImage(drawable);
    }

    /**
     * On "news.top", scrolls the list back to its first row, but only when the centred leader
     * already has news; with no selection or an empty list it does nothing.
     */
    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if ("news.top".equals(intent.getAction())) {
            int selectId = gl_zq.getSelectedItemPosition();
            if (selectId >= 0) {
                List<News> list = mData.get(leaderList.get(selectId).getId());
                if (list == null || list.size() <= 0) {
                    return;
                }
                lv_news.getRefreshableView().setSelection(0);
            }
        }
    }

    /**
     * Builds the footer, the two gallery headers, the adapter and all listeners, then fills data
     * from the page cache before any network reply. The view fields must already be injected.
     */
    private void initView() {
        initBu();
        ListView listView = lv_news.getRefreshableView();
        footer = new XFooterView(activity);
        // The footer starts hidden with isFooterShown false, so loadMore stays off until a load
        // shows it again.
        footer.setState(0);
        // 加载更多
        footer.hide();
        isFooterShown = false;
        footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // Added as not selectable, so taps on the footer reach only its own click listener, which
        // calls loadMore.
        listView.addFooterView(footer, null, false);

        header_1 = LayoutInflater.from(activity).inflate(
                R.layout.gallery_zq, null);
        header_2 = LayoutInflater.from(activity).inflate(
                R.layout.gallery_zq_2, null);
        gl_zq = (Gallery) header_1.findViewById(R.id.gl_zq);
        tv_zq_name = (TextView) header_2.findViewById(R.id.tv_zq_name);
        tv_zq_job = (TextView) header_2.findViewById(R.id.tv_zq_job);
        ll_zq_link = (LinearLayout) header_2.findViewById(R.id.ll_zq_link);
        // Both headers sit above the news rows, which is why item clicks subtract the header
        // count.
        listView.addHeaderView(header_1);
        listView.addHeaderView(header_2);

        String ad_detail = channel.getAd_detail();
        if (!TextUtils.isEmpty(ad_detail)) {
            // A non-empty sponsor name is wrapped into a full sentence; an empty value is passed
            // on unchanged.
            ad_detail = "本栏目由" + channel.getAd_detail() + "独家冠名";
        }
        ((LoadingLayoutProxy)lv_news.getLoadingLayoutProxy()).setSubHeaderText2(ad_detail);

        // 新闻已读状态= 读取本地保存的阅读历史
        Fragment parentFragment = getParentFragment();
        // Sharing the parent's helper keeps read marks the same across all channel tabs of a
        // NewsFragment.
        if (parentFragment != null && parentFragment instanceof NewsFragment) {

            readStatusHelper = ((NewsFragment) parentFragment)
                    .getNewsReadStatusHelper();
        } else {
            readStatusHelper = new ReadStatusHelper2(ReadStatusType.NES);
        }
        across = new NewsAcross();
        ListVideoUtil2 videoUtil=null;
        if (playerList!=null) {
            videoUtil=playerList.getVideoUtil();

        }
        mAdapter = new NewsChannelAdapter2(activity, ibu, channel,
                newsList, daoduList, across, readStatusHelper,videoUtil);

        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Example: if the list reports three headers and the channel is "lianzheng", a tap
                // on list position 3 becomes 3 - 3 - 1 = -1 and is ignored, while position 4 opens
                // newsList item 0.
                position -= lv_news.getRefreshableView().getHeaderViewsCount(); // 减去头部数量才是当前点击选项的position
                boolean notempty = !daoduList.isEmpty();
                if ("lianzheng".equals(channel.getTag()) || notempty) {
                    position -= 1;
                }
                // 保存阅读状态
                if (position >= 0) {
                    News news = newsList.get(position);
                    UIHelper.startNewsDetailActivity(activity, news);

                    // Marks the item read only once, saving it and greying its title in place
                    // without redrawing the whole list.
                    if (!readStatusHelper.getReadStatus(news.getNewsid())) {
                        readStatusHelper.saveReadStatus(news.getNewsid());
                        readStatusHelper
                                .setViewReadStatus(true,
                                        (TextView) view
                                                .findViewById(R.id.tv_news_title));
                    }

                    if (!TextUtils.isEmpty(news.getAdid())) {
                        AdService.getInstance(activity).visit(news.getAdid(),
                                "新闻列表");
                    }
                }
            }
        });

        // Clicks reported by the adapter itself, from inner views of a row, with the same detail
        // page, ad visit and read mark as a row click.
        mAdapter.setOnItemClickListener(new NewsChannelAdapter2.OnItemClickListener() {

            @Override
            public void onItemClick(View view, News news) {
                UIHelper.startNewsDetailActivity(activity, news);
                if (!TextUtils.isEmpty(news.getAdid())) {
                    AdService.getInstance(activity).visit(news.getAdid(),
                            "新闻列表");
                }
                if (!readStatusHelper.getReadStatus(news.getNewsid())) {
                    readStatusHelper.saveReadStatus(news.getNewsid());
                    readStatusHelper.setViewReadStatus(true, (TextView) view
                            .findViewById(R.id.tv_news_title));
                }
            }
        });
        lv_news.setAdapter(mAdapter);

        lv_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull started while a next page is loading does not start a second request.
                if (!footer.isLoading()) {
                    refresh();
                }
            }
        });
        lv_news.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadMore();
            }
        });

        lv_news.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Shows the floating leader bar once the first visible row index is above 1, and
                // hides it again near the top.
                if (firstVisibleItem > 1) {
                    ll_zq_link_float.setVisibility(View.VISIBLE);
                } else {
                    ll_zq_link_float.setVisibility(View.GONE);
                }
            }
        });

        picAdapter = new PictureAdapter(getActivity(), bu, leaderList);
        gl_zq.setAdapter(picAdapter);
        gl_zq.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A finished swipe is an ACTION_UP right after an ACTION_MOVE. Plain taps are left
                // to the gallery's click handling.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && lastEvent == MotionEvent.ACTION_MOVE) {
                    if (leaderList != null && leaderList.size() > 0) {
                        int selectItem = gl_zq.getSelectedItemPosition();
                        Leader leader = leaderList.get(selectItem);
                        // The selected leader's cached list decides the action: reload from the
                        // network, or just show what is cached.
                        List<News> list = mData.get(leader.getId());

                        // 超过10分钟未刷新则重新拉取
                        if (list.isEmpty() || System.currentTimeMillis()
                                - leaderLastRefreshList.get(leader.getId()) > 600000L) {
                            lv_news.setRefreshing();
                        } else {
                            updateLeaderNews();
                        }
                        LogUtils.w("ACTION_UP:"+selectItem);
                    }
                }
                lastEvent = event.getAction();
                // Returning false lets the Gallery still scroll, fling and select from the same
                // touch events.
                return false;
            }
        });
        // With this off, onItemSelected fires only after a fling settles, not for every item
        // passed during the fling.
        gl_zq.setCallbackDuringFling(false);
        gl_zq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Leader leader = leaderList.get(position);

                // Header and floating bar both get the new leader's name and job, so they stay in
                // step.
                picAdapter.setSelectItem(position);

                tv_zq_name.setText(leader.getName());
                tv_zq_name_float.setText(leader.getName());
                tv_zq_job.setText(leader.getPosition());
                tv_zq_job_float.setText(leader.getPosition());

                // Loads only when the selection changed after the finger was lifted, such as a
                // fling settling. Selection changes during a drag or before any touch only update
                // the labels.
                if (MotionEvent.ACTION_UP == lastEvent) {
                    List<News> list = mData.get(leader.getId());

                    if (list.isEmpty() || System.currentTimeMillis()
                            - leaderLastRefreshList.get(leader.getId()) > 600000L) {
                        lv_news.setRefreshing();
                    } else {
                        updateLeaderNews();
                    }
                    LogUtils.w("onItemSelected:"+position);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 点击封面
        gl_zq.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only a tap on the leader already centred opens the resume; a tap on a side item
                // lets the gallery move it to the centre.
                int selectItem = gl_zq.getSelectedItemPosition();
                if (position == selectItem && position >= 0
                        && leaderList.size() > position) {
                    jumpLeaderResumeActivity(leaderList.get(position).getId());
                }
            }
        });
        ll_zq_link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int selectItem = gl_zq.getSelectedItemPosition();
                // Guards against no selection (-1) and against a selection beyond the loaded
                // leaders.
                if (selectItem >= 0 && leaderList.size() > selectItem) {
                    jumpLeaderResumeActivity(leaderList.get(
                            gl_zq.getSelectedItemPosition()).getId());
                }

            }
        });
        ll_zq_link_float.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int selectItem = gl_zq.getSelectedItemPosition();
                if (selectItem >= 0 && leaderList.size() > selectItem) {
                    jumpLeaderResumeActivity(leaderList.get(
                            gl_zq.getSelectedItemPosition()).getId());
                }

            }
        });

        // 优先使用缓存页面数据
        String res = pageCache.read(1);
        ZqPageJson<List<News>> json = api.String2PoliticalList(res);
        if (json != null) {
            initData(json);
        }

        // The network load of leaders waits until the tab is visible; setChected starts it later
        // for tabs that open hidden.
        if (getUserVisibleHint()) {
            initLeaderData();
        }
    }

    /**
     * 领导人履历
     */
    private void jumpLeaderResumeActivity(int leaderId) {
        Intent toMoreGalleryIntent = new Intent(getActivity(),
                PoliticLeaderResumeActivity.class);
        // The id is sent as a String under "leaderid".
        toMoreGalleryIntent.putExtra("leaderid",
                String.valueOf(leaderId));
        startActivity(toMoreGalleryIntent);
    }

    /**
     * Fetches one page of news for a leader and merges it into mData. The parameters hide the
     * fields of the same name, so the field pageNo is reached through the outer class.
     */
    private void freshLeaderNewsData(final int leaderId, final int pageNo,
                                     final int pageSize, int order) {
        api.get_leader_newslist(leaderId, pageNo, pageSize, order,
                new ActionCallBackListener<PageJson<List<News>>>() {

                    @Override
                    public void onSuccess(PageJson<List<News>> json) {

                        List<News> data = json.getData();
                        // Expects initData to have created this list for leaderId.
                        List<News> list = mData.get(leaderId);
                        if (data != null && !data.isEmpty()) {
                            // A first page replaces the leader's list and stamps its load time;
                            // later pages append. An empty reply changes nothing and leaves the
                            // time as it was.
                            if (1 == pageNo) {
                                list.clear();
                                leaderLastRefreshList.put(leaderId,
                                        System.currentTimeMillis());
                            }
                            list.addAll(data);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Updates the visible list first, then footer visibility from the server
                        // total against what this leader now has. Example: total 25 with 20 loaded
                        // keeps the footer; 25 loaded hides it.
                        onLoadComplete();
                        onFooterComplete(json.getRecTotal(), list.size());
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        ToastUtils.showMessage(getActivity(), message);
                        // loadMore raised pageNo before this request, so a failed page 3 sets it
                        // back to 2 and the next loadMore asks for page 3 again.
                        if (pageNo > 1) {
                            NewsChannelFragment3.this.pageNo = pageNo - 1;
                        }
                        onLoadComplete();
                    }

                });
    }

    /**
     * 请求刷新（下拉刷新）
     */
    public void refresh() {
        // Online, restarts the selected leader's news from page 1; offline, shows a network toast
        // and ends the pull.
        if (YongpaiUtils.isNetworkConnected(activity)) {
            // Without leaders the gallery has no selection to load, so the leader list is
            // requested again, and its load ends the pull.
            if (leaderList.isEmpty()) {
                initLeaderData();
                return;
            }
            pageNo = 1;
            freshLeaderNewsData(
                    leaderList.get(gl_zq.getSelectedItemPosition()).getId(),
                    pageNo, pageCount, 0);
        } else {
            // The thread only posts; the toast and onLoadComplete run 1 s later through handler,
            // so the pull indicator is closed on handler's thread.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.showMessage(activity,
                                    R.string.toast_error_network);
                            onLoadComplete();
                        }
                    }, 1000);

                }
            }).start();
        }
    }

    /**
     * 加载更多（加载下一页）
     */
    public void loadMore() {
        // Requests the next page of the selected leader's news when online; offline it reports the
        // error as refresh does.
        if (YongpaiUtils.isNetworkConnected(activity)) {
            // Skipped while a page or a pull is already loading, or while the footer says all
            // records are loaded.
            if (footer.isLoading() || lv_news.isRefreshing()
                    || !isFooterShown) {
                return;
            }
            // State 2 is what the footer's isLoading reports during a request, which blocks repeat
            // calls until onLoadComplete resets it to 0.
            footer.setState(2);
            pageNo++;
            freshLeaderNewsData(
                    leaderList.get(gl_zq.getSelectedItemPosition()).getId(),
                    pageNo, pageCount, 0);
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {

                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.showMessage(activity,
                                    R.string.toast_error_network);
                            onLoadComplete();
                        }
                    }, 1000);

                }
            }).start();
        }
    }

    /**
     * Common end of every request: closes the pull indicator, resets the footer and refreshes the
     * visible list from mData. Exceptions from onRefreshComplete are only logged.
     */
    private void onLoadComplete() {
        if (lv_news != null) {
            try {
                lv_news.onRefreshComplete();
            } catch (Exception e) {
                LogUtils.w(e.getCause());
            }
        }
        if (footer != null) {
            footer.setState(0);
        }
        updateLeaderNews();
    }

    /**
     * Hides the footer and turns loadMore off once the loaded count reaches the server total;
     * otherwise shows it ready for the next page.
     */
    private void onFooterComplete(int totalCount, int length) {
        if (footer != null) {
            if (length >= (totalCount)) {
                if (isFooterShown) {
                    footer.hide();
                    isFooterShown = false;
                }
            } else {
                footer.show();
                footer.setState(0);
                isFooterShown = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name built from the channel name.
        StatService.onPageStart(activity, fragmentName + channel.getName());
        LogUtils.w(fragmentName + ":" + channel.getName()
                + "======onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(activity, fragmentName + channel.getName());
        LogUtils.w(fragmentName + ":" + channel.getName()
                + "======onPause");
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void refreshData() {

    }

    public ChannelItem getChannel() {
        return channel;
    }

    /**
     * Called when this tab is chosen. Leaders are reloaded when none are loaded or the last leader
     * load is over ten minutes old (600000 ms), and only once the view exists.
     */
    public void setChected() {
        // 如果上次刷新时间大于10分钟，则再次刷新
        if (leaderList.isEmpty()
                || System.currentTimeMillis() - lastrefreshtime > 10 * 60
                * 1000) {
            if (lv_news == null) {
                return;
            }

            // The reload runs 1 s later through handler and only if the tab is still visible then.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (getUserVisibleHint()) {
                                initLeaderData();
                            }

                        }
                    }, 1000);

                }
            }).start();
        }
    }

    /**
     * Opens a news item: enablebodyurl 1 opens its url in the web view page with empty title and
     * type; any other value, with null treated as 0, opens the detail page for a result.
     */
    public void actionStart(News obj) {
        if (obj != null) {
            if (obj.getEnablebodyurl() == null) {
                obj.setEnablebodyurl(0);
            }
            if (obj.getEnablebodyurl() != 1) {
                Intent toNewsDetailIntent = new Intent(activity,
                        NewsDetailActivity.class);
                toNewsDetailIntent.putExtra("news_id", obj.getNewsid());
                toNewsDetailIntent.putExtra("news_title",
                        obj.getTitle());
                toNewsDetailIntent.putExtra("news_sub_title",
                        obj.getSubtitle());
                toNewsDetailIntent.putExtra("news_img", obj.getTb1());
                toNewsDetailIntent.putExtra("news_url", obj.getUrl());
                toNewsDetailIntent.putExtra("news_enablebodyurl",
                        obj.getEnablebodyurl());
                toNewsDetailIntent.putExtra("topic_news_id",
                        obj.getTopicid());
                startActivityForResult(toNewsDetailIntent, REQUESTCODE);
            } else {
                Intent toWebPage = new Intent(activity,
                        CommonWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", obj.getUrl());
                bundle.putString("title", "");
                bundle.putString("type", "");
                toWebPage.putExtras(bundle);
                startActivity(toWebPage);

            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the first page of the channel: the leader list and the first leader's news. On success
     * the raw reply replaces the cached page, and the save time and the server's last-modify value
     * are stored per channel id.
     */
    private void initLeaderData() {
        if (YongpaiUtils.isNetworkConnected(activity)) {
            api.get_political_list(1, pageCount, 0L,
                    new ActionCallBackListener<String>() {

                        @Override
                        public void onSuccess(final String res) {
                            final ZqPageJson<List<News>> json = api
                                    .String2PoliticalList(res);
                            // A reply that does not parse still ends any pull in progress.
                            if (json == null) {
                                onLoadComplete();
                                return;
                            }
                            initData(json);

                            // The cache is cleared first, so only this reply remains as the
                            // channel's page 1.
                            pageCache.clear();
                            pageCache.write(1, res, new ACacheCallBack() {

                                @Override
                                public void onSuccess() {
                                    sp.put("news_local_lastmodify_"
                                                    + channel.getId(),
                                            System.currentTimeMillis());
                                    if (json.getLastModify() != null) {
                                        sp.put("news_lastmodify_"
                                                + channel.getId(), json
                                                .getLastModify());
                                    }

                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                        }

                        @Override
                        public void onFailure(int errorEvent, String message) {
                            ToastUtils.showMessage(getActivity(), message);
                            onLoadComplete();
                        }

                    });
        } else {
            ToastUtils.showMessage(activity, R.string.toast_error_network);
        }
    }

    /**
     * Replaces the leader list only when the reply has leaders, and keeps the old ones otherwise.
     * It then resets every leader to an empty list with load time 0, so news cached for any leader
     * is dropped each time.
     */
    private void initData(ZqPageJson<List<News>> json) {
        List<Leader> leaders = json.getLeaderList();
        List<News> data = json.getData();

        if (leaders != null && !leaders.isEmpty()) {
            leaderList.clear();
            leaderList.addAll(json.getLeaderList());
            lastrefreshtime = System.currentTimeMillis();
            picAdapter.notifyDataSetChanged();
        }

        for (int i = 0; i < leaderList.size(); i++) {
            List<News> newslist = new ArrayList<News>();
            int key = leaderList.get(i).getId();
            mData.put(key, newslist);
            leaderLastRefreshList.put(key, 0L);
        }

        // The reply's news always go to the first leader, which matches the gallery's starting
        // position 0.
        if (data != null && !data.isEmpty()) {
            if (leaderList != null && leaderList.size() > 0) {

                Leader leader = leaderList.get(0);

                List<News> list = mData.get(leader.getId());
                list.clear();
                list.addAll(json.getData());
                leaderLastRefreshList.put(leader.getId(),
                        System.currentTimeMillis());
            }
        }

        onLoadComplete();

    }

    /**
     * Copies the centred leader's news from mData into newsList and redraws. With no selection yet
     * (-1) the first leader is used.
     */
    private void updateLeaderNews() {
        int selectItem = gl_zq.getSelectedItemPosition();
        if (selectItem < 0) {
            selectItem = 0;
        } else {
            selectItem = gl_zq.getSelectedItemPosition();
        }

        if (leaderList != null && leaderList.size() > selectItem) {
            Leader leader = leaderList.get(selectItem);
            // The mData size equals the number of distinct leader ids, so this also skips the copy
            // when the selection is beyond the map.
            if (newsList != null && selectItem < mData.size()) {
                newsList.clear();
                newsList.addAll(mData.get(leader.getId()));
                // Recomputes pageNo as the pages already held, rounded up. Example: 23 items give
                // (23 + 9) / 10 = 3; 0 items give 0, raised to 1.
                pageNo = Math.max(1, (newsList.size() + pageCount - 1) / pageCount);
                // Lets loadMore run again for the newly shown leader; onFooterComplete, after a
                // successful load, may turn it off again.
                isFooterShown = true;
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Redraws the list on the main thread when another part posts a video adapter event; only
     * received between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyAdapter(NotifyVideoAdapterEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Leaving the tab stops every video player and redraws the rows. Showing it posts a tag made
     * from NewsFragment.TAG and the channel id, read from the arguments because this can run
     * before onCreateView sets channel.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (playerList != null) {

                playerList.getVideoUtil().releaseAllVideoPlayer();
                mAdapter.notifyDataSetChanged();
            }
        } else {

            ChannelItem item = (ChannelItem) getArguments().getSerializable(
                    "channel");

            VideoListTagEvent videoTagEvent=new VideoListTagEvent(NewsFragment.TAG + item.getId());
            EventBus.getDefault().post(videoTagEvent);
        }
    }
}
