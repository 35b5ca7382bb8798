/*
 * Draws a capsule-shaped label button whose height is always half its width. onSizeChanged builds
 * the outline path and the centre coordinates from the view size. onDraw paints that path with
 * paint and then the text centred inside it with mTextPaint. setSelect swaps both paints between a
 * filled grey look and a blue outline look.
 */
package com.obrenia.yongpai.zhukun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class CustomButton extends View {

	private final Paint paint = new Paint();
	public static final int SELECTED_COLOR = 0xff1b8bbf;
	public static final int NOMAL_COLOR = 0xff666666;
	public static final int BACK_GROUND = 0xfff1f1f1;
	private final Path sPath = new Path();

	public CustomButton(Context context) {
		super(context);
		initLayoutView();
		initLabelView();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Only the width is used, whatever the mode of the spec; a 200px width yields a 100px
		// height.
		int height = (int) (width * 0.5f);
		this.setMeasuredDimension(width, height);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setAntiAlias(true); // 设置画笔锯齿效果

		canvas.drawPath(sPath, paint);

		mAscent = (int) mTextPaint.ascent();
		Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
		// Baseline that centers the text vertically in the shape
		float offset = (sBottom + sTop - fm.bottom - fm.top) / 2;

		mTextPaint.setTextAlign(Paint.Align.CENTER);

		// With sTop 2, sBottom 98, fm.top -30 and fm.bottom 8, the offset is (98 + 2 - 8 + 30) / 2
		// = 61, so the glyph box runs from 31 to 69 and its middle sits at the shape's middle, 50.
		canvas.drawText(mText, sCenterX, offset, mTextPaint);

	}

	private final void initLayoutView() {

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(3f);
		paint.setColor(BACK_GROUND);
	}

	private int mWidth, mHeight;
	private int mAscent;
	/**
	 * No default label is assigned; the text given to setText is what onDraw passes to drawText.
	 */
	private String mText;

	private Paint mTextPaint;

	private final void initLabelView() {

		mTextPaint = new Paint();

		mTextPaint.setAntiAlias(true);
		// Converts 16dp to pixels, e.g. 32px at density 2; setTextSize later takes raw pixels
		// instead.
		mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
		mTextPaint.setColor(NOMAL_COLOR);

	}

	private float sCenterX;
	private float sCenterY;
	private float sLeft;
	private float sRight;
	private float sTop;
	private float sBottom;
	private float sWidth;
	private float sHeight;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		// The 2px inset leaves room for the half of the 3px stroke (1.5px) that falls outside the
		// path in STROKE style.
		sTop = 2;
		sLeft = 2;
		sRight = mWidth - 2;
		sBottom = mHeight - 2;
		sCenterX = (sLeft + sRight) / 2;
		sCenterY = (sTop + sBottom) / 2;

		// Rounded capsule: left half circle, then right half circle
		sPath.reset();
		// A square on the left, e.g. (2, 2, 98, 98) for a 200x100 view; sweeping 180 degrees from
		// 90 draws the left half circle from bottom to top.
		RectF rect = new RectF(sLeft, sTop, sBottom, sBottom);

		sPath.arcTo(rect, 90, 180);

		rect.left = sRight - sBottom;
		rect.right = sRight;
		// The right square spans sRight - sBottom to sRight, (100, 2, 198, 98) in the same case.
		// arcTo joins the two arcs with the top edge, and close adds the bottom edge.
		sPath.arcTo(rect, 270, 180);
		sPath.close();
		

	}

	public void setText(String s) {
		mText = s;
		requestLayout();
		invalidate();
	}

	public void setTextSize(int size) {
		mTextPaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		invalidate();
	}

	public void setLayoutColor(int label_bg) {
		paint.setColor(label_bg);
		invalidate();
	}

	public void setLayoutStyle(Paint.Style style) {

		paint.setStyle(style);
	}

	public void setSelect(boolean b) {
		if (b) {
			setTextColor(SELECTED_COLOR);
			setLayoutColor((SELECTED_COLOR));
			// The style change does not invalidate by itself; it shows because setLayoutColor has
			// already scheduled a redraw that runs after this method returns.
			setLayoutStyle(Paint.Style.STROKE);
		} else {
			setTextColor(NOMAL_COLOR);
			setLayoutColor(BACK_GROUND);
			setLayoutStyle(Paint.Style.FILL);
		}

	}
}
