/*
 * Files a repair request in two server steps and refreshes the repair view when both succeed. The
 * first call creates the repair order from the contact details and device list, and its order
 * number feeds the second call. The second call records that order with the venue's name and
 * address and the user id. A failure at either step shows the message as a toast.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.sport.api.SportApi;
import com.obrenia.yongpai.sport.bean.DeviceItem;
import com.obrenia.yongpai.sport.bean.RepairVenue;
import com.obrenia.yongpai.sport.response.SportPutRepairResponse;
import com.obrenia.yongpai.sport.view.ISportPutRepariView;
import com.obrenia.yongpai.utils.ToastUtils;

import java.util.List;

public class SportPutRepairPresenter extends BasePresenter {

    private SportApi api;
    private ISportPutRepariView sportPutRepariView;

    public SportPutRepairPresenter(Context context, ISportPutRepariView sportPutRepariView) {
        super(context);
        this.sportPutRepariView = sportPutRepariView;
        this.api = new SportApi();
    }

    /**
     * repairVenue and userId are used only in the second step, and deviceItems only in the first.
     */
    public void createRepairOrder(final RepairVenue repairVenue, final String userId, final String linkAddress, final String linker, final String mobile, List<DeviceItem> deviceItems) {
        api.createRepairOrder(linkAddress, linker, mobile, deviceItems, new ApiCallBack<SportPutRepairResponse>() {
            @Override
            public void onApiSuccess(SportPutRepairResponse response) {
                // This order number is the link between the two requests, so the second call
                // cannot be sent before this response arrives.
                final String orderNumber = response.getOrderNumber();
                api.generate_sport_repair_order(linker, repairVenue.getName(), repairVenue.getAddress(), userId, orderNumber, mobile, new ApiCallBack<String>() {
                    @Override
                    public void onApiSuccess(String response) {
                        // freshView takes no arguments, so the view learns only that both steps
                        // succeeded.
                        sportPutRepariView.freshView();
                    }

                    @Override
                    public void onApiFailure(int code, String msg) {
                        ToastUtils.showMessage(mContext, msg);
                    }
                });

            }

            @Override
            public void onApiFailure(int code, String msg) {
                ToastUtils.showMessage(mContext, msg);
            }
        });


    }


}
