/*
 * Binds the favorites screen's views to the activity's fields and routes clicks on the select and
 * delete text views to the activity's onClick through debouncing listeners. The constructor looks
 * up every view by id and fails if one is missing. unbind reverses this by nulling the fields and
 * detaching the two listeners, and it can succeed only once.
 */
package com.pl.yongpai.edu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pailian.qianxinan.R;
import com.pl.yongpai.widget.CustomTitleBar;

public class EDUFavoriteActivity_ViewBinding<T extends EDUFavoriteActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can still reach the view to detach its click listener after the target's field
   * has been nulled.
   */
  private View tvSelectView;

  private View tvDelteView;

  @UiThread
  public EDUFavoriteActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    View view;
    // Looked up as a plain View first so one reference serves the typed field, the stored copy and
    // the listener registration.
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'tv_select' and method 'onClick'");
    target.tv_select = Utils.castView(view, R.id.tv_select, "field 'tv_select'", TextView.class);
    tvSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delte, "field 'tv_delte' and method 'onClick'");
    target.tv_delte = Utils.castView(view, R.id.tv_delte, "field 'tv_delte'", TextView.class);
    tvDelteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pullToRefreshListView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target null and throws, because the first call clears it as its
    // last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.ll_bottom = null;
    target.tv_select = null;
    target.tv_delte = null;
    target.pullToRefreshListView = null;

    tvSelectView.setOnClickListener(null);
    tvSelectView = null;
    tvDelteView.setOnClickListener(null);
    tvDelteView = null;

    this.target = null;
  }
}
