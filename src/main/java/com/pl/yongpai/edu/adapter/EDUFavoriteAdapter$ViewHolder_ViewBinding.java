/*
 * Binds a favorite row's checkbox, image and title views from the row view into an
 * EDUFavoriteAdapter.ViewHolder, and clears them again in unbind(). ButterKnife.bind(viewHolder,
 * view) sets up this binding for that holder.
 */
package com.pl.yongpai.edu.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pailian.qianxinan.R;

public class EDUFavoriteAdapter$ViewHolder_ViewBinding<T extends EDUFavoriteAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public EDUFavoriteAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A lookup fails with the quoted field name if the row layout lacks that id or it has another
    // view type.
    target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cb = null;
    target.iv = null;
    target.tv_title = null;

    this.target = null;
  }
}
