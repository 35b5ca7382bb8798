/*
 * Builds the whole sheet in the constructor: a vertical container holds a group of item rows split
 * by one-pixel dividers, then a separate cancel row below an 8dp gap. Every row comes from the
 * shared row helper, and sizes go through dp, so text and padding scale with screen density. Each
 * click handler dismisses the window before invoking the callback. The constructor only configures
 * the window; the caller must still show it.
 */
package com.obrenia.yongpai.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pailian.qianxinan.R;

/**
 * A menu that rises from the bottom of the screen: one row per item and a "取消" row under them.
 * A tap on a row closes the menu and reports the item's position; "取消" closes it and calls
 * onCancel.
 */
public class BottomPopupWindow extends PopupWindow {

	public interface CallBack {
		void onItemClick(int position);

		void onCancel();
	}

	/**
	 * callBack may be null, in which case a tap only closes the menu.
	 */
	public BottomPopupWindow(Context context, String[] items, final CallBack callBack) {
		super(context);
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(context.getResources().getColor(R.color.bottom_popup_background));
		int gap = dp(context, 8);

		LinearLayout group = new LinearLayout(context);
		group.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < items.length; i++) {
			// The index is copied into a final local so each anonymous listener captures its own
			// position rather than the loop variable.
			final int position = i;
			// A divider goes before every row but the first, so n items get n-1 lines; with an
			// empty items array the group is empty and only the cancel row shows.
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(context.getResources().getColor(R.color.bottom_popup_divider));
				group.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView row = row(context, items[i]);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing first means the window is already closed if the callback throws.
					dismiss();
					if (callBack != null) {
						callBack.onItemClick(position);
					}
				}
			});
			group.addView(row);
		}
		menu.addView(group);

		TextView cancel = row(context, "取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (callBack != null) {
					callBack.onCancel();
				}
			}
		});
		// New params carrying a top margin replace the ones row() set, which gives the cancel row
		// its gap from the item group.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = gap;
		menu.addView(cancel, lp);

		setContentView(menu);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable is set, even a transparent one, so that outside touches and the
		// back key close the window on platform versions that need one for this.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Makes one centred, 16sp, 14dp-padded, full-width row; both items and cancel use it, so they
	 * look alike.
	 */
	private static TextView row(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(context.getResources().getColor(R.color.bottom_popup_text));
		tv.setBackgroundColor(context.getResources().getColor(R.color.bottom_popup_row));
		int pad = dp(context, 14);
		tv.setPadding(pad, pad, pad, pad);
		tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	/**
	 * Converts dp to pixels and truncates: 8dp at density 2.0 gives 16, and 14dp at density 1.5
	 * gives 21.
	 */
	private static int dp(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
