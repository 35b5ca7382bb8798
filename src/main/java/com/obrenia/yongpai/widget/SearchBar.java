package com.obrenia.yongpai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pailian.qianxinan.R;

/**
 * The search box row at the top of a news list: a box with a hint. It takes no input itself; a
 * tap anywhere on it goes to the click listener set on the bar (which opens the search screen).
 */
public class SearchBar extends LinearLayout {

	public SearchBar(Context context) {
		this(context, null);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = dp(10);
		int padV = dp(6);
		setPadding(pad, padV, pad, padV);
		setBackgroundColor(getResources().getColor(R.color.searchbar_background));

		TextView box = new TextView(context);
		box.setText(R.string.searchbar_hint);
		box.setTextColor(getResources().getColor(R.color.searchbar_hint));
		box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		box.setGravity(Gravity.CENTER);
		box.setBackgroundResource(R.drawable.searchbar_box);
		box.setClickable(false);
		box.setFocusable(false);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(32));
		addView(box, lp);
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
