/*
 * Each measure and draw rebuilds a LinearLayout of rows around currentItem and paints it shifted
 * by scrollingOffset, so the picture follows from currentItem, scrollingOffset and the row height
 * alone. Drags call doScroll directly. A fling or a settle runs animationStep once per frame from
 * the Scroller, where flinging decides whether passing rows changes the item. Whenever motion
 * stops with the rows off rest, settle glides scrollingOffset back to zero.
 */
package com.obrenia.yongpai.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.obrenia.yongpai.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable picker: a column of rows from a WheelViewAdapter, with the current row in the
 * middle between two lines. Dragging or flinging moves the rows; when they settle, the row in the
 * middle becomes the current item and the changing listeners hear of it.
 */
public class WheelView extends View {

	/**
	 * Used when setVisibleItems was never called; measure asks for this many row heights.
	 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int SETTLE_DURATION = 300;
	private static final int LINE_COLOR = 0xFFCCCCCC;
	private static final int[] SHADOWS_COLORS = new int[]{0xEEFFFFFF, 0x00FFFFFF};

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;

	/** Pixels the rows are moved from their rest position (positive: moved down). */
	private int scrollingOffset;
	/**
	 * Cached height of one row; 0 means not known yet, and getItemHeight then reads it from the
	 * first measured row.
	 */
	private int itemHeight = 0;

	/** The rows drawn at present, from firstItem on. */
	private final LinearLayout itemsLayout;
	/**
	 * Index of the adapter row at the top of itemsLayout; it can be negative, where blank rows
	 * stand in.
	 */
	private int firstItem;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private int lastScrollY;
	private float lastTouchY;
	private float downY;
	/**
	 * True from finger down to up or cancel; while set, a finished Scroller does not start a
	 * settle.
	 */
	private boolean isScrollingPerformed;
	/** True while a fling moves the rows (rows passed change the item); false while they settle. */
	private boolean flinging;
	private final Paint linePaint = new Paint();
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	/**
	 * Applies the Scroller's change since the last frame, then posts itself again. It stops
	 * posting once the Scroller is done and either a finger is down or the rows rest with no fling
	 * pending, so each fling ends in exactly one settle.
	 */
	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			if (!scroller.computeScrollOffset()) {
				if (isScrollingPerformed) {
					return;
				}
				if (flinging || scrollingOffset != 0) {
					settle();
				}
				return;
			}
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				if (flinging) {
					doScroll(delta);
				} else {
					// Settling only glides the rows to rest; the current item stays.
					scrollingOffset += delta;
					invalidate();
				}
			}
			// Ends the Scroller as soon as it lands on its final value, so the next frame ends the
			// chain.
			if (Math.abs(currY - scroller.getFinalY()) < 1) {
				scroller.forceFinished(true);
			}
			postOnAnimation(this);
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The Scroller starts at 0 with bounds so wide that only the velocity decides how
				// far it goes; lastScrollY is reset to 0 so the first frame's delta is measured
				// from that start.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x3FFFFFFF, 0x3FFFFFFF);
				isScrollingPerformed = false;
				flinging = true;
				postOnAnimation(animationStep);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		scrollingOffset = 0;
		itemHeight = 0;
		// A smaller adapter would leave currentItem past its end, so it is pulled to the last row;
		// an empty adapter keeps the old index.
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0 && currentItem >= viewAdapter.getItemsCount()) {
			currentItem = viewAdapter.getItemsCount() - 1;
		}
		requestLayout();
		invalidate();
	}

	/** How many rows the wheel shows at once (odd numbers centre a row). */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// Listeners are called on a copy, so one may add a listener while being told without
		// breaking the loop.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes index (kept within the rows) the current item and tells the changing listeners.
	 * animated: the rows glide to it.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		// The offset gets the rows moved all at once, so the picture does not jump when
		// currentItem changes, and settle then brings it back to 0; old 2, index 3 and height 40
		// add 40 pixels, which cancels the extra row subtracted in onDraw.
		if (animated && itemHeight > 0) {
			scrollingOffset += (index - old) * itemHeight;
			currentItem = index;
			notifyChangingListeners(old, index);
			settle();
		} else {
			scrollingOffset = 0;
			currentItem = index;
			notifyChangingListeners(old, index);
		}
		invalidate();
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** Moves the rows by delta pixels; whole rows passed change the current item. */
	private void doScroll(int delta) {
		int count = itemsCount();
		int h = getItemHeight();
		if (count == 0 || h == 0) {
			return;
		}
		scrollingOffset += delta;
		// With h 40, currentItem 5, offset 0 and delta 50: rows 1, target 4, rest 10. At item 0
		// the same delta gives target -1, so rows becomes 0 and rest is capped at 40.
		int rows = Math.round((float) scrollingOffset / h);
		int target = currentItem - rows;
		if (target < 0) {
			rows = currentItem;
			target = 0;
		} else if (target > count - 1) {
			rows = currentItem - (count - 1);
			target = count - 1;
		}
		// Past either end the rows give by at most one row height.
		int rest = Math.max(-h, Math.min(h, scrollingOffset - rows * h));
		if (target != currentItem) {
			int old = currentItem;
			currentItem = target;
			notifyChangingListeners(old, target);
		}
		scrollingOffset = rest;
		invalidate();
	}

	/** Glides the rows back to rest with the current item in the middle. */
	private void settle() {
		// The Scroller runs from 0 to -scrollingOffset, so the deltas animationStep adds sum to
		// exactly the offset's negative and leave it at 0; clearing flinging keeps those deltas
		// from changing the item.
		scroller.forceFinished(true);
		flinging = false;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -scrollingOffset, SETTLE_DURATION);
		isScrollingPerformed = false;
		postOnAnimation(animationStep);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Disabled or empty wheels still consume every event, so nothing beneath them gets the
		// touch.
		if (!isEnabled() || itemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				lastTouchY = event.getY();
				downY = event.getY();
				isScrollingPerformed = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// lastTouchY moves only when at least a whole pixel was applied, so slow movement
				// adds up instead of being lost to truncation.
				int delta = (int) (event.getY() - lastTouchY);
				if (delta != 0) {
					lastTouchY = event.getY();
					doScroll(delta);
				}
				break;
			default:
				break;
		}
		// On up, the detector returns true only when onFling ran, and that fling then owns the
		// motion; otherwise the rows settle here.
		boolean flung = gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			isScrollingPerformed = false;
			if (!flung) {
				if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(scrollingOffset) < 2
						&& Math.abs(event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					// A tap above or below the middle moves one row that way.
					int h = getItemHeight();
					if (h > 0) {
						// For view height 200 and row 40, y 150 gives floor(70 / 40) = 1, the next
						// row; y 110 gives floor(30 / 40) = 0, no change.
						int rowsFromMiddle = (int) Math.floor((event.getY() - getHeight() / 2f + h / 2f) / h);
						if (rowsFromMiddle != 0) {
							setCurrentItem(currentItem + rowsFromMiddle, true);
						}
					}
				}
				settle();
			}
		}
		return true;
	}

	/**
	 * Before any row is measured the fallback splits the view height evenly and is not cached;
	 * before layout it is 0, which doScroll treats as nothing to scroll.
	 */
	private int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}
		if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
			return itemHeight;
		}
		return getHeight() / Math.max(1, visibleItems);
	}

	/** Fills itemsLayout with the rows around the current item that can be seen. */
	private void buildItems() {
		itemsLayout.removeAllViews();
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// Two extra rows on each side keep the column filled while the offset shifts it by up to a
		// row; 5 visible rows make 9 rows, from currentItem - 4 to currentItem + 4.
		int half = visibleItems / 2 + 2;
		firstItem = currentItem - half;
		for (int i = firstItem; i <= currentItem + half; i++) {
			View view;
			if (i < 0 || i >= count) {
				view = viewAdapter.getEmptyItem(null, itemsLayout);
			} else {
				view = viewAdapter.getItem(i, null, itemsLayout);
			}
			if (view == null) {
				view = new View(getContext());
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					itemHeight > 0 ? itemHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private void measureItems(int width) {
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		buildItems();
		measureItems(Math.max(widthSize, 0));
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
				? widthSize : Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth());
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		int rowHeight = getItemHeight();
		// Unless the height is fixed, the wheel asks for visibleItems rows, such as 5 × 40 = 200
		// pixels.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(Math.max(rowHeight * visibleItems, getSuggestedMinimumHeight()), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		measureItems(right - left);
		itemsLayout.layout(0, 0, right - left, itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemsCount() == 0) {
			return;
		}
		buildItems();
		measureItems(getWidth());
		itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
		int h = getItemHeight();

		canvas.save();
		int top = (getHeight() - h) / 2 - (currentItem - firstItem) * h + scrollingOffset;
		canvas.translate(0, top);
		itemsLayout.draw(canvas);
		canvas.restore();

		float centerTop = (getHeight() - h) / 2f;
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);

		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
		}
		// Shadows cover one and a half rows at top and bottom, each gradient going from the first
		// color at the edge to the second toward the middle.
		int shadow = (int) (1.5 * h);
		topShadow.setBounds(0, 0, getWidth(), shadow);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - shadow, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}
}
