package com.obrenia.yongpai.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {
    // 用于确定图片的宽高比
    private int WEIGHT_WIDTH = 4;
    private int WEIGHT_HIGHT = 3;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Height follows width only, and heightMeasureSpec is ignored. Multiplication comes first and
     * the result is rounded, so at 4:3 a width of 1081 gives 811 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取宽度
        int iWidth = MeasureSpec.getSize(widthMeasureSpec);
        //高度按宽度与宽高占比计算，默认宽高比是4:3
        int iHeight = Math.round((float) iWidth * WEIGHT_HIGHT / WEIGHT_WIDTH);
        setMeasuredDimension(iWidth, iHeight);
    }

    /**
     * @param iWidthWeight  宽度的占比
     * @param iHeightWeight 高度的占比
     */
    public void setScale(int iWidthWeight, int iHeightWeight) {
        // Takes effect on the next measure pass. An iWidthWeight of 0 makes onMeasure produce
        // a meaningless height.
        WEIGHT_WIDTH = iWidthWeight;
        WEIGHT_HIGHT = iHeightWeight;
    }
}
