/*
 * Lets each list row slide left under a sideways drag to uncover a strip of buttons. The owner's
 * adapter is wrapped so every row becomes a RowLayout: the owner's view laid over buttons built
 * from a fresh SwipeMenu. ACTION_DOWN records the row under the finger. Once the drag is clearly
 * sideways, the list takes over the gesture and moves that row's view with the finger. On release
 * the row opens or closes by how much of its menu shows. mOpenRow tracks the single open row, and
 * a touch on another row closes it.
 */
package com.obrenia.yongpai.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide to the left under a finger to show a menu of buttons (made by the
 * SwipeMenuCreator) at their right end. A tap on a button reports the row's position, its menu and
 * the button's index; the row then closes unless the listener returns true. Only one row is open
 * at a time.
 */
public class SwipeMenuListView extends ListView {

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	/**
	 * Distance in px a finger must move before a drag counts as a swipe, taken from the platform
	 * touch slop.
	 */
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	/**
	 * Row under the last ACTION_DOWN, or null when that touch hit no RowLayout.
	 */
	private RowLayout mTouchRow;
	/**
	 * The row left open by the last swipe; null when every row is closed.
	 */
	private RowLayout mOpenRow;
	/**
	 * The row's offset at ACTION_DOWN, so dragging an open row continues from -menuWidth instead
	 * of jumping back to 0.
	 */
	private float mStartOffset;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public interface OnMenuItemClickListener {
		/**
		 * @return true to keep the row open
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every row goes through MenuAdapter, so getView returns RowLayouts; a null adapter is
		// passed on as null.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/** Closes the open row, if any. */
	private void closeOpenMenu() {
		if (mOpenRow != null) {
			mOpenRow.close();
			mOpenRow = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting a sideways drag sends the rest of the gesture to this list's onTouchEvent
		// instead of to views inside the row.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startTouch(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTouchRow != null && isHorizontalDrag(ev)) {
			mSwiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev) || mSwiping;
	}

	private void startTouch(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		// pointToPosition gives an adapter position, and subtracting the first visible position
		// turns it into a child index. A touch on no row gives a negative index, for which
		// getChildAt returns null.
		View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
		mTouchRow = child instanceof RowLayout ? (RowLayout) child : null;
		if (mOpenRow != null && mOpenRow != mTouchRow) {
			closeOpenMenu();
		}
		mStartOffset = mTouchRow == null ? 0 : mTouchRow.getOffset();
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// With a slop of 8, dx -20 and dy 5 pass; dx -20 and dy 25 do not, which leaves vertical
		// scrolling to the list. A row whose menu width is 0 never swipes.
		return Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && mTouchRow.getMenuWidth() > 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startTouch(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mSwiping && mTouchRow != null && isHorizontalDrag(ev)) {
					mSwiping = true;
					// Keeps parents from intercepting the rest of the gesture during the swipe.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (mSwiping) {
					// setOffset clamps the value: with a 300 px menu, a start of 0 and a finger
					// move of -350, the offset is -300.
					mTouchRow.setOffset(mStartOffset + ev.getX() - mDownX);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSwiping) {
					mSwiping = false;
					// Opens when more than half the menu shows: with a 300 px menu, an offset of
					// -160 opens and -140 closes.
					if (-mTouchRow.getOffset() > mTouchRow.getMenuWidth() / 2f) {
						mTouchRow.open();
						mOpenRow = mTouchRow;
					} else {
						mTouchRow.close();
						if (mOpenRow == mTouchRow) {
							mOpenRow = null;
						}
					}
					// The swipe is not a click on the row.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** A row: the adapter's view over its menu, sliding left to uncover the menu. */
	private class RowLayout extends FrameLayout {
		private View content;
		/**
		 * Added before the content, so the content added in bind is drawn above it and covers the
		 * menu until it moves.
		 */
		private final LinearLayout menuView;
		/**
		 * Read when a button is clicked, so a recycled row reports the position from its latest
		 * bind.
		 */
		private int position;
		private SwipeMenu menu;

		RowLayout(Context context) {
			super(context);
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
					Gravity.END));
		}

		void bind(int position, View content) {
			this.position = position;
			// The child is only swapped when the adapter returned a different view; a reused view
			// stays in place.
			if (this.content != content) {
				if (this.content != null) {
					removeView(this.content);
				}
				this.content = content;
				addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// A bound row always starts closed.
			content.setTranslationX(0);
			// The menu is rebuilt on every bind, so the creator runs once per bind.
			buildMenu();
		}

		private void buildMenu() {
			menuView.removeAllViews();
			menu = new SwipeMenu();
			if (mMenuCreator != null) {
				mMenuCreator.create(menu);
			}
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView button = new TextView(getContext());
				button.setText(item.getTitle());
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				button.setTextColor(item.getTitleColor());
				button.setGravity(Gravity.CENTER);
				if (item.getBackground() != null) {
					button.setBackground(item.getBackground());
				}
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no listener set, the row always closes.
						boolean keepOpen = mOnMenuItemClickListener != null
								&& mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						if (!keepOpen) {
							close();
							if (mOpenRow == RowLayout.this) {
								mOpenRow = null;
							}
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}

		View getContent() {
			return content;
		}

		/**
		 * Sum of the item widths: 150 plus 150 gives 300, and no items give 0.
		 */
		int getMenuWidth() {
			int width = 0;
			for (SwipeMenuItem item : menu.getMenuItems()) {
				width += item.getWidth();
			}
			return width;
		}

		float getOffset() {
			return content == null ? 0 : content.getTranslationX();
		}

		void setOffset(float offset) {
			if (content != null) {
				// Keeps the offset between -menuWidth and 0, so a row slides only left and no
				// further than its menu.
				content.setTranslationX(Math.max(-getMenuWidth(), Math.min(0, offset)));
			}
		}

		void open() {
			if (content != null) {
				content.animate().translationX(-getMenuWidth()).setDuration(200).start();
			}
		}

		void close() {
			if (content != null) {
				content.animate().translationX(0).setDuration(200).start();
			}
		}
	}

	/** Wraps each row of the owner's adapter into a RowLayout with its menu. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowLayout row;
			View content;
			if (convertView instanceof RowLayout) {
				row = (RowLayout) convertView;
				// The row's own content is passed as convertView, so the owner's adapter can reuse
				// it.
				content = mAdapter.getView(position, row.getContent(), parent);
			} else {
				row = new RowLayout(parent.getContext());
				content = mAdapter.getView(position, null, parent);
			}
			// bind below resets this row to closed, so it can no longer count as the open one.
			if (mOpenRow == row) {
				mOpenRow = null;
			}
			row.bind(position, content);
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// View types pass through unchanged. ListView recycles by view type, so a reused
			// RowLayout holds content of the same type.
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
