/*
 * Loads one page of prize order history through ShakeApi and reports it to the view. Every reply
 * first ends the loading state. On success, a zero error code passes the page's list and page
 * number on, and a non-zero code is reported as no more data. A failed request shows the network
 * error.
 */
package com.pl.yongpai.shake.presenter;

import android.content.Context;

import com.obrenia.yongpai.shake.api.ShakeApi;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.BasePageJson;
import com.obrenia.yongpai.shake.json.ShakeOrderJson;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequsetCallBackResult;
import com.pl.yongpai.shake.view.ShakeRewardHistroyView;

public class ShakeRewardHistoryPresenter extends YPBasePresenter {
    private ShakeApi api;
    private ShakeRewardHistroyView view;
    public ShakeRewardHistoryPresenter(Context context, ShakeRewardHistroyView view) {
        super(context);
        this.view = view;
        api = new ShakeApi(context);
    }

    /**
     * pageNo is final because the callback uses it to tell the view which page the list belongs
     * to.
     */
    public void loadRewardHistroyList(final int pageNo, int pageSize) {
        api.getRewardHistory(pageNo, pageSize, new YPRequsetCallBackResult<BaseJson<BasePageJson<ShakeOrderJson>>>() {
            @Override
            public void onSuccess(BaseJson<BasePageJson<ShakeOrderJson>> result) {
                view.onloadCompelte();
                // Any non-zero error code, not only an empty last page, is treated as the end of
                // data.
                if (result.getError() != 0) {
                    view.noMoreData();
                }else{
                    view.freshRewardHistory(result.getData().getList(),pageNo);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures end the loading state and show the network-error toast.
                view.onloadCompelte();
                view.showNetWorkError();
            }
        });
    }
}
