/*
 * Works as a two-column container: setGridAdapter fills it with the adapter's views and wires each
 * one's click to the shared listener, onMeasure sizes the cells, and onLayout puts child i at
 * column i % 2 and row i / 2. The listener field is read at click time, so it may be set before or
 * after the adapter. When the height is not exact, every row is as tall as the tallest child.
 */
package com.obrenia.yongpai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the views of a GridAdatper out in rows of two equal cells; the rows share the height the
 * layout is given (the caller sizes it as rows times the row height). A tap on a cell reports its
 * index to the OnItemClickListener.
 */
public class MyGridLayout extends ViewGroup {

	/**
	 * Used both as the divisor for cell width and in rows(), so changing it changes both.
	 */
	private static final int COLUMNS = 2;

	private OnItemClickListener onItemClickListener;

	public MyGridLayout(Context context) {
		super(context);
	}

	public MyGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Supplies the cells. */
	public interface GridAdatper {
		View getView(int index);

		int getCount();
	}

	public interface OnItemClickListener {
		void onItemClick(View v, int index);
	}

	/**
	 * Replaces the cells by the adapter's views, in index order.
	 */
	public void setGridAdapter(GridAdatper adapter) {
		// Old children are removed, so a second call replaces the cells rather than appending to
		// them.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			View child = adapter.getView(i);
			// This replaces any click listener the adapter's view already had.
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, index);
					}
				}
			});
			addView(child);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private int rows() {
		// Ceiling division: 5 children give (5 + 1) / 2 = 3 rows, and 0 children give 0.
		return (getChildCount() + COLUMNS - 1) / COLUMNS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The padded width is split evenly; integer division drops the odd pixel, so 301px with no
		// padding gives 150px cells.
		int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		int rows = rows();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int cellHeight = -1;
		// An exact height is shared among the rows, e.g. 600px over 3 rows with no padding gives
		// 200px, and every child is forced to that height.
		if (heightMode == MeasureSpec.EXACTLY && rows > 0) {
			cellHeight = (MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom()) / rows;
		}
		int tallest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Without an exact height, children are measured at their natural height so the
			// tallest one can set the row height.
			int childHeightSpec = cellHeight >= 0
					? MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), childHeightSpec);
			tallest = Math.max(tallest, child.getMeasuredHeight());
		}
		// In that case the wanted height is rows times the tallest child plus padding, e.g. 3 *
		// 120 = 360, which resolveSize caps under an AT_MOST limit.
		int height = cellHeight >= 0 ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(rows * tallest + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int rows = rows();
		// Returning here avoids dividing by zero rows in cellHeight.
		if (rows == 0) {
			return;
		}
		int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		// Uses the real bounds rather than measured sizes, so the rows split the actual height
		// equally.
		int cellHeight = (b - t - getPaddingTop() - getPaddingBottom()) / rows;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = getPaddingLeft() + (i % COLUMNS) * cellWidth;
			int top = getPaddingTop() + (i / COLUMNS) * cellHeight;
			// A child shorter than its cell keeps its own height at the top of the cell; a taller
			// one is cut to the cell height.
			child.layout(left, top, left + cellWidth, top + Math.min(cellHeight, child.getMeasuredHeight()));
		}
	}
}
