/*
 * Runs the payment steps of a booked order and reports each result to the put-order view. payOrder
 * asks the server for a payment URL, and paySportOrder submits payment info and then moves the
 * view to the next page. unPayOrder cancels the order and then requests a refund. Every failure
 * shows the server message as a toast.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.sport.api.SportApi;
import com.obrenia.yongpai.sport.response.SportPayOrderResponse;
import com.obrenia.yongpai.sport.view.ISportPutOrderView;
import com.obrenia.yongpai.utils.ToastUtils;

public class SportPutOrderPresenter extends BasePresenter {
    private SportApi api;
    private ISportPutOrderView sportPutOrderView;

    public SportPutOrderPresenter(Context context, ISportPutOrderView sportPutOrderView) {
        super(context);
        this.sportPutOrderView = sportPutOrderView;
        this.api = new SportApi();
    }

    /**
     * On success, the view receives only paySecurityUrl from the response info.
     */
    public void payOrder(String ordernUmber, String money, String userId, String payType) {
        api.payOrder(ordernUmber, money, userId, payType, new ApiCallBack<SportPayOrderResponse>() {
            @Override
            public void onApiSuccess(SportPayOrderResponse response) {
                sportPutOrderView.freshView(response.getInfo().getPaySecurityUrl());
            }

            // Failures here show the message, like the other calls in this class.
            @Override
            public void onApiFailure(int code, String msg) {
                ToastUtils.showMessage(mContext, msg);

            }
        });
    }

    /**
     * The refund is requested only after the cancel succeeds. A cancel failure shows only a toast,
     * while a refund failure also calls freshRefundfalseView.
     */
    public void unPayOrder(final String ordernUmber) {
        api.UnPayOrder(ordernUmber, new ApiCallBack<String>() {
            @Override
            public void onApiSuccess(String response) {
                //退款
                api.refund_sport_order(ordernUmber, new ApiCallBack<String>() {
                    @Override
                    public void onApiSuccess(String response) {
                        sportPutOrderView.freshRefundView();

                    }

                    @Override
                    public void onApiFailure(int code, String msg) {
                        ToastUtils.showMessage(mContext, msg);
                        sportPutOrderView.freshRefundfalseView();
                    }
                });


            }

            @Override
            public void onApiFailure(int code, String msg) {
                ToastUtils.showMessage(mContext, msg);
            }
        });


    }


    /**
     * payInfo is passed through as given. On success the view is asked to turn the page, and the
     * response body is not read.
     */
    public void paySportOrder(String orderNumber, String payInfo) {
        api.pay_sport_order(orderNumber, payInfo, new ApiCallBack<String>() {
            @Override
            public void onApiSuccess(String response) {
                sportPutOrderView.turnPage();


            }

            @Override
            public void onApiFailure(int code, String msg) {
                ToastUtils.showMessage(mContext, msg);
            }
        });

    }

}
