/*
 * Binds an activity's layout views to its fields and routes four clickable views to the activity's
 * onClick handler, then undoes all of it in unbind. The constructor runs first, on the UI thread,
 * with the inflated root as source; each lookup is by resource id and checked against the field's
 * type. The view references kept for click wiring are the same ones unbind uses to detach
 * listeners, and the target reference doubles as the bound or unbound flag.
 */
package com.pl.yongpai.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pailian.qianxinan.R;
import com.pl.yongpai.widget.CustomTitleBar;

public class BaoliaoDetailActivity2_ViewBinding<T extends BaoliaoDetailActivity2> implements Unbinder {
  /**
   * The bound activity; non-null from construction until unbind, and the second-call check in
   * unbind reads it.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener this constructor set; the other three view
   * fields below play the same role.
   */
  private View view2131296958;

  private View view2131298145;

  private View view2131297429;

  private View view2131297356;

  /**
   * Must be called on the UI thread with a view tree that contains every id below; the quoted
   * descriptions go into the error Butter Knife raises when a required view is missing.
   */
  @UiThread
  public BaoliaoDetailActivity2_ViewBinding(final T target, View source) {
    this.target = target;

    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", CustomTitleBar.class);
    target.pull_to_refresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pull_to_refresh'", PullToRefreshListView.class);
    target.rl_bottom_layer = Utils.findRequiredViewAsType(source, R.id.rl_bottom_layer, "field 'rl_bottom_layer'", LinearLayout.class);
    // Reused for each view that needs both a field and a listener, so the raw view can be stored
    // for unbind before it is cast for the field.
    View view;
    view = Utils.findRequiredView(source, R.id.ll_commentlayout_write_comment, "field 'll_commentlayout_write_comment' and method 'onClick'");
    target.ll_commentlayout_write_comment = Utils.castView(view, R.id.ll_commentlayout_write_comment, "field 'll_commentlayout_write_comment'", LinearLayout.class);
    view2131296958 = view;
    // Every clickable view feeds the same target.onClick, which gets the clicked view and can tell
    // the four apart by id; the debouncing wrapper suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_pinlun_shownum = Utils.findRequiredViewAsType(source, R.id.tv_pinlun_shownum, "field 'tv_pinlun_shownum'", TextView.class);
    target.img_news_dianzang = Utils.findRequiredViewAsType(source, R.id.img_news_dianzang, "field 'img_news_dianzang'", ImageView.class);
    target.tv_dianzang_count = Utils.findRequiredViewAsType(source, R.id.tv_dianzang_count, "field 'tv_dianzang_count'", TextView.class);
    target.ll_write_comment = Utils.findRequiredViewAsType(source, R.id.ll_write_comment, "field 'll_write_comment'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_write_comment_cancle, "field 'tv_write_comment_cancle' and method 'onClick'");
    target.tv_write_comment_cancle = Utils.castView(view, R.id.tv_write_comment_cancle, "field 'tv_write_comment_cancle'", RelativeLayout.class);
    view2131298145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_write_comment_title = Utils.findRequiredViewAsType(source, R.id.tv_write_comment_title, "field 'tv_write_comment_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_write_comment_commit, "field 'rl_write_comment_commit' and method 'onClick'");
    target.rl_write_comment_commit = Utils.castView(view, R.id.rl_write_comment_commit, "field 'rl_write_comment_commit'", RelativeLayout.class);
    view2131297429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_write_comment_commit = Utils.findRequiredViewAsType(source, R.id.tv_write_comment_commit, "field 'tv_write_comment_commit'", TextView.class);
    target.et_write_comment_content = Utils.findRequiredViewAsType(source, R.id.et_write_comment_content, "field 'et_write_comment_content'", EditText.class);
    // This view is bound only for its click, so the activity gets no field for it, but its
    // reference is still kept so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.rl_dianzan, "method 'onClick'");
    view2131297356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Subclasses that override this must call super; a second call throws because target is already
   * null by then.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's fields drops its references to the views of this layout.
    target.title_bar = null;
    target.pull_to_refresh = null;
    target.rl_bottom_layer = null;
    target.ll_commentlayout_write_comment = null;
    target.tv_pinlun_shownum = null;
    target.img_news_dianzang = null;
    target.tv_dianzang_count = null;
    target.ll_write_comment = null;
    target.tv_write_comment_cancle = null;
    target.tv_write_comment_title = null;
    target.rl_write_comment_commit = null;
    target.tv_write_comment_commit = null;
    target.et_write_comment_content = null;

    // Listeners are removed through the held references before those references are dropped, since
    // after nulling there is no way back to these views.
    view2131296958.setOnClickListener(null);
    view2131296958 = null;
    view2131298145.setOnClickListener(null);
    view2131298145 = null;
    view2131297429.setOnClickListener(null);
    view2131297429 = null;
    view2131297356.setOnClickListener(null);
    view2131297356 = null;

    // Cleared last, because it is the flag that the check at the top of this method tests.
    this.target = null;
  }
}
