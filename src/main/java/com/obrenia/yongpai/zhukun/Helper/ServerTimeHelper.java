package com.obrenia.yongpai.zhukun.Helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obrenia.yongpai.zhukun.Service.ServerTimeService;

/**
 * Starts and stops ServerTimeService, which keeps the server time in the preferences
 * ("server_time"), and binds to it for the current time.
 */
public class ServerTimeHelper {

    private static ServerTimeHelper helper;
    private Context mContext;
    private ServerTimeService.ServerTimeBinder myBinder;
    private Intent bindIntent;

    public static ServerTimeHelper getInstance(Context context) {
        if (helper == null)
            helper = new ServerTimeHelper(context);
        return helper;
    }

    private ServerTimeHelper(Context context) {
        // The application context outlives the activity that first asks, so a later stop still
        // unbinds from the context that bound.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void startService() {
        try {
            bindIntent = new Intent(mContext, ServerTimeService.class);
            mContext.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
            mContext.startService(bindIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopService() {
        try {
            if (myBinder != null) {
                myBinder.stopService();
            }
            mContext.unbindService(connection);
            mContext.stopService(bindIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (ServerTimeService.ServerTimeBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            myBinder = null;
        }
    };
}
