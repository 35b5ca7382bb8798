/*
 * Shows and drives an APK download that UpdateService performs. The activity binds to the service
 * on create, and starts it explicitly only when no saved percent exists. A background thread then
 * posts message 1 every 100 ms, so the handler can read progress and rate from the binder on the
 * UI thread. The flags isdownloading and completed_download decide what the single button does
 * (pause, resume or install) and end the polling loop. The base class's sp store keeps the percent
 * under DOWN_PERCENT on stop and resets it to 0 on install or destroy. When the binder reports
 * 100, the APK file is handed to the package installer.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.zhukun.Service.UpdateService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.io.File;

public class DownloadActivity extends BaseActivity implements View.OnClickListener {
    private String downUrl;
    private String apkName;
    public static final String Tag = "DownloadActivity";
    public static final String DOWN_URL = "down_url";
    public static final String APK_NAME = "apk_name";
    public static final String DOWN_PERCENT = "down_percent";
    /**
     * Public and static, so it is readable without an instance; onCreate sets it to true only on
     * the path that starts or resumes a download.
     */
    public static boolean HAS_OPEN_DOWNLOAD = false;
    ProgressBar progressBar = null;
    @ViewInject(R.id.down_percent)
    TextView tv_percent;
    @ViewInject(R.id.btn_stop)
    Button btn_stop;
    @ViewInject(R.id.down_rate)
    TextView tv_down_rate;//下载速度
    /**
     * Volatile because the UI thread writes it and the polling thread reads it as its loop
     * condition.
     */
    private volatile boolean isdownloading = true;
    private boolean completed_download = false;
    private UpdateService.DownloadBinder downloadBinder;
    private File apkFile = null;
    private Intent downloadIntent;

    /**
     * Created without a Looper while the activity is being constructed, so it binds to the main
     * thread's looper. Each message 1 from the polling thread refreshes the views there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    /**
                     * 百分比显示
                     */
                    if (downloadBinder != null) {
                        int proccess = downloadBinder.getProcess();
                        double down_rate = downloadBinder.getDownRate();
                        tv_percent.setText(proccess + "%");
                        progressBar.setProgress(proccess);
                        tv_down_rate.setText(down_rate + "KB/S");
                        // A result of exactly 100 flips both flags, which ends the polling loop on
                        // its next check, and installs at once without waiting for a button press.
                        if (downloadBinder.getProcess() == 100) {
                            completed_download = true;
                            isdownloading = false;
                            tv_down_rate.setText("");
                            btn_stop.setText("安装");
                            startInstall();
                        }
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Binding is asynchronous, so onServiceConnected arrives after onCreate has returned. Until
     * then downloadBinder is null, which is why every use of it is null-checked.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (UpdateService.DownloadBinder) service;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        progressBar = (ProgressBar) findViewById(R.id.pb_download);
        progressBar.setVisibility(View.VISIBLE);
        downUrl = intent.getStringExtra(DOWN_URL);
        apkName = intent.getStringExtra(APK_NAME);
        // For example, apkName "app" gives <external storage>/qianxinan/apks/app.apk. This is the
        // file startInstall opens.
        apkFile = new File(Environment.getExternalStorageDirectory(), "/qianxinan/apks/" + apkName + ".apk");

        Log.d(Tag, "onCreate");
        downloadIntent = new Intent(DownloadActivity.this, UpdateService.class);//下载服务
        downloadIntent.putExtra(APK_NAME, apkName);
        downloadIntent.putExtra(DOWN_URL, downUrl);
        // BIND_AUTO_CREATE creates the service even on paths that skip startService, so the binder
        // becomes available in every case.
        bindService(downloadIntent, connection, BIND_AUTO_CREATE);
        Log.d(Tag, "onbind");
        // Reads the static UpdateService.HAS_FINISH_DOWNLOAD. When it is set, the screen goes
        // straight to the finished state and no polling thread is started.
        if (has_apk_download()) {
            Log.d(Tag, "has_apk_download");
            btn_stop.setText("安装");
            progressBar.setProgress(100);
            tv_percent.setText(100 + "%");
            isdownloading = false;
            completed_download = true;
        } else {
            // A saved percent of 0 means a fresh download, so the service is started. Any other
            // value is only displayed, and resumeDownload carries on from there.
            int savedprocess = sp.getInt(DOWN_PERCENT, 0);
            if (savedprocess == 0) {
                startService(downloadIntent);
                Log.d(Tag, "startService");
            } else {
                tv_percent.setText("" + savedprocess);
            }
            // This runs before the binder connects, so here only the polling loop starts. The
            // binder's resumeDownload call is skipped.
            resumeDownload();
            HAS_OPEN_DOWNLOAD = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(Tag, "onPause");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(Tag, "onStop");
        // Saves progress only while the download is unfinished and the binder is connected, so a
        // later onCreate can tell that a download was underway.
        if (!has_apk_download() && downloadBinder != null) {
            sp.put(DOWN_PERCENT, downloadBinder.getProcess());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(Tag, "onDestroy");
        // Ends the polling loop, and removeMessages drops ticks already queued. Resetting
        // DOWN_PERCENT to 0 makes the next open start the service again.
        isdownloading = false;
        handler.removeMessages(1);
        sp.put(DOWN_PERCENT, 0);
        unbindService(connection);
    }

    private boolean has_apk_download() {
        return UpdateService.HAS_FINISH_DOWNLOAD;
    }

    @Override
    @OnClick({R.id.btn_stop})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_stop:
                // While downloading, the button pauses. Once finished, it installs and closes the
                // screen. After a pause, it resumes.
                if (isdownloading) {
                    pauseDownload();
                } else {
                    if (completed_download) {
                        startInstall();
                        DownloadActivity.this.finish();
                    } else {
                        resumeDownload();
                    }
                }
                break;


            default:
                break;
        }

    }

    private void resumeDownload() {
        isdownloading = true;
        btn_stop.setText("暂停");
        if (downloadBinder != null) {
            downloadBinder.resumeDownload();
        }

        // Each resume starts a new thread. The previous thread has already left its loop, because
        // pausing cleared isdownloading. Ticks are spaced 100 ms apart.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isdownloading && !completed_download) {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();


    }

    private void pauseDownload() {//点击停止
        isdownloading = false;
        btn_stop.setText("继续");
        if (downloadBinder != null) {
            downloadBinder.pauseDownload();
        }

    }


    /**
     * Clears the saved percent and stops the service before launching the installer.
     * FLAG_ACTIVITY_NEW_TASK lets the installer run in its own task.
     */
    private void startInstall() {
        sp.put(DOWN_PERCENT, 0);
        stopService(downloadIntent);
        if (downloadBinder != null) {
            downloadBinder.dismissNotification();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        Uri data = Uri.fromFile(apkFile);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    protected String initTitleCenterString() {
        return "下载更新";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

}
