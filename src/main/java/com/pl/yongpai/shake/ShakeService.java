/*
 * Bound service that turns accelerometer readings into shake events and drives the location-based
 * shake feature. Each processed sample is compared with the previous one. Above the threshold, the
 * service opens the login screen when the login flag is unset. When the home screen runs, it
 * requests location permission and then starts location and an activity query; when only
 * ShakeActivity runs, it checks distance through shake(). Location fixes, query results and shake
 * hits flow back through the one OnShakeListener that a bound client sets via MyBinder. Screen-off
 * and unlock broadcasts switch sample processing off and on.
 */
package com.pl.yongpai.shake;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.shake.api.ShakeApi;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.ShakeBaseMsg;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.pl.base.utils.LogUtils;
import com.pl.base.utils.SystemUtils;
import com.pl.yongpai.helper.LocationHelper;
import com.pl.yongpai.helper.UIHelper;
import com.pl.yongpai.http.YPRequsetCallBackResult;
import com.tbruyelle.rxpermissions.RxPermissions;

public class ShakeService extends Service implements SensorEventListener {
    /**
     * Minimum gap in milliseconds between processed samples. Closer events are dropped, and
     * mLastUpdateTime moves only when a sample is processed.
     */
    private static final int UPDATE_INTERVAL = 100;
    private SensorManager mSensorManager = null;
    private OnShakeListener mOnShakeListener = null;
    private MyBinder myBinder = new MyBinder();
    /**
     * Last usable fix. 0/0 means none yet, as set by startLocation, and makes shake() do nothing.
     */
    private double latitude;
    private double longitude;
    /**
     * Result of the last successful query. It is set to null when a new query starts, so distance
     * checks wait for the new data.
     */
    private ShakeBaseMsg shakeInfo;
    private ShakeApi shakeApi;
    /**
     * Stops getPartyInfo from starting a second request; both callbacks reset it.
     */
    private boolean isShaking;
    /**
     * Cleared on screen off and set again only on unlock, so turning the screen on by itself keeps
     * samples ignored.
     */
    private boolean isShakeEable = true;
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

            }

            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                isShakeEable = false;
            }

            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                isShakeEable = true;
            }
        }
    };


    /**
     * Previous processed reading, starting at 0. Because mLastUpdateTime also starts at 0, the
     * first sample sees a huge time gap and gets a score too small to trigger.
     */
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    private long mLastUpdateTime;
    /**
     * Score above which a sample counts as a shake.
     */
    private int shakeThreshold = 2000;
    private LocationHelper locationHelper;
    private BDAbstractLocationListener mBDLocationListener;

    @Override
    public void onCreate() {
        super.onCreate();

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Accelerometer events arrive at the normal rate until onDestroy unregisters this
        // listener.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);

        shakeApi = new ShakeApi(this);

        // Location helper held by the application. Only this service's own listener is removed in
        // onDestroy.
        locationHelper = AppApplication.locationService;
        mBDLocationListener = new MyBDLocationListener();
        locationHelper.registerListener(mBDLocationListener);


        // The same receiver is registered for three actions; the single unregisterReceiver call in
        // onDestroy removes all three.
        registerReceiver(myReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(myReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerReceiver(myReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        mOnShakeListener = onShakeListener;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (!isShakeEable) {
            return;
        }
        long curTime = System.currentTimeMillis();
        long diffTime = curTime - mLastUpdateTime;
        if (diffTime < UPDATE_INTERVAL) {
            return;
        }
        mLastUpdateTime = curTime;

        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];

        float deltaX = x - mLastX;
        float deltaY = y - mLastY;
        float deltaZ = z - mLastZ;

        mLastX = x;
        mLastY = y;
        mLastZ = z;

        // The score is the length of the change vector per millisecond, times 10000. Example: a
        // change of (6, 8, 0) over 100 ms gives 10 / 100 * 10000 = 1000, which is no shake. A
        // change of (15, 20, 0) over 100 ms gives 25 / 100 * 10000 = 2500, which is above 2000.
        float deltaS = (float) ((Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime) * 10000.0);

        if (deltaS > shakeThreshold) {
            // An unset login flag sends the user to login. The login screen is opened only if it
            // is not already running.
            if (!SpUtils.getInstance(this).getBoolean("isLogined", false)) {
                if (!UIHelper.isActivityRunning(MyUserLoginActivity.class)) {
                    Intent intent = new Intent(this, MyUserLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("invoke_by_other_activity", true);
                    startActivity(intent);
                }
            } else {
                // The home screen is checked first, so while it runs a shake starts a new query
                // rather than the distance check.
                if (UIHelper.isActivityRunning(HomeActivity.class)) {
                    if (mOnShakeListener != null) {
                        ShakeService service = this;
                        // The request needs the listener's activity, so without a listener the
                        // shake is ignored; the permission result arrives asynchronously.
                        new RxPermissions(mOnShakeListener.getActivity())
                                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                                .subscribe(aBoolean -> {
                                    if (aBoolean) {
                                        if (SystemUtils.isGpsOPen(service)) {
                                            // Location restarts from 0/0 while the query runs;
                                            // both results come back through the listener.
                                            service.startLocation();
                                            service.getPartyInfo();
                                        } else {
                                            ToastUtils.showMessage(service, "请打开GSP开关");
                                        }
                                    } else {
                                        ToastUtils.showMessage(mOnShakeListener.getActivity(), "请打开定位权限");
                                    }
                                });
                    }
                } else if (UIHelper.isActivityRunning(ShakeActivity.class)) {
                    shake();
                }
            }
        }

    }


    /**
     * Error 0 stores and forwards the data, and 3000 reports a missing activity. Any other code
     * forwards the server message, and a transport failure forwards its own message. Calls made
     * while a request is pending are ignored.
     */
    public void getPartyInfo() {
        if (!isShaking) {
            isShaking = true;
            // Cleared first so shake() cannot act on data from an earlier query.
            shakeInfo = null;
            shakeApi.focus(new YPRequsetCallBackResult<BaseJson<ShakeBaseMsg>>() {
                @Override
                public void onSuccess(BaseJson<ShakeBaseMsg> msg) {
                    isShaking = false;
                    switch (msg.getError()) {
                        case 0://查询成功
                            shakeInfo = msg.getData();

                            if (mOnShakeListener != null) {
                                mOnShakeListener.freshInfo(shakeInfo);
                            }
                            break;
                        case 3000://活动不存在
                            if (mOnShakeListener != null) {
                                mOnShakeListener.freshInfoNotExist();
                            }
                            break;
                        default:
                            if (mOnShakeListener != null) {
                                mOnShakeListener.freshInfoError(msg.getErrormsg());
                            }
                            break;
                    }

                }

                @Override
                public void onFailure(int code, String msg) {
                    isShaking = false;
                    if (mOnShakeListener != null) {
                        mOnShakeListener.freshInfoError(msg);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Undoes each registration made in onCreate.
        mSensorManager.unregisterListener(this);
        locationHelper.unregisterListener(mBDLocationListener);
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    /**
     * Fires onShake only when query data exists, a fix has arrived, and the distance to the
     * activity point is at most its allowed distance. Example: 80 against an allowed 100 fires,
     * but 120 does not.
     */
    private void shake() {
        if (shakeInfo != null) {
            if ((0d != latitude || 0d != longitude)) {
                double distance = getDistance(latitude, longitude, shakeInfo.getLatitude(), shakeInfo.getLongitude());
                if (distance <= shakeInfo.getDistance()) {
                    if (mOnShakeListener != null) {
                        mOnShakeListener.onShake();
                    }
                }
            }
        }
    }

    //计算2点距离
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // Distance between the two points as computed by the Baidu map SDK.
        return DistanceUtil.getDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
    }


    //摇一摇及定位结果回调
    public abstract class OnShakeListener {
        /**
         * getActivity is the only required method and is used for permission requests and toasts;
         * the other callbacks default to doing nothing. Being an inner class, each instance
         * belongs to a service instance.
         */
        public abstract Activity getActivity();

        public void onShake() {
        }

        public void onLocation(double dis, double threshold) {
        }

        public void onLocationError() {
        }

        public void freshInfo(ShakeBaseMsg shakeInfo) {
        }

        public void freshInfoNotExist() {
        }

        public void freshInfoError(String msg) {
        }
    }

    /**
     * Returned by onBind, so clients in the same process can call the service directly.
     */
    public class MyBinder extends Binder {
        /**
         * 获取当前Service的实例
         */
        public ShakeService getService() {
            return ShakeService.this;
        }
    }


    private class MyBDLocationListener extends BDAbstractLocationListener {

        /**
         * A 0/0 fix is reported through onLocationError and leaves the stored coordinates as they
         * were. Any other fix replaces them and, once query data exists, reports the distance
         * together with the allowed distance.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            //Receive Location
            if (bdLocation != null) {
                LogUtils.w("location:" + bdLocation.getCoorType() + " " + bdLocation.getLocType() + " " + bdLocation.getLocTypeDescription());
                LogUtils.w("location:" + bdLocation.getAddrStr() + bdLocation.getLatitude() + ":" + bdLocation.getLongitude());

                if ((0d == bdLocation.getLongitude() && 0d == bdLocation.getLatitude())) {
                    if (mOnShakeListener != null) {
                        mOnShakeListener.onLocationError();
                    }
                    return;
                }

                longitude = bdLocation.getLongitude();
                latitude = bdLocation.getLatitude();

                if (mOnShakeListener != null && shakeInfo != null) {
                    double distance = getDistance(latitude, longitude, shakeInfo.getLatitude(), shakeInfo.getLongitude());
                    mOnShakeListener.onLocation(distance, shakeInfo.getDistance());
                }
            }
        }
    }

    public void stopLocation() {
        locationHelper.stop();
    }

    /**
     * Resets the stored fix first, so shake() waits for a fix from this run.
     */
    public void startLocation() {
        latitude = 0d;
        longitude = 0d;
        locationHelper.start();
    }

    public boolean isLocationStarted() {
        return locationHelper.isStarted();
    }

}
