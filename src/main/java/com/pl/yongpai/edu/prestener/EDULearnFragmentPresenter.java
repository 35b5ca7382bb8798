/*
 * Loads one page of the learning feed and pushes it to EDULearnView, with the first page also
 * supplying the carousel items. Server errors and transport failures both show a toast with the
 * message. Only a transport failure also asks the view to show its network error state.
 */
package com.pl.yongpai.edu.prestener;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.edu.bean.EDUNewsJson;
import com.pl.yongpai.edu.view.EDULearnView;
import com.pl.yongpai.http.YPRequestCallback2;

import java.util.HashMap;
import java.util.Map;

public class EDULearnFragmentPresenter extends YPBasePresenter {
    private EDULearnView view;

    public EDULearnFragmentPresenter(Context mContext, EDULearnView view) {
        super(mContext);
        this.view = view;
    }

    public void freshNewsList(int pageNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNum);
        // The page number is the only parameter sent; the page size is left to the server.
        http.post("http://api.example/yongpai-boot/api/classroom/v1/index", params, new YPRequestCallback2() {
            @Override
            public void onSuccess(int error, String msg, String data) {
                if (error != 0) {
                    ToastUtils.showMessage(mContext, msg);
                } else {
                    Gson gson = new Gson();
                    BaseJson<EDUNewsJson> json = gson.fromJson(data, new TypeToken<BaseJson<EDUNewsJson>>() {
                    }.getType());

                    //刷新轮播图
                    if (pageNum == 1) {
                        // Only page 1 replaces the carousel; freshClass is called with the videos
                        // on every page.
                        view.freshLoopView(json.getData().getGuides());
                    }
                    //刷新数据
                    view.freshClass(json.getData().getVideos());

                }

            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showMessage(mContext, msg);
                view.showNetWorkError();
            }
        });
    }
}
