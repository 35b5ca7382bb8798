/*
 * Fetches the recommendation tips with a GET request through the inherited hu sender and passes
 * the result to the caller's ApiCallBack. A retcode of 0 leads to parsing the result string with
 * Gson and then onApiSuccess. Any other retcode goes straight to onApiFailure with the server's
 * retcode and retinfo.
 */
package com.obrenia.yongpai.gbxx.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.callback.RequestCallBack_V2;
import com.obrenia.yongpai.gbxx.api.bean.GbxxTipBean;
import com.obrenia.yongpai.sport.api.BaseApi_V2;
import com.obrenia.yongpai.utils.HttpHelper;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class GbxxApi extends BaseApi_V2{

    /**
     * 获取推荐
     */
    public void get_tips(final ApiCallBack<ResultJson<List<GbxxTipBean>>> callBack){

        // The address is the base URL followed by the GbxxConf.GET_TIPS path, and the query
        // parameters are built with no extra values.
        hu.send(HttpRequest.HttpMethod.GET,
                "http://api.example/news/api/qianxinan" + GbxxConf.GET_TIPS,
                HttpHelper.generateQueryParams(null),
                new RequestCallBack_V2() {
                    @Override
                    public void onSuccess(int retcode, String retinfo, String result) {
                        if(retcode==0){

                            // The anonymous TypeToken subclass keeps the generic list type at
                            // runtime, so Gson builds GbxxTipBean elements rather than untyped
                            // maps.
                            ResultJson<List<GbxxTipBean>> resultJson = new Gson().fromJson(result,
                                            new TypeToken<ResultJson<List<GbxxTipBean>>>(){}.getType()
                            );

                            callBack.onApiSuccess(resultJson);
                        }else {
                            callBack.onApiFailure(retcode,retinfo);
                        }
                    }
                });
    }

}
