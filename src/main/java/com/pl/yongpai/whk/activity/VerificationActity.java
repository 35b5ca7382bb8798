/*
 * Shows the details of a scanned ticket or coupon and lets the user confirm its redemption.
 * onCreate reads the code from the intent, shows a loading dialog and asks the presenter for the
 * details. The presenter answers through freshDetail, requestFail or commintSuccess, and each of
 * these first closes the dialog. Status 2002 opens the login screen, and a successful login
 * reloads the details. The count taken from the details is sent back with the code when the user
 * confirms.
 */
package com.pl.yongpai.whk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.whk.json.QRTicketJson;
import com.pl.yongpai.whk.presenter.VerificationPresenter;
import com.pl.yongpai.whk.view.VerificationView;
import com.pl.yongpai.widget.CustomTitleBar;

public class VerificationActity extends YPBaseActivity implements VerificationView{

    /**
     * Intent extra key for the code string that is both looked up and redeemed.
     */
    public static final String COUPONSID = "COUPONSID";
    /**
     * Request code for the login screen. onActivityResult reloads the detail after a login.
     */
    private static final int LOGIN = 1012;
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.tv_type)
    ImageView tvType;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ll_seat)
    LinearLayout llSeat;
    @BindView(R.id.tv_seat_grade)
    TextView tvSeatGrade;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_organizer)
    TextView tvOrganizer;
    @BindView(R.id.tv_card)
    TextView tvCard;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.tv_date_remind)
    TextView tvDateRemind;
    @BindView(R.id.tv_seat_msg)
    TextView tvSeatMsg;
    private VerificationPresenter presenter;
    private LoadingDialog pd;
    /**
     * Code read from the intent; sent to both requestDetail and verification.
     */
    private String QRCode;
    /**
     * Count from the last freshDetail, sent with the redemption; it stays 0 if no detail has
     * arrived.
     */
    private int number;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whk_verification);
        ButterKnife.bind(this);
        initTitlebar();
        presenter = new VerificationPresenter(this, this);
        pd = new LoadingDialog(this);
        QRCode = getIntent().getStringExtra(COUPONSID);

        pd.setDialogText("正在加载......");
        pd.show();
        presenter.requestDetail(QRCode);
    }

    private void initTitlebar() {
        TextView tv_center = titleBar.getTv_center();
        tv_center.setText("确认");
        titleBar.setBackgroundColor(Color.parseColor("#c09e5d"));
        tv_center.setTextColor(getResources().getColor(R.color.whk_bg));
        titleBar.setBackgroundResource(R.color.whk_cardcoupons_bg);
        ImageView im=new ImageView(this);
        im.setImageResource(R.drawable.back_white);
        im.setBackgroundResource(R.color.whk_cardcoupons_bg);
        im.setScaleType(ImageView.ScaleType.CENTER);
        im.setPadding(20,20,20,20);
        im.setOnClickListener((View view)->{finish();});
        titleBar.setBt_left(im);
        titleBar.clearDivider();
    }

    @Override
    public void freshDetail(QRTicketJson qrTicketJson) {
        dismissDilog();
        number=qrTicketJson.getCount();
        // Type 1 is a ticket with seat info and a start time; types 2 and 3 hide the seat row and
        // show a begin-end validity range. Any other type sets only the shared fields below.
        switch (qrTicketJson.getType()){
            case 1:
                tvType.setImageResource(R.drawable.whk_menpiao_icon);
                tvCard.setText("票价");
                tvPrice.setText("¥"+String.valueOf(qrTicketJson.getPrice()));
                tvDateRemind.setText("开始时间");
                // skus holds the seat message and grade separated by a colon; e.g. "x:y" puts "x"
                // in tvSeatMsg and "y" in tvSeatGrade.
                String[] split = qrTicketJson.getSkus().split(":");
                tvSeatMsg.setText(split[0]);
                tvSeatGrade.setText(split[1]);
                tvTime.setText(qrTicketJson.getBegin_date());
                break;
            case 2:
                tvType.setImageResource(R.drawable.whk_diyongquan_icon);
                tvCard.setText("实付");
                llSeat.setVisibility(View.GONE);
                tvPrice.setText("¥"+String.valueOf(qrTicketJson.getThe_price()));
                tvDateRemind.setText("有效期");
                tvTime.setText(qrTicketJson.getBegin_date()+"-"+qrTicketJson.getEnd_date());
                break;
            case 3:
                tvType.setImageResource(R.drawable.whk_zhekouquan_icon);
                tvCard.setText("折扣");
                llSeat.setVisibility(View.GONE);
                // A discount shows its number followed by 折, with no currency sign, unlike the two
                // price cases.
                tvPrice.setText(String.valueOf(qrTicketJson.getDiscount())+"折");
                tvDateRemind.setText("有效期");
                tvTime.setText(qrTicketJson.getBegin_date()+"-"+qrTicketJson.getEnd_date());
                break;
        }
        tvAddress.setText(qrTicketJson.getShop_address());
        tvOrganizer.setText(qrTicketJson.getShop_name());
        tvTitle.setText(qrTicketJson.getTitle());

    }

    @Override
    public void requestFail(String status, int statu) {
        dismissDilog();
        if (statu!=2002){
            ToastUtils.showMessage(this, status);
        }else {
            ToastUtils.showMessage(this, status);
            startActivityForResult(new Intent(this, MyUserLoginActivity.class),LOGIN);
        }
    }

    @Override
    public void commintSuccess() {
        dismissDilog();
        ToastUtils.showMessage(this,"核销成功");
        finish();
    }

    private void dismissDilog() {
        // The isShowing check stops dismiss from running when the dialog is already closed.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @OnClick({R.id.tv_confim, R.id.tv_cancle})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_confim:
                // The dialog stays open until commintSuccess or requestFail closes it.
                pd.show();
                presenter.verification(QRCode,number);
                break;
            case R.id.tv_cancle:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail is requested again only after a login, not when the user backs out of it.
        if (requestCode==LOGIN && resultCode==MyUserLoginActivity.LOGIN_SUC){
            presenter.requestDetail(QRCode);
        }
    }
}
