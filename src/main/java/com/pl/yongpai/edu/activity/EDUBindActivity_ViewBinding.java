/*
 * Connects EDUBindActivity's annotated fields and click handler to the views of its layout. The
 * constructor looks up each view by id, assigns it to the matching field, and gives tv_college,
 * tv_commint, cancel and submit a DebouncingOnClickListener that forwards to target.onClick. The
 * clicked views are also kept in private fields so unbind can detach their listeners and clear
 * every reference, after which this binding cannot be used again.
 */
package com.pl.yongpai.edu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrenia.yongpai.wheel.widget.WheelView;
import com.pailian.qianxinan.R;
import com.pl.yongpai.widget.CustomTitleBar;

public class EDUBindActivity_ViewBinding<T extends EDUBindActivity> implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  protected T target;

  private View tvCollegeClick;

  private View commintClick;

  private View cancelClick;

  private View submitClick;

  @UiThread
  public EDUBindActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // tv_college is both a field and a click target, so it is looked up once and used for both.
    view = Utils.findRequiredView(source, R.id.tv_college, "field 'tvCollege' and method 'onClick'");
    // findRequiredView throws when the id is missing from the layout; the description string names
    // the field and method in that error.
    target.tvCollege = Utils.castView(view, R.id.tv_college, "field 'tvCollege'", TextView.class);
    tvCollegeClick = view;
    // The debouncing listener ignores clicks that follow too closely on one another, so a fast
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'etNumber'", EditText.class);
    target.pickLayout = Utils.findRequiredViewAsType(source, R.id.ll_pick, "field 'pickLayout'", LinearLayout.class);
    target.wvSchool = Utils.findRequiredViewAsType(source, R.id.wv_school, "field 'wvSchool'", WheelView.class);
    target.wvCollege = Utils.findRequiredViewAsType(source, R.id.wv_college, "field 'wvCollege'", WheelView.class);
    // tv_commint, cancel and submit have no fields in the activity; their views are kept here only
    // so unbind can clear them.
    view = Utils.findRequiredView(source, R.id.tv_commint, "method 'onClick'");
    commintClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'onClick'");
    submitClick = view;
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
    // unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCollege = null;
    target.titleBar = null;
    target.etName = null;
    target.etNumber = null;
    target.pickLayout = null;
    target.wvSchool = null;
    target.wvCollege = null;

    // Each anonymous listener holds the activity as target, so removing it drops that reference.
    tvCollegeClick.setOnClickListener(null);
    tvCollegeClick = null;
    commintClick.setOnClickListener(null);
    commintClick = null;
    cancelClick.setOnClickListener(null);
    cancelClick = null;
    submitClick.setOnClickListener(null);
    submitClick = null;

    this.target = null;
  }
}
