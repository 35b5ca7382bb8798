/*
 * Base for API classes that gives each subclass the single shared HTTP client and the app's
 * SpUtils instance when it is constructed.
 */
package com.obrenia.yongpai.sport.api;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.SpUtils;

public abstract class BaseApi_V2 {

    protected HttpUtils_V2 hu;
    protected SpUtils sp;

    public BaseApi_V2() {
        hu = HttpHelper_V2.getInstance();
        sp = SpUtils.getInstance(AppApplication.getContext());
    }
}
