package com.obrenia.yongpai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pailian.qianxinan.R;

/**
 * The "load more" row at the end of a list. States: 0 normal (tap or pull to load more), 1 ready
 * (release to load), 2 loading, 3 no more data. hide() folds the row to no height, show() brings
 * it back.
 */
public class XFooterView extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	public final static int STATE_NOMORE = 3;

	private View mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;
	private int mState = STATE_NORMAL;

	public XFooterView(Context context) {
		super(context);
		initView(context);
	}

	public XFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = (ProgressBar) moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
		setState(STATE_NORMAL);
	}

	/**
	 * Shows the state's text and, while loading, the progress wheel.
	 */
	public void setState(int state) {
		mState = state;
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mHintView.setVisibility(View.VISIBLE);
		switch (state) {
			case STATE_READY:
				mHintView.setText(R.string.xlistview_footer_hint_ready);
				break;
			case STATE_LOADING:
				mHintView.setText(R.string.xlistview_footer_hint_loading);
				break;
			case STATE_NOMORE:
				mHintView.setText(R.string.xlistview_footer_hint_nomore);
				break;
			default:
				mHintView.setText(R.string.xlistview_footer_hint_normal);
				break;
		}
	}

	/** True while the footer shows the loading state. */
	public boolean isLoading() {
		return mState == STATE_LOADING;
	}

	/** Back to the normal state: the hint shows, the progress wheel does not. */
	public void normal() {
		setState(STATE_NORMAL);
	}

	/** Folds the row to no height, so the list shows no footer. */
	public void hide() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.GONE);
	}

	/** Shows the row again after hide(). */
	public void show() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.VISIBLE);
	}

	/** The extra space under the row while it is pulled up. */
	public void setBottomMargin(int height) {
		if (height < 0) {
			return;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}
}
