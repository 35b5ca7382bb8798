/*
 * Watches whether the app is in the foreground by re-arming a one-shot alarm that broadcasts
 * ACTION_STATUS to its own receiver every 500 ms. When the app leaves the foreground, the receiver
 * records the time. When the app returns after at least ten minutes, it requests start-up ads,
 * stores any returned list in preferences and broadcasts ACTION_SHOWAD. Shorter absences just
 * clear the recorded time. Stopping goes through onDestroy or the binder's stopService; both
 * cancel the alarm and set bStopFlag, so a late tick does nothing.
 */
package com.obrenia.yongpai.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.StartADS;
import com.obrenia.yongpai.beanJson.StartADSJson;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class AppStatusService extends Service {

    public static final String Tag = "AppStatusService";

    public static final String ACTION_STATUS = "AppStatusService.Status";//定时检查状态的广播
    public static final String ACTION_SHOWAD = "AppStatusService.ShowADActivity";//定义广播，如果收到则执行相应操作
    public static final long TIME_OVER = 10 * 60 * 1000; // 10 分钟
    public static final long TIME_PENDING = 500; // 500 毫秒

    /**
     * Time the app was first seen in the background; 0 means foreground, or not yet tracked.
     */
    private long keep_time = 0;

    /**
     * Set by stopAlarm and never cleared; once set, the receiver neither checks nor re-arms the
     * alarm.
     */
    private boolean bStopFlag = false;

    private AppStatusBinder mBinder = new AppStatusBinder();

    private ActivityManager activityManager;
    private String packageName;
    private BroadcastReceiver receiver = new BroadcastReceiver() {//定时检查应用是否在前台

        @Override
        public void onReceive(Context context, Intent intent) {

            if (bStopFlag) {
                return;
            }

            if (!isAppOnForeground()) {
                // 当前应用不在前台
                if (keep_time == 0) {
                    // Only the first background tick records a time, so later ticks don't restart
                    // the count.
                    keep_time = System.currentTimeMillis();
                }
            } else {
                if (keep_time != 0) {
                    long time_diff = System.currentTimeMillis() - keep_time;
                    // Example: leaving at t and returning at t + 9 min gives 540000 < 600000, so
                    // there is no request, while t + 11 min triggers one. Math.abs also treats a
                    // clock set back by more than ten minutes as elapsed.
                    if (Math.abs(time_diff) < TIME_OVER) {
                        // 从后台切换回前台，没到约定的时间不显示闪屏页
                        keep_time = 0;
                    } else {
                        getGuanggaoRequest(getApplicationContext());//请求启动广告

                        keep_time = 0;
                    }
                }
            }

            // The alarm is one-shot, so each tick schedules the next; without this line the checks
            // end after the first tick.
            initAlarm();
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ACTION_STATUS);
        registerReceiver(receiver, filter);
        // The HTTP helper gets the app's user agent once here; sp is also set here and reassigned
        // in each ad request.
        hu = HttpHelper.getInstance();
        String userAgentInfo = YongpaiUtils.getUserAgent(getApplicationContext());
        hu.configUserAgent(userAgentInfo);
        sp = SpUtils.getInstance(getApplicationContext());
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // These are set here, not in onCreate, and before initAlarm, so the first tick can already
        // use them.
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        packageName = getPackageName();

        initAlarm();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        try {
            stopAlarm();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // already unregistered by the binder
        }

        super.onDestroy();
    }

    private void initAlarm() {
        Intent intent = new Intent(ACTION_STATUS);
        // The same action and request code 0 yield the same PendingIntent each time, so set
        // replaces a pending alarm instead of adding one, and stopAlarm can cancel it.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
        long first = TIME_PENDING;
        // Elapsed-realtime wakeup fires 500 ms from now even while the device sleeps.
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + first, sender);
    }

    private void stopAlarm() {
        bStopFlag = true;

        Intent intent = new Intent(ACTION_STATUS);
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
        alarm.cancel(sender);

    }

    private boolean isAppOnForeground() {
        try {
            // Asks for at most one task, the top one; the app counts as foreground only when that
            // task's top activity is in this package. Any exception counts as background.
            List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);

            if (!appProcesses.isEmpty() && appProcesses.get(0).topActivity.getPackageName().equals(packageName)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public class AppStatusBinder extends Binder {

        public void stopService() {

            // Cancels the alarm and unregisters the receiver before stopping, so no tick arrives
            // after shutdown.
            stopAlarm();
            unregisterReceiver(receiver);
            stopSelf();
        }

    }



    private void getGuanggaoRequest(Context context) {

        // Without a network connection nothing is sent, and the tick that triggered this has
        // already reset keep_time.
        if (YongpaiUtils.isNetworkConnected(context)) {

            sp = SpUtils.getInstance(context);

            hu = HttpHelper.getInstance();

            RequestParams params = new RequestParams();

            // Sends the last stored modify time, or "0" if none, with the request.
            params.addBodyParameter("lastModify", String.valueOf(sp.getLong("get_start_ads", 0L)));
            hu.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/app/get_start_ads", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    Gson gson = new Gson();

                    try {
                        // A parse error, or a null result failing on getRet, ends in the catch
                        // below with preferences unchanged.
                        StartADSJson startADSJson = gson.fromJson(responseInfo.result, new TypeToken<StartADSJson<List<StartADS>>>() {
                        }.getType());

                        int ret = startADSJson.getRet();
                        startADSJson.getMsg();
                        // 100 only broadcasts. 101 stores the new list and its modify time, then
                        // broadcasts. 102 clears the stored list and saves the time without
                        // broadcasting. Any other code does nothing.
                        switch (ret) {
                            case 100:
                                //sendbroadcast
                                sendBroadcastForAD();

                                break;
                            case 101:
                                //update
                                getDataFromJson((List<StartADS>) startADSJson.getData());

                                sp.put("get_start_ads", startADSJson.getLastModify());

                                sendBroadcastForAD();
                                break;
                            case 102:
                                sp.put("get_start_ads_info", "");
                                sp.put("get_start_ads", startADSJson.getLastModify());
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

    }

    /**
     * Assigned in onCreate and again at each ad request.
     */
    private SpUtils sp;

    private void getDataFromJson(List<StartADS> startADSList) {

        Gson gson = new Gson();

        // The whole list is stored as one JSON string under the key that case 102 clears.
        sp.put("get_start_ads_info", gson.toJson(startADSList));

    }

    // 发送广播给前台页面，显示广告
    private void sendBroadcastForAD() {
        Intent intent = new Intent();
        intent.setAction(ACTION_SHOWAD);
        sendBroadcast(intent);
    }

    private HttpUtils hu;


}
