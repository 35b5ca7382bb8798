/*
 * Turns both bounds and the initial date into (year, month) pairs, then into one month count, year
 * * 12 + month - 1, to order and clamp them. The year wheel lists beginYear to endYear.
 * updateMonths rebuilds the month wheel each time the year changes, so the month range starts at
 * beginMonth only in the first year and ends at endMonth only in the last. Wheels hold indices,
 * which selectedYear and firstMonth turn back into values. Every message goes to the given
 * Handler, so it must not be null.
 */
package com.obrenia.yongpai.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrenia.yongpai.wheel.widget.OnWheelChangedListener;
import com.obrenia.yongpai.wheel.widget.WheelView;
import com.obrenia.yongpai.wheel.widget.adapters.NumericWheelAdapter;
import com.pailian.qianxinan.R;

import java.util.Calendar;

/**
 * Year/month popup limited to the months from beginDate to endDate (both yyyy-M-d), opening on
 * the month of initDate. Submit posts msgID with "date" as yyyy-MM-01 of the picked month. Every
 * dismiss() posts closemsgID.
 */
public class WheelPickMonth_PopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity mContext;
    private Handler m_handler;
    private int m_msgID;
    private int m_closemsgID;

    private WheelView year;
    private WheelView month;

    /** The bounds, as year and month (1-12). */
    private int beginYear, beginMonth, endYear, endMonth;

    public WheelPickMonth_PopupWindow(Activity context, Handler handler, int msgID, int closemsgID,
                                      String beginDate, String endDate, String initDate) {
        super(context);
        this.mContext = context;
        this.m_handler = handler;
        this.m_msgID = msgID;
        this.m_closemsgID = closemsgID;

        Calendar now = Calendar.getInstance();
        // Missing or unreadable bounds fall back to January a hundred years back and to the
        // current month; Calendar.MONTH counts from 0, hence the +1.
        int[] begin = parse(beginDate, now.get(Calendar.YEAR) - 100, 1);
        int[] end = parse(endDate, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        // Comparing year * 12 + month puts the bounds in order, and reversed bounds are swapped
        // rather than rejected: 2020-5 and 2018-3 become 2018-3 to 2020-5.
        if (begin[0] * 12 + begin[1] > end[0] * 12 + end[1]) {
            int[] t = begin;
            begin = end;
            end = t;
        }
        beginYear = begin[0];
        beginMonth = begin[1];
        endYear = end[0];
        endMonth = end[1];
        // A missing initDate opens on the end month; in the month count that follows, 2019-4
        // becomes 2019 * 12 + 3 = 24231, and /12 gives back 2019 while %12 + 1 gives back 4.
        int[] init = parse(initDate, endYear, endMonth);
        // The opening month is kept within the bounds.
        int initIndex = Math.max(beginYear * 12 + beginMonth - 1,
                Math.min(endYear * 12 + endMonth - 1, init[0] * 12 + init[1] - 1));

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.wheelpickdate_popup, null);
        year = (WheelView) mMenuView.findViewById(R.id.year);
        month = (WheelView) mMenuView.findViewById(R.id.month);
        // Only year and month are picked here.
        mMenuView.findViewById(R.id.day).setVisibility(View.GONE);
        Button btn_submit = (Button) mMenuView.findViewById(R.id.submit);
        Button btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        year.setViewAdapter(new MonthNumericAdapter(context, beginYear, endYear));
        // Wheel indices are offsets from beginYear.
        year.setCurrentItem(initIndex / 12 - beginYear);
        // Must run after the year wheel is set, because updateMonths reads the selected year to
        // pick the month range.
        updateMonths(initIndex % 12 + 1);
        year.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // By now firstMonth() would already see the new year, so the old year's first
                // month is worked out from oldValue; this gives the month shown before the change,
                // which updateMonths then clamps. With a start of 2018-9, index 2 in 2018 is
                // November, so moving to 2019 asks for 11.
                updateMonths((oldValue == 0 ? beginMonth : 1) + month.getCurrentItem());
            }
        });

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A transparent background; together with setFocusable it lets an outside touch or the
        // back key close the popup on platform versions that need a background for that.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.update();
    }

    /** Year and month of a yyyy-M-d string, or the defaults when it is not one. */
    private static int[] parse(String date, int defYear, int defMonth) {
        if (date != null) {
            // Only the first two fields between dashes are used, so "2020-03-15" and "2020-3" both
            // give 2020 and 3; the day is ignored.
            String[] parts = date.trim().split("-");
            if (parts.length >= 2) {
                try {
                    int y = Integer.parseInt(parts[0].trim());
                    int m = Integer.parseInt(parts[1].trim());
                    // A month outside 1 to 12, or any part that is not a number, falls back to
                    // both defaults, not just the month; the year is not range-checked.
                    if (m >= 1 && m <= 12) {
                        return new int[]{y, m};
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return new int[]{defYear, defMonth};
    }

    private int selectedYear() {
        return beginYear + year.getCurrentItem();
    }

    /** First month (1-12) that can be picked in the selected year. */
    private int firstMonth() {
        return selectedYear() == beginYear ? beginMonth : 1;
    }

    /** Refills the month wheel for the selected year and selects wanted, kept within its months. */
    private void updateMonths(int wanted) {
        // For bounds 2018-9 to 2020-2 this offers 9-12 in 2018, 1-12 in 2019 and 1-2 in 2020; when
        // begin and end share a year, both limits apply.
        int first = firstMonth();
        int last = selectedYear() == endYear ? endMonth : 12;
        month.setViewAdapter(new MonthNumericAdapter(mContext, first, last));
        // wanted is clamped and then made an index: asking for 11 in 2020 above clamps to 2 and
        // selects index 1.
        month.setCurrentItem(Math.max(first, Math.min(last, wanted)) - first);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The month is the selected year's first month plus the wheel index.
                int m = firstMonth() + month.getCurrentItem();
                Message msg = new Message();
                msg.what = m_msgID;
                Bundle bundle = new Bundle();
                // Locale.US keeps the digits ASCII, and the day is always 01, e.g. 2019 and 4 give
                // "2019-04-01".
                bundle.putString("date", String.format(java.util.Locale.US, "%04d-%02d-01", selectedYear(), m));
                msg.setData(bundle);
                // The result is queued before dismiss sends the close message, so the handler
                // receives msgID before closemsgID.
                m_handler.sendMessage(msg);
                this.dismiss();
                break;
            case R.id.cancel:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss on every dismiss, whether from submit, cancel or PopupWindow's
        // own outside-touch handling.
        Message msg = new Message();
        msg.what = m_closemsgID;
        m_handler.sendMessage(msg);
        super.dismiss();
    }

    /**
     * Used for both wheels, so their numbers share the size 20 and a sans-serif face.
     */
    private static class MonthNumericAdapter extends NumericWheelAdapter {
        MonthNumericAdapter(Context context, int minValue, int maxValue) {
            super(context, minValue, maxValue);
            setTextSize(20);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }
    }
}
