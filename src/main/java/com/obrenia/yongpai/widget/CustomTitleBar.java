/*
 * Lays out a title bar on a RelativeLayout whose slot size comes from the screen height: every
 * constructor sets the bar height to one twelfth of it. Callers place the left, right,
 * second-right, center and custom views through setters. Each setter removes the view already in
 * that slot, and a null argument only removes it. The center text's margins depend on which side
 * buttons exist when it is set, so setTv_center should come after the buttons are placed.
 */
package com.obrenia.yongpai.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.utils.YongpaiUtils;

public class CustomTitleBar extends RelativeLayout {
    /**中间位置的TextView*/
    private TextView tv_center;
    /**左边按钮*/
    private View bt_left;
    /**右边按钮*/
    private View bt_right;
    /**右边第二个按钮*/
    private View bt_right2;
    /**自定义位置的按钮*/
    private View bt_custom;
    /**TitleBar的高度*/
    private int barHight;
    /**
     * All four constructors end in init, so barHight is set however the view is created or
     * inflated.
     */
    public CustomTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21; the annotation
     * silences lint, so this path is usable only on devices at that level.
     */
    @SuppressLint("NewApi")
    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTitleBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        // For example, a 1920-pixel-tall screen gives barHight = 160, so each side button becomes
        // a 160x160 square; integer division drops any remainder.
        int screenHight = YongpaiUtils.getScreenHeight(context);
        //设置TitleBar的高度
        barHight = screenHight/12;
    }

    public View getBt_left() {
        return bt_left;
    }

    public void setBt_left(View bt_left) {
        // Removing the old view first keeps at most one view in the left slot.
        if(this.bt_left != null){
            removeView(this.bt_left);
        }
        if(bt_left == null)
            return;

        this.bt_left = bt_left;
        // The button is a square of side barHight pinned to the left edge.
        LayoutParams params = new LayoutParams(barHight,barHight);
        params.addRule(ALIGN_PARENT_LEFT);
        this.addView(bt_left, params);
    }


    public View getBt_right() {
        return bt_right;
    }

    public void setBt_right(View bt_right) {
        if(this.bt_right != null){
            removeView(this.bt_right);
        }
        if(bt_right == null)
            return;

        this.bt_right = bt_right;
        LayoutParams params = new LayoutParams(barHight,barHight);
        params.addRule(ALIGN_PARENT_RIGHT);
        this.addView(bt_right, params);
    }

    public void setBt_right2(View bt_right2) {
        if(this.bt_right2 != null){
            removeView(this.bt_right2);
        }
        if(bt_right2 == null)
            return;

        this.bt_right2 = bt_right2;
        LayoutParams params = new LayoutParams(barHight,barHight);
        params.addRule(ALIGN_PARENT_RIGHT);
        // A right margin of barHight+5 puts this button just left of the bt_right slot with a
        // 5-pixel gap, whether or not bt_right is set.
        params.setMargins(0, 0, barHight+5, 0);
        this.addView(bt_right2, params);
    }


    public TextView getTv_center() {
        return tv_center;
    }

    /**
     * 中间默认的是TextView
     */
    public void setTv_center(TextView tv_center) {
        if(this.tv_center != null){
            removeView(this.tv_center);
        }
        if(tv_center == null)
            return;
        this.tv_center = tv_center;

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                barHight );

        // Both margins default to one button width, so the centered text clears the left and right
        // buttons.
        int leftMargins = barHight, rightMargins = barHight;

        // With barHight 160, a second right button raises the right margin to 325.
        if(bt_right2 != null)
            rightMargins = barHight*2+5;

        // With a left button present, the left margin copies the right one so the text stays
        // centered. With bt_right2 both margins become 325, otherwise both stay 160.
        if(bt_left != null)
            leftMargins = rightMargins;

        params.setMargins(leftMargins, 0, rightMargins, 0);
        params.addRule(CENTER_IN_PARENT);
        // The text is kept to one line of at most 10 ems, and longer titles are cut in the middle
        // with an ellipsis.
        tv_center.setSingleLine(true);
        tv_center.setMaxEms(10);
        tv_center.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        this.addView(tv_center, params);
    }

    public View getBt_right2() {
        return bt_right2;
    }
    public View getBt_custom() {
        return bt_custom;
    }

    /**
     * Unlike the other setters, the caller supplies the layout params, so the size and position
     * are entirely up to it.
     */
    public void setBt_custom(View bt_custom, LayoutParams params) {
        if(this.bt_custom != null){
            removeView(this.bt_custom);
        }
        if(bt_custom == null)
            return;

        this.bt_custom = bt_custom;
        this.addView(bt_custom, params);
    }
}
