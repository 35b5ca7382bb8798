/*
 * Loads the user's venue orders from the server and passes the list to the order view, or shows
 * the error message as a toast.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.sport.api.SportApi;
import com.obrenia.yongpai.sport.bean.LocalOrderInfo;
import com.obrenia.yongpai.sport.view.ISportVenueOrderView;
import com.obrenia.yongpai.utils.ToastUtils;

import java.util.List;

public class SportVenueOrderPresenter extends BasePresenter {

    /**
     * Holds the same context that was passed to the base class, and the failure toast uses it.
     */
    private Context mContext;
    private SportApi api;
    private ISportVenueOrderView sportVenueOrderView;

    public SportVenueOrderPresenter(Context context, ISportVenueOrderView sportVenueOrderView) {
        super(context);
        this.mContext = context;
        this.sportVenueOrderView = sportVenueOrderView;
        this.api = new SportApi();
    }

    /**
     * There is no paging: one call returns the whole list for the user id. Null data is passed to
     * freshView as is.
     */
    public void getOrderList(String userId){
        api.getOrderLst(userId, new ApiCallBack<ResultJson<List<LocalOrderInfo>>>() {
            @Override
            public void onApiSuccess(ResultJson<List<LocalOrderInfo>> response) {
                List<LocalOrderInfo> localOrderInfo = response.getData();
                sportVenueOrderView.freshView(localOrderInfo);
            }

            @Override
            public void onApiFailure(int code, String msg) {
                ToastUtils.showMessage(mContext,msg);

            }
        });
    }
}
