package com.obrenia.yongpai.JobPart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * One-line notice that scrolls its text from right to left, over and over.
 * Call init(...) after setting the text (it measures the text and the view width), then
 * startScroll(); stopScroll() halts it where it is.
 */
public class AutoScrollTextView extends TextView {

	/** Pixels moved per frame. */
	private static final float STEP_PIXELS = 1.5f;

	private String text = "";
	private float textLength = 0f; // width of the text
	private float viewWidth = 0f;
	private float step = 0f; // how far the text has moved
	private float y = 0f; // baseline
	private float startX = 0f; // where the text starts: right edge plus text width
	private float endLength = 0f; // where one pass ends
	private boolean isStarting = false;
	private Paint paint = null;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Measures the current text with the view's own text colour. */
	public void init(WindowManager windowManager) {
		init(windowManager, getCurrentTextColor());
	}

	/** Measures the current text and paints it in textColor. */
	public void init(WindowManager windowManager, int textColor) {
		paint = getPaint();
		paint.setColor(textColor);
		CharSequence cs = getText();
		text = cs == null ? "" : cs.toString();
		textLength = paint.measureText(text);
		viewWidth = getWidth();
		if (viewWidth == 0 && windowManager != null) {
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			viewWidth = dm.widthPixels;
		}
		step = textLength;
		startX = viewWidth + textLength;
		endLength = viewWidth + textLength * 2;
		Paint.FontMetrics fm = paint.getFontMetrics();
		y = getTextSize() + getPaddingTop();
		if (getHeight() > 0) {
			y = (getHeight() - fm.bottom - fm.top) / 2f;
		}
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	public void stopScroll() {
		isStarting = false;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (paint != null && w > 0) {
			// keep the position already scrolled, re-measure the path for the real width
			viewWidth = w;
			startX = viewWidth + textLength;
			endLength = viewWidth + textLength * 2;
			Paint.FontMetrics fm = paint.getFontMetrics();
			y = (h - fm.bottom - fm.top) / 2f;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paint == null) {
			// not initialised: a plain text view
			super.onDraw(canvas);
			return;
		}
		canvas.drawText(text, startX - step, y, paint);
		if (!isStarting) {
			return;
		}
		step += STEP_PIXELS;
		if (step > endLength) {
			step = textLength;
		}
		invalidate();
	}
}
