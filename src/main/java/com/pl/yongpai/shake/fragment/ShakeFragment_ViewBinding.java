/*
 * Connects ShakeFragment's annotated fields to the views in its inflated layout and routes clicks
 * on the icon and introduction text to its onClick. The constructor does every lookup up front,
 * and unbind later clears the fields, removes both click listeners and marks the binding as used.
 */
package com.pl.yongpai.shake.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrenia.yongpai.JobPart.widget.AutoScrollTextView;
import com.pailian.qianxinan.R;

public class ShakeFragment_ViewBinding<T extends ShakeFragment> implements Unbinder {
    protected T target;

    private View iconView;
    private View introductionView;

    /**
     * Each findRequired lookup throws if the id is missing from the layout, with a message naming
     * the field. DebouncingOnClickListener ignores repeat clicks until its posted reset runs, so a
     * double tap calls onClick once.
     */
    @UiThread
    public ShakeFragment_ViewBinding(final T target, View source) {
        this.target = target;
        target.tv_Notic = Utils.findRequiredViewAsType(source, R.id.tv_Notic, "field 'tv_Notic'",
                AutoScrollTextView.class);
        // One lookup serves both the field and the click listener. The view is kept in iconView so
        // unbind can remove the listener.
        View view = Utils.findRequiredView(source, com.pl.base.R.id.icon, "field 'icon' and method 'onClick'");
        target.icon = Utils.castView(view, com.pl.base.R.id.icon, "field 'icon'", ImageView.class);
        iconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.ll_distance = Utils.findRequiredViewAsType(source, R.id.ll_distance, "field 'll_distance'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_introduction, "field 'tv_introduction' and method 'onClick'");
        target.tv_introduction = Utils.castView(view, R.id.tv_introduction, "field 'tv_introduction'", TextView.class);
        this.introductionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        target.fl_up = Utils.findRequiredViewAsType(source, R.id.ll_up, "field 'fl_up'", LinearLayout.class);
        target.bg_down = Utils.findRequiredViewAsType(source, R.id.rl_down, "field 'bg_down'", RelativeLayout.class);
        target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
        target.tv_distance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tv_distance'", TextView.class);
        target.tv_remind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tv_remind'", TextView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_Notic = null;
        target.icon = null;
        target.ll_distance = null;
        target.tv_introduction = null;
        target.fl_up = null;
        target.bg_down = null;
        target.tv_status = null;
        target.tv_distance = null;
        target.tv_remind = null;

        // Removing the listeners keeps the views from holding a reference to the fragment after
        // unbinding.
        this.iconView.setOnClickListener(null);
        this.iconView = null;
        this.introductionView.setOnClickListener(null);
        this.introductionView = null;
        this.target = null;
    }
}
