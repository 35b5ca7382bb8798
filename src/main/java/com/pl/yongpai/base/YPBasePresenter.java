/*
 * Base presenter whose constructor builds an HttpProxy over FFactory's http manager carrying the
 * app's user agent and takes the SpUtils instance, leaving both for subclasses.
 */
package com.pl.yongpai.base;

import android.content.Context;

import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pl.framework.FFactory;
import com.pl.yongpai.http.HttpProxy;

public class YPBasePresenter {

    protected Context mContext;
    protected SpUtils sp;
    protected HttpProxy http;

    public YPBasePresenter(Context context) {
        this.mContext = context;
        this.http = new HttpProxy(mContext, FFactory.getHttpManager());
        this.sp = SpUtils.getInstance(mContext);
        this.http.configUserAgent(YongpaiUtils.getUserAgent(mContext));
    }

}
