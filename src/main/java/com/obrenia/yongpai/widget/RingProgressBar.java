/*
 * Draws everything in onDraw from the single progress field: a full ring, then an arc on top whose
 * sweep is proportional to progress, then the percentage text centred in the view. The three
 * paints are set up once in the constructor with a shared 3dp stroke. setProgress only clamps,
 * stores and requests a redraw; it never draws itself.
 */
package com.obrenia.yongpai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pailian.qianxinan.R;

/**
 * A ring that fills clockwise from the top as the progress (0 to 100) grows, with
 * the percentage in its middle. setProgress may be called from any thread.
 */
public class RingProgressBar extends View {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * volatile so that a value written by setProgress on another thread is seen by onDraw on the
	 * UI thread.
	 */
	private volatile int progress;
	private final int max = 100;

	public RingProgressBar(Context context) {
		this(context, null);
	}

	public RingProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				context.getResources().getDisplayMetrics());
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(context.getResources().getColor(R.color.ringprogress_ring));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		// Round caps make the arc's ends rounded, so they reach a little past the exact sweep.
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(context.getResources().getColor(R.color.ringprogress_progress));
		textPaint.setColor(context.getResources().getColor(R.color.ringprogress_progress));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics()));
	}

	public int getProgress() {
		return progress;
	}

	/** Sets the progress, kept within 0 and max, and redraws. */
	public void setProgress(int progress) {
		// Clamping keeps the sweep between 0 and 360 degrees: -5 draws as 0%, and 150 draws as
		// 100%.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		// Unlike invalidate, postInvalidate may be called off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The oval is inset by half the stroke so the stroke stays inside the view; on a 100x60
		// view with a 6px stroke, size is 60 and the oval spans 23 to 77 across and 3 to 57 down.
		float half = ringPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + half;
		float top = (getHeight() - size) / 2 + half;
		oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// -90 starts the arc at twelve o'clock; a progress of 25 sweeps 90 degrees and ends at
		// three o'clock.
		canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
		// ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// until the text's vertical centre sits on the view's centre.
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		// Integer arithmetic; with max 100 this is the progress itself, so 37 shows "37%".
		canvas.drawText(progress * 100 / max + "%", getWidth() / 2f, y, textPaint);
	}
}
