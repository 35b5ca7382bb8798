/*
 * Binds the two views of ShakeRewardHistoryFragment from its inflated root and clears them again
 * on unbind.
 */
package com.pl.yongpai.shake.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pailian.qianxinan.R;

public class ShakeRewardHistoryFragment_ViewBinding<T extends ShakeRewardHistoryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ShakeRewardHistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType raises an error that names the field if the id is missing from the
    // layout or the view has another type.
    target.lv_prize = Utils.findRequiredViewAsType(source, R.id.lv_prize, "field 'lv_prize'", PullToRefreshListView.class);
    target.ll_no_record = Utils.findRequiredViewAsType(source, R.id.ll_no_record, "field 'll_no_record'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the bound views.
    target.lv_prize = null;
    target.ll_no_record = null;
  }
}
