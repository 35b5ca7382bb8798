/*
 * Shows a translucent caption strip for a looping banner, with a label on the left, page dots on
 * the right and a one-line description stretched between them. initView rebuilds all child views
 * for a given page count, and setCurrent then fills the label and description from the matching
 * LoopItem and moves the highlight between dots. setCurrent depends on views and the dot array
 * that only initView creates, so initView must run first.
 */
package com.pl.yongpai.widget.loopView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.rollviewpager.HintView;
import com.jude.rollviewpager.Util;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pailian.qianxinan.R;

import java.util.List;

public class ColorPointLableHintView extends RelativeLayout implements HintView {
    private int normalColor;
    private int focusColor;
    private Drawable dot_focus;
    private Drawable dot_normal;
    /**
     * Number of dots built by the last initView; setCurrent ignores any index outside 0 to length
     * - 1.
     */
    private int length = 0;
    /**
     * Index of the dot currently drawn focused, so setCurrent can reset just that one dot.
     */
    private int lastPosition = 0;
    private ImageView[] mDots;

    private List<LoopItem> itemList;

    private TextView tv_desc;
    private TextView tv_lable;

    public ColorPointLableHintView(Context context, int focusColor, int normalColor, List<LoopItem> itemList) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        this.itemList = itemList;
    }

    @Override
    public void initView(int length, int gravity) {
        removeAllViews();
        // Reset because the old dots were removed; a stale index could point past the end of the
        // new, smaller dot array.
        lastPosition = 0;

        setGravity(Gravity.CENTER);
        setBackgroundColor(0x88000000);
        setPadding(10, 10, 10, 10);

        //Lable设置
        tv_lable = new TextView(getContext());
        // The id lets the description be placed RIGHT_OF this view.
        tv_lable.setId(R.id.tv_lable);
        tv_lable.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_lable.setPadding(15, 0, 15, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(tv_lable, params);

        /*dots设置*/
        //圆点的父布局
        LinearLayout ll_dots = new LinearLayout(getContext());
        // The id lets the description be placed LEFT_OF the dot row.
        ll_dots.setId(R.id.ll_dot);
        ll_dots.setOrientation(LinearLayout.HORIZONTAL);
        ll_dots.setGravity(Gravity.CENTER);

        this.length = length;
        mDots = new ImageView[length];
        //准备不同的dot形状
        dot_focus = makeFocusDrawable();
        dot_normal = makeNormalDrawable();
        //创建圆点
        for (int i = 0; i < length; i++) {
            mDots[i] = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(8, 0, 8, 0);
            mDots[i].setBackgroundDrawable(dot_normal);
            ll_dots.addView(mDots[i], lp);
        }
        //将dot视图添加到当前视图容器中
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(ll_dots, layoutParams);

        //Desc设置
        tv_desc = new TextView(getContext());
        tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_desc.setTextColor(Color.WHITE);
        tv_desc.setPadding(10, 10, 10, 10);
        tv_desc.setSingleLine(true);
        tv_desc.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        //若lable定义的rule2没用的话，检查其他RelativeLayout的子View的id是否与lable的id（R.id.tv_lable）一样
        params2.addRule(RelativeLayout.RIGHT_OF, R.id.tv_lable);
        params2.addRule(RelativeLayout.LEFT_OF, R.id.ll_dot);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        params2.setMargins(10, 0, 10, 0);
        addView(tv_desc, params2);

        // Highlights the first page right away so the strip is never shown blank after a rebuild.
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        // With length 3, only 0, 1 and 2 pass; with length 0, every call returns here.
        if (current < 0 || current > length - 1) return;
        // Items are looked up by the same index as the dots, so itemList needs at least length
        // entries.
        LoopItem item = itemList.get(current);

        //修改Lable
        int labelColor = item.getLableColor();
        YongpaiUtils.inflateNewsLable(tv_lable, item.getLable(), labelColor, labelColor, 1);
        //修改Desc
        String desc;
        // An empty or null description leaves the previous page's text showing.
        if (!TextUtils.isEmpty((desc = item.getDesc()))) {
            tv_desc.setText(desc);

        }
        //修改dot
        mDots[lastPosition].setBackgroundDrawable(dot_normal);
        mDots[current].setBackgroundDrawable(dot_focus);
        lastPosition = current;
    }

    /**
     * The focused dot is 6dp square against 3dp for a normal dot, both with a 4dp corner radius.
     */
    public Drawable makeFocusDrawable() {
        GradientDrawable dot_focus = new GradientDrawable();
        dot_focus.setColor(focusColor);
        dot_focus.setCornerRadius(Util.dip2px(getContext(), 4));
        dot_focus.setSize(Util.dip2px(getContext(), 6), Util.dip2px(getContext(), 6));
        return dot_focus;
    }

    public Drawable makeNormalDrawable() {
        GradientDrawable dot_normal = new GradientDrawable();
        dot_normal.setColor(normalColor);
        dot_normal.setCornerRadius(Util.dip2px(getContext(), 4));
        dot_normal.setSize(Util.dip2px(getContext(), 3), Util.dip2px(getContext(), 3));
        return dot_normal;
    }
}
