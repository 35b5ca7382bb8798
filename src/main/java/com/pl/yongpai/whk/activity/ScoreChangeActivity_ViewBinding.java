/*
 * ButterKnife.bind finds this class by name and uses it to bind ScoreChangeActivity. The
 * constructor looks up the required views, assigns the target's fields and routes taps on the
 * total through a debouncing listener to onClick. unbind undoes all of this.
 */
package com.pl.yongpai.whk.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pailian.qianxinan.R;
import com.pl.yongpai.widget.CustomTitleBar;

public class ScoreChangeActivity_ViewBinding<T extends ScoreChangeActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the clicked view so unbind can remove its listener after the target's fields are nulled.
   */
  private View view2131298104;

  @UiThread
  public ScoreChangeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and puts the description string in
    // the error message.
    view = Utils.findRequiredView(source, R.id.tv_total_score, "field 'totalScore' and method 'onClick'");
    target.totalScore = Utils.castView(view, R.id.tv_total_score, "field 'totalScore'", TextView.class);
    view2131298104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.totalScore = null;
    target.titleBar = null;

    view2131298104.setOnClickListener(null);
    view2131298104 = null;

    this.target = null;
  }
}
