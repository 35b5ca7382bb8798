/*
 * Binds the report detail header: the constructor looks up each header view by id inside source
 * and stores it in the matching field of the holder, and unbind sets those fields back to null.
 * The constructor has to run on the UI thread before the holder's views are used. unbind may be
 * called only once after that.
 */
package com.pl.yongpai.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pailian.qianxinan.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * T is the header holder type. target is kept so that unbind can reach the same holder whose
 * fields the constructor filled.
 */
public class BaoliaoDetailActivity2$HeaderViewHolder_ViewBinding<T extends BaoliaoDetailActivity2.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BaoliaoDetailActivity2$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is not inside source
    // or the view is not of the given class. So a header layout that drops one of these ids fails
    // at bind time, not later on first use.
    target.iv_user_icon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'iv_user_icon'", CircleImageView.class);
    target.tv_user_nickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tv_user_nickname'", TextView.class);
    target.tv_circle_name = Utils.findRequiredViewAsType(source, R.id.tv_circle_name, "field 'tv_circle_name'", TextView.class);
    target.tv_circle_time = Utils.findRequiredViewAsType(source, R.id.tv_circle_time, "field 'tv_circle_time'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_body = Utils.findRequiredViewAsType(source, R.id.tv_body, "field 'tv_body'", TextView.class);
    target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
    target.ll_yp_msg = Utils.findRequiredViewAsType(source, R.id.ll_yp_msg, "field 'll_yp_msg'", LinearLayout.class);
    target.tv_yp_msg_time = Utils.findRequiredViewAsType(source, R.id.tv_yp_msg_time, "field 'tv_yp_msg_time'", TextView.class);
    target.tv_yp_msg_content = Utils.findRequiredViewAsType(source, R.id.tv_yp_msg_content, "field 'tv_yp_msg_content'", TextView.class);
    target.ll_sys_msg = Utils.findRequiredViewAsType(source, R.id.ll_sys_msg, "field 'll_sys_msg'", LinearLayout.class);
    target.tv_sys_msg_time = Utils.findRequiredViewAsType(source, R.id.tv_sys_msg_time, "field 'tv_sys_msg_time'", TextView.class);
    target.tv_sys_msg_content = Utils.findRequiredViewAsType(source, R.id.tv_sys_msg_content, "field 'tv_sys_msg_content'", TextView.class);
    target.ll_news_comment = Utils.findRequiredViewAsType(source, R.id.ll_news_comment, "field 'll_news_comment'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or any unbind after the target was cleared, throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field removes the holder's references to the header views.
    target.iv_user_icon = null;
    target.tv_user_nickname = null;
    target.tv_circle_name = null;
    target.tv_circle_time = null;
    target.tv_title = null;
    target.tv_body = null;
    target.ll_container = null;
    target.ll_yp_msg = null;
    target.tv_yp_msg_time = null;
    target.tv_yp_msg_content = null;
    target.ll_sys_msg = null;
    target.tv_sys_msg_time = null;
    target.tv_sys_msg_content = null;
    target.ll_news_comment = null;

    // Clearing target is what sends a repeated unbind into the guard above.
    this.target = null;
  }
}
