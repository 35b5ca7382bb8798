package com.obrenia.yongpai.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * The app's two SQLite databases, through xUtils DbUtils: getInstance is the main one (praise,
 * local comments, caches, logs), getPublicInstance holds what the channel list and read marks
 * keep.
 */
public class DBHelper {

    private static final String DB_NAME = "yongpai.db";
    private static final String PUBLIC_DB_NAME = "yongpai_public.db";

    private static DbUtils db;
    private static DbUtils publicDb;

    public static synchronized DbUtils getInstance(Context context) {
        if (db == null) {
            db = DbUtils.create(context.getApplicationContext(), DB_NAME);
            db.configAllowTransaction(true);
        }
        return db;
    }

    public static synchronized DbUtils getPublicInstance(Context context) {
        if (publicDb == null) {
            publicDb = DbUtils.create(context.getApplicationContext(), PUBLIC_DB_NAME);
            publicDb.configAllowTransaction(true);
        }
        return publicDb;
    }
}
