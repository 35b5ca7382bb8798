/*
 * Base for the sport presenters: each instance holds the given context, the database helper's
 * shared handle and its own HTTP client.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;

public class BasePresenter {

    protected Context mContext;
    protected DbUtils db;
    protected HttpUtils hu;

    public BasePresenter(Context context) {
        this.mContext = context;
        this.db = DBHelper.getInstance(context);//创建数据库的语句
        // The HTTP client uses an 8000 ms connection timeout and the app's user agent for this
        // context.
        hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(context));
    }

}
