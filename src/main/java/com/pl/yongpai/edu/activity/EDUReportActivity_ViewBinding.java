/*
 * Binds the four views EDUReportActivity declares with BindView. The constructor finds each
 * required id under the source view, checks its class, and stores it in the activity; it throws if
 * any view is missing or of the wrong type. unbind clears those fields and then target, so a
 * second call throws.
 */
package com.pl.yongpai.edu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.pailian.qianxinan.R;
import com.pl.yongpai.widget.CustomTitleBar;

public class EDUReportActivity_ViewBinding<T extends EDUReportActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EDUReportActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.reportWebView = Utils.findRequiredViewAsType(source, R.id.iv_report, "field 'reportWebView'", CommonWebView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.rl_error_layer = Utils.findRequiredViewAsType(source, R.id.rl_error_layer, "field 'rl_error_layer'", RelativeLayout.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.reportWebView = null;
    target.titleBar = null;
    target.rl_error_layer = null;
    target.tvSave = null;

    // Clearing target marks the binding as spent. A subclass that overrides unbind must call this
    // version.
    this.target = null;
  }
}
