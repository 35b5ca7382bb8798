/*
 * Wires an EDUNewsActivity to the views of its inflated layout. The constructor looks up each
 * required view under the given source view and stores thirteen of them in the activity's fields.
 * It also attaches a debounced click listener to nine views, and each listener forwards to the
 * activity's single onClick(View). The nine clickable views are kept in fields here so that unbind
 * can detach their listeners and drop every reference; after that the binding cannot be used
 * again.
 */
package com.pl.yongpai.edu.activity;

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

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.widget.commonwebview.NewsDetailWebview;
import com.obrenia.yongpai.zhukun.widget.NoScrollListView;
import com.pailian.qianxinan.R;

public class EDUNewsActivity_ViewBinding<T extends EDUNewsActivity> implements Unbinder {
  /**
   * Activity being bound. It is null once unbind has run, which is how a second unbind call is
   * detected.
   */
  protected T target;

  /**
   * Each of the nine View fields below holds one view that received a click listener and is read
   * only by unbind, which removes that listener; this one is the rl_write_comment_commit
   * container.
   */
  private View view2131297429;

  private View view2131296698;

  private View view2131296341;

  private View view2131296697;

  private View view2131298145;

  private View view2131296694;

  private View view2131296696;

  private View view2131297231;

  private View view2131298022;

  /**
   * Must run on the main thread after the layout is inflated. target is final because each
   * anonymous listener captures it. A missing id, or a view of the wrong class, makes the lookup
   * throw with the description string in its message, so a layout that drops one of these ids
   * fails at bind time rather than later.
   */
  @UiThread
  public EDUNewsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view, holding the found view just long enough to set the activity
    // field, the listener and the matching stored reference.
    View view;
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.news_tv_comment_count, "field 'commentCount'", TextView.class);
    target.webContent = Utils.findRequiredViewAsType(source, R.id.sv_web_content, "field 'webContent'", PullToRefreshScrollView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_news, "field 'webView'", NewsDetailWebview.class);
    target.rl_bottom_layer = Utils.findRequiredViewAsType(source, R.id.rl_bottom_layer, "field 'rl_bottom_layer'", RelativeLayout.class);
    target.ll_write_comment = Utils.findRequiredViewAsType(source, R.id.ll_write_comment, "field 'll_write_comment'", LinearLayout.class);
    target.tv_comment_title = Utils.findRequiredViewAsType(source, R.id.tv_comment_title, "field 'tv_comment_title'", TextView.class);
    target.tv_write_comment_commit = Utils.findRequiredViewAsType(source, R.id.tv_write_comment_commit, "field 'tv_write_comment_commit'", TextView.class);
    // One lookup serves both the field and the click handler. castView then checks that the view
    // is a RelativeLayout, which is why the description names both uses.
    view = Utils.findRequiredView(source, R.id.rl_write_comment_commit, "field 'rl_write_comment_commit' and method 'onClick'");
    target.rl_write_comment_commit = Utils.castView(view, R.id.rl_write_comment_commit, "field 'rl_write_comment_commit'", RelativeLayout.class);
    view2131297429 = view;
    // DebouncingOnClickListener drops any click that arrives before the main thread has run the
    // re-enable posted by the previous click, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards the clicked view to the same method, so onClick has to tell the
        // nine views apart itself.
        target.onClick(p0);
      }
    });
    target.ll_hot_comment = Utils.findRequiredViewAsType(source, R.id.ll_hot_comment, "field 'll_hot_comment'", NoScrollListView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_write_comment_content, "field 'et_content'", EditText.class);
    // img_news_shoucang is both a bound ImageView field and a click source, like the commit
    // container above.
    view = Utils.findRequiredView(source, R.id.img_news_shoucang, "field 'ivCollection' and method 'onClick'");
    target.ivCollection = Utils.castView(view, R.id.img_news_shoucang, "field 'ivCollection'", ImageView.class);
    view2131296698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.ll_news_detial_bottom_layer, "field 'commentLayout'", LinearLayout.class);
    target.tv_comment_item = Utils.findRequiredViewAsType(source, R.id.tv_comment_item, "field 'tv_comment_item'", TextView.class);
    // From here on the views only trigger onClick and get no field on the activity, so the
    // description names the method alone.
    view = Utils.findRequiredView(source, R.id.bt_news_write_comment, "method 'onClick'");
    view2131296341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_news_fontsize, "method 'onClick'");
    view2131296697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_write_comment_cancle, "method 'onClick'");
    view2131298145 = view;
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
    view = Utils.findRequiredView(source, R.id.img_news_fenxiang, "method 'onClick'");
    view2131296696 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.news_rl_comment, "method 'onClick'");
    view2131297231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show_more_comment, "method 'onClick'");
    view2131298022 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Call this once, during teardown; a second call throws because target is already null. A
   * subclass that overrides it must call this version so the fields and listeners still get
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the thirteen fields the constructor set, so the activity no longer refers to these
    // views.
    target.commentCount = null;
    target.webContent = null;
    target.webView = null;
    target.rl_bottom_layer = null;
    target.ll_write_comment = null;
    target.tv_comment_title = null;
    target.tv_write_comment_commit = null;
    target.rl_write_comment_commit = null;
    target.ll_hot_comment = null;
    target.et_content = null;
    target.ivCollection = null;
    target.commentLayout = null;
    target.tv_comment_item = null;

    // Listeners are removed before the stored references are dropped. Without the removal, a click
    // after teardown would still reach target.onClick through the captured target.
    view2131297429.setOnClickListener(null);
    view2131297429 = null;
    view2131296698.setOnClickListener(null);
    view2131296698 = null;
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
    view2131296697.setOnClickListener(null);
    view2131296697 = null;
    view2131298145.setOnClickListener(null);
    view2131298145 = null;
    view2131296694.setOnClickListener(null);
    view2131296694 = null;
    view2131296696.setOnClickListener(null);
    view2131296696 = null;
    view2131297231.setOnClickListener(null);
    view2131297231 = null;
    view2131298022.setOnClickListener(null);
    view2131298022 = null;

    // Clearing target last marks the binding as spent for the null check at the top.
    this.target = null;
  }
}
