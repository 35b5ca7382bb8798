/*
 * Binds BaoliaoListFragment's own layout: the pull-to-refresh list and the fixed title bar with
 * its title, left icon and right text. The constructor fills those fields from the root view.
 * unbind resets them to null before dropping the fragment reference, so a repeat call throws.
 */
package com.pl.yongpai.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pailian.qianxinan.R;

public class BaoliaoListFragment_ViewBinding<T extends BaoliaoListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BaoliaoListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is absent under source or the view found is not a PullToRefreshListView;
    // the four lookups below behave the same with their own types.
    target.pull_to_refresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pull_to_refresh'", PullToRefreshListView.class);
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_titlebar_left = Utils.findRequiredViewAsType(source, R.id.iv_titlebar_left, "field 'iv_titlebar_left'", ImageView.class);
    target.tv_titlebar_right = Utils.findRequiredViewAsType(source, R.id.tv_titlebar_right, "field 'tv_titlebar_right'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pull_to_refresh = null;
    target.rl_title = null;
    target.tv_title = null;
    target.iv_titlebar_left = null;
    target.tv_titlebar_right = null;

    // Clearing the reference marks the binding as used up, so the null check above rejects any
    // later unbind.
    this.target = null;
  }
}
