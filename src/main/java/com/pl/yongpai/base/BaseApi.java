/*
 * Base for API classes. The constructor builds an HttpProxy over FFactory's http manager with the
 * app's user agent, and the helpers read the token, user id and login flag from SpUtils, giving ""
 * or false when unset. isEmpty validates request arguments, and showErrorLogin sends the user to
 * the login screen.
 */
package com.pl.yongpai.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.pailian.qianxinan.R;
import com.pl.base.utils.SpUtils;
import com.pl.framework.FFactory;
import com.pl.yongpai.http.HttpProxy;

public abstract class BaseApi {

    protected Context mContext;
    protected HttpProxy http;

    public BaseApi(Context mContext) {
        this.mContext = mContext;
        this.http = new HttpProxy(mContext, FFactory.getHttpManager());
        this.http.configUserAgent(YongpaiUtils.getUserAgent(mContext));
    }

    protected String getDeviceId() {
        return YongpaiUtils.getDeviceId(mContext);
    }

    protected String getToken() {
        return SpUtils.get(mContext, "token", "");

    }

    protected String getUserId() {
        return SpUtils.get(mContext, "user_id", "");
    }

    protected boolean isLogin() {
        return SpUtils.get(mContext, "isLogined", false);
    }

    /**
     * 返回第一个为空的参数的下标，都不为空时返回-1
     */
    protected int isEmpty(String... argus) {
        // For example, ("a", "", null) gives 1, and a null array or no arguments gives -1.
        if (argus!=null) {
            for (int i = 0; i < argus.length; i++) {
                if (TextUtils.isEmpty(argus[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    protected void showErrorLogin() {
        Intent intent = new Intent(mContext,
                MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        // An Activity can receive the login result under the proxy's request code. Any other
        // context has no result channel and needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (mContext instanceof Activity)
            ((Activity) mContext).startActivityForResult(intent,
                    http.getRequestCodeLoginYongpai());
        else mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ToastUtils.showMessage(mContext, R.string.toast_error_login);
    }
}
