/*
 * Binds VerificationActity's fields to their views in the given layout and routes clicks on the
 * confirm and cancel buttons to target.onClick. The constructor does all the lookups at once, and
 * unbind undoes them. After unbind, the field references and listeners are released and the
 * binding cannot be used again.
 */
package com.pl.yongpai.whk.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pailian.qianxinan.R;
import com.pl.yongpai.widget.CustomTitleBar;

public class VerificationActity_ViewBinding<T extends VerificationActity> implements Unbinder {
  protected T target;

  /**
   * The two click views are kept only so that unbind can detach their listeners.
   */
  private View view2131297699;

  private View view2131297635;

  @UiThread
  public VerificationActity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given type, so a layout without one of these views fails here.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.llSeat = Utils.findRequiredViewAsType(source, R.id.ll_seat, "field 'llSeat'", LinearLayout.class);
    target.tvSeatGrade = Utils.findRequiredViewAsType(source, R.id.tv_seat_grade, "field 'tvSeatGrade'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOrganizer = Utils.findRequiredViewAsType(source, R.id.tv_organizer, "field 'tvOrganizer'", TextView.class);
    target.tvCard = Utils.findRequiredViewAsType(source, R.id.tv_card, "field 'tvCard'", TextView.class);
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.tvDateRemind = Utils.findRequiredViewAsType(source, R.id.tv_date_remind, "field 'tvDateRemind'", TextView.class);
    target.tvSeatMsg = Utils.findRequiredViewAsType(source, R.id.tv_seat_msg, "field 'tvSeatMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_confim, "method 'onClick'");
    view2131297699 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap sends at most one
    // verification request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancle, "method 'onClick'");
    view2131297635 = view;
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
    // target is nulled at the end, so a second call fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tvType = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvAddress = null;
    target.llSeat = null;
    target.tvSeatGrade = null;
    target.tvPrice = null;
    target.tvOrganizer = null;
    target.tvCard = null;
    target.view = null;
    target.tvDateRemind = null;
    target.tvSeatMsg = null;

    // Removing the listeners keeps the buttons from holding the activity after unbinding.
    view2131297699.setOnClickListener(null);
    view2131297699 = null;
    view2131297635.setOnClickListener(null);
    view2131297635 = null;

    this.target = null;
  }
}
