/*
 * Shows a student's learning report in a web view and lets the user save it as an image. onCreate
 * binds the views, sets up the back and save buttons and the page listener, shows a loading
 * dialog, and then loads the report page for the student id kept in shared preferences. When the
 * page finishes, the listener hides the dialog and reveals the save button. On an error it hides
 * the dialog and swaps the web view for an error layer. Its isload flag decides whether saving is
 * allowed.
 */
package com.pl.yongpai.edu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.pailian.qianxinan.R;
import com.pl.base.utils.SpUtils;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.utils.ScreeBitmapUtils;
import com.pl.yongpai.widget.CustomTitleBar;

public class EDUReportActivity extends YPBaseActivity {


    @BindView(R.id.iv_report)
    CommonWebView reportWebView;
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.rl_error_layer)
    RelativeLayout rl_error_layer;

    private LoadingDialog pd;

    private String Url;

    /**
     * Only onPageError sets this false. It starts true, and onPageFinished sets it true again.
     */
    private boolean isload = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_report);
        // Binding has to follow setContentView and come before initTitle, which uses titleBar and
        // tvSave.
        ButterKnife.bind(this);
        initTitle();
        initWebView();
        // The dialog is created before loadUrl because both page callbacks dismiss it.
        pd = new LoadingDialog(this);
        pd.show();
        // The stored student id is appended as the studentId query parameter of the report page
        // address.
        Url = "http://api.example/qxn_news_vue/webView/index.html#/learningReport?studentId=" + SpUtils.get(this, "edu_student_id", "");
        reportWebView.loadUrl(Url);
    }


    private void initWebView() {
        reportWebView.iniWebView(new CommonWebViewListener() {
            @Override
            public void shouldOverrideUrlLoading(String url) {

            }

            @Override
            public void onPageFinished() {
                // The isShowing check skips dismissing a dialog that is already closed.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                isload = true;
                tvSave.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageError() {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                isload = false;
                // On failure the web view is hidden and the error layer is shown in its place.
                reportWebView.setVisibility(View.GONE);
                rl_error_layer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void setScreenOrientation(int orientation) {

            }

        });

    }


    private void initTitle() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.back_green);
        imageView.setPadding(20, 20, 20, 20);
        imageView.setOnClickListener((l) -> finish());
        titleBar.setBt_left(imageView);
        tvSave.setOnClickListener((l) -> saveBitMap());
    }

    private void saveBitMap() {
        // A success message appears only when a bitmap of the web view comes back; a null result
        // shows nothing.
        if (isload) {
           if (ScreeBitmapUtils.getWebViewBitmap(reportWebView, this) != null) {
               ToastUtils.showMessage(this, "保存成功！");
            }
        } else {
            ToastUtils.showMessage(this, "加载失败，无法保存！");
        }
    }

    /**
     * Opens the report screen with no extras, since onCreate reads the student id from
     * preferences.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, EDUReportActivity.class);
        context.startActivity(starter);
    }
}
