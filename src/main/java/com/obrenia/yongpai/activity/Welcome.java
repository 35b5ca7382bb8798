/*
 * Runs the launch screen: once the storage and phone-state permissions are granted, it starts
 * several independent jobs in parallel (channel refresh, device-info upload, daily update check,
 * app-config load and refresh, start-ad fetch), then shows the cached start ad or a plain
 * countdown. Background callbacks and the countdown Timer never touch views directly; they post
 * `what` codes to MyHandler, which runs on the main thread. The flags isChannelUpdateCompleted,
 * isFiveSeconds and isJumpActivity together decide when redirectTo may leave for the guide screen,
 * a deep-link route or the home screen. Opening an ad page sets isJumpActivity, and coming back to
 * this screen forces the home redirect.
 */
package com.obrenia.yongpai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.MWConfiguration;
import cn.magicwindow.MagicWindowSDK;
import cn.magicwindow.mlink.MLinkCallback;
import cn.magicwindow.mlink.MLinkIntentBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.adapter.ListPagerAdapter;
import com.obrenia.yongpai.bean.AppConf;
import com.obrenia.yongpai.bean.StartADS;
import com.obrenia.yongpai.beanJson.AppConfDetailJson;
import com.obrenia.yongpai.beanJson.AppConfJson;
import com.obrenia.yongpai.beanJson.BaseConfJson;
import com.obrenia.yongpai.beanJson.JsConfJson;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.beanJson.StartADSJson;
import com.obrenia.yongpai.deeplink.DeepLinkActivity;
import com.obrenia.yongpai.service.AppConfService;
import com.obrenia.yongpai.service.ChannelService;
import com.obrenia.yongpai.utils.ChannelUtils;
import com.obrenia.yongpai.utils.FileUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.WebViewDeepLinkUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.view.PointView;
import com.obrenia.yongpai.zhukun.Activity.GuideActivity;
import com.obrenia.yongpai.zhukun.BeanJson.GetuiNewsJson;
import com.obrenia.yongpai.zhukun.BeanJson.VersionJson;
import com.obrenia.yongpai.zhukun.Helper.DeviceInfoHelper;
import com.obrenia.yongpai.zhukun.Model.MyVersion;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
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
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

public class Welcome extends Activity {
    /**
     * Message `what` codes handled by MyHandler. All `what` constants in this class must stay
     * distinct because one switch dispatches them.
     */
    private static final int LOADING_GUANGGAO = 1;
    private static final int JUMP_GUANGGAO = 2;
    private static final int ANIMATIONEND_FLAG = 10;
    private MyVersion newVersion = null;

    private ListPagerAdapter listAdAdapter = null;
    private List<PointView> mPointViewList = new ArrayList<PointView>();

    @ViewInject(R.id.rv_welcome)
    private RelativeLayout rv_welcome;
    @ViewInject(R.id.welcome_ad_guanggao)
    private ViewPager pager;
    //点容器
    @ViewInject(R.id.dotlist)
    private LinearLayout dotlist;
    //跳过按钮
    @ViewInject(R.id.tv_direct_home)
    private TextView tv_direct_home;
    @ViewInject(R.id.welcome_img_guanggao)
    private ImageView advImage;
    @ViewInject(R.id.tv_second)
    private TextView tv_second;

    /**
     * Countdown length in seconds. It stays 3 when no ad is shown; loadPageData replaces it with 5
     * or with the ad's showTime before the timer starts.
     */
    private int i_showTime = 3;
    /**
     * Stays true until init reads "isFirstLogin" from preferences. While it is true, no ad is
     * fetched and redirectTo opens GuideActivity.
     */
    private boolean bfirstlogin = true;
    public static String GETUINEWSJSON = "getuiNewsJson";
    private GetuiNewsJson getuiNewsJson;

    private static final int SETSECOND = 14;

    private SpUtils spUtils;
    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;

    private List<StartADS> m_items = new ArrayList<StartADS>();

    /**
     * Static and assigned in onCreate, so every method that builds a file path runs only after
     * onCreate. downloadPath is the directory for downloaded config and script files, and
     * DEFAULTPATH is the URL prefix for the same files bundled in assets.
     */
    private static String downloadPath;
    private static String DEFAULTPATH;
    private String imageUrl;
    View view;
    private AlphaAnimation start_anima;

    private static final int CHANNELUPDATE_FLAG = 11;
    private static final int FIVESECOND_FLAG = 12;
    private static final int DIRECT_HOME_FLAG = 13;
    /**
     * Redirect gates. redirectTo needs the first two true and the third false, and setting the
     * third true blocks any second redirect. isCancel is set only through the overridden
     * timerTask.cancel().
     */
    private boolean isChannelUpdateCompleted = false;
    private boolean isFiveSeconds = false;
    private boolean isJumpActivity =false;
    private boolean isCancel = false;
    /**
     * A single Timer drives the countdown; timerTask is the only task ever scheduled on it.
     */
    private Timer secondTimer = new Timer();

    /**
     * Created during construction on the main thread, so every message it receives is handled on
     * the UI thread even when it is posted from the Timer or from network callbacks.
     */
    private MyHandler handler = new MyHandler(this);

    private void setTv_second(String str) {
        tv_second.setText(str);
    }

    /**
     * Holds the activity through a WeakReference so that queued messages do not keep a destroyed
     * screen in memory. Messages that arrive after the activity is gone or is finishing are
     * dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<Welcome> mActivity;

        public MyHandler(Welcome activity) {
            mActivity = new WeakReference<Welcome>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Welcome activity =  mActivity == null? null:mActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case LOADING_GUANGGAO:
                    activity.getDataFromSp();
                    break;
                case JUMP_GUANGGAO:
                    activity.jumpActivity(msg.getData().getString("point"));
                    break;
                // Used by the skip button and by onResume. It stops the countdown and marks it as
                // finished, and it clears isJumpActivity so that redirectTo runs even after an ad
                // page was opened. If channels are still updating, the real jump waits for
                // CHANNELUPDATE_FLAG.
                case DIRECT_HOME_FLAG:
                    //直接跳转首页
                    try {
                        activity.secondTimer.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.isFiveSeconds = true;
                    activity.isJumpActivity = false;
                    activity.redirectTo();
                    break;
                // Each of the two events calls redirectTo, and redirectTo goes ahead only after
                // both have happened, whichever comes last.
                case CHANNELUPDATE_FLAG:
                case FIVESECOND_FLAG:
                    activity.redirectTo();
                    break;
                case SETSECOND:
                    activity.setTv_second(msg.getData().getString("second"));
                    break;
            }
        }
    }

    /**
     * Sets up the deep-link SDK with logging on and then registers the link callbacks below.
     */
    private void initMW() {
        MWConfiguration config = new MWConfiguration(this);
        config.setLogEnable(true).setSharePlatform(0);
        MagicWindowSDK.initSDK(config);
        register(this);
    }

    /**
     * Entry point for callers that are not activities. FLAG_ACTIVITY_NEW_TASK is needed when the
     * context is not an Activity, and the push payload travels as a Serializable extra that init
     * reads back.
     */
    public static void start(Context context, GetuiNewsJson getuiNewsJson) {
        Intent intent = new Intent(context, Welcome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(GETUINEWSJSON, getuiNewsJson);
        context.startActivity(intent);
    }

    /**
     * 注册deep link
     */
    private static void register(Context context) {
        // Links with no specific key build an intent for HomeActivity. Links under the key "all"
        // open DeepLinkActivity, with every link parameter copied in as a string extra.
        MLinkAPIFactory.createAPI(context).registerDefault(
                new MLinkCallback() {
                    @Override
                    public void execute(Map<String, String> paramMap, Uri uri, Context context) {
                        MLinkIntentBuilder.buildIntent(context,
                                HomeActivity.class);
                    }
                }
        );

        // 跳转到 DeepLinkActivity 并且传递参数
        MLinkAPIFactory.createAPI(context).register("all",
                new MLinkCallback() {
                    @Override
                    public void execute(Map<String, String> paramMap, Uri uri, Context context) {
                        Intent intent = new Intent(context, DeepLinkActivity.class);
                        // NEW_TASK is needed because the callback's context may not be an
                        // Activity. CLEAR_TOP reuses an existing DeepLinkActivity instance and
                        // closes the screens above it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                .FLAG_ACTIVITY_CLEAR_TOP);

                        if (paramMap != null) {
                            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                                intent.putExtra(entry.getKey(), entry.getValue());
                            }
                        }
                        intent.putExtra("mlink", true);  // 表示是通过mlink 进入的 DeepLinkActivity
                        context.startActivity(intent);
                    }
                }
        );
    }

    /**
     * Runs on the Timer thread once per second after a one-second delay. Example with i_showTime =
     * 3: the ticks post "2", "1" and "0", and on the third tick the task marks the countdown done,
     * stops the Timer and posts FIVESECOND_FLAG.
     */
    private TimerTask timerTask = new TimerTask() {
        private int i_count = 0;

        @Override
        public void run() {
            i_count++;
            sendMessage(SETSECOND, String.valueOf(i_showTime - i_count));
            // Uses >= rather than == so that a showTime of 0 or below still ends the countdown on
            // the first tick.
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

    /**
     * Called by ChannelService after the channel update finishes. It opens the channel gate and
     * asks redirectTo to check both gates.
     */
    private ChannelService.Callback callback = new ChannelService.Callback() {
        @Override
        public void onComplete() {
            isChannelUpdateCompleted = true;
            sendMessage(CHANNELUPDATE_FLAG, null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(this, R.layout.activity_welcome, null);
        setContentView(view);
        ViewUtils.inject(this, view);
        // Prefers app-specific external storage and falls back to internal storage when no
        // external directory is available. Either way the path ends in "/download".
        File fileDir = getExternalFilesDir(null);
        if (fileDir != null) {
            downloadPath = fileDir.getAbsolutePath() + "/download";
        } else {
            downloadPath = getFilesDir().getAbsolutePath() + "/download";
        }
        // The standard URL prefix for files packaged in the app's assets.
        DEFAULTPATH ="file:///android_asset";
        // Permission handling comes first, because init, which starts all the network and file
        // work, runs only from the permission result.
        initPermissions();
        initMW();
    }


    private void initPermissions() {
        final Welcome that = this;
        RxPermissions permissions = new RxPermissions(that);
        // RxPermissions emits a single true only when all three permissions are granted; if any
        // one is refused, the screen closes.
        permissions.request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE").subscribe(granted -> {
            if (granted) {
                that.init();
            } else {
                that.finish();
            }
        });
    }

    private void init() {
        spUtils = SpUtils.getInstance(this);
        bitmapUtils = new BitmapUtils(this);
        httpUtils = new HttpUtils(5000, YongpaiUtils.getUserAgent(this));
        // The flag is read before request_guanggao and redirectTo use it. This class never writes
        // it.
        bfirstlogin = spUtils.getBoolean("isFirstLogin", true);
        Intent intent = getIntent();
        getuiNewsJson = (GetuiNewsJson) intent.getSerializableExtra(GETUINEWSJSON);

        //本函数区分，涉及到网络请求和还是不涉及到
        boolean if_flag = intent != null ? intent.getBooleanExtra("from_setting", false) : false;
        // When "from_setting" is set, the screen only plays a three-second delay and then closes,
        // with no network requests and no redirect.
        if (if_flag) {
            initData();
        } else {
            // The calls below are independent; the order of their results is handled by the
            // handler flags, not by this call order.
            request_guanggao();
            initView();
            updateChannels();
            sendDeviceInfo();
            getUpdateInfo();
            checkAppConf();
            AppApplication.add(this);
        }
    }

    /**
     * Builds AppApplication.confApp and then asks the server for a newer config. It first tries
     * the downloaded appconfig.json, which is wrapped in ResultJson. If that file is missing or
     * fails to parse, it uses the bundled asset, which is a bare AppConfJson whose script entries
     * always point into assets.
     */
    private void checkAppConf() {
        Gson gson = new Gson();
        Map<String, String> jsFiles = new HashMap<>();
        AppConf appConf = new AppConf();
        String appconfig;
        String appval = downloadPath+"/appconfig.json";
        File file = new File(appval);
        if(file.exists()){
            appconfig = FileUtils.readFile(downloadPath + "/appconfig.json", "utf-8").toString();
            try {
                ResultJson<AppConfJson> resultJson = gson.fromJson(appconfig,
                        new TypeToken<ResultJson<AppConfJson>>() {
                        }.getType());
                // The "content" field is itself a JSON string, so it is parsed a second time to
                // get the base and js sections.
                AppConfDetailJson appConfDetailJson = gson.fromJson(resultJson.getData().getContent(), AppConfDetailJson.class);
                BaseConfJson base = appConfDetailJson.getBase();
                JsConfJson JsConf = appConfDetailJson.getJs();

                String mediaPlay = JsConf.getMediaPlay();
                String newsJs = JsConf.getNewsJs();
                String newsCss = JsConf.getNewsCss();

                jsFiles.put(getNamePath(mediaPlay),judgeFile(getNamePath(mediaPlay)));
                jsFiles.put(getNamePath(newsJs),judgeFile(getNamePath(newsJs)));
                jsFiles.put(getNamePath(newsCss),judgeFile(getNamePath(newsCss)));

                appConf.setBaseConfJson(base);
                appConf.setJsConfig(jsFiles);
                AppApplication.confApp = appConf;

                // Sends the local config version so that the server can tell whether a newer one
                // exists; return skips the asset fallback.
                requestAppConf(resultJson.getData().getApp_json());
                return;
            } catch (Exception e) {
                // Any failure in the downloaded file, including a null section, falls through to
                // the bundled config.
                appconfig = FileUtils.getFromAssets("appconfig.json", this);
            }
        }else{
            appconfig = FileUtils.getFromAssets("appconfig.json", this);
        }
        try {
            //首次取到文件
            AppConfJson appConfJson = gson.fromJson(appconfig, AppConfJson.class);
            // The refresh request is sent before the rest is parsed, so it still goes out if
            // building confApp below fails.
            requestAppConf(appConfJson.getApp_json());

            BaseConfJson base = gson.fromJson(appConfJson.getContent(), AppConfDetailJson.class).getBase();
            jsFiles.put("mediaelementplayer.min.css", DEFAULTPATH+"/mediaelementplayer.min.css");
            jsFiles.put("yp20170619.css", DEFAULTPATH+"/yp20170619.css");
            jsFiles.put("yp20170619.js", DEFAULTPATH+"/yp20170619.js");

            appConf.setBaseConfJson(base);
            appConf.setJsConfig(jsFiles);
            AppApplication.confApp = appConf;
        } catch (Exception e) {
            // If even the bundled config cannot be parsed, version 0 is sent, so any server config
            // with a higher version starts AppConfService. confApp is left unset in this case.
            requestAppConf(0);
        }
    }

    /**
     * Returns the downloaded file's path when it exists on disk, otherwise the asset URL for the
     * same name.
     */
    private String judgeFile(String filename){
        String appValUrl = downloadPath + "/" + filename;
        File fileVal = new File(appValUrl);
        if(fileVal.exists()){
            return appValUrl;
        }else{
            return DEFAULTPATH+"/"+filename;
        }
    }

    /**
     * Returns the text after the last "/". Example: "a/b/c.css" becomes "c.css"; a name with no
     * slash gets lastIndexOf = -1, so substring(0) returns the whole name.
     */
    private String getNamePath(String name){
        return name.substring(name.lastIndexOf("/")+1);
    }

    /**
     * Runs asynchronously, and its result affects only later launches and AppConfService; the
     * current launch has already set confApp.
     */
    private void requestAppConf(final int appBuild) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_json", appBuild);
        httpUtils.configUserAgent(YongpaiUtils.getUserAgent());
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/app_config",
                HttpHelper.generateParams(params), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    String path = downloadPath + "/appconfig.json";
                    File file = new File(path);
                    ResultJson<AppConfJson> resultJson = gson.fromJson(responseInfo.result,
                            new TypeToken<ResultJson<AppConfJson>>() {
                            }.getType());
                    int ret = Integer.parseInt(resultJson.getRet());
                    // Replaces the saved file with the raw response body so that checkAppConf's
                    // first branch can parse it next time in the same ResultJson wrapper.
                    if (ret == 1 && resultJson.getData() != null) {
                        if (file.exists()) {
                            file.delete();
                        }
                        FileUtils.writeFile(path, responseInfo.result);
                    }
                    // Starts AppConfService with the new content string only when the server's
                    // version is strictly greater than the one sent. Example: local 3 and server 4
                    // starts it; 4 and 4 does not.
                    if (ret == 1 && appBuild < resultJson.getData().getApp_json()) {
                        Intent intent = new Intent(Welcome.this, AppConfService.class);
                        intent.putExtra("APPCONF", resultJson.getData().getContent());
                        startService(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Runs only on a connected Wi-Fi network and at most once per month/day pair. The date is
     * saved before the request, so a failed request is not retried on the same day.
     */
    private void getUpdateInfo() {
        if (!YongpaiUtils.isNetworkConnected(this) || !YongpaiUtils.isWifi(this))
            return;
        int last_update_month = spUtils.getInt("last_version_update_month", 0);
        int last_update_day = spUtils.getInt("last_version_update_day", 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int this_update_month = calendar.get(Calendar.MONTH);
        int this_update_day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, and it is compared only with values stored by this same
        // code, so both sides use the same range.
        if (last_update_month == this_update_month
                && last_update_day == this_update_day)
            return;
        spUtils.put("last_version_update_month", this_update_month);
        spUtils.put("last_version_update_day", this_update_day);

        int versionCode = YongpaiUtils.getVersionCode(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", "" + versionCode);
        params.addBodyParameter("type", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/get_update", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    VersionJson result = gson.fromJson(responseInfo.result, VersionJson.class);
                    int ret = Integer.parseInt(result.getRet());
                    // Integer division accepts any ret from -99 to 99. Example: 0 / 100 == 0
                    // passes, and 101 / 100 == 1 is ignored. Parse errors leave newVersion
                    // unchanged.
                    if (ret / 100 == 0) {
                        newVersion = result.getData();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Reports device, app-version, screen and channel details whenever the device is online. The
     * response is only logged.
     */
    private void sendDeviceInfo() {
        if (!YongpaiUtils.isNetworkConnected(this))
            return;
        DeviceInfoHelper helper = DeviceInfoHelper.getInstance(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("deviceid", helper.getDeviceId());
        params.addBodyParameter("system", "Android");
        params.addBodyParameter("sysverison", helper.getSysVersion());
        params.addBodyParameter("language", helper.getLanguage());
        params.addBodyParameter("model", helper.getModel());
        params.addBodyParameter("vendor", helper.getVendor());
        params.addBodyParameter("imei", helper.getImei());
        params.addBodyParameter("imsi", helper.getImsi());
        params.addBodyParameter("version", helper.getAppVersion());
        params.addBodyParameter("screenw", helper.getScreenW());
        params.addBodyParameter("screenh", helper.getScreenH());
        params.addBodyParameter("channel", new ChannelUtils().getChannelCode(this));
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/edit_device_info", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d("成功");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d("失败");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // isJumpActivity is true here after an ad page was opened from this screen. Returning to
        // this screen skips the rest of the countdown and goes home.
        if (isJumpActivity) {
            sendMessage(DIRECT_HOME_FLAG, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AppApplication.remove(this);
        // Drops queued messages so that no redirect or text update runs after destruction.
        // Cancelling both the task and the Timer stops the tick thread.
        handler.removeCallbacksAndMessages(null);
        timerTask.cancel();
        secondTimer.cancel();
        super.onDestroy();
    }

    /**
     * Any non-null payload is stored under the key "second", which only the SETSECOND case reads.
     * JUMP_GUANGGAO builds its own "point" bundle in imgOnClickListener.
     */
    private void sendMessage(int what, String data) {
        Message msg = new Message();
        msg.what = what;
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putString("second", String.valueOf(data));
            msg.setData(bundle);
        }
        handler.sendMessage(msg);
    }

    /**
     * 启动外层
     */
    private void initData() {
        // An animation from 1.0 to 1.0 alpha changes nothing on screen; it is used only as a
        // three-second timer whose end closes the screen.
        start_anima = new AlphaAnimation(1.0f, 1.0f);
        start_anima.setDuration(3000);
        view.startAnimation(start_anima);
        start_anima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Intent localIntent = getIntent();
                boolean if_flag = localIntent != null ? localIntent.getBooleanExtra("from_setting", false) : false;
                if (if_flag) {
                    finish();
                    return;
                }
            }
        });
    }


    /**
     * The pager starts empty; loadPageData fills it after the ad data is read.
     */
    private void initView() {
        listAdAdapter = new ListPagerAdapter();
        pager.setAdapter(listAdAdapter);
        tv_direct_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(DIRECT_HOME_FLAG, null);
            }
        });
    }

    /**
     * Always ends by starting the countdown, either directly or through loadPageData. When
     * offline, or when there are no cached ads, it runs the plain countdown with the default
     * i_showTime.
     */
    private void getDataFromSp() {
        if (!YongpaiUtils.isNetworkConnected(this)) {
            // The isCancel guard skips scheduling once the task has been cancelled, because
            // scheduling it again would throw.
            if (!isCancel) {
                secondTimer.scheduleAtFixedRate(timerTask, 1000, 1000);
            }
            return;
        }
        Gson gson = new Gson();
        // Reads the ad list saved by getDataFromJson. An empty string means no ad, because a 102
        // response clears it to "".
        String ads_info = spUtils.getString("get_start_ads_info", "");
        if (ads_info != null && ads_info.length() > 0) {
            m_items = gson.fromJson(ads_info, new TypeToken<List<StartADS>>() {
            }.getType());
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
    }

    /**
     * Shows only the first cached ad, restarts the countdown with that ad's display time, and
     * wires up its click.
     */
    private void loadPageData() {
        if (m_items.size() > 0) {
            listAdAdapter.clearItems();
            listAdAdapter.notifyDataSetChanged();
            LayoutInflater inflater = LayoutInflater.from(this);
            Iterator<StartADS> iterator = m_items.iterator();
            // 只取第一张img
            if (iterator.hasNext()) {
                StartADS ads = iterator.next();
                String showTime = ads.getShowTime();
                // The default for an ad is 5 seconds. Example: showTime "8" gives i_showTime = 8,
                // and the first tick shows "7".
                i_showTime = 5;
                if (showTime != null && showTime.length() > 0) {
                    i_showTime = Integer.parseInt(showTime);
                }
                if (!isCancel) {
                    secondTimer.scheduleAtFixedRate(timerTask, 1000, 1000);
                    tv_second.setText(String.valueOf(i_showTime));
                    View view = inflater.inflate(R.layout.welcome_item, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                    if (ads.getImage() != null && ads.getImage().length() > 0)
                        YongpaiUtils.displayImageSuportGif(bitmapUtils, imageView, ads.getImage(), null);
                    // The index 0 matches the single page added here; jumpActivity uses it to find
                    // the same entry in m_items.
                    imageView.setOnClickListener(new imgOnClickListener(0));
                    listAdAdapter.addItem(view);
                }
            }
            listAdAdapter.notifyDataSetChanged();
            pager.postInvalidate();
            pager.setCurrentItem(0);
        }
    }

    /**
     * Sends the page index as a string to the handler, which passes it to jumpActivity on the main
     * thread.
     */
    class imgOnClickListener implements View.OnClickListener {
        private int m_point;

        public imgOnClickListener(int point) {
            m_point = point;
        }

        @Override
        public void onClick(View v) {
            Message msg = new Message();
            msg.what = JUMP_GUANGGAO;
            Bundle bundle = new Bundle();
            bundle.putString("point", String.valueOf(m_point));
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    // 频道更新完成且倒计时结束后才跳转
    private void redirectTo() {
        // Runs only after both channels and countdown have finished, and only once, because
        // isJumpActivity is set before leaving. Example: the countdown ends first and does nothing
        // here; the channel callback arrives later and performs the jump.
        if (isChannelUpdateCompleted && isFiveSeconds && !isJumpActivity) {
            isJumpActivity = true;
            if (bfirstlogin) {
                Intent intent = new Intent(this, GuideActivity.class);
                startActivity(intent);
                finish();
            } else {
                // A launch carrying a URI is handed to the deep-link router instead of the home
                // screen.
                if (getIntent().getData() != null) {
                    LogUtils.w("mw-host:" + getIntent().getData().getHost());
                    LogUtils.w("mw-path:" + getIntent().getData().getPath());
                    LogUtils.w("mw-data:" + getIntent().getData().toString());
                    MLinkAPIFactory.createAPI(this).router(this, getIntent().getData());
                    finish();
                } else {
                    // With no link data, the push payload given at start (possibly null) is passed
                    // on to the home screen.
                    MLinkAPIFactory.createAPI(this).checkYYB();
                    HomeActivity.actionStart(this, getuiNewsJson);
                    finish();
                }
            }
        }
    }

    private void jumpActivity(String currentitem) {
        // Ad taps are ignored after the countdown has finished or once a jump has begun.
        if (isFiveSeconds || isJumpActivity || m_items.size() <= 0)
            return;
        int i_flag = 0;
        for (StartADS ads : m_items) {
            // Finds the entry whose position matches the tapped page index. An entry with an empty
            // URL stops the search without opening anything, and the countdown carries on.
            if (String.valueOf(i_flag).equals(currentitem)) {
                String url = ads.getUrl();
                if (url == null || url.length() == 0)
                    break;
                isJumpActivity = true;
                // If WebViewDeepLinkUtils accepts the URL, it handles the navigation itself;
                // otherwise the URL opens in the common web page. In both cases onResume later
                // sends the user home.
                if (new WebViewDeepLinkUtils(this).filterUrl(url)) {
                    return;
                }
                CommonWebViewActivity.startActivity(this, url, ads.getTitle(), "");
                return;
            }
            i_flag++;
        }
    }

    /**
     * Extracts a news id. Example: "local:123" gives "123", the legacy API URL gives its newsId
     * query value (the last one if repeated), and anything else gives "".
     */
    private String parseUrl(String url) {
        String newsId = "";
        if (url.startsWith("local")) {
            int start = url.indexOf(":");
            newsId = url.substring(start + 1);
        } else if (url.startsWith("http://legacy.example/news_api")) {
            List<NameValuePair> params = URLEncodedUtils.parse(url);
            for (NameValuePair param : params) {
                if (param.getName().equals("newsId")) {
                    newsId = param.getValue();
                }
            }
        }
        return newsId;
    }

    /**
     * When offline, the channel gate is opened at once without a message, so the countdown's end
     * alone triggers the redirect.
     */
    private void updateChannels() {
        if (YongpaiUtils.isNetworkConnected(this)) {
            ChannelService.getInstance().updateChannel(callback);
        } else {
            isChannelUpdateCompleted = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 leads to the home screen; a result for any other request code just
        // closes this screen.
        switch (requestCode) {
            case 101:
                HomeActivity.actionStart(this, getuiNewsJson);
                finish();
                break;
            default:
                finish();
                break;

        }
    }

    private void request_guanggao() {
        // New installs skip the ad request and go straight to the cached-ad check. Others fetch on
        // a background thread, and the callback posts to the handler.
        if (!bfirstlogin) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getGuanggaoRequest();
                }
            }).start();
        } else {
            sendMessage(LOADING_GUANGGAO, null);
        }
    }

    private void getGuanggaoRequest() {
        if (YongpaiUtils.isNetworkConnected(this)) {
            RequestParams params = new RequestParams();
            // Sends the server's last-modified value from the previous fetch (0 the first time),
            // so the server can answer with a new list or a removal.
            params.addBodyParameter("lastModify", String.valueOf(spUtils.getLong("get_start_ads", 0)));
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/get_start_ads", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Gson gson = new Gson();
                    try {
                        StartADSJson startADS = gson.fromJson(responseInfo.result, new TypeToken<StartADSJson<List<StartADS>>>() {
                        }.getType());
                        int ret = startADS.getRet();
                        startADS.getMsg();
                        switch (ret) {
                            // Code 101 carries a new ad list to cache, and code 102 clears the
                            // cache. Both store the new last-modified value; any other code leaves
                            // the cache unchanged.
                            case 101:
                                getDataFromJson((List<StartADS>) startADS.getData());
                                spUtils.put("get_start_ads", startADS.getLastModify());
                                break;
                            case 102:
                                spUtils.put("get_start_ads_info", "");
                                spUtils.put("get_start_ads", startADS.getLastModify());
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Posted whether or not parsing succeeded, so the countdown always starts
                        // after the request.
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
    }

    /**
     * Stores the list as JSON under the key that getDataFromSp reads.
     */
    private void getDataFromJson(List<StartADS> m_items) {
        Gson gson = new Gson();
        spUtils.put("get_start_ads_info", gson.toJson(m_items));
    }

    /**
     * Loads the bundled splash image, scales it to the screen width, and shows it in advImage.
     */
    private void setDefaultDrawable() {
        Drawable localDrawable = null;
        try {
            InputStream localInputStream = getAssets().open("yd_content.jpg");
            localDrawable = YongpaiUtils.resizeImage(localInputStream, YongpaiUtils.getScreenWidth(this));
        } catch (IOException localIOException) {
            localIOException.printStackTrace();

        }
        if (localDrawable != null) {
            advImage.setImageDrawable(localDrawable);
        }
        LogUtils.w("" + localDrawable.getMinimumWidth());

    }
}
