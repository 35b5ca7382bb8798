/*
 * Wires WhkPayActivity's four @BindView fields to views found in the source view, and nulls them
 * again on unbind. ButterKnife.bind creates it.
 */
package com.pl.yongpai.whk.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pailian.qianxinan.R;
import com.pl.yongpai.widget.CustomTitleBar;

public class WhkPayActivity_ViewBinding<T extends WhkPayActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WhkPayActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or the view has a
    // different type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.tvCommint = Utils.findRequiredViewAsType(source, R.id.tv_commint, "field 'tvCommint'", TextView.class);
    target.etPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'etPrice'", EditText.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tvCommint = null;
    target.etPrice = null;
    target.tvName = null;

    this.target = null;
  }
}
