/*
 * Lazily created singleton that binds to AppStatusService and starts it, keeping the binder that
 * the connection callback delivers. stopService uses that binder to ask the service to stop, then
 * unbinds and stops it. If the binder has not arrived yet, the call on it throws, the exception is
 * caught and printed, and the unbind and stop calls are skipped.
 */
package com.obrenia.yongpai.service.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obrenia.yongpai.service.AppStatusService;

public class AppStatusHelper {

    private static AppStatusHelper helper;
    private Context mContext;
    private AppStatusService.AppStatusBinder myBinder;
    private Intent bindIntent;

    /**
     * Not synchronized. The context from the first call is kept for every later call.
     */
    public static AppStatusHelper getInstance(Context context) {
        if (helper == null)
            helper = new AppStatusHelper(context);
        return helper;
    }

    private AppStatusHelper(Context context) {
        mContext = context;
    }

    public void startService() {
        try {
            bindIntent = new Intent(mContext, AppStatusService.class);
            // The service is both bound and started, so it keeps running after unbinding until it
            // is explicitly stopped.
            mContext.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
            mContext.startService(bindIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopService() {
        try {
            myBinder.stopService();
            mContext.unbindService(connection);
            mContext.stopService(bindIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (AppStatusService.AppStatusBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

}
