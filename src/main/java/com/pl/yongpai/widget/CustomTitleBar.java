/*
 * Builds a title bar as a vertical LinearLayout. The top part is a RelativeLayout row holding a
 * left strip of views, a right strip of views and a single-line centered title, and below it sits
 * a one-pixel divider. Callers fill the strips through setBt_left and setBt_right, or use
 * setBt_left_back for a button that finishes an Activity. onMeasure measures twice so the title
 * gets equal left and right margins as wide as the wider strip, keeping the text centered on the
 * whole bar without running under either strip. setBackgroundColor is redirected to the row, so
 * the divider keeps its own color.
 */
package com.pl.yongpai.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pailian.qianxinan.R;
import com.pl.base.utils.DensityUtils;

public class CustomTitleBar extends LinearLayout {
    private RelativeLayout rl_parent;
    private LinearLayout ll_left;
    private LinearLayout ll_right;
    private TextView tv_center;
    private View divider;
    private Context mContext;
    /**
     * 10dp converted to pixels once in init and used as the title's top and bottom padding.
     */
    private int dp10;

    @SuppressLint("NewApi")
    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    private void init(Context context) {
        mContext=context;
        dp10 = DensityUtils.dp2px(mContext, 10);

        setOrientation(VERTICAL);//控件垂直线性布局  子控件默认都为水平线性布局
        rl_parent = new RelativeLayout(context);
        // The color goes on the row, not on this layout, matching the setBackgroundColor override
        // below.
        rl_parent.setBackgroundColor(ContextCompat.getColor(context, R.color.bg));
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(rl_parent, params);
        divider = new View(context);
        divider.setBackgroundColor(ContextCompat.getColor(context, com.obrenia.yongpai.R.color.gray));
        // The height is 1 pixel, not 1dp, so the line keeps the same pixel thickness on every
        // screen density.
        LayoutParams divider_params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(divider, divider_params);
        ll_left = new LinearLayout(context);
        ll_left.setOrientation(HORIZONTAL);
        ll_left.setBackgroundColor(ContextCompat.getColor(context, com.obrenia.yongpai.R.color.transparent));
        RelativeLayout.LayoutParams sp_params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sp_params.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_parent.addView(ll_left, sp_params);
        ll_right = new LinearLayout(context);
        ll_right.setOrientation(HORIZONTAL);
        ll_right.setBackgroundColor(ContextCompat.getColor(context, com.obrenia.yongpai.R.color.transparent));
        // Right gravity keeps added children against the right edge of the strip.
        ll_right.setGravity(Gravity.RIGHT);
        RelativeLayout.LayoutParams ll_params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll_params.addRule(RelativeLayout.CENTER_VERTICAL);
        ll_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_parent.addView(ll_right, ll_params);
        tv_center = new TextView(context);
        tv_center.setBackgroundColor(ContextCompat.getColor(context, com.obrenia.yongpai.R.color.transparent));
        tv_center.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        tv_center.setTextColor(ContextCompat.getColor(context, com.ht.expandtabview.R.color.black));
        tv_center.setPadding(0,dp10,0,dp10);
        tv_center.setSingleLine(true);
        tv_center.setGravity(Gravity.CENTER);
        tv_center.setEllipsize(TextUtils.TruncateAt.END);
        // The title spans the full row, and its usable width comes only from the margins set in
        // onMeasure; it is added last, so it is drawn on top of both strips.
        RelativeLayout.LayoutParams tv_center_params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tv_center_params.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_parent.addView(tv_center, tv_center_params);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        rl_parent.setBackgroundColor(color);
    }

    public void setBt_left(final View view) {
        setBt_left(view,false);
    }
    /**
     * A null view is ignored; with clear true the strip is emptied first, so the new view replaces
     * the existing ones rather than following them.
     */
    public void setBt_left(final View view,boolean clear) {
        if (view != null) {
            if(clear)ll_left.removeAllViews();
            ll_left.addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }

    public void clearLeft(){
        if(ll_left.getChildCount()>0)ll_left.removeAllViews();
    }

    /**
     * Returns null when index is past the last child; ViewGroup.getChildAt also returns null for a
     * negative index.
     */
    public View getBt_left(int index) {
        if (index >= ll_left.getChildCount())
            return null;
        else
            return ll_left.getChildAt(index);
    }

    public void setBt_right(final View view) {
        setBt_right(view,false);
    }
    public void setBt_right(final View view,boolean clear) {
        if (view != null) {
            if(clear)ll_right.removeAllViews();
            ll_right.addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }
    public void clearRight(){
        if(ll_right.getChildCount()>0)ll_right.removeAllViews();
    }
    public View getDivider() {
        return divider;
    }

    public View getBt_right(int index) {
        if (index >= ll_right.getChildCount()) {
            return null;
        } else
            return ll_right.getChildAt(index);
    }

    public TextView getTv_center() {
        return tv_center;
    }
    /**
     * Uses GONE rather than INVISIBLE, so the divider stops taking its pixel of height.
     */
    public void clearDivider() {
        divider.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These widths come from the first measure pass, which is why super.onMeasure runs before
        // them.
        int w1 = ll_left.getMeasuredWidth();
        int w2 = ll_right.getMeasuredWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_center
                .getLayoutParams();
        // Example: a 120px left strip and a 48px right strip give 120px margins on both sides, so
        // on a 1080px bar the title box is 840px wide and its text stays centered at 540.
        int tempw = Math.max(w1, w2);
        params.setMargins(tempw, 0, tempw, 0);
        // Measures again because the margins changed after the first pass; without this, the title
        // would keep the width measured before the margins were set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCenterText(String text){
        tv_center.setText(text);
    }

    /**
     * Adds a padded image that finishes the given Activity when tapped; it is appended after any
     * existing left views, not swapped for them.
     */
    public void setBt_left_back(final Activity activity, int res) {
        int a = DensityUtils.dp2px(activity, 10);
        ImageView iv_back = new ImageView(activity);
        iv_back.setPadding(a, a, a, a);
        iv_back.setImageResource(res);
        iv_back.setScaleType(ImageView.ScaleType.CENTER);
        iv_back.setOnClickListener(v -> {
            activity.finish();
        });
        setBt_left(iv_back);
    }

    public void setBt_left_back(final Activity activity, Drawable drawable) {
        ImageView iv_back = new ImageView(activity);
        // The padding here is 20 raw pixels, unlike the 10dp used by the resource-id overload
        // above.
        iv_back.setPadding(20, 20, 20, 20);
        iv_back.setImageDrawable(drawable);
        iv_back.setScaleType(ImageView.ScaleType.CENTER);
        iv_back.setOnClickListener(v -> {
            activity.finish();

        });
        setBt_left(iv_back);
    }
    public void setDividerColor(int color){
        divider.setBackgroundColor(color);
    }
}
