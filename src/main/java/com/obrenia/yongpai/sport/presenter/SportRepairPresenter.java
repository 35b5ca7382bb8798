/*
 * Loads one page of the user's repair orders and passes the list to the list view, or shows the
 * error message as a toast.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.sport.api.SportApi;
import com.obrenia.yongpai.sport.bean.LocalRepairOrder;
import com.obrenia.yongpai.sport.view.IRepairListView;
import com.obrenia.yongpai.utils.ToastUtils;

import java.util.List;

public class SportRepairPresenter extends BasePresenter {
    /**
     * Holds the same context that was passed to the base class.
     */
    private Context mContext;
    private SportApi api;
    private IRepairListView showListView;

    public SportRepairPresenter(Context context, IRepairListView showListView) {
        super(context);
        this.mContext = context;
        this.showListView = showListView;
        api = new SportApi();
    }

    /**
     * start and pageSize go to the server unchanged. Whatever data the response holds, null
     * included, goes straight to showListView.
     */
    public void freshMenu(String userId, int start, int pageSize) {
        api.get_my_sport_repair_order(userId, start, pageSize, new ApiCallBack<ResultJson<List<LocalRepairOrder>>>() {
            @Override
            public void onApiSuccess(ResultJson<List<LocalRepairOrder>> response) {
                List<LocalRepairOrder> localRepairOrders = response.getData();
                showListView.showListView(localRepairOrders);


            }

            @Override
            public void onApiFailure(int code, String msg) {
                ToastUtils.showMessage(mContext, msg);
            }
        });


    }
}
