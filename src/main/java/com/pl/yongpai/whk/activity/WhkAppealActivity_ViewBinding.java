/*
 * Binds WhkAppealActivity's annotated fields to views found under a root view, and routes clicks
 * on the two photo tiles and the commit button to its onClick. The constructor looks up each view
 * by id and fails if a required one is missing or of the wrong type. It keeps the three clicked
 * views so unbind can detach their listeners; unbind then clears every field and the target, and a
 * second call throws.
 */
package com.pl.yongpai.whk.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pailian.qianxinan.R;
import com.pl.yongpai.widget.CustomTitleBar;

public class WhkAppealActivity_ViewBinding<T extends WhkAppealActivity> implements Unbinder {
  protected T target;

  /**
   * These three views are kept only so unbind can remove their click listeners.
   */
  private View view2131297384;

  private View view2131297397;

  private View view2131297695;

  @UiThread
  public WhkAppealActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etSuggestion = Utils.findRequiredViewAsType(source, R.id.et_suggestion, "field 'etSuggestion'", EditText.class);
    // The tile is found once as a plain View, cast for the field and reused for the listener,
    // since it is both a bound field and a click source.
    view = Utils.findRequiredView(source, R.id.rl_opposite, "field 'rlOpposite' and method 'onClick'");
    target.rlOpposite = Utils.castView(view, R.id.rl_opposite, "field 'rlOpposite'", RelativeLayout.class);
    view2131297384 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_positive, "field 'rlPositive' and method 'onClick'");
    target.rlPositive = Utils.castView(view, R.id.rl_positive, "field 'rlPositive'", RelativeLayout.class);
    view2131297397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivOpposite = Utils.findRequiredViewAsType(source, R.id.iv_opposite, "field 'ivOpposite'", ImageView.class);
    target.tvOpposite = Utils.findRequiredViewAsType(source, R.id.tv_opposite, "field 'tvOpposite'", TextView.class);
    target.ivPositive = Utils.findRequiredViewAsType(source, R.id.iv_positive, "field 'ivPositive'", ImageView.class);
    target.tvPositive = Utils.findRequiredViewAsType(source, R.id.tv_positive, "field 'tvPositive'", TextView.class);
    // The commit button has no field; it is looked up only to attach its listener.
    view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onClick'");
    view2131297695 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second unbind, which would otherwise fail on the already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.etPhone = null;
    target.etSuggestion = null;
    target.rlOpposite = null;
    target.rlPositive = null;
    target.ivOpposite = null;
    target.tvOpposite = null;
    target.ivPositive = null;
    target.tvPositive = null;

    view2131297384.setOnClickListener(null);
    view2131297384 = null;
    view2131297397.setOnClickListener(null);
    view2131297397 = null;
    view2131297695.setOnClickListener(null);
    view2131297695 = null;

    this.target = null;
  }
}
