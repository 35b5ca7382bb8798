/*
 * Measures itself and its image from the width alone: the height is the width times WEIGHT_HIGHT
 * over WEIGHT_WIDTH, 4:3 unless setScale changes it, whatever height the parent offers.
 */
package com.pl.yongpai.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

//某个方向的拉伸具有一致性,根据值比例设置另一边
public class RatioBgImageView extends BgImageView {

    private int WEIGHT_WIDTH =4;
    private int WEIGHT_HIGHT=3;

    public RatioBgImageView(Context context) {
        super(context);
    }

    public RatioBgImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioBgImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RatioBgImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int swidth=View.MeasureSpec.getSize(widthMeasureSpec);
        // The height is rounded from the exact ratio: width 1081 gives 810.75, so 811.
        int sheight= Math.round((float) swidth* WEIGHT_HIGHT / WEIGHT_WIDTH);
        // A non-negative size makes getChildMeasureSpec return an exact spec, so a width of 800
        // gives the image exactly 800 by 600.
        int childWidth=getChildMeasureSpec(widthMeasureSpec,0,swidth);
        int childheight=getChildMeasureSpec(heightMeasureSpec,0,sheight);
        imageView.measure(childWidth,childheight);
        this.setMeasuredDimension(childWidth,childheight);
    }

    /**
     * New weights apply from the next measure pass; this method does not request a layout.
     */
    public void setScale(int width,int hight){
        this.WEIGHT_WIDTH =width;
        this.WEIGHT_HIGHT=hight;
    }
}
