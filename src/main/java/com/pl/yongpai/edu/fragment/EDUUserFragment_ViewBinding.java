/*
 * Connects EDUUserFragment's annotated fields and click handler to views in its root layout. The
 * constructor looks up each required view by id, casts it to the field's type and stores it in the
 * fragment. It routes clicks on four views to onClick through debouncing listeners. unbind
 * reverses this by clearing the fields and listeners and dropping its own references; it can run
 * only once.
 */
package com.pl.yongpai.edu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pailian.qianxinan.R;

public class EDUUserFragment_ViewBinding<T extends EDUUserFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Clickable views are kept here so that unbind can remove their listeners.
   */
  private View tvLogoutView;

  private View ivHeaderUnloginView;

  private View tvHistoryView;

  private View rlFavoriteView;

  @UiThread
  public EDUUserFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an error naming the given field if the id is missing or the
    // view has a different type.
    target.rl_header_unlogin = Utils.findRequiredViewAsType(source, R.id.rl_header_unlogin, "field 'rl_header_unlogin'", RelativeLayout.class);
    target.ll_header_login = Utils.findRequiredViewAsType(source, R.id.ll_header_login, "field 'll_header_login'", LinearLayout.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_user_school = Utils.findRequiredViewAsType(source, R.id.tv_user_school, "field 'tv_user_school'", TextView.class);
    target.tv_user_institute = Utils.findRequiredViewAsType(source, R.id.tv_user_institute, "field 'tv_user_institute'", TextView.class);
    target.tv_user_card = Utils.findRequiredViewAsType(source, R.id.tv_user_card, "field 'tv_user_card'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    // tv_logout is both a field and a click target, so it is looked up once, cast for the field,
    // and also given the listener.
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tv_logout' and method 'onClick'");
    target.tv_logout = Utils.castView(view, R.id.tv_logout, "field 'tv_logout'", TextView.class);
    tvLogoutView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's re-enable
    // has run on the main thread, so a fast double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    // These views only need the click handler, so no fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.iv_header_unlogin, "method 'onClick'");
    ivHeaderUnloginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_history, "method 'onClick'");
    tvHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_favorite, "method 'onClick'");
    rlFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws here, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_header_unlogin = null;
    target.ll_header_login = null;
    target.tv_user_name = null;
    target.tv_user_school = null;
    target.tv_user_institute = null;
    target.tv_user_card = null;
    target.tv_score = null;
    target.tv_logout = null;
    target.llBottom = null;

    // Listeners are removed so that the views no longer reach the fragment through target.onClick.
    tvLogoutView.setOnClickListener(null);
    tvLogoutView = null;
    ivHeaderUnloginView.setOnClickListener(null);
    ivHeaderUnloginView = null;
    tvHistoryView.setOnClickListener(null);
    tvHistoryView = null;
    rlFavoriteView.setOnClickListener(null);
    rlFavoriteView = null;

    this.target = null;
  }
}
