/*
 * Runs the order form for a sport venue time slot. onCreate reads the slot, price period, title,
 * date and venue details from the launching intent and fills the form in initView. The buy button
 * passes these to the presenter together with the user's nickname and the entered phone number.
 * When the presenter reports success through freshView, the screen opens SportPutOrderActivity
 * with the order number and amount, then closes itself.
 */
package com.obrenia.yongpai.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.obrenia.yongpai.sport.bean.ScheduleItem;
import com.obrenia.yongpai.sport.bean.WorkTime;
import com.obrenia.yongpai.sport.presenter.SportPayOrderPresenter;
import com.obrenia.yongpai.sport.view.ISportPayOrderView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 填写订单
 */
public class SportPayOrderActivity extends BaseActivityV2 implements ISportPayOrderView {

    /**
     * Together with workTime_label and date, this must be present in the intent, because initView
     * dereferences all three without a null check.
     */
    private ScheduleItem schedule;
    private Calendar calendar;
    @ViewInject(R.id.tv_buy)
    private TextView tv_buy;
    @ViewInject(R.id.tv_order_date)
    private TextView tv_order_date;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_screening)
    private TextView tv_screening;
    @ViewInject(R.id.et_phone_number)
    private EditText et_phone_number;
    @ViewInject(R.id.tv_pay_amount)
    private TextView tv_pay_amount;
    private SportPayOrderPresenter presenter;
    private String bookTime;
    private String bookDate;
    private String userId;
    private WorkTime workTime_label;
    private String title;
    private Date date;

    private String venueId;
    private String venueName;
    private String img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adjust-pan keeps the phone field visible above the keyboard by shifting the window
        // instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_sportpayorder);
        ViewUtils.inject(this);
        schedule = (ScheduleItem) getIntent().getSerializableExtra("SCHEDULE");
        workTime_label = (WorkTime) getIntent().getSerializableExtra("WORKTIME_LABLE");
        title = getIntent().getStringExtra("TITLE");
        date = (Date) getIntent().getSerializableExtra("DATE");
        venueId = getIntent().getStringExtra("VENUEID");
        venueName = getIntent().getStringExtra("VENUENAME");
        img = getIntent().getStringExtra("IMG");
        this.presenter = new SportPayOrderPresenter(this,this);
        initView();
        // The nickname is read from SpUtils at click time; the mobile is read from et_phone_number.
        tv_buy.setOnClickListener(new OnQxyClickListener() {
            @Override
            public void onQxyClick(View v) {
                // bookDate, bookTime and userId are fixed in initView when the screen opens, so a
                // later change in preferences isn't reflected in the order.
                presenter.putOrder(img, venueName, schedule.getName(), userId, bookTime, bookDate, workTime_label.getPrice(), venueId
                        ,schedule.getVenueSpaceId(),workTime_label.getWorkTimeId(),sp.getString("user_nickname", null),
                        et_phone_number.getText().toString());
            }
        });
    }

    private void initView() {
        calendar = Calendar.getInstance();
        tv_pay_amount.setText(workTime_label.getPrice());
        tv_name.setText(schedule.getName());
        tv_title.setText(title);
        // The phone field is prefilled from the stored mobile and can be edited before buying.
        et_phone_number.setText(sp.getString("mobile", null));
        calendar.setTime(date);
        // Calendar.MONTH counts from 0, hence the +1: month index 2 shows as 3. The displayed date
        // omits the year, which bookDate adds.
        tv_order_date.setText((calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DATE) + "," + getWeek(calendar));
        // The -1 + 1 cancels out, so the first field is just the year. The result has the form
        // year.month.day,weekday.
        bookDate = (calendar.get(Calendar.YEAR) - 1 + 1) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DATE) + "," + getWeek(calendar);
        // A period starting at 09:00 and ending at 10:00 gives 09:00~10:00, which is both shown
        // and sent.
        bookTime = workTime_label.getStartTime().concat("~").concat(workTime_label.getEndTime());
        tv_screening.setText(bookTime);
        userId = sp.getString("user_id", null);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK to a Chinese weekday label. The default branch returns null, which
     * would then appear as the text null when concatenated.
     */
    private String getWeek(Calendar calendar) {
        String week;
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week = "周日";
                break;
            case Calendar.MONDAY:
                week = "周一";
                break;
            case Calendar.TUESDAY:
                week = "周二";
                break;
            case Calendar.WEDNESDAY:
                week = "周三";
                break;
            case Calendar.THURSDAY:
                week = "周四";
                break;
            case Calendar.FRIDAY:
                week = "周五";
                break;
            case Calendar.SATURDAY:
                week = "周六";
                break;
            default:
                week = null;
                break;
        }
        return week;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected boolean isBackButtonBlack() {
        return true;
    }

    @Override
    protected int initTitleBackGroundColor() {
        return R.color.sport_bg_title;
    }

    @Override
    protected String initTitleCenterString() {
        return "提交订单";
    }

    @Override
    protected int initTitleTextColor() {
        return com.ht.expandtabview.R.color.black;
    }

    @Override
    public void freshView(String urlString, String amount) {
        Intent intent_orderDetailsActivity = new Intent(this, SportPutOrderActivity.class);
        intent_orderDetailsActivity.putExtra("AMOUNT", amount);
        intent_orderDetailsActivity.putExtra("ORDERNUMBER", urlString);
        intent_orderDetailsActivity.putExtra("PAYMODE", "0");
        intent_orderDetailsActivity.putExtra("LINKER", sp.getString("user_nickname", null));
        intent_orderDetailsActivity.putExtra("MOBILE", et_phone_number.getText().toString());
        mContext.startActivity(intent_orderDetailsActivity);
        // Finishing removes the form from the back stack, so pressing back on the next screen does
        // not return to it.
        finish();
    }
}
