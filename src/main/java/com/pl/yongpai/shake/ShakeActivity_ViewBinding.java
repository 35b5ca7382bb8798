/*
 * Looks up the title bar and bottom navigation bar in a root view and assigns them to a
 * ShakeActivity, then clears them on unbind. Both views are required, so a missing id or a wrong
 * type fails at bind time.
 */
package com.pl.yongpai.shake;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pailian.qianxinan.R;
import com.pl.yongpai.widget.CustomTitleBar;
import com.plian.bottom_navigation_bar.BottomNavigationBar;

public class ShakeActivity_ViewBinding<T extends ShakeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ShakeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", CustomTitleBar.class);
        target.bottom_navigation_bar = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_bar, "field 'bottom_navigation_bar'", BottomNavigationBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title_bar = null;
        target.bottom_navigation_bar = null;

        // Dropping the target makes a second unbind throw.
        this.target = null;
    }
}
