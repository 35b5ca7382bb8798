/*
 * Stand-in for the loading layout of com.handmark.pulltorefresh.library (Android-PullToRefresh 2.1): the header
 * (pull from start) or footer (pull from end) that shows a spinner, the state label and the sub lines.
 * Built from platform widgets; its height is set by PullToRefreshBase while pulling and refreshing.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class LoadingLayout extends FrameLayout {

	private final boolean mIsHeader;
	private final LinearLayout mContent;
	private final ProgressBar mProgress;
	private final TextView mMainLabel;
	private final TextView mSubLabel;
	private final TextView mSubLabel2;

	LoadingLayout(Context context, boolean isHeader) {
		super(context);
		mIsHeader = isHeader;
		int pad = dp(10);

		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.HORIZONTAL);
		mContent.setGravity(Gravity.CENTER);
		mContent.setPadding(pad, pad, pad, pad);
		mContent.setMinimumHeight(dp(56));

		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setIndeterminate(true);
		mProgress.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(dp(20), dp(20));
		pp.rightMargin = pad;
		mContent.addView(mProgress, pp);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mMainLabel = label(context, 14, Color.DKGRAY);
		mSubLabel = label(context, 12, Color.GRAY);
		mSubLabel2 = label(context, 12, Color.GRAY);
		mSubLabel.setVisibility(View.GONE);
		mSubLabel2.setVisibility(View.GONE);
		texts.addView(mMainLabel);
		texts.addView(mSubLabel);
		texts.addView(mSubLabel2);
		mContent.addView(texts);

		// The header grows downwards from the top edge, so its content sits at its bottom; the footer the other way.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				(isHeader ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL);
		addView(mContent, lp);
		reset();
	}

	private TextView label(Context context, int sp, int color) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		return tv;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** Height the layout needs to show its whole content: pulling further than this means "release to refresh". */
	int getContentSize() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return mContent.getMeasuredHeight();
	}

	void pullToRefresh() {
		mProgress.setVisibility(View.INVISIBLE);
		mMainLabel.setText(mIsHeader ? "下拉刷新" : "上拉加载更多");
	}

	void releaseToRefresh() {
		mProgress.setVisibility(View.INVISIBLE);
		mMainLabel.setText(mIsHeader ? "松开立即刷新" : "松开加载更多");
	}

	void refreshing() {
		mProgress.setVisibility(View.VISIBLE);
		mMainLabel.setText(mIsHeader ? "正在刷新..." : "正在加载...");
	}

	void reset() {
		pullToRefresh();
	}

	void setLastUpdatedLabel(CharSequence label) {
		setSubText(mSubLabel, label);
	}

	void setSubHeaderText2(CharSequence text) {
		setSubText(mSubLabel2, text);
	}

	private static void setSubText(TextView view, CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			view.setText(null);
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}
}
