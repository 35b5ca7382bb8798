/*
 * Inflates a popup holding three clickable rows and routes clicks on all of them to the single
 * listener passed in, so one handler serves every row; the popup sizes itself to its content.
 */
package com.obrenia.yongpai.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pailian.qianxinan.R;

/**
 * 功能：商城更多popWindow
 */

public class ShopMorePopWindow extends PopupWindow {
    private View mView;
    private LinearLayout ll_score_money;
    private LinearLayout ll_money;
    private LinearLayout ll_score;
    public ShopMorePopWindow(Activity activity, View.OnClickListener listener) {
        mView = LayoutInflater.from(activity).inflate(R.layout.popwindow_shop_more, null);
        ll_score = (LinearLayout) mView.findViewById(R.id.ll_score);
        ll_score_money = (LinearLayout) mView.findViewById(R.id.ll_score_money);
        ll_money = (LinearLayout) mView.findViewById(R.id.ll_money);
        // With a null listener nothing below runs: no content view, size or background is set, so
        // the popup has no content to show.
        if (listener != null) {
            ll_score.setOnClickListener(listener);
            ll_score_money.setOnClickListener(listener);
            ll_money.setOnClickListener(listener);
            setContentView(mView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The fully transparent colour means only the inflated layout's own visuals appear
            // behind the rows.
            setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }
}
