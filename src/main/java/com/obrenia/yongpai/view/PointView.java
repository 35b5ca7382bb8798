/*
 * Draws one dot, centred in the view, that switches between a "current" and a "normal" look when
 * onToggle is called. The size comes from onSizeChanged, the colours from setColor, and the radius
 * from getRadius, which uses either a fixed radius from setRadius or a fifth of the height. Normal
 * dots are drawn at reduced alpha, and current dots can be drawn at double size.
 */
package com.obrenia.yongpai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class PointView extends View {
    private Paint paint = new Paint();

    /**
     * Picks the colour, alpha and, via getRadius, the size used in onDraw.
     */
    private boolean isCurrent = false;
    private float mWidth;
    private float mHeight;
    private float radius;
    /**
     * Colour strings are parsed on every draw with Color.parseColor, which throws
     * IllegalArgumentException for strings it cannot read.
     */
    private String mColorNormal = "#ffffff";
    private String mColorCurrent = "#ffffff";
    private boolean has_setRadius = false;
    private boolean CurrentNeedLarger = false;

    public PointView(Context context) {
        super(context);
    }

    public PointView(Context context, boolean current) {
        super(context);

        this.isCurrent = current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true); // 取消锯齿
        if (isCurrent) {
            paint.setColor(Color.parseColor(mColorCurrent));
            canvas.drawCircle(mWidth / 2f, mHeight / 2f, getRadius(), paint);
        } else {
            paint.setColor(Color.parseColor(mColorNormal));
            // Overrides the alpha of the parsed normal colour with 76 of 255, about 30 percent
            // opacity.
            paint.setAlpha(76);//0~255来表示透明度，0表示完全透明，越大越不透明
            canvas.drawCircle(mWidth / 2f, mHeight / 2f, getRadius(), paint);
        }
    }

    private float getRadius() {
        if (has_setRadius) {
            if (isCurrent) {
                if (CurrentNeedLarger) {
                    return radius * 2f;
                } else {
                    return radius;
                }
            }
            return radius;
        }
        // Used when setRadius has not been called: a 20 px tall view gives a radius of 4. Before
        // the first onSizeChanged mHeight is 0, so the dot has no size.
        return mHeight / 5f;
    }

    public void setRadius(float r) {
        radius = r;
        has_setRadius = true;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }


    public void onToggle(boolean current) {
        isCurrent = current;
        invalidate();
    }

    /**
     * Does not call invalidate; new colours show on the next redraw, for example the one onToggle
     * requests.
     */
    public void setColor(String normalColor, String currentColor) {
        mColorNormal = normalColor;
        mColorCurrent = currentColor;
    }



    public boolean isCurrentNeedLarger() {
        return CurrentNeedLarger;
    }

    /**
     * 说明：设置了半径时，当前状态的点是否以两倍半径显示
     */
    public void setCurrentNeedLarger(boolean currentNeedLarger) {
        CurrentNeedLarger = currentNeedLarger;
    }
}
