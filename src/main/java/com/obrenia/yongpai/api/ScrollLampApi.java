/*
 * Fetches a tip text from a configuration endpoint using the hu and mContext inherited from
 * BaseApi. The request is posted with no parameters. A nonzero error field is forwarded as the
 * failure code with its errormsg; otherwise the listener gets the tips string from the data
 * object.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.google.gson.Gson;
import com.obrenia.yongpai.beanJson.WgConfigJson;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

public class ScrollLampApi extends BaseApi {
    public ScrollLampApi(Context context) {
        super(context);
    }


    /**
     * 获取提示文字
     * @param listener
     */
    public void get_wg_config(final ActionCallBackListener<String> listener){
        String url = "http://qxnapi.plian.net/yp2/jyj/get_wg_config";
        hu.send(HttpRequest.HttpMethod.POST, url, null, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    WgConfigJson wgConfigJson = gson.fromJson(responseInfo.result, WgConfigJson.class);

                    if (wgConfigJson.getError()!=0) {
                        listener.onFailure(wgConfigJson.getError(), wgConfigJson.getErrormsg());
                    } else {
                        // A reply without a data object throws here and ends up in the catch as a
                        // -1 parse failure.
                        listener.onSuccess(wgConfigJson.getData().getTips());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(-1, "Json解析失败");
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures use -2 and a localized string resource, so callers can tell
                // them apart from parse failures (-1).
                listener.onFailure(-2, mContext.getResources().getString(R.string.toast_error_connect));

            }
        });
    }
}
