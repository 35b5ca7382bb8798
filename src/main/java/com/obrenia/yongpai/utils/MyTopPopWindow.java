package com.obrenia.yongpai.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pailian.qianxinan.R;

/**
 * The "more" menu at the top of the user centre: scan, settings and share of the member level.
 * A click on an entry goes to the listener with the entry's id (iv_userinfo_scan, fra_uc_btn_set,
 * ll_level_share).
 */
public class MyTopPopWindow extends PopupWindow {

    public MyTopPopWindow(Activity activity, View.OnClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popwindow_user_top, null);
        view.findViewById(R.id.iv_userinfo_scan).setOnClickListener(listener);
        view.findViewById(R.id.fra_uc_btn_set).setOnClickListener(listener);
        view.findViewById(R.id.ll_level_share).setOnClickListener(listener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // A transparent background lets a touch outside close the window.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
