package com.obrenia.yongpai;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obrenia.yongpai.bean.AppConf;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.pl.yongpai.helper.LocationHelper;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the app context, the list of open activities (each screen adds itself in
 * onCreate and removes itself in onDestroy), the loaded app configuration and the shared location
 * client.
 */
public class AppApplication extends Application {

    /** Local broadcast sent when the server answers that the user must log in again. */
    public static final String ACTION_LOGIN = "AppApplication.LOGIN";

    private static AppApplication instance;
    private static final List<Activity> activities = new ArrayList<>();

    /** Configuration read at start (Welcome, AppConfService): base settings and local JS/CSS paths. */
    public static AppConf confApp;

    /** When the last verification code was requested, in ms; 0 when none is counting down. */
    public static long time;

    public static LocationHelper locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        locationService = new LocationHelper(getApplicationContext());
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent login = new Intent(context, MyUserLoginActivity.class);
                login.putExtra("invoke_by_other_activity", true);
                login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(login);
            }
        }, new IntentFilter(ACTION_LOGIN));
    }

    public static Context getContext() {
        return instance;
    }

    public static void add(Activity activity) {
        synchronized (activities) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    public static void remove(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    /**
     * Finishes every open activity that registered itself, newest first.
     */
    public static void finishProgram() {
        List<Activity> open;
        synchronized (activities) {
            open = new ArrayList<>(activities);
            activities.clear();
        }
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity activity = open.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Tells the app that the login has expired; the receiver registered in onCreate opens the
     * login screen.
     */
    public static void sendBroadcastForLogin() {
        if (instance != null) {
            LocalBroadcastManager.getInstance(instance).sendBroadcast(new Intent(ACTION_LOGIN));
        }
    }
}
