/*
 * Binds the six header views of BaoliaoListFragment.HeaderViewHolder from an inflated header view
 * and clears them again. The constructor looks up each view under source by id and stores it in
 * the holder's matching field. unbind nulls those fields and then drops the holder, so the binding
 * can be cleared only once.
 */
package com.pl.yongpai.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pailian.qianxinan.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BaoliaoListFragment$HeaderViewHolder_ViewBinding<T extends BaoliaoListFragment.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BaoliaoListFragment$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.ll_title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'll_title'", LinearLayout.class);
    // The fragment's own title bar uses these two ids as well, but here they resolve inside the
    // header view passed as source.
    target.iv_titlebar_left_header = Utils.findRequiredViewAsType(source, R.id.iv_titlebar_left, "field 'iv_titlebar_left_header'", ImageView.class);
    target.tv_titlebar_right_header = Utils.findRequiredViewAsType(source, R.id.tv_titlebar_right, "field 'tv_titlebar_right_header'", TextView.class);
    target.iv_circle_icon = Utils.findRequiredViewAsType(source, R.id.iv_circle_icon, "field 'iv_circle_icon'", CircleImageView.class);
    target.tv_circle_name = Utils.findRequiredViewAsType(source, R.id.tv_circle_name, "field 'tv_circle_name'", TextView.class);
    target.tv_circle_desc = Utils.findRequiredViewAsType(source, R.id.tv_circle_desc, "field 'tv_circle_desc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeat unbind finds the target already null and fails here instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_title = null;
    target.iv_titlebar_left_header = null;
    target.tv_titlebar_right_header = null;
    target.iv_circle_icon = null;
    target.tv_circle_name = null;
    target.tv_circle_desc = null;

    this.target = null;
  }
}
