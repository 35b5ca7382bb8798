/*
 * Custom view that draws five star bitmaps in a row. It uses the pingjia_press image for as many
 * stars as the integer part of starNum, draws one star half covered when there is a fraction, and
 * uses pingjia_normal for the rest. onMeasure decodes both bitmaps and sizes the view, so onDraw
 * depends on it having run first.
 */
package com.obrenia.yongpai.sport.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.pailian.qianxinan.R;

/**
 * 自定义view
 */

public class Star extends View {

    private Context mCxt;

    public Star(Context context) {

        super(context);

        this.mCxt = context;

    }

    public Star(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    /**
     * The rating to show; any value of 5 or more fills all five stars.
     */
    private double starNum;               //星星数目

    public void setStarNum(double num) {

        starNum = num;

        // invalidate asks for a redraw so the new value appears.
        invalidate();

        Log.i("Star", "获得星星");
    }

    Bitmap yStar, bStar;

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        yStar = BitmapFactory.decodeResource(getResources(), R.drawable.pingjia_press);

        bStar = BitmapFactory.decodeResource(getResources(), R.drawable.pingjia_normal);

        int mHeight = yStar.getHeight();

        // With a 2 px step after each star, the fifth star starts at 4 × (w + 2) and ends at 5w +
        // 8; for example, 20 px bitmaps give a width of 108.
        setMeasuredDimension(yStar.getWidth() * 5 + 8, mHeight);
    }

    protected void onDraw(Canvas canvas) {

        Log.i("Star", "画星星");

        Paint bg = new Paint();

        bg.setColor(Color.WHITE);

        int xOffSet = 0;

        boolean drawStar = true;

        int mWidth = yStar.getWidth();

        int mHeight = yStar.getHeight();

        for (int i = 0; i < 5; i++) {

            // For example, starNum 3.5 fills stars 0 to 2, half-fills star 3 and leaves star 4
            // plain.
            if (i < (int) starNum) {
                canvas.drawBitmap(yStar, xOffSet, 0, bg);

                xOffSet += yStar.getWidth() + 2;
            } else {

                // Only the first star after the integer part is half-filled, and drawStar then
                // blocks any repeat; any fraction, such as 3.2 or 3.9, fills exactly half.
                if (starNum != (int) starNum && drawStar) {   //画半颗星
                    canvas.drawBitmap(bStar, xOffSet, 0, bg);

                    canvas.save();

                    // The clip keeps the pressed bitmap to the left half of the star (mWidth / 2,
                    // using integer division), and save and restore remove the clip before the
                    // next star is drawn.
                    canvas.clipRect(new Rect(xOffSet, 0, mWidth / 2 + xOffSet, mHeight));

                    canvas.drawBitmap(yStar, xOffSet, 0, bg);

                    canvas.restore();

                    drawStar = false;
                } else {
                    canvas.drawBitmap(bStar, xOffSet, 0, bg);
                }
                xOffSet += yStar.getWidth() + 2;
            }
        }

    }

}
