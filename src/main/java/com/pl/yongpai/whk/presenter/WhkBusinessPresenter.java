/*
 * Loads a shop's detail and its linked items, twenty per page, into WhkBusinessView. Both requests
 * send only the shop id and, for the list, the paging values, with no user id or token. Server
 * errors and transport failures are shown as a toast instead of being passed to the view, so the
 * view hears only of successes.
 */
package com.pl.yongpai.whk.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.whk.json.BusinessJson;
import com.pl.yongpai.whk.json.PageJson;
import com.pl.yongpai.whk.json.ShopMallJson;
import com.pl.yongpai.whk.view.WhkBusinessView;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家详情
 */
public class WhkBusinessPresenter extends YPBasePresenter {


    private WhkBusinessView view;

    public WhkBusinessPresenter(Context context, WhkBusinessView view) {
        super(context);
        this.view = view;
    }

    /**
     * 商家详情
     */
    public void requestDetail(int id) {
        Map<String, Object> map = new HashMap<>();
        map.put("shopId", id);
        http.post("http://api.example/card/api/v1/business/info", map, new YPRequestCallback2() {
            @Override
            public void onFailure(Throwable t) {
                // The Throwable variant just defers to the base callback; string-message failures
                // are handled in onFailure(String) below.
                super.onFailure(t);
            }

            @Override
            public void onSuccess(int responseCode, String msg, String json) {

                if (responseCode != 0) {
                    ToastUtils.showMessage(mContext, msg);
                } else {
                    BaseJson<BusinessJson> baseJson = new Gson().fromJson(json, new TypeToken<BaseJson<BusinessJson>>() {
                    }.getType());
                    // The parsed BusinessJson goes to the view as is; this happens only when the
                    // code is 0.
                    view.frehBusinessDetail(baseJson.getData());
                }

            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showMessage(mContext, msg);
            }
        });
    }

    /**
     * 关联商品
     */

    public void requestInfo(final int pageNum,int id) {
        Map<String, Object> map = new HashMap<>();
        map.put("shopId", id );

        map.put("pageNo", pageNum); //   请求页码
        map.put("pageSize", 20); //   每页数据量
        http.post("http://api.example/card/api/v1/business/page", map, new YPRequestCallback2() {
            @Override
            public void onSuccess(int responseCode, String msg, String json) {
                if (responseCode != 0) {
                    ToastUtils.showMessage(mContext, msg);
                } else {
                    BaseJson<PageJson<ShopMallJson>> baseJson = new Gson().fromJson(json, new TypeToken<BaseJson<PageJson<ShopMallJson>>>() {
                    }.getType());
                    // pageNum is final so the callback can capture it; it is passed back with the
                    // list and matches the page that was requested.
                    view.freshList(baseJson.getData().getList(), pageNum);
                }

            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showMessage(mContext, msg);
            }
        });
    }

}
