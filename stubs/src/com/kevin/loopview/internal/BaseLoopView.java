/*
 * Stand-in for com.kevin.loopview.internal.BaseLoopView (LoopView 1.x): a RelativeLayout with a support-library
 * ViewPager that pages through a LoopData round and round, by itself once startAutoLoop() was called. Its look
 * comes from setLoopLayout: that layout is laid over the pager (or, if it holds a ViewPager, that one is used).
 * The OnLoopListener hears which item is shown.
 */
package com.kevin.loopview.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class BaseLoopView extends RelativeLayout {

	public interface OnLoopListener {
		/** Item index is now shown. */
		void onLoop(int index);

		/** The first item is shown again. */
		void onLoopToStart(int index);

		/** The last item is shown. */
		void onLoopToEnd(int index);
	}

	private static final long LOOP_INTERVAL = 3000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ViewPager mViewPager;
	private BaseLoopAdapter mAdapter;
	private OnLoopListener mOnLoopListener;
	private BaseLoopAdapter.OnItemClickListener mOnItemClickListener;
	private boolean mAutoLoop;
	private boolean mTouching;
	/** Pager page last reported to the OnLoopListener. */
	private int mNotifiedPosition = -1;

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			notifyLoop(position);
		}
	};

	private final Runnable mLoop = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null && mAdapter.getRealCount() > 1 && !mTouching) {
				int next = mViewPager.getCurrentItem() + 1;
				if (next >= mAdapter.getCount()) {
					mViewPager.setCurrentItem(mAdapter.getStartPosition(), false);
				} else {
					mViewPager.setCurrentItem(next, true);
				}
			}
			scheduleLoop();
		}
	};

	public BaseLoopView(Context context) {
		this(context, null);
	}

	public BaseLoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewPager pager = new ViewPager(context);
		pager.setId(View.generateViewId());
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		usePager(pager);
	}

	/** Builds the adapter that shows the items of data. */
	protected abstract BaseLoopAdapter createAdapter(LoopData data);

	/** Replaces the view's content with the given layout (over the pager, unless it holds a ViewPager itself). */
	public void setLoopLayout(int layoutResId) {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
		ViewPager pager = findPager(this);
		if (pager == null) {
			pager = new ViewPager(getContext());
			pager.setId(View.generateViewId());
			addView(pager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		usePager(pager);
		if (mAdapter != null) {
			mViewPager.setAdapter(mAdapter);
			mViewPager.setCurrentItem(mAdapter.getStartPosition(), false);
		}
	}

	private static ViewPager findPager(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewPager) {
				return (ViewPager) child;
			}
			if (child instanceof ViewGroup) {
				ViewPager found = findPager((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void usePager(ViewPager pager) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mViewPager = pager;
		mViewPager.addOnPageChangeListener(mPageListener);
	}

	/** Shows the items of data, from the first. */
	public void refreshData(LoopData data) {
		mAdapter = createAdapter(data);
		mAdapter.setOnItemClickListener(mOnItemClickListener);
		mViewPager.setAdapter(mAdapter);
		mNotifiedPosition = -1;
		int start = mAdapter.getStartPosition();
		mViewPager.setCurrentItem(start, false);
		// The pager reports no page change when it already stood there.
		notifyLoop(start);
		scheduleLoop();
	}

	public void setOnLoopListener(OnLoopListener listener) {
		mOnLoopListener = listener;
	}

	/** Taps on the pages go to listener. */
	public void setOnClickListener(BaseLoopAdapter.OnItemClickListener listener) {
		mOnItemClickListener = listener;
		if (mAdapter != null) {
			mAdapter.setOnItemClickListener(listener);
		}
	}

	/** Starts paging on by itself every few seconds. */
	public void startAutoLoop() {
		mAutoLoop = true;
		scheduleLoop();
	}

	private void notifyLoop(int position) {
		if (mOnLoopListener == null || mAdapter == null || mAdapter.getRealCount() == 0
				|| position == mNotifiedPosition) {
			return;
		}
		mNotifiedPosition = position;
		int index = mAdapter.toRealPosition(position);
		mOnLoopListener.onLoop(index);
		if (index == 0) {
			mOnLoopListener.onLoopToStart(index);
		}
		if (index == mAdapter.getRealCount() - 1) {
			mOnLoopListener.onLoopToEnd(index);
		}
	}

	private void scheduleLoop() {
		mHandler.removeCallbacks(mLoop);
		if (mAutoLoop && mAdapter != null && mAdapter.getRealCount() > 1 && isAttachedToWindow()) {
			mHandler.postDelayed(mLoop, LOOP_INTERVAL);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mTouching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouching = false;
			scheduleLoop();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleLoop();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mLoop);
		super.onDetachedFromWindow();
	}
}
