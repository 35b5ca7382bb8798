package com.obrenia.yongpai.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings and login state, kept in the default SharedPreferences (the same file that
 * com.pl.base.utils.SpUtils reads). getInstance gives one shared instance per application.
 */
public class SpUtils {

    private static SpUtils instance;
    private final Context app;
    private final SharedPreferences sp;

    private SpUtils(Context context) {
        app = context.getApplicationContext();
        sp = PreferenceManager.getDefaultSharedPreferences(app);
    }

    public static synchronized SpUtils getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new SpUtils(context);
        }
        return instance;
    }

    /**
     * Stores value under key with the editor call of its type (String, Boolean, Integer, Long,
     * Float; anything else as its toString). A null value removes the key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * A value stored with another type than asked for gives the default.
     */
    public String getString(String key, String defValue) {
        try {
            return sp.getString(key, defValue);
        } catch (ClassCastException e) {
            Object value = sp.getAll().get(key);
            return value == null ? defValue : value.toString();
        }
    }

    public int getInt(String key, int defValue) {
        try {
            return sp.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public long getLong(String key, long defValue) {
        try {
            return sp.getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        try {
            return sp.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
