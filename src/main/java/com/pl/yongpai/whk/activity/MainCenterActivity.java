/*
 * Culture-card home screen. It shows a bound or unbound layout according to the stored "is_whk"
 * flag and sends user actions (bind, unbind, score request, score conversion) to
 * WhkCenterPresenter, which answers through the WhkCenterView callbacks. When the card is bound,
 * the right title button opens a bottom dialog with record, unbind, help and an optional
 * score-conversion item. Failure status codes decide the next step: the login screen, profile
 * setup, or an appeal dialog. onActivityResult then retries binding or refreshes the layout. The
 * loading dialog ld is created in initView, so the bind and score clicks depend on initView having
 * run in onCreate.
 */
package com.pl.yongpai.whk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.settings.UserInfoSettingActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.whk.json.ScoreJson;
import com.pl.yongpai.whk.presenter.WhkCenterPresenter;
import com.pl.yongpai.whk.utils.QRCodeUtils;
import com.pl.yongpai.whk.view.WhkCenterView;
import com.pl.yongpai.widget.CustomTitleBar;

public class MainCenterActivity extends YPBaseActivity implements View.OnClickListener, WhkCenterView {
    /**
     * Request code used for the login, profile and card-list screens. onActivityResult never
     * compares against it.
     */
    private static final int REQUESTCODE = 17918;
    private WhkCenterPresenter presenter;
    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;
    @ViewInject(R.id.ll_nobind)
    private LinearLayout llNoBind;
    @ViewInject(R.id.ll_bind)
    private LinearLayout llBind;
    @ViewInject(R.id.ci_qtcode)
    private ImageView ciQTCode;
    /**
     * This helper supplies user_id and total_score. The is_whk and is_score_conversion flags are
     * read through com.pl.base.utils.SpUtils instead.
     */
    private SpUtils sp;
    /**
     * dialog is the bottom action sheet; socoreDialog is the score-conversion dialog, kept so
     * fair(3003) and changeSuccess can close it.
     */
    private Dialog dialog;
    private Dialog socoreDialog;
    private LoadingDialog ld;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_main);
        ViewUtils.inject(this);
        presenter = new WhkCenterPresenter(this, this);
        sp = SpUtils.getInstance(this);
        initBar();
        initView();
    }

    /**
     * Shows the bound or unbound layout according to "is_whk". It is called again after unbinding
     * and after result BINDSUCCESS so the layout follows the flag. With no stored user_id, the QR
     * payload is just "whk_user:".
     */
    private void initView() {
        ld = new LoadingDialog(this);
        ld.setDialogText("正在加载......");
        if (com.pl.base.utils.SpUtils.get(this, "is_whk", false)) {
            llNoBind.setVisibility(View.GONE);
            llBind.setVisibility(View.VISIBLE);
            try {
                ciQTCode.setImageBitmap(QRCodeUtils.createQRCode("whk_user:" + sp.getString("user_id", ""), 260, 260));
            } catch (WriterException e) {
                e.printStackTrace();
            }
            ciQTCode.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            llNoBind.setVisibility(View.VISIBLE);
            llBind.setVisibility(View.GONE);
        }
    }

    private void initBar() {
        titleBar.getTv_center().setText("文化卡");
        titleBar.setBackgroundColor(Color.parseColor("#444652"));
        titleBar.getTv_center().setTextColor(getResources().getColor(com.ht.expandtabview.R.color.white));
        titleBar.setBackgroundResource(R.drawable.shadow_whk_line);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.color.whk_cardlist_bg);
        imageView.setImageResource(R.drawable.back_white);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setPadding(20, 20, 20, 20);
        imageView.setOnClickListener(v -> finish());
        titleBar.setBt_left(imageView);

        // The right button is added only when the card is bound. unBindSuccess clears it and
        // reruns this method, and a BINDSUCCESS result adds it in onActivityResult, because this
        // method is not rerun there.
        if (com.pl.base.utils.SpUtils.get(this, "is_whk", false)) {
            ImageView view = new ImageView(this);
            view.setPadding(20, 20, 40, 20);
            view.setBackgroundResource(R.color.whk_cardlist_bg);
            view.setImageDrawable(getResources().getDrawable(R.drawable.whk_nav_more_icon));
            view.setOnClickListener(v -> transactionRecord());
            titleBar.setBt_right(view);
        }
        titleBar.clearDivider();
    }

    private void transactionRecord() {

        // A new sheet is built on each tap and replaces the field, so dismissDialog closes only
        // the latest one.
        dialog = new Dialog(this, R.style.WhkBindDialog);
        dialog.setContentView(R.layout.dialog_whk_bind);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width and bottom gravity make the dialog appear as a sheet along the bottom edge.
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        dialog.findViewById(R.id.tv_transaction_record).setOnClickListener(this);
        dialog.findViewById(R.id.tv_unbinding).setOnClickListener(this);
        dialog.findViewById(R.id.tv_cancle).setOnClickListener(this);
        dialog.findViewById(R.id.tv_dialog_help).setOnClickListener(this);
        // The score-conversion item is shown and given a listener only when "is_score_conversion"
        // is true; otherwise it is hidden and gets no listener.
        if (com.pl.base.utils.SpUtils.get(this, "is_score_conversion", false)) {
            dialog.findViewById(R.id.tv_score_change).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.tv_score_change).setOnClickListener(this);
        } else {
            dialog.findViewById(R.id.tv_score_change).setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Views in layouts reach onClick only through these ids; the bare number is the id of no
     * view here. Items in the bottom dialog get this listener set directly in transactionRecord.
     */
    @OnClick({2131296434, R.id.ll_cardlist, R.id.ll_card, R.id.ll_activity, R.id.tv_score_change,
            R.id.tv_introduction, R.id.tv_transaction_record, R.id.tv_unbinding, R.id.tv_dialog_help,
            R.id.tv_cancle, R.id.ll_confirm, R.id.ll_unbindd_card, R.id.ll_unbindd_activity})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //绑定文化卡
            case R.id.ll_confirm:
                // This loading dialog is closed in bindSucess or fair through dismissld.
                ld.show();
                presenter.bind();
                break;
            case R.id.ll_card:
            case R.id.ll_unbindd_card:
                startActivity(new Intent(this, CardCouponsListActivity.class));
                break;
            case R.id.ll_cardlist:
                startActivity(new Intent(this, CardListActivity.class));
                break;
            case R.id.ll_unbindd_activity:
            case R.id.ll_activity:
                startActivity(new Intent(this, WhkPartyRecordActivity.class));
                break;
            //解绑
            case R.id.tv_unbinding:
                // The sheet closes before the request; the outcome arrives in unBindSuccess or
                // fair.
                dismissDialog();
                presenter.unBind();
                break;
            //文化卡简介
            case R.id.tv_introduction:
                CommonWebViewActivity.startActivity(this,
                        "http://api.app.example/news_vue/webView/index.html#/whkIntroductionDetails?tag=introduction","文化卡简介","",true);
                break;
            //积分转换
            case R.id.tv_score_change:
                // The reply arrives in scoreDialog, which closes both the loading dialog and the
                // sheet.
                ld.show();
                presenter.requestScore();
                break;
            //交易流水
            case R.id.tv_transaction_record:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                startActivity(new Intent(this, WhkShopRecordActivity.class));
                dismissDialog();
                break;

            case R.id.tv_cancle:
                dismissDialog();
                break;
            case R.id.tv_dialog_help:
                CommonWebViewActivity.startActivity(this,
                        "http://api.app.example/news_vue/webView/index.html#/whkIntroductionDetails?tag=help",
                        "文化卡帮助","",true);
                dismissDialog();
                break;
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * requestCode is not checked, so only resultCode decides. SETTTING_SUC and LOGIN_SUC both retry
     * binding. BINDSUCCESS replaces the right button and refreshes the layout.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == UserInfoSettingActivity.SETTTING_SUC) {
            presenter.bind();
        } else if (resultCode == MyUserLoginActivity.LOGIN_SUC) {
            presenter.bind();
        } else if (resultCode == CardListActivity.BINDSUCCESS) {
            titleBar.clearRight();
            ImageView imageView = new ImageView(this);
            imageView.setPadding(20, 20, 20, 20);
            imageView.setBackgroundResource(R.color.whk_cardlist_bg);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.whk_nav_more_icon));
            imageView.setOnClickListener(v -> transactionRecord());
            titleBar.setBt_right(imageView);
            initView();
        }
    }

    @Override
    public void bindSucess() {
        dismissld();
        // The card list opens for a result; when it returns BINDSUCCESS, onActivityResult adds the
        // right button and redraws the bound layout.
        startActivityForResult(new Intent(this, CardListActivity.class), REQUESTCODE);

    }

    @Override
    public void fair(int status, String msg) {
        dismissld();
        // The loading dialog is already closed above, so every branch only shows a message or
        // moves on.
        switch (status) {
            case 3003:
                if (socoreDialog != null && socoreDialog.isShowing()) {
                    socoreDialog.dismiss();
                }
                ToastUtils.showMessage(this, msg);
                break;
            //用户未登录
            case 2002:
                ToastUtils.showMessage(this, msg);
                // After a successful login, onActivityResult gets LOGIN_SUC and calls bind again.
                startActivityForResult(new Intent(this, MyUserLoginActivity.class), REQUESTCODE);
                break;
            case 2003://还未设置真实姓名
            case 2004://还未设置性别
            case 2005://还未设置年龄
                ToastUtils.showMessage(this, msg);
                // After the profile is saved, onActivityResult gets SETTTING_SUC and binding is
                // retried.
                startActivityForResult(new Intent(this, UserInfoSettingActivity.class), REQUESTCODE);
                break;
            //申诉弹窗
            case 1047:
                // This local Dialog shadows the field, so dismissDialog cannot close it; only
                // tuenToAppeal dismisses it from code.
                Dialog dialog = new Dialog(this, R.style.WhkDialog);
                dialog.setContentView(R.layout.dialog_whk_appeal);
                //申诉
                dialog.findViewById(R.id.tv_appeal).setOnClickListener(v -> {
                    tuenToAppeal(dialog);
                });
                dialog.show();
                break;
            default:
                ToastUtils.showMessage(this, msg);
        }
    }

    //去申诉
    private void tuenToAppeal(Dialog dialog) {
        startActivity(new Intent(this, WhkAppealActivity.class));
        dialog.dismiss();
        // This screen is finished, so leaving the appeal screen does not come back here.
        finish();
    }

    @Override
    public void unBindSuccess() {
        dismissld();
        ToastUtils.showMessage(this, "解绑成功");
        // The flag must be cleared before initBar and initView run: both read it, so the right
        // button is not added again and the unbound layout is shown.
        com.pl.base.utils.SpUtils.put(this, "is_whk", false);
        titleBar.clearRight();
        // The left side is cleared too, because initBar adds a new back button each time it runs.
        titleBar.clearLeft();
        initBar();
        initView();
    }

    @Override
    public void scoreDialog(ScoreJson json) {
        dismissld();
        dismissDialog();
        socoreDialog = new Dialog(this, R.style.WhkDialog);
        socoreDialog.setContentView(R.layout.dialog_whk_score_change);
        TextView tvWHk = (TextView) socoreDialog.findViewById(R.id.tv_whk_score);
        TextView tvScore = (TextView) socoreDialog.findViewById(R.id.tv_score);
        TextView tqCommint = (TextView) socoreDialog.findViewById(R.id.tv_commint);
        tvWHk.setText(String.valueOf(json.getWhkScore()));
        // The card score comes from the response, while the app score is read from local
        // preferences and defaults to 0.
        tvScore.setText(String.valueOf(SpUtils.getInstance(this).getInt("total_score", 0)));
        tqCommint.setOnClickListener(new OnQxyClickListener() {
            @Override
            public void onQxyClick(View v) {
                // The conversion result comes back in changeSuccess, or in fair on failure.
                presenter.changeScore();
            }
        });
        socoreDialog.show();
    }

    private void dismissld() {
        if (ld != null && ld.isShowing()) {
            ld.dismiss();
        }
    }

    @Override
    public void changeSuccess(int totalScore) {
        dismissDialog();
        // Both dialogs are closed before the result screen opens with the new total in the
        // TOTALSCORE extra.
        if (socoreDialog != null && socoreDialog.isShowing()) {
            socoreDialog.dismiss();
        }
        Intent intent = new Intent(this, ScoreChangeActivity.class);
        intent.putExtra(ScoreChangeActivity.TOTALSCORE, totalScore);
        startActivity(intent);
    }
}
