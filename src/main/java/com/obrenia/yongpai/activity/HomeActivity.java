/*
 * Hosts the app's main screen: a five-tab FragmentTabHost under a custom title bar, with badge
 * dots over some tabs. onCreate starts the server-time and activity-status helpers and the video
 * cache and shake services, runs the forced-update check that leads to the start-ad request on a
 * worker thread, signs in logged-in users, and hands any push payload in the intent to
 * PushUiHelper; onNewIntent does the same for later intents. onResume refreshes message counts
 * kept in SpUtils under user-id-prefixed keys, redraws the badges and binds ShakeService, which
 * onPause unbinds, so the two calls must stay paired. Back presses pass through the event helper,
 * the video helper, a return to tab 0, and finally a double-press exit.
 */
package com.obrenia.yongpai.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.magicwindow.MLink;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.api.UserApi;
import com.obrenia.yongpai.bean.StartADS;
import com.obrenia.yongpai.beanJson.ClientMeJson;
import com.obrenia.yongpai.beanJson.StartADSJson;
import com.obrenia.yongpai.fragment.LifeFragment;
import com.obrenia.yongpai.fragment.NewsChannelH5LearningFragment;
import com.obrenia.yongpai.fragment.NewsFragment;
import com.obrenia.yongpai.fragment.UserCenterFragment;
import com.obrenia.yongpai.fragment.circle.CircleHomeFragment;
import com.obrenia.yongpai.readStatus.BaoliaoId;
import com.obrenia.yongpai.readStatus.ReadStatusHelper;
import com.obrenia.yongpai.service.helper.AppStatusHelper;
import com.obrenia.yongpai.utils.AnniverSaryShowUtil;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.SignUtils;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.videoCache.VideoCacheService;
import com.obrenia.yongpai.widget.CustomDialog;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.obrenia.yongpai.widget.SignSuccessWindow;
import com.obrenia.yongpai.zhukun.Activity.settings.MySettingActivity;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.obrenia.yongpai.zhukun.BeanJson.GetuiNewsJson;
import com.obrenia.yongpai.zhukun.Helper.ServerTimeHelper;
import com.obrenia.yongpai.zhukun.Model.MyVersion;
import com.obrenia.yongpai.zhukun.widget.VersionUpdateDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.base.utils.StatusBarUtil;
import com.pl.yongpai.event.EventHandlerHelper;
import com.pl.yongpai.helper.ListVideoHelper;
import com.pl.yongpai.helper.UIHelper;
import com.pl.yongpai.push.PushUiHelper;
import com.pl.yongpai.shake.ShakeActivity;
import com.pl.yongpai.shake.ShakeService;
import com.umeng.message.PushAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields marked ViewInject stay null until ViewUtils.inject runs in onCreate after setContentView,
 * so nothing may touch them earlier.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {


    @ViewInject(R.id.root)
    private ViewGroup root;
    @ViewInject(R.id.home_tabhost)
    private FragmentTabHost tabHost;
    @ViewInject(R.id.home_titlebar)
    private CustomTitleBar titlebar;
    @ViewInject(R.id.tv_tab_dot_3)
    private TextView tv_tab_dot_3;  //第三个频道的圆点
    @ViewInject(R.id.tv_tab_dot_5)
    private TextView tv_tab_dot_5;  //评论频道的圆点
    @ViewInject(R.id.tv_tab_dot_2)
    private TextView tv_tab_dot_2;  //圈子频道的圆点
    @ViewInject(R.id.video_full_container)
    private FrameLayout video_full_container;
    /**
     * Built in onCreate with a 3000 ms timeout and the app user agent; in this class only
     * getGuanggaoRequest sends through it.
     */
    protected HttpUtils hu;

    private ImageView bt_right;

    /**
     * Tab names also serve as tab tags and title text; entry i must match arr_fragment[i] and
     * arr_tab_img[i], and both resource arrays need at least five entries or initView goes out of
     * bounds.
     */
    private String[] arr_tab_name;  //TAB名称
    private int[] arr_tab_img;  //TAB图片
    public static final String NEWS = "news";

    /**
     * Order fixes tab indices: index 0 is the tab onBackPressed returns to, and index 1 is the tab
     * whose first selection clears the tv_tab_dot_2 badge.
     */
    private Class[] arr_fragment = {NewsFragment.class, CircleHomeFragment.class, NewsChannelH5LearningFragment.class, LifeFragment.class, UserCenterFragment.class};

    private CustomDialog dialog;
    private ServerTimeHelper stHelper;  //启动获取服务器时间的线程

    private UserApi userApi;
    private SpUtils sp;
    private static final int MSG_EXIT_APP = 999;
    /**
     * True only during the 1500 ms window after a first back press on tab 0; msgHandler resets it
     * when MSG_EXIT_APP arrives.
     */
    boolean isExit = false;
    private DbUtils db;

    private AppStatusHelper asHelper;  //发送应用的活跃状态
    private ListVideoHelper listVideoHelper;
    private Intent videoCacheIntent;
    private ShakeService shakeService;
    private EventHandlerHelper eventHandlerHelper;

    /**
     * Static, so shared by every instance and reachable from other classes; this class never
     * assigns these three counters.
     */
    public static int count_tuisong = 0; // 推送列表的图标红点数字
    public static int count_baoliao = 0; // 爆料列表的图标红点数字
    public static int count_huiping = 0; // 评论列表的图标红点数字

    /**
     * NEW_TASK lets callers start it from a non-Activity Context; the payload rides in the NEWS
     * extra and is read in onCreate, or in onNewIntent when an existing instance receives it.
     */
    public static void actionStart(Context context, GetuiNewsJson json) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle b = new Bundle();
        b.putSerializable(NEWS, json);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        StatusBarUtil.setTranslucent(this);
        ViewUtils.inject(this);
        hu = new HttpUtils(3 * 1000, YongpaiUtils.getUserAgent(this));
        sp = SpUtils.getInstance(this);
        stHelper = ServerTimeHelper.getInstance(this);
        stHelper.startService(); // 启动获取服务器时间的线程
        asHelper = AppStatusHelper.getInstance(this);
        asHelper.startService(); // 启动应用的活动状态的上传线程

        userApi = new UserApi(this);
        // Must precede initView, because the tab-change and global-layout listeners installed
        // there call listVideoHelper.
        initVideoUtil();
        initView();
        AppApplication.add(this);
        // If the forced-update branch opens the settings screen it calls finish(), yet the rest of
        // onCreate still runs on this instance.
        checkUpdate();
        videoCacheIntent = new Intent(this, VideoCacheService.class);
        // 加载周年庆
        AnniverSaryShowUtil anniverSaryShowUtil = new AnniverSaryShowUtil(userApi);
        anniverSaryShowUtil.execute();
        // The video cache service is stopped again in onDestroy and on double-back exit.
        startService(videoCacheIntent);
        // Auto sign-in only for logged-in users; a shown success window is dismissed after 2000 ms
        // by a one-shot Timer that cancels itself, and failures are ignored.
        if (sp.getBoolean("isLogined", false)) {
            SignUtils.postSign(new UserApi(this), this, new ActionCallBackListener<SignSuccessWindow>() {
                @Override
                public void onSuccess(final SignSuccessWindow data) {
                    // 自动消失
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (data.isShowing()) {
                                data.dismiss();
                            }
                            timer.cancel();
                        }
                    }, 2000);

                }

                @Override
                public void onFailure(int errorEvent, String message) {

                }
            });
        }
        // Set to true on every creation of this activity; the flag is not read in this class.
        sp.put("usercenter_firstin", true);

        //启动友盟推送
        PushAgent.getInstance(this).onAppStart();
        MLink.getInstance(this).deferredRouter();
        // onBackPressed asks this helper first and stops if it consumes the event.
        eventHandlerHelper = new EventHandlerHelper("HomeActivity:onBackPress");
        Intent shakeIntent = new Intent(this, ShakeService.class);
        startService(shakeIntent);
        // The extra is null on an ordinary launch; the value is passed on to PushUiHelper either
        // way.
        GetuiNewsJson news = (GetuiNewsJson) getIntent().getSerializableExtra(NEWS);
        PushUiHelper.handlePushMessage(this, news);
    }

    private void initVideoUtil() {
        listVideoHelper = new ListVideoHelper(this, video_full_container, false, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the launch
        // intent.
        setIntent(intent);
        GetuiNewsJson news = (GetuiNewsJson) intent.getSerializableExtra(NEWS);
        PushUiHelper.handlePushMessage(this, news);
    }

    private void checkUpdate() {
        checkVertionUpdate();
        // A MyVersion passed under "version" opens the update dialog in addition to the
        // forced-update check above.
        MyVersion version = (MyVersion) getIntent().getSerializableExtra("version");
        if (version != null) {
            showUpdateDialog(version);
        }
    }

    private void showUpdateDialog(final MyVersion version) {
        VersionUpdateDialog dialog = new VersionUpdateDialog(this, version);
        dialog.show();
    }

    /**
     * 检测是否需要强制升级
     */
    private void checkVertionUpdate() {
        // The flag defaults to true, so this branch runs only once false has been stored. Example:
        // stored versionCode "120" with installed 120 requests the ads; "121" against 120 opens
        // the settings screen in forced mode and finishes without requesting ads.
        if (!sp.getBoolean("has_finished_forced_update", true)) {
            db = DBHelper.getInstance(this);
            try {
                // orderBy with true sorts versionCode descending, so findFirst returns the highest
                // stored version.
                MyVersion version = db.findFirst(Selector.from(MyVersion.class).orderBy("versionCode", true));
                int newVersion = Integer.parseInt(version.versionCode);
                int currentVersion = YongpaiUtils.getVersionCode(this);
                if (newVersion == currentVersion) {
                    request_guanggao();
                } else {
                    MySettingActivity.actionStart(this, version, true);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                sp.put("has_finished_forced_update", true);
                request_guanggao();
            }
        } else {
            request_guanggao();
        }
    }


    @Override
    protected void onResume() {
        // 是否登录了
        if (sp.getBoolean("isLogined", false)) {
            freshClientMe();//更新info和dot
            freshDot();   //更新dot
        } else {
            freshDot();   //更新dot
        }
        listVideoHelper.onResume();
        StatService.onResume(this);
        Intent shakeIntent = new Intent(HomeActivity.this, ShakeService.class);
        // Bound on every resume and unbound in onPause; the connection fills shakeService once
        // bound.
        bindService(shakeIntent, conn, Context.BIND_AUTO_CREATE);
        super.onResume();
    }


    private int[] getDrawableArray() {
        // Missing entries resolve to id 0; the TypedArray is recycled before returning.
        TypedArray array = getResources().obtainTypedArray(R.array.arr_home_tab_img);
        int len = array.length();
        int[] drawableArray = new int[len];
        for (int i = 0; i < len; i++)
            drawableArray[i] = array.getResourceId(i, 0);
        array.recycle();
        return drawableArray;
    }

    private void initView() {
        initTitleView();
        initDot();
        arr_tab_name = getResources().getStringArray(R.array.arr_home_tab_name);
        arr_tab_img = getDrawableArray();
        // setup must come before any addTab; fragments are placed into home_content.
        tabHost.setup(this, getSupportFragmentManager(), R.id.home_content);
        tabHost.getTabWidget().setDividerDrawable(null); // 此处取消下面的竖线
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Tab ids are the tab names, so the title always shows the selected tab's name.
                titlebar.getTv_center().setText(tabId);
                // The first time the tab at index 1 is selected the stored flag flips to false and
                // freshClicle hides its "新" badge; later selections skip this.
                if (tabId.equals(arr_tab_name[1])) {
                    if (sp.getBoolean("circle_channel_first", true)) {
                        sp.put("circle_channel_first", false);  //圈子频道回调
                        freshClicle();
                    }
                }

                // Runs on every tab switch, releasing the player held by listVideoHelper.
                listVideoHelper.releas();
            }
        });
        // Fires on every layout pass, keeping the player's bottom margin equal to the measured tab
        // bar height.
        tabHost.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                listVideoHelper.setPlayerBottomMargin(tabHost.getMeasuredHeight());
            }
        });

        int len = arr_fragment.length;
        for (int i = 0; i < len; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(arr_tab_name[i]).setIndicator(getTabItemView(i));
            tabHost.addTab(tabSpec, arr_fragment[i], null);
            // Each tab button gets a transparent background so only the inflated item view shows.
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(com.obrenia.yongpai.R.color.transparent); // 去掉tab的按钮背景
        }
        // Draws the initial state of the tab-1 badge from the stored flag.
        freshClicle();
    }

    /**
     * Both right-hand buttons start INVISIBLE; getTitlebar exposes the bar so other code can
     * change them and the centre text.
     */
    private void initTitleView() {
        titlebar = (CustomTitleBar) findViewById(R.id.home_titlebar);
        bt_right = new ImageView(this);
        bt_right.setImageResource(R.drawable.title_bianji_selector);
        bt_right.setVisibility(View.INVISIBLE);
        bt_right.setScaleType(ImageView.ScaleType.CENTER);
        bt_right.setOnClickListener(this);
        titlebar.setBt_right(bt_right);

        ImageView bt_tianjia = new ImageView(this);
        bt_tianjia.setImageResource(R.drawable.title_tianjiaanniu_selector);
        bt_tianjia.setVisibility(View.INVISIBLE);
        bt_tianjia.setScaleType(ImageView.ScaleType.CENTER);
        titlebar.setBt_right2(bt_tianjia);

        TextView textView = new TextView(this);
        // Pixel unit is used because getDimensionPixelOffset already returns pixels; an SP unit
        // would scale the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_size_title));
        textView.setTextColor(getResources().getColor(android.R.color.white));
        textView.setGravity(Gravity.CENTER);
        titlebar.setTv_center(textView);
    }

    private View getTabItemView(int index) {
        // Inflated without a parent, so the item layout's root layout params are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.home_tab_item, null);
        ImageView iv_tab_img = (ImageView) view.findViewById(R.id.iv_home_tab_item);
        iv_tab_img.setImageResource(arr_tab_img[index]);
        TextView tv_tab_name = (TextView) view.findViewById(R.id.tv_home_tab_item);
        tv_tab_name.setText(arr_tab_name[index]);
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    public CustomTitleBar getTitlebar() {
        return titlebar;
    }

    /**
     * The lookup uses the current tab's tag, which is its name; the result can be null before that
     * tab's fragment has been added.
     */
    public Fragment getCurrentFragment() {
        Fragment result = null;
        String tag = tabHost.getCurrentTabTag();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        result = supportFragmentManager.findFragmentByTag(tag);
        return result;
    }

    /**
     * Reverses onCreate: leaves the app's activity list, stops both helper threads, releases the
     * video helper and stops the shake and video cache services.
     */
    @Override
    protected void onDestroy() {
        AppApplication.remove(this);
        stHelper.stopService();
        asHelper.stopService();
        listVideoHelper.onDestory();
        Intent shakeIntent = new Intent(this, ShakeService.class);
        stopService(shakeIntent);
        stopService(videoCacheIntent);
        super.onDestroy();
    }


    /**
     * Created on the main thread, so MSG_EXIT_APP is delivered there 1500 ms after the first back
     * press.
     */
    Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXIT_APP:
                    isExit = false;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onBackPressed() {
        // Order matters: a pending event, then full-screen video, then tab navigation, each
        // stopping the chain if it handles the press.
        if (eventHandlerHelper.handleEvent(this)) {
            return;
        }
        if (listVideoHelper.onBackPressed()) {
            return;
        }
        // Off the home tab a press only returns to tab 0 and clears any pending exit window.
        if (tabHost.getCurrentTab() == 0) {
            exitBy2Click();
        } else {
            isExit = false;
            tabHost.setCurrentTab(0);
        }
    }

    /**
     * Example: a press at 0 s shows the toast and sets isExit; a second press at 1.0 s exits; a
     * press at 2.0 s arrives after the handler cleared isExit, so it restarts the window.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Message message = new Message();
            message.what = MSG_EXIT_APP;
            msgHandler.sendMessageDelayed(message, 1500);
        } else {
            // Each stop call has its own try so a failure in one still lets the rest of the
            // shutdown run.
            try {
                stHelper.stopService();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                asHelper.stopService();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.w("caching:", "HomeActivity===onDestroy");
            stopService(videoCacheIntent);

            AppApplication.finishProgram();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment of the selected tab, looked up by tab tag.
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    private void request_guanggao() {
        // Sends getGuanggaoRequest from a new background thread, so onCreate does not wait for it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getGuanggaoRequest();
            }
        });
        thread.start();
    }

    private void getGuanggaoRequest() {
        RequestParams params = new RequestParams();
        // 0 on first run; the server's lastModify is stored after each 101 or 102 reply and sent
        // next time.
        long lastModify = sp.getLong("get_start_ads", 0);
        params.addBodyParameter("lastModify", String.valueOf(lastModify));
        hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/qianxinan/get_start_ads", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtils.e(result);
                Gson gson = new Gson();
                try {
                    StartADSJson data = gson.fromJson(result, new TypeToken<StartADSJson<List<StartADS>>>() {
                    }.getType());
                    int ret = data.getRet();
                    data.getMsg();
                    // Any other ret leaves both the cached ad list and the stored timestamp
                    // untouched.
                    switch (ret) {
                        case 101: // 广告有新数据
                            List<StartADS> list = (List<StartADS>) data.getData();
                            getDataFromJson(list);
                            sp.put("get_start_ads", data.getLastModify());
                            break;
                        case 102: // 清空广告缓存
                            // An empty string replaces the cached ad JSON, emptying the cache.
                            sp.put("get_start_ads_info", "");
                            sp.put("get_start_ads", data.getLastModify());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Stores the ad list as a JSON string under get_start_ads_info, overwriting the previous
     * cache.
     */
    private void getDataFromJson(List<StartADS> list) {
        Gson gson = new Gson();
        sp.put("get_start_ads_info", gson.toJson(list));
    }

    /**
     * 获取用户 消息
     */
    private void freshClientMe() {
        // With no stored id the key prefix is empty, giving keys such as ":lastModify".
        final String userId = sp.getString("user_id", "");
        long lastModify = sp.getLong(userId + ":lastModify", 0);
        // Sends the last stored timestamp; a success adds the returned counts to the stored ones,
        // a failure just redraws the dot from stored counts.
        userApi.client_me(lastModify, new ActionCallBackListener<ClientMeJson>() {

            @Override
            public void onSuccess(ClientMeJson data) {
                addClientMe(userId, data.getBaoliao(), data.getHuiping(), data.getTuisong(), data.getLastModify(), data.getBl());
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                freshDot();  //更新dot
            }
        });
    }

    /**
     * 累加用户的消息计数并保存爆料已读状态
     */
    private void addClientMe(String userId, int baoliao, int huiping, int tuisong, long lastModif, List<BaoliaoId> baoliaos) {

        // Counts accumulate rather than replace: stored tuisong 3 plus 2 returned stores 5;
        // lastModify is replaced by the server's value.
        sp.put(userId + ":tuisong", tuisong + sp.getInt(userId + ":tuisong", 0));
        sp.put(userId + ":baoliao", baoliao + sp.getInt(userId + ":baoliao", 0));
        sp.put(userId + ":huiping", huiping + sp.getInt(userId + ":huiping", 0));
        sp.put(userId + ":lastModify", lastModif);

        // Read-status records for category 10 are always wiped; when baoliao is positive they are
        // rebuilt with one entry per id in the returned list.
        if (baoliao > 0) {
            ReadStatusHelper.deleteAll(10);
            for (BaoliaoId baoliaoId : baoliaos) {
                ReadStatusHelper.saveReadStatus(baoliaoId.getId(), 0, 10);
            }
        } else {
            ReadStatusHelper.deleteAll(10);
        }

        freshDot();   //更新dot
    }

    /**
     * 更新dot
     */
    public void freshDot() {
        ReadStatusHelper.getReadNum(10);
        String userId = null;
        if (sp.getBoolean("isLogined", false)) { //登录状态
            userId = sp.getString("user_id", "");
        }
        // Only the huiping count is shown: 4 displays "4" on tv_tab_dot_5, and 0 or less hides it.
        int huiping = sp.getInt(userId + ":huiping", 0);

        if (huiping > 0) {
            tv_tab_dot_5.setVisibility(View.VISIBLE);
            tv_tab_dot_5.setText("" + huiping);
        } else {
            tv_tab_dot_5.setVisibility(View.GONE);
        }
    }

    public void freshClicle() {
        // The flag defaults to true, so the "新" badge shows until the tab at index 1 is first
        // selected.
        if (sp.getBoolean("circle_channel_first", true)) {
            tv_tab_dot_2.setVisibility(View.VISIBLE);
            tv_tab_dot_2.setText("新");
        } else {
            tv_tab_dot_2.setVisibility(View.GONE);
        }
    }

    /**
     * Each dot's left margin is the offset plus a tenth of the screen width times 5, 3 or 9; with
     * width 1080 the tenths are 108, giving offset plus 540, 324 and 972. Integer division runs
     * first, so 1085 also gives 108.
     */
    private void initDot() {
        int dimension = getResources().getDimensionPixelOffset(R.dimen.my_item_offset_left_dot);
        int screenWidth = YongpaiUtils.getScreenWidth(HomeActivity.this);
        RelativeLayout.LayoutParams layoutParams_dot = (RelativeLayout.LayoutParams) tv_tab_dot_3.getLayoutParams();
        layoutParams_dot.setMargins(dimension + (screenWidth / 10 * 5), 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams_dot_2 = (RelativeLayout.LayoutParams) tv_tab_dot_2.getLayoutParams();
        layoutParams_dot_2.setMargins(dimension + (screenWidth / 10 * 3), 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams_dot_5 = (RelativeLayout.LayoutParams) tv_tab_dot_5.getLayoutParams();
        layoutParams_dot_5.setMargins(dimension + (screenWidth / 10 * 9), 0, 0, 0);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        listVideoHelper.onPause();
        listVideoHelper.notifyDataSetChanged();
        StatService.onPause(this);
        // Pairs with the bindService call in onResume.
        unbindService(conn);
    }

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a ShakeService binder is accepted; other binders leave shakeService unchanged.
            if (service instanceof ShakeService.MyBinder) {
                shakeService = ((ShakeService.MyBinder) service).getService();
                shakeService.setOnShakeListener(shakeService.new OnShakeListener() {
                    @Override
                    public Activity getActivity() {
                        return HomeActivity.this;
                    }

                    @Override
                    public void onLocation(double dis, double threshold) {
                        super.onLocation(dis, threshold);
                        // Acts only while HomeActivity is running: a distance within the threshold
                        // opens ShakeActivity, a larger one stops location updates.
                        if (UIHelper.isActivityRunning(HomeActivity.class)) {
                            if (dis <= threshold) {
                                ShakeActivity.start(HomeActivity.this);
                            } else {
                                shakeService.stopLocation();
                            }
                        }

                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the listener so the service no longer holds a reference back to this
            // activity.
            if (shakeService != null) {
                shakeService.setOnShakeListener(null);
                shakeService = null;
            }
        }
    };

    public FrameLayout getVideo_full_container() {
        return video_full_container;
    }

    /**
     * Returns 0 until the tab host has been laid out.
     */
    public int getTabHostHeight() {
        return tabHost.getHeight();
    }

    public ListVideoHelper getListVideoHelper() {
        return listVideoHelper;
    }
}
