/*
 * Base callback for sport API calls that reduces a raw string response to a code, a message and
 * the raw body for subclasses, and shows a toast when the transport fails. onSuccess checks that
 * the text is JSON and reads retCode and retMsg through BaseSportResponse before calling the
 * abstract onSuccess. Non-JSON text or a missing code arrives as code -1 with a fixed format-error
 * message.
 */
package com.obrenia.yongpai.sport.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.sport.response.BaseSportResponse;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;

public abstract class RequestCallBack_V2_Sport extends RequestCallBack<String> {

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        LogUtils.w(responseInfo.result);
        if (!YongpaiUtils.checkJson(responseInfo.result)) {
            onSuccess(-1, "数据格式错误", responseInfo.result);
        } else {
        	BaseSportResponse response = new Gson().fromJson(responseInfo.result, BaseSportResponse.class);
            String retCode = response.getRetCode();
            if (!TextUtils.isEmpty(retCode)) {
                // A retCode that is not numeric, such as "ok", makes Integer.valueOf throw
                // NumberFormatException, and this method does not catch it.
                int code = Integer.valueOf(retCode);
                String message = response.getRetMsg();
                onSuccess(code, message, responseInfo.result);
            } else {
                onSuccess(-1, "数据格式错误", responseInfo.result);
            }
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        String message;
        if (e instanceof NetWorkBreakException)
            message = AppApplication.getContext().getResources().getString(R.string.toast_error_network);
        else
            message = AppApplication.getContext().getResources().getString(R.string.toast_error_connect);
        ToastUtils.showMessage(AppApplication.getContext(), message);
    }

    /**
     * Code -1 is produced locally for malformed responses; any other code comes from the server's
     * retCode.
     */
    public abstract void onSuccess(int code, String message, String result);
}
