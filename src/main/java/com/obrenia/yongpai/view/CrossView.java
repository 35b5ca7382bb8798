/*
 * Draws a plus sign: one horizontal line across the full width at mid-height and one vertical line
 * down the full height at mid-width. The line width comes from pwidth and the colour comes from
 * mColor, which only the two-argument constructor changes. onMeasure makes the view square by
 * reusing the width for the height.
 */
package com.obrenia.yongpai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

public class CrossView extends View {



    private Paint paint = new Paint();
    private int mColor = Color.GRAY;
    private float pwidth = 2;

    // 此构造函数是在代码中实例化View时所需要调用的
    public CrossView(Context context) {
        super(context);
    }

    public CrossView(Context context, int color) {
        super(context);
        mColor = color;
    }

    // 此构造函数在View的XML布局中被用到
    public CrossView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 此构造函数在View的XML布局中被用到
    public CrossView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 此构造函数在View的XML布局中被用到
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CrossView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Takes effect the next time draw runs; it does not request a redraw itself.
     */
    public void setPwidth(float pwidth) {
        this.pwidth = pwidth;
    }

    // 重写View类的draw()函数，以完成View所需要的“画图”的要求。注意：它不同于onDraw()

    public void draw(Canvas canvas) {
        // Draws background and children first, so the cross is painted over them.
        super.draw(canvas);
        paint.setStrokeWidth(pwidth);// 设置线宽
        paint.setAntiAlias(true);// 抗锯齿
        paint.setColor(mColor); // 颜色

        // Works out to 0: half the width minus half the width. endX1 likewise equals the full
        // width, so the horizontal line spans from x=0 to x=getWidth() at y=getHeight()/2.
        float startX1 = Float.valueOf(String.valueOf(getWidth()/2.0))-Float.valueOf(String.valueOf(getWidth()/2.0));
        float startY1 = Float.valueOf(String.valueOf(getHeight()/2.0));
        float endX1 = Float.valueOf(String.valueOf(getWidth()/2.0))+Float.valueOf(String.valueOf(getWidth()/2.0));
        float endY1 = Float.valueOf(String.valueOf(getHeight()/2.0));

        float startX2 = Float.valueOf(String.valueOf(getWidth()/2.0));
        // Works out to 0, and endY2 to the full height. For a 40x40 view the vertical line runs
        // from (20,0) to (20,40).
        float startY2 = Float.valueOf(String.valueOf(getHeight()/2.0))-Float.valueOf(String.valueOf(getHeight()/2.0));
        float endX2 = Float.valueOf(String.valueOf(getWidth()/2.0));
        float endY2 = Float.valueOf(String.valueOf(getHeight()/2.0))+Float.valueOf(String.valueOf(getHeight()/2.0));

        canvas.drawLine(startX1, startY1, endX1, endY1, paint);
        canvas.drawLine(startX2, startY2, endX2, endY2, paint);

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are read, so the measure mode (exact, at most, unspecified) is ignored
        // and the full offered width is taken.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(widthMeasureSpec);  // 高度取宽度，保持正方形
        setMeasuredDimension(width, height);
    }
}
