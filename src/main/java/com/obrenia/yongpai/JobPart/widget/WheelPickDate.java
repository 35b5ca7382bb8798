/*
 * Shows a bottom popup with year, month and day wheels, preset from a date string, and posts the
 * chosen date to a Handler. The year wheel covers the current year minus 100 up to the current
 * year, and each wheel's index maps to a value by offset. updateDays, run on any wheel change,
 * resizes the day wheel to the chosen month and keeps selectdate in "y-M-d" form. Submit sends
 * selectdate reformatted as "yyyy-MM-dd" under m_msgID. Every dismissal then sends m_closemsgID.
 */
package com.obrenia.yongpai.JobPart.widget;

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

public class WheelPickDate extends PopupWindow implements View.OnClickListener {

	private Activity mContext;
	private Handler m_handler;
	private int m_msgID;
	private int m_closemsgID;
	private Button btn_submit, btn_cancel;
	private View mMenuView;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private ViewFlipper viewfipper;
	private DateNumericAdapter yearAdapter;
	private DateNumericAdapter monthAdapter;
	private DateNumericAdapter dayAdapter;
	/**
	 * Wheel indexes, not values: 80 is the current year minus 20, 5 is June, and 14 is the 15th.
	 */
	private int mCurYear = 80;
	private int mCurMonth = 5;
	private int mCurDay = 14;
	private String selectdate;

	public WheelPickDate(Activity context, Handler handler, int msgID,
			int closemsgID, String date) {
		super(context);
		mContext = context;
		m_handler = handler;
		m_msgID = msgID;
		m_closemsgID = closemsgID;
		selectdate = getIniDate(date);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.wheelpickdate, null);

		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		year = (WheelView) mMenuView.findViewById(R.id.year);
		month = (WheelView) mMenuView.findViewById(R.id.month);
		day = (WheelView) mMenuView.findViewById(R.id.day);
		btn_submit = (Button) mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);

		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		Calendar calendar = Calendar.getInstance();
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day);
			}
		};

		int curYear = calendar.get(Calendar.YEAR);
		if (selectdate != null && selectdate.contains("-")) {
			String[] dateValue = selectdate.split("-");
			// The year's offset is from curYear - 100. With curYear 2024 and "1990-6-15", the year
			// index is 100 - 34 = 66, the month index is 5 and the day index is 14.
			mCurYear = 100 - (curYear - Integer.parseInt(dateValue[0]));
			mCurMonth = Integer.parseInt(dateValue[1]) - 1;
			mCurDay = Integer.parseInt(dateValue[2]) - 1;
		}

		// month
		monthAdapter = new DateNumericAdapter(context, 1, 12, 5);
		month.setViewAdapter(monthAdapter);
		month.setCurrentItem(mCurMonth);
		month.addChangingListener(listener);

		// year
		yearAdapter = new DateNumericAdapter(context, curYear - 100, curYear,
				80);
		year.setViewAdapter(yearAdapter);
		year.setCurrentItem(mCurYear);
		year.addChangingListener(listener);

		// The first call installs a day adapter sized to the chosen month before the day index is
		// set. The second call recomputes selectdate with that day, since the day listener is not
		// yet attached.
		updateDays(year, month, day);
		day.setCurrentItem(mCurDay);
		updateDays(year, month, day);
		day.addChangingListener(listener);

		// 将选择器布局添加到动画上
		viewfipper.addView(mMenuView);
		viewfipper.setFlipInterval(6000000);

		// 设置弹出窗体的View
		this.setContentView(viewfipper);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.update();
	}

	/**
	 * Normalizes "y-m-d" input to "yyyy-M-d", or returns today for null, empty or fewer than three
	 * parts.
	 */
	public static String getIniDate(String date) {
		Date dt = new Date();
		if (date != null) {
			try {
				if (date.length() > 0) {
					String[] sDates = date.split("-");
					if (sDates.length > 2) {
						for (int i = 0; i < 3; i++) {
							if (i == 0) {
								// Left-pads to 4 digits for the year and 2 for the others, keeping
								// the last characters. For example, "24" becomes "0024" and "6"
								// becomes "06".
								sDates[i] = ("0000" + sDates[i])
										.substring(sDates[i].length());
							} else {
								sDates[i] = ("00" + sDates[i])
										.substring(sDates[i].length());
							}
						}
						dt = DateUtils.parseString2Date(sDates[0] + "-"
								+ sDates[1] + "-" + sDates[2], "yyyy-MM-dd");
					}
				}
			} catch (Exception e) {
				Log.e("Errrr", e.getMessage());
			}
		}
		// For example, 1990-06-05 comes out as "1990-6-5".
		return DateUtils.parseDate2String(dt, "yyyy-M-d");
	}

	// 显示dialog
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// 开始动画
		viewfipper.startFlipping();
	}

	private class DateNumericAdapter extends NumericWheelAdapter {
		int currentItem;
		int currentValue;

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
			this.currentItem = index;
			return super.getItemText(index);
		}
	}

	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// The calendar year is the displayed year, current year minus 100 plus the wheel index:
		// index 80 shows and stores curYear-20.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100
				+ year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// For example, February 2000 gives 29.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayAdapter = new DateNumericAdapter(mContext, 1, maxDays,
				calendar.get(Calendar.DAY_OF_MONTH) - 1);
		day.setViewAdapter(dayAdapter);
		// Clamps a day past the new month's end. A 31st moving to a 30-day month becomes index 29.
		int curday = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curday - 1, true);

		// No zero padding here, e.g. "2004-2-9".
		selectdate = calendar.get(Calendar.YEAR) + "-"
				+ (month.getCurrentItem() + 1) + "-"
				+ (day.getCurrentItem() + 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			Message msg = new Message();
			msg.what = m_msgID;
			Bundle bundle = new Bundle();
			// Converts "2004-2-9" to "2004-02-09" for the Bundle's "date" entry.
			Date dt = DateUtils.parseString2Date(selectdate,
					"yyyy-M-d");
			bundle.putString("date",
					DateUtils.parseDate2String(dt, "yyyy-MM-dd"));
			msg.setData(bundle);
			m_handler.sendMessage(msg);
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void dismiss() {
		// The close message always follows any submit message sent just before.
		Message msg = new Message();
		msg.what = m_closemsgID;
		m_handler.sendMessage(msg);
		super.dismiss();
	}

}
