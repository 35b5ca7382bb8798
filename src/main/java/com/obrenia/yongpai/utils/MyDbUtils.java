/*
 * Keeps one process-wide wrapper around the database handle from DBHelper; the context given to
 * getInstance is used only on the first call, and later calls return the same instance.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * One shared handle on the main database (DBHelper.getInstance).
 */
public class MyDbUtils {

    private static MyDbUtils instance;
    private final DbUtils db;

    private MyDbUtils(Context context) {
        db = DBHelper.getInstance(context);
    }

    public static synchronized MyDbUtils getInstance(Context context) {
        if (instance == null) {
            instance = new MyDbUtils(context);
        }
        return instance;
    }
}
