package com.obrenia.yongpai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh header and a load-more footer. Pulling the header past its
 * height and releasing calls IXListViewListener.onRefresh; pulling the footer up (or tapping it,
 * or reaching the end with auto load on) calls onLoadMore. The owner ends them with stopRefresh()
 * and stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private final static int SCROLL_BACK_HEADER = 0;
	private final static int SCROLL_BACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	/** Pull the footer up more than this (px) to load more on release. */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/** The finger moves this many times farther than the header or footer grows. */
	private final static float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;
	private Scroller mScroller;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private XHeaderView mHeader;
	private XFooterView mFooterView;

	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private boolean mEnablePullLoad;
	private boolean mEnableAutoLoad = false;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;
	private boolean mFooterHidden = false;

	private int mTotalItemCount;
	private int mScrollBack;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		super.setOnScrollListener(this);

		mHeader = new XHeaderView(context);
		addHeaderView(mHeader);
		mFooterView = new XFooterView(context);
		// Load-more stays off until setPullLoadEnable(true).
		mFooterView.hide();

		mHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int h = mHeader.getContentHeight();
				if (h > 0) {
					mHeaderHeight = h;
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after the rows, so it is always the last item.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/** Turns pull-down refresh on or off. */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** Turns load-more on (the footer shows and can be pulled or tapped) or off (it hides). */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.setBottomMargin(0);
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			if (!mFooterHidden) {
				mFooterView.show();
			}
			mFooterView.setState(XFooterView.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** With auto load on, reaching the last row loads more by itself. */
	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	/** Ends a refresh: the header folds back. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeader.setState(XHeaderView.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** Ends a load-more: the footer returns to its normal state. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XFooterView.STATE_NORMAL);
		}
	}

	/** The text shown as the time of the last refresh. */
	public void setRefreshTime(String time) {
		mHeader.getTimeView().setText(time);
	}

	/** The header's text view of the last refresh time. */
	public TextView getmHeaderTime() {
		return mHeader.getTimeView();
	}

	/** Hides the footer row (there is nothing more to load). */
	public void hideFooter() {
		mFooterHidden = true;
		mFooterView.hide();
	}

	/** Shows the footer row again. */
	public void showFooter() {
		mFooterHidden = false;
		mFooterView.show();
	}

	/**
	 * Starts a refresh as if the header had been pulled: the header opens in its refreshing state
	 * and onRefresh is called.
	 */
	public void autoRefresh() {
		if (mHeaderHeight == 0) {
			mHeaderHeight = mHeader.getContentHeight();
		}
		mHeader.setVisibleHeight(mHeaderHeight);
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeader.getVisibleHeight() > 0) {
				mHeader.setState(XHeaderView.STATE_REFRESHING);
			}
			refresh();
		}
		resetHeaderHeight();
	}

	/**
	 * Starts loading more: the footer shows its loading state and onLoadMore is called. Nothing
	 * happens while a load is under way or load-more is off.
	 */
	public void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XFooterView.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The list listens to its own scrolling; the owner's listener is called from there.
		mScrollListener = l;
	}

	private void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) mScrollListener).onXScrolling(this);
		}
	}

	private void updateHeaderHeight(float delta) {
		mHeader.setVisibleHeight((int) delta + mHeader.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeader.getVisibleHeight() > mHeaderHeight) {
				mHeader.setState(XHeaderView.STATE_READY);
			} else {
				mHeader.setState(XHeaderView.STATE_NORMAL);
			}
		}
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeader.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing and not pulled open further, the header stays as it is.
		if (mPullRefreshing && height <= mHeaderHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderHeight) {
			finalHeight = mHeaderHeight;
		}
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XFooterView.STATE_READY);
			} else {
				mFooterView.setState(XFooterView.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void refresh() {
		mPullRefreshing = true;
		mHeader.setState(XHeaderView.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				if (getFirstVisiblePosition() == 0 && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
					// At the top: the header follows the finger.
					if (mEnablePullRefresh) {
						updateHeaderHeight(deltaY / OFFSET_RADIO);
						invokeOnScrolling();
					}
				} else if (getLastVisiblePosition() == mTotalItemCount - 1
						&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
					// At the end: the footer is pulled up.
					if (mEnablePullLoad) {
						updateFooterHeight(-deltaY / OFFSET_RADIO);
					}
				}
				break;
			default:
				mLastY = -1;
				if (getFirstVisiblePosition() == 0) {
					if (mEnablePullRefresh && !mPullRefreshing && mHeader.getVisibleHeight() > mHeaderHeight) {
						refresh();
					}
					resetHeaderHeight();
				} else if (getLastVisiblePosition() == mTotalItemCount - 1) {
					if (mEnablePullLoad && !mFooterHidden && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeader.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mEnableAutoLoad && !mFooterHidden
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * A scroll listener that also hears each step while the header or footer springs back.
	 */
	public interface OnXScrollListener extends OnScrollListener {
		void onXScrolling(View view);
	}

	/**
	 * Told when the user asks for a refresh or for more rows.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
