/*
 * Looks up the activity's views by resource id under the given root view, stores them in the
 * activity's fields, and routes clicks on eight views to the activity's single onClick(View)
 * handler. The constructor does every lookup at once and fails if a required view is missing.
 * unbind() later clears the same fields and listeners. The eight clickable views are also kept in
 * private fields here, so unbind() can detach their listeners without going through the activity.
 * The calls must come in order: construct once, then unbind once, because a second unbind throws.
 */
package com.pl.yongpai.edu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public class EDUVideoDetailActivity_ViewBinding<T extends EDUVideoDetailActivity> implements Unbinder {
  /**
   * Activity that receives the bindings. It becomes null after unbind(), which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * These clickable views are kept only so unbind() can remove their listeners. Several of them
   * have no matching field on the activity.
   */
  private View viewRlWriteCommentCommit;

  private View viewImgNewsShoucang;

  private View viewBtNewsWriteComment;

  private View viewImgNewsFontsize;

  private View viewTvWriteCommentCancle;

  private View viewImgNewsFenxiang;

  private View viewNewsRlComment;

  private View viewTvShowMoreComment;

  @UiThread
  public EDUVideoDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType looks up the id under source and casts the view to the given
    // class. The quoted string names the field in the error raised if the view is absent or of
    // another type.
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.news_tv_comment_count, "field 'commentCount'", TextView.class);
    target.webContent = Utils.findRequiredViewAsType(source, R.id.sv_web_content, "field 'webContent'", PullToRefreshScrollView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_news, "field 'webView'", NewsDetailWebview.class);
    target.rl_bottom_layer = Utils.findRequiredViewAsType(source, R.id.rl_bottom_layer, "field 'rl_bottom_layer'", LinearLayout.class);
    target.ll_write_comment = Utils.findRequiredViewAsType(source, R.id.ll_write_comment, "field 'll_write_comment'", LinearLayout.class);
    target.tv_comment_title = Utils.findRequiredViewAsType(source, R.id.tv_comment_title, "field 'tv_comment_title'", TextView.class);
    target.tv_write_comment_commit = Utils.findRequiredViewAsType(source, R.id.tv_write_comment_commit, "field 'tv_write_comment_commit'", TextView.class);
    // A view that is both a field and a click target is looked up once as a plain View and then
    // cast for the field, so the same instance also gets the listener.
    view = Utils.findRequiredView(source, R.id.rl_write_comment_commit, "field 'rl_write_comment_commit' and method 'onClick'");
    target.rl_write_comment_commit = Utils.castView(view, R.id.rl_write_comment_commit, "field 'rl_write_comment_commit'", RelativeLayout.class);
    viewRlWriteCommentCommit = view;
    // DebouncingOnClickListener forwards to doClick, but ignores a click that arrives while an
    // earlier click dispatch is still pending on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All eight listeners call the same target.onClick, so the handler can tell them apart
        // only through v.
        target.onClick(v);
      }
    });
    target.ll_hot_comment = Utils.findRequiredViewAsType(source, R.id.ll_hot_comment, "field 'll_hot_comment'", NoScrollListView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_write_comment_content, "field 'et_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_news_shoucang, "field 'ivCollection' and method 'onClick'");
    target.ivCollection = Utils.castView(view, R.id.img_news_shoucang, "field 'ivCollection'", ImageView.class);
    viewImgNewsShoucang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.ll_news_detial_bottom_layer, "field 'commentLayout'", LinearLayout.class);
    target.tv_comment_item = Utils.findRequiredViewAsType(source, R.id.tv_comment_item, "field 'tv_comment_item'", TextView.class);
    // From here on the views are only click targets. They have no activity field and are reachable
    // only through the private view fields.
    view = Utils.findRequiredView(source, R.id.bt_news_write_comment, "method 'onClick'");
    viewBtNewsWriteComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_news_fontsize, "method 'onClick'");
    viewImgNewsFontsize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_write_comment_cancle, "method 'onClick'");
    viewTvWriteCommentCancle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_news_fenxiang, "method 'onClick'");
    viewImgNewsFenxiang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.news_rl_comment, "method 'onClick'");
    viewNewsRlComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show_more_comment, "method 'onClick'");
    viewTvShowMoreComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copying to a local lets the null check and the clearing below use one value.
    T target = this.target;
    // A second unbind() ends here, because the last step of this method sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these fields drops the activity's references into the view tree.
    target.player = null;
    target.tvTitle = null;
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

    // Removing a listener needs the saved view. Each anonymous listener captures target, so a
    // listener left attached would keep the activity reachable from its view.
    viewRlWriteCommentCommit.setOnClickListener(null);
    viewRlWriteCommentCommit = null;
    viewImgNewsShoucang.setOnClickListener(null);
    viewImgNewsShoucang = null;
    viewBtNewsWriteComment.setOnClickListener(null);
    viewBtNewsWriteComment = null;
    viewImgNewsFontsize.setOnClickListener(null);
    viewImgNewsFontsize = null;
    viewTvWriteCommentCancle.setOnClickListener(null);
    viewTvWriteCommentCancle = null;
    viewImgNewsFenxiang.setOnClickListener(null);
    viewImgNewsFenxiang = null;
    viewNewsRlComment.setOnClickListener(null);
    viewNewsRlComment = null;
    viewTvShowMoreComment.setOnClickListener(null);
    viewTvShowMoreComment = null;

    // Set last, because it is the marker checked at the top of this method.
    this.target = null;
  }
}
