/*
 * Lists push news items that arrive in the starting Intent as a Serializable list, with video
 * playback inside rows through ListVideoUtil2. start() packs the list into the Intent. onCreate
 * builds the video util before getData so the adapter can receive it, then sets up clicks and
 * scrolling. Scrolling records the visible range in firstVisibleItem and lastVisibleItem, and
 * moves a playing video of this TAG into a small window when its row leaves that range and back
 * when it returns. The video callbacks release or restore the player and post
 * NotifyVideoAdapterEvent, players are released on pause and destroy, and back first tries to
 * leave fullscreen.
 */
package com.obrenia.yongpai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obrenia.yongpai.adapter.NewsPushListAdapter;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.eventbus.NotifyVideoAdapterEvent;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.videoplayer.IVideoPlayerList;
import com.obrenia.yongpai.videoplayer.ListVideoUtil2;
import com.obrenia.yongpai.videoplayer.SampleListener;
import com.obrenia.yongpai.zhukun.BeanJson.GetuinewsDetailJson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.ListVideoHelper;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PushListActivity extends BaseActivity implements IVideoPlayerList {

    private static final String PUSHNEWSLIST = "push_news_list";
    public static String TAG = "PushListActivity";

    /**
     * Visible range as list indices with headers excluded. It is updated only while a video of
     * this TAG is playing and is also read by onQuitSmallWidget.
     */
    public int firstVisibleItem;
    public int lastVisibleItem;

    private List<GetuinewsDetailJson> detailList;

    private NewsPushListAdapter adapter;
    public ListVideoUtil2 listVideoUtil;
    @ViewInject(R.id.lv_pushnews)
    private ListView lvPushNews;
    @ViewInject(R.id.video_full_container)
    private FrameLayout video_full_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushnewslist);
        ViewUtils.inject(this);
        detailList = new ArrayList<>();
        // Must run before getData, because the adapter constructor takes listVideoUtil.
        initVideoUtil();
        getData();
        setListener();
    }

    private void setListener() {

            lvPushNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is used directly as a detailList index with no header offset. Only
                    // the news id and mode type are carried into the News that opens the detail
                    // screen.
                    GetuinewsDetailJson json = detailList.get(position);
                    News news = new News();
                    news.setNewsid(json.getNewsId());
                    news.setModeType(json.getModeType());
                    UIHelper.startNewsDetailActivity(PushListActivity.this, news);
                }
            });
        lvPushNews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                setVideoScroll(TAG, firstVisibleItem, visibleItemCount, lvPushNews.getHeaderViewsCount());
            }
        });
    }

    private void getData() {
        // Unchecked cast of the extra set by start(). If it is absent, no adapter is set and the
        // list stays empty.
        List<GetuinewsDetailJson> pushList = (List<GetuinewsDetailJson>) getIntent().getSerializableExtra(PUSHNEWSLIST);
        if (pushList != null) {
            detailList.addAll(pushList);
            adapter = new NewsPushListAdapter(this, detailList, listVideoUtil);
            lvPushNews.setAdapter(adapter);
        }
    }

    public static void start(Context ctx, List<GetuinewsDetailJson> detailList) {
        Intent intent = new Intent(ctx, PushListActivity.class);
        // The cast requires a Serializable List implementation, such as ArrayList; any other kind
        // throws ClassCastException here.
        intent.putExtra(PUSHNEWSLIST, (Serializable) detailList);
        ctx.startActivity(intent);
    }


    @Override
    protected String initTitleCenterString() {
        // No centre title is shown for this screen.
        return null;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    public void initVideoUtil() {
        listVideoUtil = new ListVideoUtil2(this);
        //外部辅助的旋转，帮助全屏
        listVideoUtil.setFullViewContainer(video_full_container);
        //是否需要隐藏状态栏
        listVideoUtil.setHideStatusBar(true);
        //全屏时是否需要锁定
        listVideoUtil.setNeedLockFull(true);

        // Callbacks that decide whether a finished or hidden video is shrunk, restored or
        // released.
        listVideoUtil.setVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                Debuger.printfLog("Duration " + listVideoUtil.getDuration() + " CurrentPosition " + listVideoUtil.getCurrentPositionWhenPlaying());
            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
                super.onQuitSmallWidget(url, objects);
                //大于0说明有播放,//对应的播放列表TAG
                if (listVideoUtil.getPlayPosition() >= 0 && listVideoUtil.getPlayTAG().equals(TAG)) {
                    //当前播放的位置
                    int position = listVideoUtil.getPlayPosition();
                    //不可视的时候进行释放
                    if (position < firstVisibleItem || position > lastVisibleItem) {
                        // The played row is outside the last recorded visible range, so the player
                        // is released and the rows are redrawn.
                        listVideoUtil.releaseVideoPlayer();
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                //退出全屏时若已播放完成则释放
                if (listVideoUtil.getGsyVideoPlayer().getCurrentState() == 6) {
                    listVideoUtil.releaseVideoPlayer();
                    GSYVideoPlayer.releaseAllVideos();
                }
                //返回通知刷新列表
                EventBus.getDefault().post(new NotifyVideoAdapterEvent());
            }

            // Runs when playback reaches its end. A small window or fullscreen is first returned
            // to normal; only an inline player is released and the list notified.
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                //小窗播放时恢复正常
                if (listVideoUtil.isSmall()) {
                    listVideoUtil.smallVideoToNormal();
                }
                //全屏时退出全屏
                else if (listVideoUtil.isFull()) {
                    listVideoUtil.backFromFull();
                } else {
                    //释放播放器
                    listVideoUtil.releaseVideoPlayer();
                    GSYVideoPlayer.releaseAllVideos();
                    //返回通知刷新列表
                    EventBus.getDefault().post(new NotifyVideoAdapterEvent());
                }
            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {
                super.onClickStartThumb(url, objects);
                LogUtils.w("GSYVideoPlayer url：" + url);
            }


        });
    }

    @Override
    public void setVideoScroll(String tag, int firstVisibleItem, int visibleItemCount, int headerViewsCount) {
        //大于0说明有播放,//对应的播放列表TAG
        if (listVideoUtil.getPlayPosition() >= 0 && listVideoUtil.getPlayTAG().equals(TAG)) {
            // Nothing to do when the visible range has not changed since the last scroll event.
            if ((firstVisibleItem - headerViewsCount) == this.firstVisibleItem && (firstVisibleItem - headerViewsCount + visibleItemCount - 1) == this.lastVisibleItem) {
                return;
            }
            // Example: with one header, firstVisibleItem 3 and visibleItemCount 4 give the range 2
            // to 5. A playing position of 6 then moves to the small window, and a playing position
            // of 4 returns to normal.
            this.firstVisibleItem = firstVisibleItem - headerViewsCount;
            this.lastVisibleItem = this.firstVisibleItem + visibleItemCount - 1;

            //当前播放的位置
            int position = listVideoUtil.getPlayPosition();
            if (position < this.firstVisibleItem || position > this.lastVisibleItem) {
                // Only shrinks once; a video already in the small window is left alone.
                if (!listVideoUtil.isSmall()) {
                    //一定的主动，不然划出去无法释放
                    listVideoUtil.showSmallVideo(new Point(ListVideoHelper.videoWidth, ListVideoHelper.videoHight), false, true);
                }
            } else {
                if (listVideoUtil.isSmall()) {
                    listVideoUtil.smallVideoToNormal();
                }
            }
        }

    }

    @Override
    public ListVideoUtil2 getVideoUtil() {
        return listVideoUtil;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listVideoUtil != null) {
            // Every player is released when the screen is left, and the list is redrawn so rows
            // match the released state.
            listVideoUtil.releaseAllVideoPlayer();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Players are released before the base class tears down the activity.
        if (listVideoUtil != null) {
            listVideoUtil.releaseAllVideoPlayer();
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // backFromFull returning true means the press was used to leave fullscreen, so the
        // activity stays open.
        if (listVideoUtil != null && listVideoUtil.backFromFull()) {
            return;
        }
        super.onBackPressed();
    }
}
