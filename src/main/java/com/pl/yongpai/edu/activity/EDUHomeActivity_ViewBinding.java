/*
 * Binds the home screen's title bar and bottom navigation bar to the activity's fields by id,
 * failing if either is missing. unbind nulls both fields and the stored target, so only the first
 * call succeeds.
 */
package com.pl.yongpai.edu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pailian.qianxinan.R;
import com.pl.yongpai.widget.CustomTitleBar;
import com.plian.bottom_navigation_bar.BottomNavigationBar;

public class EDUHomeActivity_ViewBinding<T extends EDUHomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EDUHomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", CustomTitleBar.class);
    target.bottom_navigation_bar = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_bar, "field 'bottom_navigation_bar'", BottomNavigationBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled last, so a null here marks a binding already undone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_bar = null;
    target.bottom_navigation_bar = null;

    this.target = null;
  }
}
