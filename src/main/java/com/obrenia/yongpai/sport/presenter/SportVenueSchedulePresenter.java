/*
 * Fetches one venue's schedule for a chosen day and passes the returned items to an
 * ISportVenueScheduleView, or shows the error message in a toast when the call fails. The day is
 * sent as a yyyy-MM-dd string, so any time of day in the Date is dropped before the request.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.sport.api.SportApi;
import com.obrenia.yongpai.sport.response.SportVenueScheduleResponse;
import com.obrenia.yongpai.sport.view.ISportVenueScheduleView;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtils;

import java.util.Date;

public class SportVenueSchedulePresenter extends BasePresenter {

    private ISportVenueScheduleView iSportVenueScheduleView;
    private SportApi api = new SportApi();

    public SportVenueSchedulePresenter(Context context, ISportVenueScheduleView view) {
        super(context);
        this.iSportVenueScheduleView = view;
    }

    public void getVenueSchedule(String venueID, Date selectedDate) {
        api.getVenueSchedule(venueID, DateUtils.parseDate2String(selectedDate, "yyyy-MM-dd"), new ApiCallBack<SportVenueScheduleResponse>() {
            @Override
            public void onApiSuccess(SportVenueScheduleResponse response) {
                iSportVenueScheduleView.freshData(response.getItems());
            }

            @Override
            public void onApiFailure(int errorStatus, String errorMsg) {
                ToastUtils.showMessage(mContext, errorMsg);
            }
        });
    }
}
