/*
 * Sends a POST request through a caller-supplied HttpUtils, parses the body into the given
 * BaseJson subclass and reports the outcome to one listener. In every path the listener's
 * onClosePress runs first, then onFinished once. The ret code is classified with ApiType entries
 * looked up by the class's simple name. Login codes are checked before success codes, so a code
 * listed in both is treated as a login case, which also broadcasts through AppApplication and
 * toasts the message.
 */
package com.obrenia.yongpai.http;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.conf.ApiType;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ta.utdid2.android.utils.StringUtils;

public class InvokeRequest<E extends BaseJson> {

    final InvokeRequestListener listener;

    public InvokeRequest(InvokeRequestListener listener) {
        this.listener = listener;
    }

    public void send(HttpUtils hu, String url, RequestParams params, final Class<? extends E> classOfT) {
        hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                listener.onClosePress();
                // A body rejected by YongpaiUtils.checkJson is reported as failure with a null
                // object and a toast saying the returned data cannot be parsed.
                if (YongpaiUtils.checkJson(responseInfo.result)) {
                    E _obj = null;
                    try {
                        _obj = new Gson().fromJson(responseInfo.result, classOfT);
                        String ret = _obj.getRet();
                        if (checkLoginCode(classOfT.getSimpleName(), ret)) {
                            listener.onFinished(false, _obj);
                            AppApplication.sendBroadcastForLogin();
                            ToastUtils.showMessage(AppApplication.getContext(), _obj.getMsg());
                        } else if (checkCode(classOfT.getSimpleName(), ret)) {
                            listener.onFinished(true, _obj);
                        } else {
                            listener.onFinished(false, _obj);
                            ToastUtils.showMessage(AppApplication.getContext(), _obj.getMsg());
                        }
                    } catch (Exception e) {
                        // Any exception during parsing or code checks is reported as failure. _obj
                        // is null if Gson itself threw, otherwise it is the parsed object.
                        listener.onFinished(false, _obj);
                    }
                } else {
                    listener.onFinished(false, null);
                    ToastUtils.showMessage(AppApplication.getContext(), "无法解析返回数据");
                }
            }

            @Override
            public void onFailure(HttpException error, String errordMsg) {
                listener.onClosePress();
                listener.onFinished(false, null);
                if (errordMsg.startsWith("java.net.SocketTimeoutException")) {
                } else if (errordMsg.startsWith("java.net.UnknownHostException")) {
                } else if (errordMsg.startsWith("org.apache.http.conn.ConnectTimeoutException")) {
                } else {
                }
            }
        });
    }

    private boolean checkCode(String api, String reCode) {
        // An unknown API or an empty description accepts only "0". Otherwise the description is a
        // comma-separated list of accepted codes: with "0,3", ret "3" passes and "1" fails, and
        // "0" passes only because it is listed.
        if (ApiType.parse(api).equals(ApiType.Unkown)) {
            if (!reCode.equals("0"))
                return false;
        } else {
            String value = ApiType.parse(api).getDesc();
            if (!StringUtils.isEmpty(value)) {
                String[] codes = value.split(",");
                for (String code : codes) {
                    if (code.equals(reCode))
                        return true;
                }
                return false;
            } else {
                if (!reCode.equals("0"))
                    return false;
            }
        }
        return true;
    }

    private boolean checkLoginCode(String api, String reCode) {
        // Uses the same comma-separated matching against the ApiType json value. An unknown API or
        // an empty value never counts as a login code.
        if (ApiType.parse(api).equals(ApiType.Unkown)) {
            return false;
        }

        String value = ApiType.parse(api).getJson();
        if (!StringUtils.isEmpty(value)) {
            String[] codes = value.split(",");
            for (String code : codes) {
                if (code.equals(reCode))
                    return true;
            }
            return false;
        } else {
            return false;
        }
    }
}
