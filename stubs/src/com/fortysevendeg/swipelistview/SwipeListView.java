/*
 * Stand-in for com.fortysevendeg.swipelistview.SwipeListView (SwipeListView 1.0): a platform ListView whose rows
 * can be swiped to the left to reveal what lies behind their front view (when the left swipe action is
 * SWIPE_ACTION_REVEAL), closed again, and dismissed. The front view of a row is its last child when the row is a
 * ViewGroup with more than one child (drawn on top of the others), otherwise the row itself.
 */
package com.fortysevendeg.swipelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

public class SwipeListView extends ListView {

	public static final int SWIPE_ACTION_REVEAL = 0;
	public static final int SWIPE_ACTION_NONE = 3;

	private static final long ANIMATION_TIME = 200;

	private final int mTouchSlop;
	/** Swiping starts off: the screen's edit button turns it on. */
	private int mSwipeActionLeft = SWIPE_ACTION_NONE;
	private BaseSwipeListViewListener mSwipeListViewListener;
	private OnScrollListener mOnScrollListener;

	private int mOpenedPosition = INVALID_POSITION;
	private int mDownPosition = INVALID_POSITION;
	private View mDownFront;
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Rows are reused while scrolling, so an open row is closed first.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					closeOpenedItem();
				}
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, first, visible, total);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		mSwipeListViewListener = listener;
	}

	/** SWIPE_ACTION_REVEAL lets rows be swiped open to the left; SWIPE_ACTION_NONE closes them and stops it. */
	public void setSwipeActionLeft(int swipeActionLeft) {
		mSwipeActionLeft = swipeActionLeft;
		if (swipeActionLeft == SWIPE_ACTION_NONE) {
			closeOpenedItem();
		}
	}

	/** Closes the row at position (adapter position of the data) with an animation, if it is open. */
	public void closeAnimate(int position) {
		View front = frontViewAt(position);
		if (front != null) {
			front.animate().translationX(0).setDuration(ANIMATION_TIME).setListener(null);
		}
		if (mOpenedPosition == position) {
			mOpenedPosition = INVALID_POSITION;
		}
	}

	/** Slides the row at position out of the list, then tells the listener's onDismiss. */
	public void dismiss(final int position) {
		final View row = rowAt(position);
		if (row == null) {
			notifyDismiss(position);
			return;
		}
		row.animate().translationX(-row.getWidth()).alpha(0f).setDuration(ANIMATION_TIME)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						row.animate().setListener(null);
						row.setTranslationX(0);
						row.setAlpha(1f);
						View front = frontOf(row);
						front.setTranslationX(0);
						notifyDismiss(position);
					}
				});
	}

	private void notifyDismiss(int position) {
		if (mOpenedPosition == position) {
			mOpenedPosition = INVALID_POSITION;
		}
		if (mSwipeListViewListener != null) {
			mSwipeListViewListener.onDismiss(new int[]{position});
		}
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (mOpenedPosition != INVALID_POSITION) {
			// A tap while a row is open only closes it.
			closeOpenedItem();
			return true;
		}
		int dataPosition = position - getHeaderViewsCount();
		if (mSwipeListViewListener != null && dataPosition >= 0
				&& (getAdapter() == null || position < getAdapter().getCount() - getFooterViewsCount())) {
			mSwipeListViewListener.onClickFrontView(dataPosition);
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mSwipeActionLeft == SWIPE_ACTION_REVEAL && isEnabled()) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					startTracking(ev);
					break;
				case MotionEvent.ACTION_MOVE:
					if (checkSwipeStart(ev)) {
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mSwiping = false;
					break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mSwipeActionLeft != SWIPE_ACTION_REVEAL || !isEnabled()) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startTracking(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mSwiping) {
					checkSwipeStart(ev);
				}
				if (mSwiping) {
					float base = mDownPosition == mOpenedPosition ? -revealOffset() : 0;
					float x = Math.max(-revealOffset(), Math.min(0, base + ev.getX() - mDownX));
					mDownFront.setTranslationX(x);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSwiping) {
					mSwiping = false;
					boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP
							&& mDownFront.getTranslationX() < -revealOffset() / 2;
					int dataPosition = mDownPosition - getHeaderViewsCount();
					if (open) {
						mDownFront.animate().translationX(-revealOffset()).setDuration(ANIMATION_TIME).setListener(null);
						mOpenedPosition = dataPosition;
					} else {
						closeAnimate(dataPosition);
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void startTracking(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
		View row = mDownPosition == INVALID_POSITION ? null : getChildAt(mDownPosition - getFirstVisiblePosition());
		mDownFront = row == null ? null : frontOf(row);
		if (mOpenedPosition != INVALID_POSITION && mOpenedPosition != mDownPosition - getHeaderViewsCount()) {
			closeOpenedItem();
		}
	}

	/** A mostly horizontal move past the touch slop on a data row starts a swipe. */
	private boolean checkSwipeStart(MotionEvent ev) {
		if (mDownFront == null) {
			return false;
		}
		int dataPosition = mDownPosition - getHeaderViewsCount();
		if (dataPosition < 0 || (getAdapter() != null
				&& mDownPosition >= getAdapter().getCount() - getFooterViewsCount())) {
			return false;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			mSwiping = true;
			requestDisallowInterceptTouchEvent(true);
			// The list itself must not also scroll or click for this gesture.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return false;
	}

	private void closeOpenedItem() {
		if (mOpenedPosition != INVALID_POSITION) {
			closeAnimate(mOpenedPosition);
		}
	}

	/** How far an open row's front is moved aside: the width of what lies behind it, else a third of the row. */
	private float revealOffset() {
		View row = mDownFront == null ? null : (View) mDownFront.getParent();
		if (row instanceof ViewGroup && row != this && ((ViewGroup) row).getChildCount() > 1) {
			int behind = ((ViewGroup) row).getChildAt(0).getWidth();
			if (behind > 0 && behind < row.getWidth()) {
				return behind;
			}
		}
		float minimum = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
		return Math.max(minimum, getWidth() / 3f);
	}

	private View rowAt(int dataPosition) {
		int index = dataPosition + getHeaderViewsCount() - getFirstVisiblePosition();
		return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
	}

	private View frontViewAt(int dataPosition) {
		View row = rowAt(dataPosition);
		return row == null ? null : frontOf(row);
	}

	private static View frontOf(View row) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			ViewGroup group = (ViewGroup) row;
			return group.getChildAt(group.getChildCount() - 1);
		}
		return row;
	}
}
