/*
 * Loads the user's package orders, filtered by status, twenty per page into CouponsView. freshList
 * always asks for page 1 and reports page 1, while loadMore asks for the given page and passes
 * that same number back with the list. Both send user id and token from SpUtils. A nonzero server
 * code goes to freshFail with that code, and a transport failure goes to freshFail with -1.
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
import com.pl.yongpai.whk.json.PageJson;
import com.pl.yongpai.whk.view.CouponsView;

import java.util.HashMap;
import java.util.Map;

public class CouponsPresenter extends YPBasePresenter {

    private CouponsView view;
    private SpUtils sp;

    public CouponsPresenter(Activity context, CouponsView view) {
        super(context);
        this.view = view;
        sp = SpUtils.getInstance(context);
    }

    public void freshList(int status) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", 1);
        map.put("pageSize", 20);
        // user_id and token are read again on every call, so a login change between refresh and
        // load-more is picked up at once.
        map.put("userId", sp.getString("user_id", ""));
        map.put("token", sp.getString("token", ""));
        map.put("status", status);
        http.post("http://api.example/card/api/v1/package/order", map, new YPRequestCallback2() {
            @Override
            public void onSuccess(int responseCode, String msg, String json) {
                if (responseCode != 0) {
                    view.freshFail(msg, responseCode);
                } else {
                    BaseJson<PageJson<CouponsJson>> org = new Gson().fromJson(json, new TypeToken<BaseJson<PageJson<CouponsJson>>>() {
                    }.getType());
                    // The list from the page wrapper goes to the view unchanged, paired with the
                    // fixed page number 1.
                    view.freshList(org.getData().getList(), 1);
                }
            }

            @Override
            public void onFailure(String msg) {
                // -1 keeps a transport failure apart from the nonzero codes the server returns on
                // a completed request.
                view.freshFail(msg, -1);
            }
        });
    }

    public void loadMore(int status, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", page);
        map.put("pageSize", 20);
        map.put("userId", sp.getString("user_id", ""));
        map.put("token", sp.getString("token", ""));
        map.put("status", status);
        http.post("http://api.example/card/api/v1/package/order", map, new YPRequestCallback2() {
            @Override
            public void onSuccess(int responseCode, String msg, String json) {
                if (responseCode != 0) {
                    view.freshFail(msg, responseCode);
                } else {
                    BaseJson<PageJson<CouponsJson>> org = new Gson().fromJson(json, new TypeToken<BaseJson<PageJson<CouponsJson>>>() {
                    }.getType());
                    // page is the captured argument, so a call for page 3 delivers its list to the
                    // view together with 3.
                    view.freshList(org.getData().getList(), page);
                }
            }

            @Override
            public void onFailure(String msg) {
                view.freshFail(msg, -1);
            }
        });
    }

}
