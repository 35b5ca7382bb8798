/*
 * Fetches the detail of one package order for CouponsDeetailView. requestDetail posts the stored
 * user id with the order id, and the callback either passes the server message to requestFail or
 * parses the body into a CouponsJson for freshDetail. The SpUtils instance is fetched once in the
 * constructor and read on every request.
 */
package com.pl.yongpai.whk.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.SpUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.whk.json.CouponsJson;
import com.pl.yongpai.whk.view.CouponsDeetailView;

import java.util.HashMap;
import java.util.Map;

public class CouponsDetailPresenter extends YPBasePresenter {

    private CouponsDeetailView view;
    private SpUtils sp;

    public CouponsDetailPresenter(Activity context, CouponsDeetailView view) {
        super(context);
        this.view = view;
        sp = SpUtils.getInstance(context);
    }


    public void requestDetail(String orderId) {
        Map<String, Object> map = new HashMap<>();
        // A missing user_id is sent as an empty string rather than left out; unlike the list and
        // ticket requests, no token is added here.
        map.put("userId", sp.getString("user_id", ""));
        map.put("orderId", orderId);
        http.post("http://api.example/card/api/v1/package/order/detail", map, new YPRequestCallback2() {
            @Override
            public void onSuccess(int responseCode, String msg, String json) {
                // Any nonzero code counts as failure, so the body is parsed only when the code is
                // 0.
                if (responseCode != 0) {
                    view.requestFail(msg);
                } else {
                    BaseJson<CouponsJson> org = new Gson().fromJson(json, new TypeToken<BaseJson<CouponsJson>>() {
                    }.getType());
                    view.freshDetail(org.getData());
                }
            }

            @Override
            public void onFailure(String msg) {
                view.requestFail(msg);
            }
        });
    }

}
