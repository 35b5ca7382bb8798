/*
 * Shows a popup with year, month and day wheels for picking a date from 100 years back up to the
 * current year. The constructor normalizes the initial text with getIniDate and converts it to
 * wheel indices. After every wheel change, updateDays keeps the day range valid for the chosen
 * year and month and rebuilds selectdate as unpadded y-M-d text. Submit reformats selectdate to
 * yyyy-MM-dd and posts it to the handler under msgID, and every dismiss then posts closemsgID.
 */
package com.obrenia.yongpai.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.wheel.widget.OnWheelChangedListener;
import com.obrenia.yongpai.wheel.widget.WheelView;
import com.obrenia.yongpai.wheel.widget.adapters.NumericWheelAdapter;
import com.pailian.qianxinan.R;

import java.util.Calendar;
import java.util.Date;

public class WheelPickDate_PopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * 上下文
     */
    private Activity mContext;
    private View mMenuView;

    /**
     * handle
     */
    private Handler m_handler;
    private int m_msgID;
    /**
     * 关闭处理
     */
    private int m_closemsgID;

    // 年月日滚轮
    private WheelView year;
    private WheelView month;
    private WheelView day;
    // 设置的日期信息
    private String selectdate;
    // 滚轮内容显示的适配器
    private DateNumericAdapter dayAdapter;
    private DateNumericAdapter monthAdapter;
    private DateNumericAdapter yearAdapter;

    // 默认选项
    private int mCurYear = 80;
    private int mCurMonth = 5;
    private int mCurDay = 14;

    private Button btn_submit;
    private Button btn_cancel;
    private ViewFlipper viewfipper;

    /**
     * initDate yyyy-M-d
     *
     * @param context
     * @param handler
     * @param initDate
     */
    @SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
    public WheelPickDate_PopupWindow(Activity context, Handler handler, int msgID, int closemsgID, String initDate) {
        super(context);
        this.mContext = context;
        this.m_handler = handler;
        this.m_msgID = msgID;
        this.m_closemsgID = closemsgID;

        // getIniDate falls back to today, so selectdate normally holds a full date by this point.
        this.selectdate = this.getIniDate(initDate);

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.wheelpickdate_popup, null);

        viewfipper = new ViewFlipper(mContext);
        viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        year = (WheelView) mMenuView.findViewById(R.id.year);
        month = (WheelView) mMenuView.findViewById(R.id.month);
        day = (WheelView) mMenuView.findViewById(R.id.day);
        btn_submit = (Button) mMenuView.findViewById(R.id.submit);
        btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);

        // 设置按钮监听
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(year, month, day);
            }
        };
        int curYear = calendar.get(Calendar.YEAR);
        if (selectdate != null && selectdate.contains("-")) {
            String[] dateInit = selectdate.split("-");
            // Year index 0 is curYear - 100 and index 100 is curYear, so a year five back gives
            // 100 - 5 = 95. Month and day are made zero-based.
            mCurYear = 100 - (curYear - Integer.parseInt(dateInit[0]));
            mCurMonth = Integer.parseInt(dateInit[1]) - 1;
            mCurDay = Integer.parseInt(dateInit[2]) - 1;
        }
        // 设置月,月显示1-12，比较特殊
        monthAdapter = new DateNumericAdapter(context, 1, 12, 5);
        month.setViewAdapter(monthAdapter);
        month.setCurrentItem(mCurMonth);
        month.addChangingListener(listener);

        // 设置年，范围为最近100年
        yearAdapter = new DateNumericAdapter(context, curYear - 100, curYear, 80);
        year.setViewAdapter(yearAdapter);
        year.setCurrentItem(mCurYear);
        year.addChangingListener(listener);

        // 设置日
        updateDays(year, month, day);
        day.setCurrentItem(mCurDay);
        updateDays(year, month, day);
        day.addChangingListener(listener);

        viewfipper.addView(mMenuView);
        viewfipper.setFlipInterval(6000000);
        this.setContentView(viewfipper);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(000000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.update();
    }


    /**
     * 处理传入的时间字符串信息(string)
     *
     * @param initDate yyyy-M-d
     * @return
     */
    public static String getIniDate(String initDate) {
        Date date = new Date();
        try {
            if (null != initDate && initDate.length() > 0) {
                String[] dd = initDate.split("-");
                if (dd.length > 2) {
                    for (int i = 0; i < 3; i++) {
                        String t = "00" + dd[i];
                        if (i == 0) {
                            t = "0000" + dd[i];
                        }
                        dd[i] = t.substring(dd[i].length());
                    }
                    date = DateUtils.parseString2Date(dd[0] + "-" + dd[1] + "-" + dd[2], "yyyy-MM-dd");
                }
            }
        } catch (Exception ex) {
            Log.e("Errrr", ex.getMessage());
        }
        return DateUtils.parseDate2String(date, "yyyy-M-d");
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Flipping begins only once the popup is on screen.
        viewfipper.startFlipping();
    }

    /**
     * Updates day wheel. Sets max days according to selected month and year
     */
    private void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        // 先设为1日，避免切换年月时日期溢出到下个月
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The year becomes curYear - 100 + index, the year the year wheel shows.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100
                + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        // The real length of that month in that year, such as 29 for February of a leap year or 30
        // for April.
        int maxDay = calendar
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        dayAdapter = new DateNumericAdapter(mContext, 1, maxDay,
                today - 1);
        day.setViewAdapter(dayAdapter);

        // Clamps the kept day: index 30 (the 31st) under a 30-day month gives min(30, 31) = 30,
        // which becomes index 29.
        int curDay = Math.min(maxDay, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);

        // Unpadded text: month index 0 and day index 4 give "...-1-5".
        selectdate = calendar.get(Calendar.YEAR) + "-"
                + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                Message msg = new Message();
                msg.what = m_msgID;
                Bundle bundle = new Bundle();
                // Round-trips through Date so that month and day are padded to two digits.
                Date newDate = DateUtils.parseString2Date(selectdate, "yyyy-M-d");
                bundle.putString("date", DateUtils.parseDate2String(newDate, "yyyy-MM-dd"));
                msg.setData(bundle);
                m_handler.sendMessage(msg);
                // dismiss posts closemsgID after this result message.
                this.dismiss();
                break;
            case R.id.cancel:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    /*
     * 当该弹窗销毁的时候
     */
    @Override
    public void dismiss() {
        // Every dismissal, whether from a button or any other call to dismiss, posts closemsgID
        // before the window closes.
        Message msg = new Message();
        msg.what = m_closemsgID;
        m_handler.sendMessage(msg);
        super.dismiss();
    }

    /**
     * Adapter for date numeric
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;

        // Index of item to be highlighted
        int currentValue;

        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue,
                                  int current) {
            super(context, minValue, maxValue);
            this.currentValue = current;
            setTextSize(20);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemText(int index) {
            // Records the requested index; configureTextView itself only sets the typeface.
            currentItem = index;
            return super.getItemText(index);
        }
    }

}
