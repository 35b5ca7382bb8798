/*
 * Sends add, cancel and check requests for venue collections as unsigned GET queries to the
 * news-api backend. Query strings are built with HttpHelper.generateQueryParams rather than the
 * HttpHelper_V2 used by SportApi. Add and cancel parse the result into a BaseJson on code 0, while
 * the check hands back the response code itself.
 */
package com.obrenia.yongpai.sport.api;

import com.google.gson.Gson;
import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.callback.RequestCallBack_V2;
import com.obrenia.yongpai.utils.HttpHelper;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 永派服务接口
 */
public class YP_SportApi extends BaseApi_V2 {

    private String toJson(Object object) {
        // Builds a new Gson on each call to serialize the caller's map into the params value.
        return new Gson().toJson(object);
    }

    /**
     * 添加场馆收藏
     */
    public void generate_sport_collection(Map map, final ApiCallBack<BaseJson> callBack) {

        Map<String, Object> param = new HashMap<>();

        // The whole map becomes one JSON string under params, so its keys must match what the
        // endpoint expects inside that object.
        param.put("params", toJson(map));

        hu.send(HttpRequest.HttpMethod.GET, "http://news-api.example/news2/api/qianxinan/generate_sport_collection", HttpHelper.generateQueryParams(param), new RequestCallBack_V2() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                if (code == 0) {
                    BaseJson baseJson = new Gson().fromJson(result, BaseJson.class);
                    callBack.onApiSuccess(baseJson);
                } else {
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 取消场馆收藏
     */
    public void cancel_sport_collection(String userId, String venueId, final ApiCallBack<BaseJson> callBack) {

        Map<String, Object> param = new HashMap<>();
        // venueId and userId are sent as separate query parameters here, unlike the add call.
        param.put("venueId", venueId);
        param.put("userId", userId);

        hu.send(HttpRequest.HttpMethod.GET, "http://news-api.example/news2/api/qianxinan/cancel_sport_collection", HttpHelper.generateQueryParams(param), new RequestCallBack_V2() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                if (code == 0) {
                    BaseJson baseJson = new Gson().fromJson(result, BaseJson.class);
                    callBack.onApiSuccess(baseJson);
                } else {
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 是否收藏
     */
    public void is_sport_collection(String userId, String venueId, final ApiCallBack<Integer> callBack) {

        Map<String, Object> param = new HashMap<>();
        param.put("venueId", venueId);
        param.put("userId", userId);

        hu.send(HttpRequest.HttpMethod.GET, "http://news-api.example/news2/api/qianxinan/is_sport_collection", HttpHelper.generateQueryParams(param), new RequestCallBack_V2() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                // Both 0 and 1 go to onApiSuccess with the code itself as the value, so the caller
                // tells the two states apart by the number; any other code is a failure.
                if (code == 0 || 1 == code) {
                    callBack.onApiSuccess(code);
                } else {
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }
}
