package com.obrenia.yongpai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.obrenia.yongpai.AppApplication;
import com.pl.yongpai.IBitmapUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * App-wide helpers: device and network facts, request signing, login state, image and label
 * display.
 */
public class YongpaiUtils {

    private static final String TAG = "YongpaiUtils";
    /** Salt appended to the signed text, as in the user-centre QR request. */
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";
    private static final String SP_DEVICE_ID = "yp_device_id";
    /** The ANDROID_ID that many old emulators and some devices share. */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    // ---------------------------------------------------------------- network

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The user agent of the app's requests: "Yongpai/versionName (Android release; model)".
     */
    public static String getUserAgent(Context context) {
        String version = context == null ? "" : getVersionName(context);
        return "Yongpai/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getUserAgent() {
        return getUserAgent(AppApplication.getContext());
    }

    /**
     * True when text is a JSON object or array.
     */
    public static boolean checkJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            return element.isJsonObject() || element.isJsonArray();
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- signing

    /**
     * Signature of request parameters: the keys sorted, each key followed by its value, then the
     * salt, hashed with CipherUtil.generatePassword. Entries with a null value are left out, so
     * the signature covers exactly what HttpHelper.generateParams sends.
     */
    public static String getSign(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : sortedKeys(params)) {
            Object value = params.get(key);
            if (value != null) {
                sb.append(key).append(value.toString());
            }
        }
        sb.append(SIGN_SALT);
        return CipherUtil.generatePassword(sb.toString());
    }

    /**
     * Signature of the shake APIs: "key=value" pairs of the non-empty values, sorted by key and
     * joined with "&", then "&key=" and the salt, as upper-case MD5.
     */
    public static String getSign_V2(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : sortedKeys(params)) {
            Object value = params.get(key);
            if (value == null || TextUtils.isEmpty(value.toString())) {
                continue;
            }
            sb.append(key).append('=').append(value.toString()).append('&');
        }
        sb.append("key=").append(SIGN_SALT);
        return CipherUtil.MD5(sb.toString()).toUpperCase(Locale.US);
    }

    private static List<String> sortedKeys(Map<String, ?> params) {
        List<String> keys = new ArrayList<>();
        if (params != null) {
            for (String key : params.keySet()) {
                if (key != null) {
                    keys.add(key);
                }
            }
        }
        Collections.sort(keys);
        return keys;
    }

    // ---------------------------------------------------------------- device and user

    /**
     * An id for this installation: ANDROID_ID when the device has a usable one, otherwise a random
     * UUID made on first use; kept in the settings so it never changes.
     */
    public static String getDeviceId(Context context) {
        SpUtils sp = SpUtils.getInstance(context);
        String id = sp.getString(SP_DEVICE_ID, "");
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ignored) {
        }
        if (!TextUtils.isEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
            id = androidId;
        } else {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        sp.put(SP_DEVICE_ID, id);
        return id;
    }

    /**
     * The number the cadre-study server knows this device by: the device id.
     */
    public static String getUserNo(Context context) {
        return getDeviceId(context);
    }

    public static boolean IS_LOGINED(Context context) {
        return SpUtils.getInstance(context).getBoolean("isLogined", false);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * dirName inside the app's cache folder (external when the card is mounted), created when
     * missing.
     */
    public static File getCacheDirectory(Context context, String dirName) {
        File base = null;
        if (hasSDCard()) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Logs an exception met while handling a server answer, with that answer.
     */
    public static void sendExceptionLog(Context context, Exception e, String response) {
        Log.e(TAG, "exception in " + (context == null ? "?" : context.getClass().getName())
                + " handling: " + response, e);
    }

    // ---------------------------------------------------------------- screen and views

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static void hidenSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * The activity behind a context, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static AppCompatActivity getAppCompActivity(Context context) {
        Activity activity = scanForActivity(context);
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }

    /**
     * Opens the dialer with the number; "tel:" in front is optional.
     */
    public static void DialPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        String uri = phone.startsWith("tel:") ? phone : "tel:" + phone.trim();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Reads an image and scales it to width px, keeping its aspect ratio; null when the stream is
     * not an image.
     */
    public static Drawable resizeImage(InputStream in, int width) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap == null) {
            return null;
        }
        if (width > 0 && bitmap.getWidth() != width) {
            int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        Context context = AppApplication.getContext();
        return context == null ? new BitmapDrawable(bitmap) : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Size in MB with two decimals, e.g. 1572864 gives "1.50".
     */
    public static String byteToM(long bytes) {
        return String.format(Locale.US, "%.2f", bytes / (1024f * 1024f));
    }

    /**
     * A phone number with its middle four digits hidden: "13812345678" gives "138****5678".
     * Numbers shorter than 7 characters come back unchanged.
     */
    public static String hiddenPhoneNo(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * A colour given as hex with or without "#"; 0 when it is empty or cannot be read.
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Background of a label: a 1 px frame in the label colour with rounded corners and nothing
     * inside. An empty colour gives null, which clears the background.
     */
    public static Drawable createLableBg(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(5);
        drawable.setStroke(1, parseColor(color));
        return drawable;
    }

    /**
     * Shows a news label in tv, or hides tv when there is none. The text takes labelColor; with
     * model 1 the label is filled with bgColor, otherwise it gets a frame in labelColor.
     */
    /** The same with colours already parsed (ad loop labels). */
    public static void inflateNewsLable(TextView tv, String label, int labelColor, int bgColor, int model) {
        inflateNewsLable(tv, label, String.format("#%08X", labelColor), String.format("#%08X", bgColor), model);
    }

    public static void inflateNewsLable(TextView tv, String label, String labelColor, String bgColor, int model) {
        if (tv == null) {
            return;
        }
        if (TextUtils.isEmpty(label)) {
            tv.setVisibility(View.GONE);
            return;
        }
        tv.setVisibility(View.VISIBLE);
        tv.setText(label);
        int textColor = parseColor(labelColor);
        if (textColor != 0) {
            tv.setTextColor(textColor);
        }
        if (model == 1) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(5);
            drawable.setColor(parseColor(bgColor));
            tv.setBackgroundDrawable(drawable);
        } else {
            tv.setBackgroundDrawable(createLableBg(labelColor));
        }
    }

    /**
     * Shows an image through the xUtils loader; a GIF (url ending in .gif) goes through Glide
     * instead, which keeps it animated.
     */
    public static <T extends View> void displayImageSuportGif(BitmapUtils bitmapUtils, T view, String url,
                                                             BitmapLoadCallBack<T> callBack) {
        if (displayGif(view, url)) {
            return;
        }
        if (callBack == null) {
            bitmapUtils.display(view, url);
        } else {
            bitmapUtils.display(view, url, callBack);
        }
    }

    public static <T extends View> void displayImageSuportGif(IBitmapUtils bitmapUtils, T view, String url,
                                                             com.pl.yongpai.BitmapLoadCallBack<T> callBack) {
        if (displayGif(view, url)) {
            return;
        }
        bitmapUtils.display(view, url, callBack);
    }

    private static boolean displayGif(View view, String url) {
        if (TextUtils.isEmpty(url) || !url.toLowerCase(Locale.US).endsWith(".gif") || !(view instanceof ImageView)) {
            return false;
        }
        Glide.with(view.getContext()).load(url).into((ImageView) view);
        return true;
    }
}
