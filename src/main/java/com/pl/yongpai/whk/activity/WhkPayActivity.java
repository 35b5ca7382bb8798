/*
 * A "pay" screen where the user enters a price for a given user. onCreate binds the views, reads
 * USERID from the intent, shows a loading dialog and asks the presenter for the user's info, which
 * freshUserIfo puts into tvName. The submit button sends userId and the entered text through the
 * presenter. commintSuccess closes the screen, while CommintFail shows the message and, for code
 * 2002, also opens login.
 */
package com.pl.yongpai.whk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.whk.json.UserInfoJson;
import com.pl.yongpai.whk.presenter.WhkPayPresenter;
import com.pl.yongpai.whk.view.WhkPayView;
import com.pl.yongpai.widget.CustomTitleBar;

public class WhkPayActivity extends YPBaseActivity implements WhkPayView {
    /**
     * Intent extra key under which callers pass the user id.
     */
    public static final String USERID = "user_id";
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.tv_commint)
    TextView tvCommint;
    @BindView(R.id.tv_name)
    TextView tvName;

    private LoadingDialog pd;
    private String userId;
    private WhkPayPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_pay);
        // Fills the @BindView fields through WhkPayActivity_ViewBinding; it must follow
        // setContentView so the views exist.
        ButterKnife.bind(this);
        initTitle();
        // The listener uses pd, which is assigned a few lines below. A click can only be handled
        // after onCreate returns, and by then pd exists.
        tvCommint.setOnClickListener(new OnQxyClickListener() {
            @Override
            public void onQxyClick(View v) {
                // Only emptiness is checked, so the text, such as "12.5", goes to the presenter
                // unchanged.
                if (!TextUtils.isEmpty(etPrice.getText().toString())) {
                    pd.setDialogText("正在提交......");
                    pd.show();
                    presenter.commint(userId, etPrice.getText().toString());
                } else {
                    ToastUtils.showMessage(WhkPayActivity.this, "请输入价格！");
                }
            }
        });
        pd = new LoadingDialog(this);
        pd.setDialogText("正在加载......");
        pd.show();
        userId = getIntent().getStringExtra(USERID);
        presenter = new WhkPayPresenter(this, this);
        presenter.requestUserInfo(userId);

    }

    private void initTitle() {
        titleBar.getTv_center().setText("买单");
        titleBar.setBackgroundColor(Color.parseColor("#444652"));
        titleBar.getTv_center().setTextColor(getResources().getColor(com.ht.expandtabview.R.color.white));
        // This replaces the color background set two lines earlier, because both calls set the
        // same background.
        titleBar.setBackgroundResource(R.drawable.shadow_whk_line);

        ImageView iv = new ImageView(this);
        iv.setBackgroundResource(R.color.whk_cardlist_bg);
        iv.setImageResource(R.drawable.back_white);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        iv.setPadding(20, 20, 20, 20);
        iv.setOnClickListener(v -> finish());
        titleBar.setBt_left(iv);
        titleBar.clearDivider();
    }

    @Override
    public void commintSuccess() {
        dismissDilog();
        ToastUtils.showMessage(this, "提交成功");
        finish();
    }

    private void dismissDilog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    public void CommintFail(String msg, int code) {
        dismissDilog();
        // Both branches show the message; code 2002 also opens the login screen.
        if (code != 2002) {
            ToastUtils.showMessage(this, msg);
        } else {
            ToastUtils.showMessage(this, msg);
            startActivity(new Intent(this, MyUserLoginActivity.class));
        }
    }

    @Override
    public void freshUserIfo(UserInfoJson detail) {
        dismissDilog();
        // The loading dialog opened in onCreate closes here once the user's nickname arrives.
        tvName.setText(detail.getNickname());
    }

}
