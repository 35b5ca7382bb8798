/*
 * Creates the local SQLite database through SQLiteOpenHelper. On first creation it builds a
 * VideoLog table keyed by BaseUrl and an UrlTable of BaseUrl/Url pairs. The shorter constructors
 * fall back to version 1 and the default cursor factory. onUpgrade has an empty body, so raising
 * the version leaves existing tables as they are.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 对本地数据库创建与修改
 */
public class SQLiteCtrl extends SQLiteOpenHelper {
    public final static String SWORD = "SWORD";

    private final static int VERSION = 1;

    public SQLiteCtrl(Context context, String name) {
        this(context, name, VERSION);
    }

    public SQLiteCtrl(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public SQLiteCtrl(Context c, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(c, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //观看历史记录表
        String vSql = "create table if not exists VideoLog(BaseUrl varchar primary key,Title varchar,LogTil int,LogTime int,IsFinished int,CurrentId int,SeekTo int,Img varchar,VideoId varchar)";
        // "if not exists" lets this statement run on a database that already has the table without
        // raising an error.
        db.execSQL(vSql);

        // There is no key or constraint here, so the same BaseUrl/Url pair can be inserted more
        // than once.
        String bSql = "create table if not exists UrlTable(BaseUrl varchar,Url varchar)";
        db.execSQL(bSql);

        Log.i("java", "created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
