/*
 * Builds the app configuration from a JSON string sent with the start intent, or from the bundled
 * assets/appconfig.json when that string is absent or unusable, and publishes it as
 * AppApplication.confApp. For each of three web resources it compares the server URL with the
 * bundled one. When they differ, it downloads the file into the external download folder, and the
 * asynchronous callback later records either the downloaded path or, on failure, the bundled asset
 * path. Each start registers a receiver for the service's own completion broadcast, does the work,
 * and then sends that broadcast, which makes the receiver unregister itself and stop the service.
 */
package com.obrenia.yongpai.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.bean.AppConf;
import com.obrenia.yongpai.beanJson.AppConfDetailJson;
import com.obrenia.yongpai.beanJson.AppConfJson;
import com.obrenia.yongpai.beanJson.BaseConfJson;
import com.obrenia.yongpai.utils.FileUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppConfService extends Service {

    private BroadcastReceiver receiver;//定义广播接收
    private String content;//得到内容

    private AppConf appConf;

    /**
     * Static, but assigned only in onCreate, so it is null until the service has been created.
     */
    private static String DEFAULT_PATH;//assets内目录

    private static String DOWNLOAD_PATH;//下载目录

    public static final String ACTION_FINSH_CONFIG_SERVICE = "App.action_finsh_config_service";//配置加载完成的广播

    @Override
    public void onCreate() {
        super.onCreate();

        // Base location of the bundled asset files; every path below appends "/" and a file name
        // to it.
        DEFAULT_PATH = "file:///android_asset";

        //加载出外部文件夹 的download
        DOWNLOAD_PATH = this.getExternalFilesDir(null).getAbsolutePath() + "/download/";

        appConf = new AppConf();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {

        //定义页面广播接收
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // stopSelf(startId) stops the service only if no later start request has arrived.
                // The receiver unregisters itself first, so it acts once.
                unregisterReceiver(receiver);//关闭广播
                stopSelf(startId);//关闭服务
            }
        };
        //设置广播定义,定义后设置筛选
        IntentFilter filter = new IntentFilter(ACTION_FINSH_CONFIG_SERVICE);
        // Registered before setBroadcast runs at the end of this method, so the completion
        // broadcast reaches it.
        registerReceiver(receiver, filter);
        // 服务器下发的配置内容
        content = intent != null ? intent.getStringExtra("APPCONF") : null;
        Gson gson = new Gson();
        try {
            // Gson returns null for null content, which checkLocalJs treats as "use bundled
            // defaults"; malformed JSON throws instead and is caught below.
            AppConfDetailJson appConfDetailJson = gson.fromJson(content, AppConfDetailJson.class);//解析服务器配置
            checkLocalJs(appConfDetailJson);
        } catch (Exception e) {//解析失败则使用本地配置
            // The catch also covers checkLocalJs itself, so any exception while applying the
            // server config, such as a missing js block, reruns it with bundled defaults.
            checkLocalJs(null);
        }
        // Sent as soon as checkLocalJs returns; downloads it started complete asynchronously after
        // this point.
        setBroadcast();
        return super.onStartCommand(intent, flags, startId);
    }

    private void setBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_FINSH_CONFIG_SERVICE);
        sendBroadcast(intent);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * 对比本地与服务器配置的js文件，不一致则下载替换
     */
    private void checkLocalJs( final AppConfDetailJson appConfDetailJson) {

        // The bundled config is read on every call. Its content field is itself a JSON string and
        // is parsed a second time into the same type as the server config.
        String dataJson = FileUtils.getFromAssets("appconfig.json", this);
        Gson gson = new Gson();
        AppConfJson appConfJson = gson.fromJson(dataJson, AppConfJson.class);
        AppConfDetailJson appConfDetailJsonLocal = gson.fromJson(appConfJson.getContent(), AppConfDetailJson.class);

        BaseConfJson baseConfJson;
        // Keys are resource file names, meaning the last URL segment, and values are the locations
        // chosen for them.
        final Map<String, String> map = new HashMap<String, String>();

        // 默认配置加载
        if (appConfDetailJson == null) {
            // 服务器配置为空
            baseConfJson = appConfDetailJsonLocal.getBase();

            // With no server config, the keys are the fixed bundled file names.
            map.put("mediaelementplayer.min.css", DEFAULT_PATH + "/mediaelementplayer.min.css");

            map.put("yp20170619.css", DEFAULT_PATH + "/yp20170619.css");

            map.put("yp20170619.js", DEFAULT_PATH + "/yp20170619.js");

        } else {

            baseConfJson = appConfDetailJson.getBase();

            // A URL that differs from the bundled one is downloaded. For ".../static/p2.css",
            // lastIndexOf finds the last slash and substring(index + 1) yields the key "p2.css". A
            // URL with no slash gives index -1, and the whole URL becomes the key.
            if (!appConfDetailJsonLocal.getJs().getMediaPlay().equals(appConfDetailJson.getJs().getMediaPlay())) {
                int index = appConfDetailJson.getJs().getMediaPlay().lastIndexOf("/");
                final String fileName = appConfDetailJson.getJs().getMediaPlay().substring(index + 1);
                // The entry for this file is put only when a callback fires, after checkLocalJs
                // has already passed the map to appConf.
                downloadFile(appConfDetailJson.getJs().getMediaPlay(), fileName, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        map.put(fileName, DOWNLOAD_PATH + fileName);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        map.put(fileName, DEFAULT_PATH + "/mediaelementplayer.min.css");
                    }

                });
            } else {
                // The URLs match, so the bundled asset is used, keyed by the server's file name.
                int index = appConfDetailJson.getJs().getMediaPlay().lastIndexOf("/");
                map.put(appConfDetailJson.getJs().getMediaPlay().substring(index + 1), DEFAULT_PATH + "/mediaelementplayer.min.css");
            }

            // Same compare, download or fall back steps for the news stylesheet.
            if (!appConfDetailJsonLocal.getJs().getNewsCss().equals(appConfDetailJson.getJs().getNewsCss())) {
                int index = appConfDetailJson.getJs().getNewsCss().lastIndexOf("/");
                final String fileName = appConfDetailJson.getJs().getNewsCss().substring(index + 1);
                downloadFile(appConfDetailJson.getJs().getNewsCss(), fileName, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        map.put(fileName, DOWNLOAD_PATH + fileName);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        map.put(fileName, DEFAULT_PATH + "/yp20170619.css");
                    }

                });
            } else {
                int index = appConfDetailJson.getJs().getNewsCss().lastIndexOf("/");
                map.put(appConfDetailJson.getJs().getNewsCss().substring(index + 1), DEFAULT_PATH + "/yp20170619.css");
            }

            // Same steps for the news script.
            if (!appConfDetailJsonLocal.getJs().getNewsJs().equals(appConfDetailJson.getJs().getNewsJs())) {
                int index = appConfDetailJson.getJs().getNewsJs().lastIndexOf("/");
                final String fileName = appConfDetailJson.getJs().getNewsJs().substring(index + 1);
                downloadFile(appConfDetailJson.getJs().getNewsJs(), fileName, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        map.put(fileName, DOWNLOAD_PATH + fileName);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        map.put(fileName, DEFAULT_PATH + "/yp20170619.js");
                    }

                });
            } else {
                int index = appConfDetailJson.getJs().getNewsJs().lastIndexOf("/");
                map.put(appConfDetailJson.getJs().getNewsJs().substring(index + 1), DEFAULT_PATH + "/yp20170619.js");
            }

        }

        appConf.setBaseConfJson(baseConfJson);

        appConf.setJsConfig(map);

        // Publishes the result to the rest of the app through a static field.
        AppApplication.confApp = appConf;
    }

    private void downloadFile(String url, String fileName, final RequestCallBack<File> listener) {

        HttpUtils http = new HttpUtils();

        // The target is DOWNLOAD_PATH plus the file name, the same path that onSuccess callers put
        // into the map.
        String jsPath = DOWNLOAD_PATH + fileName;

        File file = new File(jsPath);
        // Any earlier copy is deleted before downloading, so the target holds only the new file or
        // nothing.
        if (file.exists()) {
            file.delete();
        }
        http.download(url, jsPath, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The caller's listener runs before the log line, on both success and failure.
                listener.onSuccess(responseInfo);
                Log.d("YONGPAI", "下载成功");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                listener.onFailure(e, s);
                Log.d("YONGPAI", "下载失败");
            }
        });
    }

}
