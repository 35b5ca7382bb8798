/*
 * Routes taps on iv_fresh in the EDUBindEndActivity layout to its onClick through a debouncing
 * listener, and detaches that listener in unbind. Only the clicked view and the activity are held,
 * both are cleared by unbind, and a second unbind throws.
 */
package com.pl.yongpai.edu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pailian.qianxinan.R;

public class EDUBindEndActivity_ViewBinding<T extends EDUBindEndActivity> implements Unbinder {
  protected T target;

  private View ivFreshClick;

  @UiThread
  public EDUBindEndActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_fresh, "method 'onClick'");
    ivFreshClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing the listener drops its reference to the activity it forwards to.
    ivFreshClick.setOnClickListener(null);
    ivFreshClick = null;

    this.target = null;
  }
}
