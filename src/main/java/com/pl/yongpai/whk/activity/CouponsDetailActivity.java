/*
 * Shows the details of one coupon or ticket. onCreate reads the coupon id from the ID extra, shows
 * a loading dialog and asks CouponsDetailPresenter for the detail. The presenter answers through
 * freshDetail, requestFail or showNetWorkError, and each of these first closes that dialog.
 * freshDetail picks the icon, labels and price text by the coupon type, fills the shop and title
 * fields, and draws a QR code from the qr_code value.
 */
package com.pl.yongpai.whk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.whk.json.CouponsJson;
import com.pl.yongpai.whk.presenter.CouponsDetailPresenter;
import com.pl.yongpai.whk.utils.QRCodeUtils;
import com.pl.yongpai.whk.view.CouponsDeetailView;
import com.pl.yongpai.widget.CustomTitleBar;

public class CouponsDetailActivity extends YPBaseActivity implements CouponsDeetailView {
    /**
     * Intent extra key under which callers must put the coupon id; if it is absent, getStringExtra
     * returns null and requestDetail is called with null.
     */
    public static final String ID = "COUPONSID";
    private CouponsDetailPresenter presenter;
    private String couponsId;
    private LoadingDialog pd;
    @ViewInject(R.id.ll_seat)
    private LinearLayout llSeat;
    @ViewInject(R.id.iv_qtcode)
    private ImageView ivQTCode;
    @ViewInject(R.id.tv_type)
    private ImageView tvType;
    @ViewInject(R.id.tv_card)
    private TextView tvCard;
    @ViewInject(R.id.tv_price)
    private TextView tvPrice;
    @ViewInject(R.id.tv_date_remind)
    private TextView tvDateRemind;
    @ViewInject(R.id.tv_time)
    private TextView tvTime;
    @ViewInject(R.id.tv_seat_msg)
    private TextView tvSeatMsg;
    @ViewInject(R.id.tv_seat_grade)
    private TextView tvSeatGrade;
    @ViewInject(R.id.tv_organizer)
    private TextView tvOrganizer;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.view)
    private View view;
    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_cardcoupons);
        ViewUtils.inject(this);
        initTitleBar();
        pd = new LoadingDialog(this);
        pd.setDialogText("正在加载......");
        pd.show();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        presenter = new CouponsDetailPresenter(this, this);
        couponsId = getIntent().getStringExtra(ID);
        presenter.requestDetail(couponsId);
    }

    private void initTitleBar() {
        titleBar.getTv_center().setText("详情");
        titleBar.setBackgroundColor(Color.parseColor("#c09e5d"));
        titleBar.getTv_center().setTextColor(getResources().getColor(R.color.whk_bg));
        titleBar.setBackgroundResource(R.color.whk_cardcoupons_bg);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.back_white);
        imageView.setBackgroundResource(R.color.whk_cardcoupons_bg);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setPadding(20, 20, 20, 20);
        imageView.setOnClickListener(v -> finish());
        titleBar.setBt_left(imageView);
        titleBar.clearDivider();
    }

    @Override
    public void freshDetail(CouponsJson json) {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        // Only types 1, 2 and 3 are handled. For any other value the type-dependent views keep
        // what the layout gave them, while the shop, title and QR code are still filled below.
        switch (json.getType()) {
            case 1:
                tvType.setImageResource(R.drawable.whk_menpiao_icon);
                tvCard.setText("票价");
                tvPrice.setText("¥" + json.getPrice());
                tvDateRemind.setText("开始时间");
                // For type 1, skus must contain a colon: "A:B" puts A in the seat line and B in
                // the grade line. With more colons only the first two pieces are shown. The seat
                // row stays visible only because this branch never hides it.
                String[] ss = json.getSkus().split(":");
                tvSeatMsg.setText(ss[0]);
                tvSeatGrade.setText(ss[1]);
                tvTime.setText(json.getBegin_date());
                break;
            case 2:
                tvType.setImageResource(R.drawable.whk_diyongquan_icon);
                tvCard.setText("实付");
                // Vouchers and discounts have no seat, so the whole seat row is hidden.
                llSeat.setVisibility(View.GONE);
                tvPrice.setText("¥" + json.getThe_price());
                tvDateRemind.setText("有效期");
                // The validity is shown as begin and end joined by a hyphen, for example begin
                // "2020.01.01" and end "2020.02.01" become "2020.01.01-2020.02.01".
                tvTime.setText(json.getBegin_date() + "-" + json.getEnd_date());
                break;
            case 3:
                tvType.setImageResource(R.drawable.whk_zhekouquan_icon);
                tvCard.setText("折扣");
                llSeat.setVisibility(View.GONE);
                // The discount value gets the 折 suffix, so 8 is shown as "8折".
                tvPrice.setText(json.getDiscount() + "折");
                tvDateRemind.setText("有效期");
                tvTime.setText(json.getBegin_date() + "-" + json.getEnd_date());
                break;
        }

        tvAddress.setText(json.getShop_address());
        tvOrganizer.setText(json.getShop_name());
        tvTitle.setText(json.getTitle());

        try {
            // The QR payload is "whk_ticket:" plus qr_code, drawn at 240 by 240. On a
            // WriterException only the stack trace is printed and the image stays empty.
            ivQTCode.setImageBitmap(QRCodeUtils.createQRCode("whk_ticket:" + json.getQr_code(), 240, 240));
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void requestFail(String msg) {
        // Every presenter callback closes the loading dialog with this guard, so it is only
        // dismissed while it is still showing.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        ToastUtils.showMessage(this, msg);
    }

    @Override
    public void showNetWorkError() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.showNetWorkError();
    }
}
