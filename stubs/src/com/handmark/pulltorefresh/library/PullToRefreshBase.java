/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh 2.1, the app's fork):
 * a vertical LinearLayout holding a header loading layout, the real scrolling view (getRefreshableView) and a
 * footer loading layout. Pulling down at the top (or up at the end) past the header's height and releasing
 * starts a refresh; setRefreshing() starts one from code; onRefreshComplete() ends it. Listeners fire as the
 * callers use them. The mode comes from setMode, from the layout attribute ptrMode, or else from the listener
 * kind: an OnRefreshListener2 (pull down and pull up callbacks) makes both directions pullable.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pailian.qianxinan.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** Finger travel per pixel of header shown. */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final LoadingLayoutProxy mLoadingLayoutProxy = new LoadingLayoutProxy();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mTouchSlop;
	private boolean mLayoutReady;

	private Mode mMode = Mode.PULL_FROM_START;
	/** True once the mode came from setMode or the layout, so the listener kind no longer picks it. */
	private boolean mModeFixed;
	private Mode mCurrentDirection = Mode.PULL_FROM_START;
	private State mState = State.RESET;

	private boolean mIsBeingDragged;
	private float mInitialY;
	private float mLastX;
	private float mLastY;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private OnPullEventListener<T> mOnPullEventListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
				mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, 1)];
				mModeFixed = true;
			}
			a.recycle();
		}

		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mLoadingLayoutProxy.addLayout(mHeaderLayout);
		mLoadingLayoutProxy.addLayout(mFooterLayout);

		// The inner view takes the layout's attributes (divider, numColumns, scrollbars...), but the
		// outer view keeps the id, padding, background and visibility.
		mRefreshableView = createRefreshableView(context, attrs);
		if (mRefreshableView.getId() == getId()) {
			mRefreshableView.setId(View.generateViewId());
		}
		mRefreshableView.setPadding(0, 0, 0, 0);
		mRefreshableView.setBackground(null);
		mRefreshableView.setVisibility(View.VISIBLE);

		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mLayoutReady = true;
	}

	/** Builds the view that scrolls and refreshes: a ListView, GridView, ScrollView... */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the inner view shows its first content, so a pull down may start. */
	protected boolean isReadyForPullStart() {
		return !mRefreshableView.canScrollVertically(-1);
	}

	/** True when the inner view shows its last content, so a pull up may start. */
	protected boolean isReadyForPullEnd() {
		return !mRefreshableView.canScrollVertically(1);
	}

	/** Children given in the layout file go into the inner view (e.g. the ScrollView's content). */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!mLayoutReady) {
			super.addView(child, index, params);
			return;
		}
		if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("The refreshable view cannot hold children");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return mLoadingLayoutProxy;
	}

	public final void setMode(Mode mode) {
		mModeFixed = true;
		if (mode != mMode) {
			mMode = mode;
			if (!isRefreshing()) {
				setState(State.RESET);
			}
		}
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	/** Starts a refresh as if pulled down, showing the header; the refresh listener is called next. */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * Starts a refresh as if pulled down (nothing happens while one runs); the refresh listener is called
	 * next. showHeader says whether the header is shown while it runs.
	 */
	public final void setRefreshing(boolean showHeader) {
		if (isRefreshing()) {
			return;
		}
		mCurrentDirection = Mode.PULL_FROM_START;
		mState = State.REFRESHING;
		mHeaderLayout.refreshing();
		if (showHeader && mMode != Mode.DISABLED) {
			setLayoutHeight(mHeaderLayout, mHeaderLayout.getContentSize());
		}
		firePullEvent();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isRefreshing()) {
					callRefreshListener();
				}
			}
		});
	}

	/** Ends the running refresh: the header or footer closes. */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
		if (!mModeFixed && listener != null) {
			mMode = Mode.BOTH;
		}
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	private boolean isPullEnabled() {
		return isEnabled() && mMode != Mode.DISABLED;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullEnabled()) {
			return false;
		}
		final int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			mLastX = event.getX();
			mLastY = mInitialY = event.getY();
			mIsBeingDragged = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			startDragIfPulled(event);
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!isPullEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (isRefreshing() || !(isReadyForPullStart() || isReadyForPullEnd())) {
					return false;
				}
				mLastX = event.getX();
				mLastY = mInitialY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					startDragIfPulled(event);
				}
				if (mIsBeingDragged) {
					mLastY = event.getY();
					onPull();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == State.RELEASE_TO_REFRESH
							&& (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
						setState(State.REFRESHING);
						callRefreshListener();
					} else {
						setState(State.RESET);
					}
					return true;
				}
				break;
		}
		return false;
	}

	private void startDragIfPulled(MotionEvent event) {
		if (isRefreshing()) {
			return;
		}
		final float dy = event.getY() - mLastY;
		final float dx = event.getX() - mLastX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.canPullStart() && isReadyForPullStart()) {
			mCurrentDirection = Mode.PULL_FROM_START;
		} else if (dy < 0 && mMode.canPullEnd() && isReadyForPullEnd()) {
			mCurrentDirection = Mode.PULL_FROM_END;
		} else {
			return;
		}
		mLastX = event.getX();
		mLastY = mInitialY = event.getY();
		mIsBeingDragged = true;
	}

	/** Follows the finger: opens the header or footer and switches between pull and release states. */
	private void onPull() {
		LoadingLayout layout = currentLayout();
		int pull = Math.round((mLastY - mInitialY) / FRICTION);
		if (mCurrentDirection == Mode.PULL_FROM_END) {
			pull = -pull;
		}
		pull = Math.max(0, pull);
		final int grown = pull - layout.getLayoutParams().height;
		setLayoutHeight(layout, pull);
		if (mCurrentDirection == Mode.PULL_FROM_END && grown != 0) {
			// The inner view shrinks as the footer opens below it: scroll it on, after the new layout,
			// so its last content stays in sight.
			post(new Runnable() {
				@Override
				public void run() {
					if (mRefreshableView instanceof AbsListView) {
						((AbsListView) mRefreshableView).scrollListBy(grown);
					} else {
						mRefreshableView.scrollBy(0, grown);
					}
				}
			});
		}
		if (pull > 0) {
			State state = pull >= layout.getContentSize() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			if (state != mState) {
				setState(state);
			}
		}
	}

	private LoadingLayout currentLayout() {
		return mCurrentDirection == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	private void setState(State state) {
		mState = state;
		switch (state) {
			case RESET:
				mHeaderLayout.reset();
				mFooterLayout.reset();
				setLayoutHeight(mHeaderLayout, 0);
				setLayoutHeight(mFooterLayout, 0);
				break;
			case PULL_TO_REFRESH:
				currentLayout().pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				currentLayout().releaseToRefresh();
				break;
			case REFRESHING:
				LoadingLayout layout = currentLayout();
				layout.refreshing();
				setLayoutHeight(layout, layout.getContentSize());
				break;
		}
		firePullEvent();
	}

	private void firePullEvent() {
		if (mOnPullEventListener != null) {
			mOnPullEventListener.onPullEvent(this, mState, mCurrentDirection);
		}
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentDirection == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	private static void setLayoutHeight(View layout, int height) {
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		if (lp != null && lp.height != height) {
			lp.height = height;
			layout.setLayoutParams(lp);
		}
	}
}
