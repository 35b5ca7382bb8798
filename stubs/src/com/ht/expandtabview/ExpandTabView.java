/*
 * Stand-in for com.ht.expandtabview.ExpandTabView (the in-house expandtabview module): a row of platform
 * ToggleButtons, one per title; checking one pops its view (e.g. a DropdownView1 / DropdownView2) up below
 * the row in a PopupWindow, unchecking it or onPressBack() closes it again.
 */
package com.ht.expandtabview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class ExpandTabView extends LinearLayout {

	private final List<ToggleButton> mButtons = new ArrayList<ToggleButton>();
	private final List<View> mViews = new ArrayList<View>();
	private PopupWindow mPopup;
	private int mShownIndex = -1;

	public ExpandTabView(Context context) {
		this(context, null);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** One button per title; titles.get(i) opens views.get(i). */
	public void setValue(List<String> titles, List<View> views) {
		closePopup();
		removeAllViews();
		mButtons.clear();
		mViews.clear();
		mViews.addAll(views);
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			ToggleButton button = new ToggleButton(getContext());
			button.setBackground(null);
			button.setTextColor(Color.BLACK);
			button.setSingleLine(true);
			setButtonText(button, titles.get(i));
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						showPopup(index);
					} else if (mShownIndex == index) {
						closePopup();
					}
				}
			});
			mButtons.add(button);
			addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
	}

	public String getTitle(int index) {
		if (index < 0 || index >= mButtons.size()) {
			return "";
		}
		CharSequence text = mButtons.get(index).getTextOff();
		return text == null ? "" : text.toString();
	}

	public void setTitle(String title, int index) {
		if (index >= 0 && index < mButtons.size()) {
			setButtonText(mButtons.get(index), title);
		}
	}

	/** Closes the open dropdown; false if none was open. */
	public boolean onPressBack() {
		if (mPopup != null && mPopup.isShowing()) {
			closePopup();
			return true;
		}
		return false;
	}

	private static void setButtonText(ToggleButton button, String title) {
		button.setTextOn(title);
		button.setTextOff(title);
		button.setText(title);
	}

	private void showPopup(int index) {
		if (index >= mViews.size() || mViews.get(index) == null) {
			mButtons.get(index).setChecked(false);
			return;
		}
		if (mShownIndex != index) {
			closePopup();
		}
		mShownIndex = index;
		for (int i = 0; i < mButtons.size(); i++) {
			if (i != index && mButtons.get(i).isChecked()) {
				mButtons.get(i).setChecked(false);
			}
		}
		View content = mViews.get(index);
		if (content.getParent() instanceof ViewGroup) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		mPopup = new PopupWindow(frame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup.setOutsideTouchable(true);
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				int shown = mShownIndex;
				mShownIndex = -1;
				if (shown >= 0 && shown < mButtons.size()) {
					mButtons.get(shown).setChecked(false);
				}
			}
		});
		if (getWindowToken() != null) {
			mPopup.showAsDropDown(this);
		}
	}

	private void closePopup() {
		if (mPopup != null) {
			PopupWindow popup = mPopup;
			mPopup = null;
			popup.dismiss();
		}
	}

	/** Caps a height measure spec at half the screen's height. */
	static int limitHeight(Context context, int heightMeasureSpec) {
		int max = context.getResources().getDisplayMetrics().heightPixels / 2;
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int size = MeasureSpec.getSize(heightMeasureSpec);
		if (mode == MeasureSpec.UNSPECIFIED || size > max) {
			return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
		}
		return heightMeasureSpec;
	}
}
