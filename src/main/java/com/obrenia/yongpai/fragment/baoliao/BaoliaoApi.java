/*
 * Wraps two POST calls to the reporting backend: record_source submits a report with text, images,
 * videos, phone and a public flag, and reported_material_list fetches the report list for the
 * stored user. Both read token and user_id from shared preferences and send through the inherited
 * hu client. Its RequestCallBack_V2 hands back errcode, msg and data, and each method turns those
 * into an ApiCallBack success or failure.
 */
package com.obrenia.yongpai.fragment.baoliao;

import android.text.Html;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.beanJson.reportstuff.StuffListJson;
import com.obrenia.yongpai.callback.RequestCallBack_V2;
import com.obrenia.yongpai.sport.api.BaseApi_V2;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class BaoliaoApi extends BaseApi_V2 {

    /**
     * 上报材料
     * @param content 内容
     * @param imageList 图片
     * @param vedios 视频
     * @param phone 手机号
     * @param isOpen 是否公开
     * @param callBack 回调
     */
    public void record_source(String content, String imageList,
                              String vedios, String phone, boolean isOpen, final ApiCallBack callBack) {
        Map<String, Object> queryMap = new HashMap<>();
        SpUtils sp = SpUtils.getInstance(AppApplication.getContext());
        queryMap.put("imageList", imageList);
        queryMap.put("token", sp.getString("token", ""));
        queryMap.put("userId", sp.getString("user_id", ""));
        // Uses the stored server_time when present; otherwise the current time in milliseconds, as
        // a string.
        queryMap.put("globalDateitem", sp.getString("server_time", ""
                + (System.currentTimeMillis())));
        // The sign is computed at this point, so it covers only imageList, token, userId and
        // globalDateitem. The entries put after this line are sent but are not part of the signed
        // map, so moving this line changes the signature the server receives.
        queryMap.put("sign", YongpaiUtils.getSign(queryMap));
        queryMap.put("vedios", vedios);
        // The map holds the Spanned result of Html.fromHtml, with its tags interpreted, not the
        // raw content string.
        queryMap.put("content", Html.fromHtml(content));
        queryMap.put("phone", phone);
        // Sent as 1 when public and 0 otherwise.
        queryMap.put("isOpen", isOpen ? 1 : 0);
        hu.send(HttpRequest.HttpMethod.POST,
                "https://api.example/news/api/qianxinan/record_source",
                HttpHelper.generateParams(queryMap),
                new RequestCallBack_V2() {

                    @Override
                    public void onSuccess(int errcode, String msg, String data) {
                        // Any errcode other than 0 is reported as a failure with the server
                        // message. Success passes no payload on, so callers always get null.
                        if (errcode == 0) {
                            callBack.onApiSuccess(null);
                        } else {
                            callBack.onApiFailure(errcode, msg);
                        }
                    }
                });
    }

    /**
     * 上报爆料列表
     * @param callBack 回调
     */
    public void reported_material_list(
            final ApiCallBack<StuffListJson> callBack) {
        RequestParams params = new RequestParams("UTF-8");
        // Uses the inherited sp field, whereas record_source builds its own SpUtils instance; both
        // read the same token and user_id keys.
        params.addBodyParameter("token", sp.getString("token", ""));
        params.addBodyParameter("userId", sp.getString("user_id", ""));
        hu.send(HttpRequest.HttpMethod.POST,
                "http://api.example/news/api/qianxinan/reported_material_list", params,
                new RequestCallBack_V2() {
                    @Override
                    public void onSuccess(int errcode, String msg, String data) {
                        Gson gson = new Gson();
                        // errcode 0 parses data into StuffListJson. 100 is reported as a success
                        // with null, which BaoliaoListFragment shows as an empty list. Any other
                        // code is a failure.
                        switch (errcode) {
                            case 0:
                                StuffListJson json = gson.fromJson(data,
                                        StuffListJson.class);
                                callBack.onApiSuccess(json);
                                break;
                            case 100:
                                callBack.onApiSuccess(null);
                                break;
                            default:
                                callBack.onApiFailure(errcode, msg);
                                break;
                        }
                    }
                });
    }
}
