/*
 * Fetches the newspaper reading list for a given lastModify value and hands the parsed ResultJson
 * to an ActionCallBackListener. It follows the same rules as CommentApi: ret 0 is success, any
 * other number is forwarded with the server msg, parse errors give -1, and transport errors give
 * -2.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.readnewspaper.NewsPaperBean;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报刊阅读
 */

public class NewsPaperApi extends BaseApi {

    public NewsPaperApi(Context context) {
        super(context);
    }

    /**
     * 报刊阅读列表
     *
     * @param lastModify 最后修改时间
     * @param listener   请求监听
     */
    public void read_newspapers_list_v3(long lastModify, final ActionCallBackListener<ResultJson<List<NewsPaperBean>>> listener) {
        Map<String, Object> params = new HashMap<>();
        // lastModify is put as a long, unlike CommissionApi, which sends its lastModify as a
        // string.
        params.put("lastModify", lastModify);
        hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/news2/api/qianxinan/read_newspapers_list_v3", HttpHelper.generateParams(params), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    ResultJson<List<NewsPaperBean>> resultJson = gson.fromJson(responseInfo.result, new TypeToken<ResultJson<List<NewsPaperBean>>>() {
                    }.getType());
                    // ret must parse to 0. Other numbers go to onFailure with the server msg, and
                    // a missing or non-numeric ret throws and is caught as a parse failure with
                    // -1.
                    if (Integer.parseInt(resultJson.getRet()) != 0) {
                        listener.onFailure(Integer.parseInt(resultJson.getRet()), resultJson.getMsg());
                    } else {
                        // The whole ResultJson is passed on, not just its list, so the caller has
                        // access to its other fields.
                        listener.onSuccess(resultJson);
                    }
                } catch (Exception mE) {
                    mE.printStackTrace();
                    listener.onFailure(-1, "Json解析失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport errors always map to -2 and a localized string resource, dropping the
                // library's msg.
                listener.onFailure(-2, mContext.getResources().getString(R.string.toast_error_connect));
            }
        });
    }
}
