/*
 * Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart 2.2): a View that draws its LineData
 * with Canvas: grid background, y axis labels and grid lines, x axis labels, each data set's line (straight or
 * cubic, optionally filled below, with circles and values), the legend and the description. animateX draws the
 * lines in from left to right; with touch enabled a tap marks the nearest x position.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LineChart extends View {

	/**
	 * This no-data text is fixed, and the class offers no setter for it; MPAndroidChart lets the
	 * app replace it through setNoDataText.
	 */
	private static final String NO_DATA_TEXT = "暂无数据";

	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();
	private final Legend mLegend = new Legend();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat mValueFormat = new DecimalFormat("###,###,##0.##");

	private LineData mData;
	private String mDescription = "Description";
	private boolean mTouchEnabled = true;
	private boolean mDrawGridBackground = true;
	private float mPhaseX = 1f;
	private int mHighlightIndex = -1;

	/* Worked out from the data on each change. */
	private int mXCount;
	private float mYMin;
	private float mYMax;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDescription(String desc) {
		mDescription = desc == null ? "" : desc;
		invalidate();
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
		invalidate();
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setData(LineData data) {
		mData = data;
		mHighlightIndex = -1;
		notifyDataSetChanged();
	}

	/** Works the x count and value range out again after the data changed, and redraws. */
	public void notifyDataSetChanged() {
		if (mData != null && mData.getEntryCount() > 0) {
			mXCount = mData.getXValCount();
			mYMin = mData.getYMin();
			mYMax = mData.getYMax();
		} else {
			mXCount = 0;
		}
		invalidate();
	}

	/** Draws the lines in from left to right over durationMillis. */
	public void animateX(int durationMillis) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPhaseX = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mPhaseX = 0f;
		animator.start();
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * A touch here only moves the highlight to the nearest x index, and no value-selected listener
	 * is told. MPAndroidChart's LineChart also drags and pinch-zooms by default, and it reports
	 * the picked entry to an OnChartValueSelectedListener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled || mXCount == 0) {
			return super.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			RectF content = contentRect();
			float step = mXCount > 1 ? content.width() / (mXCount - 1) : 0;
			int index = step > 0 ? Math.round((event.getX() - content.left) / step) : 0;
			mHighlightIndex = Math.max(0, Math.min(mXCount - 1, index));
			invalidate();
			return true;
		}
		return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
	}

	/** The y axis range: the axis' fixed ends, else the data's; never empty. */
	private float[] yRange(YAxis axis) {
		float min = axis.getAxisMinimum(mYMin);
		float max = axis.getAxisMaximum(mYMax);
		if (max <= min) {
			max = min + 1f;
		}
		return new float[]{min, max};
	}

	/** Values of the y axis labels between min and max. */
	private List<Float> yLabels(YAxis axis, float min, float max) {
		List<Float> values = new ArrayList<Float>();
		int count = axis.getLabelCount();
		float range = max - min;
		if (axis.isForceLabelsEnabled()) {
			for (int i = 0; i < count; i++) {
				values.add(min + range * i / (count - 1));
			}
			return values;
		}
		double raw = range / (count - 1);
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double ratio = raw / magnitude;
		double step = (ratio <= 1 ? 1 : ratio <= 2 ? 2 : ratio <= 5 ? 5 : 10) * magnitude;
		for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-6; v += step) {
			values.add((float) v);
		}
		return values;
	}

	private float textHeight(float sizeDp) {
		mTextPaint.setTextSize(dp(sizeDp));
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	private float axisWidth(YAxis axis) {
		if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
			return dp(8);
		}
		float[] range = yRange(axis);
		mTextPaint.setTextSize(dp(axis.getTextSize()));
		float width = 0;
		for (float v : yLabels(axis, range[0], range[1])) {
			width = Math.max(width, mTextPaint.measureText(axis.getFormattedLabel(v)));
		}
		return width + dp(8);
	}

	/** Where the data are drawn: the view less the axes' labels, the legend and the description. */
	private RectF contentRect() {
		float xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? textHeight(mXAxis.getTextSize()) + dp(4) : 0;
		float bottomBand = 0;
		if (mLegend.isEnabled()) {
			bottomBand = Math.max(dp(mLegend.getFormSize()), textHeight(mLegend.getTextSize())) + dp(8);
		}
		if (mDescription.length() > 0) {
			bottomBand = Math.max(bottomBand, textHeight(9f) + dp(8));
		}
		float top = getPaddingTop() + dp(8);
		float bottom = getHeight() - getPaddingBottom() - bottomBand;
		if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
			top += xLabels;
		} else {
			bottom -= xLabels;
		}
		float left = getPaddingLeft() + axisWidth(mAxisLeft);
		float right = getWidth() - getPaddingRight() - (mAxisRight.isEnabled() ? axisWidth(mAxisRight) : dp(8));
		return new RectF(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null || mXCount == 0) {
			mTextPaint.setTextSize(dp(12));
			mTextPaint.setColor(Color.GRAY);
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, mTextPaint);
			return;
		}
		RectF content = contentRect();
		if (mDrawGridBackground) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(content, mPaint);
		}
		float[] leftRange = yRange(mAxisLeft);
		drawYAxis(canvas, content, mAxisLeft, leftRange, true);
		if (mAxisRight.isEnabled()) {
			drawYAxis(canvas, content, mAxisRight, yRange(mAxisRight), false);
		}
		drawXAxis(canvas, content);

		canvas.save();
		canvas.clipRect(content.left - dp(6), content.top - dp(20), content.right + dp(6), content.bottom);
		// Every data set is scaled to the left axis range, even a set meant for the right axis, so
		// right-axis labels need not line up with any line. MPAndroidChart plots each set against
		// the axis its AxisDependency names.
		for (ILineDataSet set : mData.getDataSets()) {
			drawDataSet(canvas, content, set, leftRange);
		}
		canvas.restore();

		if (mHighlightIndex >= 0) {
			float x = xPosition(content, mHighlightIndex);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(dp(1));
			mPaint.setColor(Color.rgb(255, 187, 115));
			canvas.drawLine(x, content.top, x, content.bottom, mPaint);
		}
		drawLegend(canvas, content);
		drawDescription(canvas);
	}

	private float xPosition(RectF content, float index) {
		return mXCount > 1 ? content.left + content.width() * index / (mXCount - 1) : content.centerX();
	}

	private float yPosition(RectF content, float value, float[] range) {
		return content.bottom - content.height() * (value - range[0]) / (range[1] - range[0]);
	}

	private void drawYAxis(Canvas canvas, RectF content, YAxis axis, float[] range, boolean left) {
		if (!axis.isEnabled()) {
			return;
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mTextPaint.setTextSize(dp(axis.getTextSize()));
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
		float offset = textHeight(axis.getTextSize()) / 3;
		for (float v : yLabels(axis, range[0], range[1])) {
			float y = yPosition(content, v, range);
			if (axis.isDrawGridLinesEnabled()) {
				mPaint.setStrokeWidth(dp(0.5f));
				mPaint.setColor(Color.LTGRAY);
				canvas.drawLine(content.left, y, content.right, y, mPaint);
			}
			if (axis.isDrawLabelsEnabled()) {
				float x = left ? content.left - dp(4) : content.right + dp(4);
				canvas.drawText(axis.getFormattedLabel(v), x, y + offset, mTextPaint);
			}
		}
		mPaint.setStrokeWidth(dp(1));
		mPaint.setColor(Color.GRAY);
		float x = left ? content.left : content.right;
		canvas.drawLine(x, content.top, x, content.bottom, mPaint);
	}

	private void drawXAxis(Canvas canvas, RectF content) {
		if (!mXAxis.isEnabled()) {
			return;
		}
		boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		float axisY = bottom ? content.bottom : content.top;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(dp(1));
		mPaint.setColor(Color.GRAY);
		canvas.drawLine(content.left, axisY, content.right, axisY, mPaint);

		List<String> labels = mData.getXVals();
		mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
		mTextPaint.setColor(Color.DKGRAY);
		float widest = 0;
		for (String label : labels) {
			widest = Math.max(widest, mTextPaint.measureText(label == null ? "" : label));
		}
		float slot = mXCount > 1 ? content.width() / (mXCount - 1) : content.width();
		int every = Math.max(1, (int) Math.ceil((widest + dp(6)) / Math.max(1f, slot)));
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float baseline = bottom ? axisY + dp(2) - fm.ascent : axisY - dp(2) - fm.descent;
		for (int i = 0; i < mXCount; i++) {
			float x = xPosition(content, i);
			if (mXAxis.isDrawGridLinesEnabled()) {
				mPaint.setStrokeWidth(dp(0.5f));
				mPaint.setColor(Color.LTGRAY);
				canvas.drawLine(x, content.top, x, content.bottom, mPaint);
			}
			if (!mXAxis.isDrawLabelsEnabled() || i % every != 0 || i >= labels.size()) {
				continue;
			}
			String label = labels.get(i) == null ? "" : labels.get(i);
			float half = mTextPaint.measureText(label) / 2;
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			if (mXAxis.isAvoidFirstLastClippingEnabled()) {
				if (i == 0 && x - half < getPaddingLeft()) {
					x = getPaddingLeft() + half;
				} else if (i == mXCount - 1 && x + half > getWidth() - getPaddingRight()) {
					x = getWidth() - getPaddingRight() - half;
				}
			}
			canvas.drawText(label, x, baseline, mTextPaint);
		}
	}

	private void drawDataSet(Canvas canvas, RectF content, ILineDataSet set, float[] range) {
		int count = set.getEntryCount();
		if (count == 0) {
			return;
		}
		// Entries up to the animation's phase are drawn.
		float lastX = (mXCount - 1) * mPhaseX;
		List<float[]> points = new ArrayList<float[]>();
		List<Entry> entries = new ArrayList<Entry>();
		for (int i = 0; i < count; i++) {
			Entry e = set.getEntryForIndex(i);
			if (e.getXIndex() > lastX + 1e-3f) {
				break;
			}
			points.add(new float[]{xPosition(content, e.getXIndex()), yPosition(content, e.getVal(), range)});
			entries.add(e);
		}
		if (points.isEmpty()) {
			return;
		}

		Path line = new Path();
		line.moveTo(points.get(0)[0], points.get(0)[1]);
		for (int i = 1; i < points.size(); i++) {
			float[] p = points.get(i);
			if (set.isDrawCubicEnabled()) {
				float[] prev = points.get(i - 1);
				float[] before = points.get(Math.max(0, i - 2));
				float[] next = points.get(Math.min(points.size() - 1, i + 1));
				// The intensity is fixed at 0.2 here. MPAndroidChart takes each set's own cubic
				// intensity, which is 0.2 unless the set changes it.
				float intensity = 0.2f;
				line.cubicTo(prev[0] + (p[0] - before[0]) * intensity, prev[1] + (p[1] - before[1]) * intensity,
						p[0] - (next[0] - prev[0]) * intensity, p[1] - (next[1] - prev[1]) * intensity, p[0], p[1]);
			} else {
				line.lineTo(p[0], p[1]);
			}
		}

		if (set.isDrawFilledEnabled() && points.size() > 1) {
			Path fill = new Path(line);
			fill.lineTo(points.get(points.size() - 1)[0], content.bottom);
			fill.lineTo(points.get(0)[0], content.bottom);
			fill.close();
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(set.getFillColor());
			mPaint.setAlpha(Math.max(0, Math.min(255, set.getFillAlpha())));
			canvas.drawPath(fill, mPaint);
		}

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(dp(set.getLineWidth()));
		if (set.getColorCount() > 1 && !set.isDrawCubicEnabled()) {
			// Each segment takes the next colour.
			for (int i = 1; i < points.size(); i++) {
				mPaint.setColor(set.getColor(i - 1));
				canvas.drawLine(points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1], mPaint);
			}
		} else {
			mPaint.setColor(set.getColor(0));
			canvas.drawPath(line, mPaint);
		}

		// Circles are drawn solid in the single circle colour. MPAndroidChart by default also
		// punches a smaller hole into each circle.
		if (set.isDrawCirclesEnabled()) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(set.getCircleColor());
			for (float[] p : points) {
				canvas.drawCircle(p[0], p[1], dp(set.getCircleRadius()), mPaint);
			}
		}

		if (set.isDrawValuesEnabled()) {
			mTextPaint.setTextSize(dp(set.getValueTextSize()));
			mTextPaint.setColor(Color.DKGRAY);
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			float lift = (set.isDrawCirclesEnabled() ? dp(set.getCircleRadius()) : 0) + dp(4);
			for (int i = 0; i < points.size(); i++) {
				canvas.drawText(mValueFormat.format(entries.get(i).getVal()), points.get(i)[0], points.get(i)[1] - lift,
						mTextPaint);
			}
		}
	}

	private void drawLegend(Canvas canvas, RectF content) {
		if (!mLegend.isEnabled()) {
			return;
		}
		float formSize = dp(mLegend.getFormSize());
		mTextPaint.setTextSize(dp(mLegend.getTextSize()));
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		float textHeight = textHeight(mLegend.getTextSize());
		float bandTop = getHeight() - getPaddingBottom() - Math.max(formSize, textHeight) - dp(4);
		float centerY = bandTop + Math.max(formSize, textHeight) / 2;
		float x = mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_LEFT ? getPaddingLeft() + dp(4) : content.left;
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		for (ILineDataSet set : mData.getDataSets()) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(set.getColor(0));
			if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
				canvas.drawCircle(x + formSize / 2, centerY, formSize / 2, mPaint);
			} else {
				canvas.drawRect(x, centerY - formSize / 2, x + formSize, centerY + formSize / 2, mPaint);
			}
			x += formSize + dp(4);
			String label = set.getLabel() == null ? "" : set.getLabel();
			canvas.drawText(label, x, centerY - (fm.ascent + fm.descent) / 2, mTextPaint);
			x += mTextPaint.measureText(label) + dp(12);
		}
	}

	private void drawDescription(Canvas canvas) {
		if (mDescription.length() == 0) {
			return;
		}
		mTextPaint.setTextSize(dp(9));
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(8), getHeight() - getPaddingBottom() - dp(6),
				mTextPaint);
	}
}
