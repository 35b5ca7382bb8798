/*
 * Stand-in for com.jude.rollviewpager.RollPagerView (RollViewPager 1.x): a support-library ViewPager with a hint
 * view (page indicator) along its bottom that pages on by itself every few seconds. pause() stops the rolling,
 * resume() starts it again; a finger on the pager holds it. A tap on a page calls the OnItemClickListener with
 * the page's data index.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

public class RollPagerView extends RelativeLayout {

	private static final long ROLL_DELAY = 3000;

	private final ViewPager mViewPager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final GestureDetector mGestureDetector;
	private PagerAdapter mAdapter;
	private HintView mHintView;
	private OnItemClickListener mOnItemClickListener;
	private boolean mPaused;
	private boolean mTouching;

	private final Runnable mRoll = new Runnable() {
		@Override
		public void run() {
			if (canRoll() && !mTouching) {
				int next = mViewPager.getCurrentItem() + 1;
				if (next >= mAdapter.getCount()) {
					next = startPosition();
					mViewPager.setCurrentItem(next, false);
				} else {
					mViewPager.setCurrentItem(next, true);
				}
			}
			schedule();
		}
	};

	public RollPagerView(Context context) {
		this(context, null);
	}

	public RollPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setId(View.generateViewId());
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mHintView != null) {
					mHintView.setCurrent(realPosition(position));
				}
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mOnItemClickListener != null && mAdapter != null && realCount() > 0) {
					mOnItemClickListener.onItemClick(realPosition(mViewPager.getCurrentItem()));
					return true;
				}
				return false;
			}
		});
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public void setAdapter(PagerAdapter adapter) {
		mAdapter = adapter;
		mViewPager.setAdapter(adapter);
		onDataSetChanged();
	}

	/** Puts hintView along the bottom of the pager, in place of the one before. */
	public void setHintView(HintView hintView) {
		if (mHintView instanceof View) {
			removeView((View) mHintView);
		}
		mHintView = hintView;
		if (hintView instanceof View) {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(ALIGN_PARENT_BOTTOM);
			addView((View) hintView, lp);
		}
		initHint();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Stops the rolling. */
	public void pause() {
		mPaused = true;
		mHandler.removeCallbacks(mRoll);
	}

	/** Starts the rolling again (it rolls only with more than one page). */
	public void resume() {
		mPaused = false;
		schedule();
	}

	/** Called by the adapter after its data changed: shows the first page and rebuilds the hint. */
	public void onDataSetChanged() {
		if (mAdapter == null) {
			return;
		}
		mViewPager.setCurrentItem(startPosition(), false);
		initHint();
		schedule();
	}

	private void initHint() {
		if (mHintView != null) {
			mHintView.initView(realCount(), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mHintView.setCurrent(realPosition(mViewPager.getCurrentItem()));
		}
	}

	private int realCount() {
		if (mAdapter instanceof LoopPagerAdapter) {
			return ((LoopPagerAdapter) mAdapter).getRealCount();
		}
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private int realPosition(int position) {
		if (mAdapter instanceof LoopPagerAdapter) {
			return ((LoopPagerAdapter) mAdapter).toRealPosition(position);
		}
		return position;
	}

	private int startPosition() {
		if (mAdapter instanceof LoopPagerAdapter) {
			return ((LoopPagerAdapter) mAdapter).getStartPosition();
		}
		return 0;
	}

	private boolean canRoll() {
		return !mPaused && mAdapter != null && realCount() > 1;
	}

	private void schedule() {
		mHandler.removeCallbacks(mRoll);
		if (canRoll() && isAttachedToWindow()) {
			mHandler.postDelayed(mRoll, ROLL_DELAY);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mTouching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouching = false;
			schedule();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mRoll);
		super.onDetachedFromWindow();
	}
}
