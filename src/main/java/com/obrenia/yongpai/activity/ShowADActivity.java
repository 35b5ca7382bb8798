/*
 * Shows a start-up advertisement screen that either displays the first cached ad with a countdown
 * or only counts down, then closes itself. onCreate starts a background thread that posts the
 * saved last-modified stamp to the server and stores the returned ad list as JSON in sp; every
 * path of that thread ends by posting LOADING_GUANGGAO to MyHandler. On the main thread,
 * getDataFromSp reads that cache and either builds the ad page through loadPageData or just starts
 * the countdown. timerTask then ticks once per second through SETSECOND and FIVESECOND_FLAG
 * messages. The screen finishes when the time runs out, when the skip text is tapped, or when an
 * activity opened by tapping the ad returns; isFiveSeconds and isJumpActivity keep these paths
 * from acting twice.
 */
package com.obrenia.yongpai.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.adapter.ListPagerAdapter;
import com.obrenia.yongpai.bean.StartADS;
import com.obrenia.yongpai.beanJson.StartADSJson;
import com.obrenia.yongpai.service.AdService;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.view.PointView;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.util.URLEncodedUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

public class ShowADActivity extends BaseActivity {
    /**
     * Message what codes; each is handled by a case in MyHandler.handleMessage, so a new code
     * needs a matching case there.
     */
    private static final int LOADING_GUANGGAO = 1;
    private static final int DIRECT_HOME_FLAG = 13;
    private static final int FIVESECOND_FLAG = 12;
    private static final int JUMP_GUANGGAO = 2;
    private static final int SETSECOND = 14;
    /**
     * Read from the launching intent; any non-empty value skips the server request and goes
     * straight to the cached ads.
     */
    private String isBroadcastFlag = null;
    /** 广告栏 */
    @ViewInject(R.id.welcome_ad_guanggao)
    private ViewPager pager;

    /**
     * Holds the inflated ad page views; loadPageData adds at most one page because its loop stops
     * after the first ad.
     */
    private ListPagerAdapter listAdAdapter = null;
    /* 点的个数 */
    private List<PointView> mPointViewList = new ArrayList<>();
    /* 广告展示秒数 */
    private int i_showTime = 3;
    /**
     * Hidden by getDataFromSp once a cached ad is shown; setDefaultDrawable fills it from an
     * asset.
     */
    @ViewInject(R.id.welcome_img_guanggao)
    private ImageView advImage;
    private String imageUrl;
    // 广告
    private List<StartADS> m_items = new ArrayList<>();
    /**
     * 是否已到展示时间
     */
    private boolean isFiveSeconds = false;
    /**
     * 是否跳转在activity
     */
    private boolean isJumpActivity = false;
    /**
     * Set by the overridden timerTask.cancel(), which onDestroy calls; each place that schedules
     * the task checks it first, so no countdown starts after destruction.
     */
    private boolean isCancel = false;
    /**
     * Made visible by getDataFromSp only when the cached ad list is non-empty.
     */
    @ViewInject(R.id.rv_welcome)
    private RelativeLayout rv_welcome;

    /**
     * Skip control; initView routes its click to DIRECT_HOME_FLAG, and it is made visible only
     * when an ad is shown.
     */
    @ViewInject(R.id.tv_direct_home)
    private TextView tv_direct_home;

    /**
     * Shows the remaining seconds, set first by loadPageData and then by each SETSECOND message.
     */
    @ViewInject(R.id.tv_second)
    private TextView tv_second;
    @ViewInject(R.id.dotlist)
    private LinearLayout dotlist;
    /**
     * One timer runs the countdown task at a fixed one-second rate; it is cancelled when the time
     * is reached, on skip and in onDestroy.
     */
    private Timer secondTimer = new Timer();
    /**
     * Created with the activity on the main thread, so messages sent from the timer thread and the
     * network callback are handled on the main thread, where views may be touched.
     */
    private MyHandler handler = new MyHandler(this);

    private View view = null;


    /**
     * Called only from MyHandler's SETSECOND case, on the main thread.
     */
    private void setTv_second(String second) {
        tv_second.setText(second);
    }

    /**
     * Counts elapsed seconds on the timer thread; with i_showTime 5 it posts 4, 3, 2, 1, 0 as the
     * remaining time and, on the fifth tick, marks the time as reached, stops the timer and posts
     * FIVESECOND_FLAG.
     */
    private TimerTask timerTask = new TimerTask() {
        private int i_count = 0;

        @Override
        public void run() {
            i_count++;
            sendMessage(SETSECOND, String.valueOf(i_showTime - i_count));
            // Using >= rather than == still ends the countdown on the first tick if i_showTime is
            // 0 or negative.
            if (i_count >= i_showTime) {
                isFiveSeconds = true;
                secondTimer.cancel();
                sendMessage(FIVESECOND_FLAG, null);

            }
        }

        @Override
        public boolean cancel() {
            isCancel = true;
            return super.cancel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into view first so ViewUtils can inject the annotated fields from
        // it before it becomes the content view.
        view = View.inflate(this, R.layout.activity_welcome, null);
        ViewUtils.inject(this, view);
        setContentView(view);
        if (getIntent() != null) {
            isBroadcastFlag = getIntent().getStringExtra("isBroadcastFlag");
        }
        // The request runs on its own thread and reports back only through handler, so initView
        // has created the adapter before getDataFromSp can run on the main thread.
        request_guanggao();
        initView();
    }


    private void initView() {
        listAdAdapter = new ListPagerAdapter();
        pager.setAdapter(listAdAdapter);
        tv_direct_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through handler so the skip is handled in the same place as the timer
                // messages.
                sendMessage(DIRECT_HOME_FLAG, null);
            }
        });

    }

    @Override
    protected String initTitleCenterString() {
        return null;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onDestroy() {

        AppApplication.remove(this);

        // Drops pending countdown, load and click messages so none reaches the activity after
        // destruction; cancelling timerTask also sets isCancel.
        handler.removeCallbacksAndMessages(null);
        timerTask.cancel();
        secondTimer.cancel();
        super.onDestroy();
    }

    /**
     * Builds a message for handler; a non-null second travels in the bundle under the key
     * "second", which the SETSECOND case reads. Called from the timer thread, the network callback
     * and the main thread.
     */
    private void sendMessage(int flag, String second) {
        Message message = new Message();
        message.what = flag;
        if (second != null) {
            Bundle bundle = new Bundle();
            bundle.putString("second", String.valueOf(second));
            message.setData(bundle);

        }
        handler.sendMessage(message);
    }

    /**
     * 从sp中加载数据
     */
    private void getDataFromSp() {
        // Without a network connection the cached ads are ignored and only the plain countdown
        // starts, with i_showTime still at its initial 3.
        if (YongpaiUtils.isNetworkConnected(ShowADActivity.this)) {
            Gson gson = new Gson();
            String json = sp.getString("get_start_ads_info", "");
            // An empty cache string means the server answered 102, which clears it, or nothing was
            // stored yet.
            if (json != null && json.length() > 0) {
                m_items = gson.fromJson(json, new TypeToken<List<StartADS>>() {
                }.getType());
                // A non-empty list swaps the plain image for the ad container; loadPageData starts
                // the countdown itself, so this branch does not schedule the timer.
                if (m_items != null && m_items.size() > 0) {
                    advImage.setVisibility(View.GONE);
                    rv_welcome.setVisibility(View.VISIBLE);
                    loadPageData();
                    tv_direct_home.setVisibility(View.VISIBLE);
                } else {
                    if (!isCancel) {
                        secondTimer.scheduleAtFixedRate(timerTask, 1000, 1000);
                    }
                }
            } else {
                if (!isCancel) {
                    secondTimer.scheduleAtFixedRate(timerTask, 1000, 1000);
                }
            }
        } else {
            if (!isCancel) {
                secondTimer.scheduleAtFixedRate(timerTask, 1000, 1000);
            }
        }

    }

    /**
     * 动态加载ad
     */
    private void loadPageData() {

        // Guards against an empty list; the page list is cleared and refreshed before the new page
        // is added.
        if (m_items.size() > 0) {
            listAdAdapter.clearItems();
            listAdAdapter.notifyDataSetChanged();
            LayoutInflater inflater = LayoutInflater.from(this);
            // Only the first ad is used: the loop body ends with break, so later ads are never
            // shown and the tapped page is always index 0.
            for (StartADS startADS : m_items) {
                String showTime = startADS.getShowTime();
                // A missing or empty showTime gives 5 seconds; a value such as "8" gives 8, and a
                // non-numeric value makes parseInt throw NumberFormatException.
                i_showTime = 5;
                if (showTime != null && showTime.length() > 0) {
                    i_showTime = Integer.parseInt(showTime);
                }
                if (!isCancel) {
                    // The countdown starts here, and the label shows the full time at once because
                    // the first tick only arrives after one second.
                    secondTimer.scheduleAtFixedRate(timerTask, 1000, 1000);
                    tv_second.setText(String.valueOf(i_showTime));
                    View view = inflater.inflate(R.layout.welcome_item, null);
                    ImageView img = (ImageView) view.findViewById(R.id.imageView);
                    if (startADS.getImage() != null && startADS.getImage().length() > 0) {
                        // bu loads the image URL into the view; an ad without an image still gets
                        // a page and a click handler.
                        bu.display(img, startADS.getImage());
                    }
                    // Position 0 matches the only page added, and jumpActivity looks the ad up by
                    // that index.
                    img.setOnClickListener(new imgOnClickListener(0));
                    listAdAdapter.addItem(view);

                }
                break;

            }

            listAdAdapter.notifyDataSetChanged();
            pager.postInvalidate();
            pager.setCurrentItem(0);

        }
    }


    /**
     * 判断是否已到展示时间,且尚未跳转,则关闭页面
     */
    private void redirectTo() {
        // Finishes only once: isJumpActivity is set before finish so a later timer or skip message
        // does nothing, and an earlier tap on the ad also blocks this close.
        if (isFiveSeconds && !isJumpActivity) {
            isJumpActivity = true;

            finish();
        }
    }

    /**
     * 跳转在页面
     *
     * @param mPoint
     */
    private void jumpActivity(String mPoint) {
        // Taps are ignored once the time is up or a jump already happened, so a late tap cannot
        // start a second activity.
        if (!isFiveSeconds && !isJumpActivity && m_items.size() > 0) {
            int i = 0;
            for (StartADS startADS : m_items) {
                // mPoint is the position text from imgOnClickListener; "0" matches the first ad.
                if (String.valueOf(i).equals(mPoint)) {
                    // An ad without a URL opens nothing, and the countdown continues.
                    if (startADS.getUrl() == null || startADS.getUrl().length() == 0) {

                    } else {
                        // Marking the jump first stops redirectTo from closing this screen when
                        // the countdown ends; onActivityResult closes it instead.
                        isJumpActivity = true;
                        String newsId = parseUrl(startADS.getUrl());
                        // No news id means the URL is opened as a web page, and the visit is
                        // recorded when the ad has an id.
                        if (TextUtils.isEmpty(newsId)) {
                            // 不是提供的URL,那么直接进入webview的地址
                            Intent intent = new Intent(this, CommonWebViewActivity.class);
                            Bundle bundle = new Bundle();
                            if (!TextUtils.isEmpty(startADS.getAdid())) {
                                AdService.getInstance(this).visit(startADS.getAdid(), "启动页");
                            }
                            bundle.putString("url", startADS.getUrl());
                            bundle.putString("title", startADS.getTitle());
                            bundle.putString("type", "ad");
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 101);
                        } else {
                            //进入新闻详情
                            Intent intent = new Intent(this, NewsDetailActivity.class);
                            // A news id opens the news detail screen; showTime is passed as its
                            // subtitle, and for "local" URLs the detail URL is built from the id.
                            intent.putExtra("news_id", newsId);
                            intent.putExtra("news_title", startADS.getTitle());
                            intent.putExtra("news_sub_title", startADS.getShowTime());
                            intent.putExtra("news_img", startADS.getImage());
                            if (startADS.getUrl().startsWith("local")) {
                                intent.putExtra("news_url",
                                        "http://api.example/news/get_news_detail_html?newsId=" + newsId);
                            } else {
                                intent.putExtra("news_url", startADS.getUrl());
                            }
                            intent.putExtra("news_enablebodyurl", 0);
                            startActivityForResult(intent, 101);
                        }
                    }
                    break;

                }
                i++;
            }
        }

    }

    /**
     * Extracts a news id: "local:123" gives "123", the text after the first colon, and a "local"
     * URL without a colon is returned whole; for the portal prefix it returns the newsId query
     * value, the last one if repeated; any other URL gives an empty string.
     */
    private String parseUrl(String url) {
        String result = "";
        if (url.startsWith("local")) {
            result = url.substring(url.indexOf(":") + 1);
        } else if (url.startsWith("http://portal.example/news_api")) {
            List<NameValuePair> param = URLEncodedUtils.parse(url);
            for (NameValuePair pair : param) {
                if (pair.getName().equals("newsId"))
                    result = pair.getValue();
            }
        }
        return result;
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; each
     * case calls back into the activity on the handler's thread.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ShowADActivity> mActivity;

        public MyHandler(ShowADActivity activity) {
            mActivity = new WeakReference<ShowADActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ShowADActivity theActivity = mActivity.get();
            switch (msg.what) {
                // 加载广告
                case LOADING_GUANGGAO:
                    theActivity.getDataFromSp();
                    break;
                // 图片点击跳转
                case JUMP_GUANGGAO:
                    theActivity.jumpActivity(msg.getData().getString("point"));
                    break;
                // Skip stops the countdown and marks the time as reached so redirectTo finishes
                // the screen, unless an ad tap already opened another activity.
                case DIRECT_HOME_FLAG:
                    try {
                        theActivity.secondTimer.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    theActivity.isFiveSeconds = true;
                    /*
                      是否可以跳转activity
                     */
                    theActivity.redirectTo();
                    break;
                case SETSECOND:
                    theActivity.setTv_second(msg.getData().getString("second"));
                    break;
                // 到展示时间
                case FIVESECOND_FLAG:
					/*
					  是否可以跳转activity
					 */
                    theActivity.redirectTo();
                    break;

            }
        }
    }

    /**
     * 点击图片处理事件
     */
    class imgOnClickListener implements View.OnClickListener {

        private int m_point;

        public imgOnClickListener(int i_point) {
            this.m_point = i_point;
        }

        @Override
        public void onClick(View arg0) {
            // Posts JUMP_GUANGGAO with the page position as text under "point", so the jump runs
            // through handler like the other events.
            Message message = new Message();
            message.what = JUMP_GUANGGAO;
            Bundle bundle = new Bundle();
            bundle.putString("point", String.valueOf(m_point));
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code finishes this screen, so returning from the opened ad page closes the
        // ad screen as well.
        switch (requestCode) {
            case 101:
                finish();
                break;
            default:
                finish();
        }
    }

    /**
     * 请求广告
     */
    private void request_guanggao() {
        // Runs off the main thread; its results reach the UI only through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getGuanggaoRequest();
            }
        }).start();
    }

    /**
     * 请求启动页广告数据
     */
    private void getGuanggaoRequest() {
        // Each path below ends by posting LOADING_GUANGGAO, so the cached ads are read even when
        // the request is skipped or fails.
        if (StringUtils.isEmpty(isBroadcastFlag)) {
            if (YongpaiUtils.isNetworkConnected(ShowADActivity.this)) {
                RequestParams params = new RequestParams();
                // Sends the lastModify stamp saved from the previous response, or 0 when none was
                // saved.
                params.addBodyParameter("lastModify", String.valueOf(sp.getLong("get_start_ads", 0)));
                hu.send(HttpRequest.HttpMethod.POST,
                        "http://api.example/news/api/get_start_ads",
                        params, new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {
                                Gson gson = new Gson();
                                try {
                                    StartADSJson buildNewsJson = gson.fromJson(responseInfo.result, new TypeToken<StartADSJson<List<StartADS>>>() {
                                    }.getType());
                                    int ret = buildNewsJson.getRet();
                                    buildNewsJson.getMsg();
                                    // 101 replaces the cached ad JSON and 102 clears it; both save
                                    // the returned lastModify, and any other code leaves the cache
                                    // unchanged.
                                    switch (ret) {
                                        case 101:
                                            List<StartADS> startADSs = (List<StartADS>) buildNewsJson.getData();
                                            getDataFromJson(startADSs);
                                            sp.put("get_start_ads", buildNewsJson.getLastModify());
                                            break;
                                        case 102:
                                            sp.put("get_start_ads_info", "");
                                            sp.put("get_start_ads", buildNewsJson.getLastModify());
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Kept in finally so a malformed response still lets the
                                    // screen go on with whatever is cached.
                                    sendMessage(LOADING_GUANGGAO, null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                error.printStackTrace();
                                sendMessage(LOADING_GUANGGAO, null);
                            }
                        });
            } else {
                sendMessage(LOADING_GUANGGAO, null);
            }
        } else {

            sendMessage(LOADING_GUANGGAO, null);
        }
    }

    /**
     * 从服务器返回的json解析数据,存入sp
     *
     * @param startADSs
     */
    private void getDataFromJson(List<StartADS> startADSs) {
        // Stores the list as JSON under the key that getDataFromSp reads.
        Gson gson = new Gson();
        sp.put("get_start_ads_info", gson.toJson(startADSs));
    }

    /**
     * Loads the yd_content.jpg asset scaled to the screen width into advImage; if reading fails,
     * the image is left unchanged.
     */
    private void setDefaultDrawable() {
        Drawable drawable = null;
        try {
            drawable = YongpaiUtils.resizeImage(this.getAssets().open("yd_content.jpg"), YongpaiUtils.getScreenWidth(this));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (drawable != null) {
            advImage.setImageDrawable(drawable);
            LogUtils.w("" + drawable.getMinimumWidth());
        }
    }
}
