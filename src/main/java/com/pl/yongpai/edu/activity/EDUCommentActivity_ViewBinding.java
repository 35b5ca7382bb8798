/*
 * Connects the annotated fields of EDUCommentActivity to views found in the layout and sends
 * clicks from five views to its onClick. The constructor looks up each required view by id and
 * casts it to its field's type. It keeps the clickable views in the view fields so that unbind can
 * later detach their listeners. unbind clears the fields, the listeners and the target; a second
 * call throws IllegalStateException.
 */
package com.pl.yongpai.edu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pailian.qianxinan.R;

public class EDUCommentActivity_ViewBinding<T extends EDUCommentActivity> implements Unbinder {
  protected T target;

  /**
   * Each view field holds one click target, so unbind can remove its listener.
   */
  private View view2131298146;

  private View view2131297429;

  private View view2131297428;

  private View view2131296354;

  private View view2131296694;

  @UiThread
  public EDUCommentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is missing or the view is of another type; the message names the
    // field.
    target.commentListView = Utils.findRequiredViewAsType(source, R.id.listview_comment, "field 'commentListView'", PullToRefreshListView.class);
    target.rl_bottom_layer = Utils.findRequiredViewAsType(source, R.id.rl_bottom_layer, "field 'rl_bottom_layer'", RelativeLayout.class);
    target.ll_write_comment = Utils.findRequiredViewAsType(source, R.id.ll_write_comment, "field 'll_write_comment'", LinearLayout.class);
    target.tv_comment_title = Utils.findRequiredViewAsType(source, R.id.tv_write_comment_title, "field 'tv_comment_title'", TextView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_write_comment_content, "field 'et_content'", EditText.class);
    // Views that are both fields and click targets are looked up once, then cast and stored for
    // unbind.
    view = Utils.findRequiredView(source, R.id.tv_write_comment_commit, "field 'tv_write_comment_commit' and method 'onClick'");
    target.tv_write_comment_commit = Utils.castView(view, R.id.tv_write_comment_commit, "field 'tv_write_comment_commit'", TextView.class);
    view2131298146 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap on commit
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_write_comment_commit, "field 'rl_write_comment_commit' and method 'onClick'");
    target.rl_write_comment_commit = Utils.castView(view, R.id.rl_write_comment_commit, "field 'rl_write_comment_commit'", RelativeLayout.class);
    view2131297429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The cancel, write-comment and back views get a listener only, and no field.
    view = Utils.findRequiredView(source, R.id.rl_write_comment_cancle, "method 'onClick'");
    view2131297428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commentlayout_write_comment, "method 'onClick'");
    view2131296354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_news_back, "method 'onClick'");
    view2131296694 = view;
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
    // The guard stops a second unbind, because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commentListView = null;
    target.rl_bottom_layer = null;
    target.ll_write_comment = null;
    target.tv_comment_title = null;
    target.et_content = null;
    target.tv_write_comment_commit = null;
    target.rl_write_comment_commit = null;

    // The listeners are detached so the views no longer call into the activity.
    view2131298146.setOnClickListener(null);
    view2131298146 = null;
    view2131297429.setOnClickListener(null);
    view2131297429 = null;
    view2131297428.setOnClickListener(null);
    view2131297428 = null;
    view2131296354.setOnClickListener(null);
    view2131296354 = null;
    view2131296694.setOnClickListener(null);
    view2131296694 = null;

    this.target = null;
  }
}
