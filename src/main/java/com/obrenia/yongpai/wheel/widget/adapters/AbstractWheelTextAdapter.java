package com.obrenia.yongpai.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose rows are centred text views showing getItemText(index); subclasses can
 * restyle each row in configureTextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** Default text color of the rows. */
	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	/** Default text size of the rows, in sp. */
	public static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;

	private final int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** The text of row index. */
	protected abstract CharSequence getItemText(int index);

	/** Text size of the rows, in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		configureTextView(view);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText("");
		configureTextView(view);
		return view;
	}

	/**
	 * Styles a row: text color and size, centred, one line, some vertical padding.
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setLines(1);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		view.setPadding(0, pad, 0, pad);
		view.setBackgroundColor(Color.TRANSPARENT);
	}
}
