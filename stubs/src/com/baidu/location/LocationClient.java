/*
 * Stand-in for the Baidu Location SDK's LocationClient (maps/location): no positioning runs here.
 * A started client delivers, on the main thread, the fixed point set in this stand-in's settings
 * below to every registered listener - once, or every scan span ms while started when the option
 * asks for a scan span of 1000 ms or more.
 *
 * Settings (system properties, read when a fix is made; defaults in brackets):
 *   baidu.location.latitude [25.0881], baidu.location.longitude [104.9065],
 *   baidu.location.province [贵州省], baidu.location.city [黔西南布依族苗族自治州],
 *   baidu.location.district [兴义市], baidu.location.street [""],
 *   baidu.location.address [province + city + district + street].
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String PROP_LATITUDE = "baidu.location.latitude";
    public static final String PROP_LONGITUDE = "baidu.location.longitude";
    public static final String PROP_PROVINCE = "baidu.location.province";
    public static final String PROP_CITY = "baidu.location.city";
    public static final String PROP_DISTRICT = "baidu.location.district";
    public static final String PROP_STREET = "baidu.location.street";
    public static final String PROP_ADDRESS = "baidu.location.address";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final List<BDAbstractLocationListener> abstractListeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = makeFix();
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(fix);
            }
            for (BDAbstractLocationListener l : new ArrayList<>(abstractListeners)) {
                l.onReceiveLocation(fix);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !abstractListeners.contains(listener)) {
            abstractListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        abstractListeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private BDLocation makeFix() {
        double lat = parse(System.getProperty(PROP_LATITUDE), 25.0881);
        double lng = parse(System.getProperty(PROP_LONGITUDE), 104.9065);
        Address address = null;
        if (option.needAddress) {
            String province = System.getProperty(PROP_PROVINCE, "贵州省");
            String city = System.getProperty(PROP_CITY, "黔西南布依族苗族自治州");
            String district = System.getProperty(PROP_DISTRICT, "兴义市");
            String street = System.getProperty(PROP_STREET, "");
            String full = System.getProperty(PROP_ADDRESS, province + city + district + street);
            address = new Address(province, city, district, street, full);
        }
        // Every fix here reports type 61 (TypeGpsLocation) and always succeeds. The real client
        // reports how each fix was obtained (satellite, network and so on), and returns error
        // types when positioning fails.
        return new BDLocation(lat, lng, option.coorType, BDLocation.TypeGpsLocation,
                "GPS location successful", address);
    }

    private static double parse(String value, double fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
