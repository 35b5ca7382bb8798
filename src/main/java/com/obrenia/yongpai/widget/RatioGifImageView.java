package com.obrenia.yongpai.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

public class RatioGifImageView extends GifImageView {
    private int WEIGHT_WIDTH = 4;
    private int WEIGHT_HIGHT = 3;

    public RatioGifImageView(Context context) {
        super(context);
    }

    public RatioGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioGifImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int iWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Float division keeps the fraction, so a width of 1081 px gives 1081 / 4 = 270.25,
        // times 3 = 810.75, rounded to 811 px. heightMeasureSpec is never read.
        int iHeight = Math.round((float) iWidth / WEIGHT_WIDTH * WEIGHT_HIGHT);
        setMeasuredDimension(iWidth, iHeight);
    }

    /**
     * New weights apply from the next measure pass. A widthWeight of 0 gives an unusable
     * measured height.
     */
    public void setScale(int widthWeight, int heightWeight) {
        this.WEIGHT_WIDTH = widthWeight;
        this.WEIGHT_HIGHT = heightWeight;
    }
}
