/*
 * Shows an order's amount with either a pay row or a refund row, chosen by the ISREFUND intent
 * flag, and sends the order data read from the intent to SportPutOrderPresenter when a row is
 * tapped. For payment, the presenter answers through freshView with a payment string, which pay
 * hands to an Alipay PayTask on a worker thread. The raw result comes back to the UI thread
 * through mHandler, which toasts the outcome and, on success, reports the paid order back to the
 * presenter. The refund callbacks toast, then close the screen, opening the venue order list only
 * after a successful refund.
 */
package com.obrenia.yongpai.sport.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.obrenia.yongpai.fansd.activity.Party.Cont;
import com.obrenia.yongpai.fansd.activity.payapply.PayResult;
import com.obrenia.yongpai.sport.presenter.SportPutOrderPresenter;
import com.obrenia.yongpai.sport.view.ISportPutOrderView;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 运动预定场馆支付界面
 */

public class SportPutOrderActivity extends BaseActivityV2 implements ISportPutOrderView {
    private String money;
    /**
     * Chooses which row is visible; read from ISREFUND with a default of false, so a missing extra
     * shows the pay row.
     */
    private boolean isRefund;
    private IWXAPI api;
    /**
     * Time of the last accepted tap on either row; the two rows share it, so a tap on one also
     * blocks the other for 1000 ms.
     */
    private long lastZFBClickTime;
    /**
     * Passed unchanged to presenter.payOrder and, after a successful payment, to
     * presenter.paySportOrder.
     */
    private String payMode;
    private String linker;
    private String orderNumber;
    private String mobile;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.rl_pay)
    private RelativeLayout rl_pay;
    @ViewInject(R.id.rl_refund)
    private RelativeLayout rl_refund;
    private SportPutOrderPresenter presenter;
    private Activity activity;
    private static final String PAYMODE = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_putorder);
        ViewUtils.inject(this);
        activity = this;
        api=WXAPIFactory.createWXAPI(this, Cont.appid,true);
        api.registerApp(Cont.appid);
        presenter = new SportPutOrderPresenter(this, this);
        // Must run before initView, which reads money and isRefund to fill the amount and choose
        // the visible row.
        getDataFromIntent();
        initView();

    }

    private void initView() {
        // A missing AMOUNT extra leaves money null, and string concatenation then shows "¥null".
        tv_money.setText("¥" + money);
        if (isRefund) {
            rl_refund.setVisibility(View.VISIBLE);
            rl_pay.setVisibility(View.GONE);
        } else {
            rl_refund.setVisibility(View.GONE);
            rl_pay.setVisibility(View.VISIBLE);
        }
        rl_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from 0, the first tap always passes; taps at 5000 and 5600 ms differ by
                // 600 < 1000, so the second is ignored, while a tap at 6100 ms is accepted.
                if (System.currentTimeMillis() - lastZFBClickTime < 1000) {
                    return;
                }
                lastZFBClickTime = System.currentTimeMillis();
               presenter.unPayOrder(orderNumber);
            }
        });
        rl_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastZFBClickTime < 1000) {
                    return;
                }
                lastZFBClickTime = System.currentTimeMillis();
                // The payment string for Alipay does not come from this call's return; it arrives
                // later through freshView.
                presenter.payOrder(orderNumber, payMode, linker, mobile);
            }
        });
    }


    @Override
    protected int initTitleBackGroundColor() {
        return R.color.sport_bg_title;
    }

    @Override
    protected String initTitleCenterString() {
        return "订单支付";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected int initTitleTextColor() {
        return com.ht.expandtabview.R.color.black;
    }

    @Override
    protected boolean isBackButtonBlack() {
        return true;
    }


    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;


    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may show toasts and call finish for results sent from worker threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay; PayResult splits out the
                    // status code compared below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paysuccess();
                        // After success the screen stays open; only the order number and pay mode
                        // are sent on to the presenter.
                        presenter.paySportOrder(orderNumber, payMode);
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // A pending result keeps the screen open with no further call, unlike
                            // the failure branch, which finishes.
                            Toast.makeText(SportPutOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(SportPutOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // msg.obj is the boxed boolean from checkAccountIfExist, printed directly into
                    // the toast text.
                    Toast.makeText(SportPutOrderActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    private void paysuccess() {
        ToastUtils.showMessage(mContext, "支付成功");

    }


    private void getPayInfo(String info) {
        // rl_pay is passed only to fill pay's View parameter; payInfo is the string that reaches
        // PayTask.
        pay(rl_pay, info);
    }


    private void showLoadingDialog() {
        initLoadingDialog();
        pd.show();
    }

    /**
     * Creates the dialog once and reuses it; if it is already showing it is dismissed first, so
     * the following show starts it fresh with the loading text reset.
     */
    private void initLoadingDialog() {
        if (pd == null) {
            pd = new LoadingDialog(this);
        } else if (pd.isShowing()) {
            pd.dismiss();
        }
        pd.setDialogText("正在加载...");
    }


    private void shutupLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    private void getDataFromIntent() {
        // Each getStringExtra yields null when its key is absent, and the null values are passed
        // to the presenter unchanged.
        money = getIntent().getStringExtra("AMOUNT");
        payMode = getIntent().getStringExtra("PAYMODE");
        linker = getIntent().getStringExtra("LINKER");
        orderNumber = getIntent().getStringExtra("ORDERNUMBER");
        mobile = getIntent().getStringExtra("MOBILE");
        isRefund = getIntent().getBooleanExtra("ISREFUND", false);
    }


    /**
     * call aLipay sdk pay. 调用SDK支付
     */
    public void pay(View v, final String payInfo) {
        // PayTask.pay waits until the Alipay flow ends, so it runs on its own thread rather than
        // the UI thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                // 构造PayTask 对象
                PayTask alipay = new PayTask(SportPutOrderActivity.this);
                // 调用支付接口
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result to the main-thread handler, since the toasts and finish in
                // handleMessage must not run on this worker thread.
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * check whether the device has authentication alipay account.
     * 查询终端设备是否存在支付宝认证账户
     */
    public void check(View v) {
        // Same worker-thread-and-handler pattern as pay, tagged SDK_CHECK_FLAG so handleMessage
        // only toasts the answer.
        new Thread(new Runnable() {
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(SportPutOrderActivity.this);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void freshView(String data) {
        // Entry point from the presenter: data is the payment string that starts the Alipay
        // payment.
        getPayInfo(data);
    }

    @Override
    public void freshRefundView() {
        ToastUtils.showMessage(mContext, "退款成功");
        // On success the venue order list is opened and this screen closed; on failure below the
        // screen only closes.
        startActivity(new Intent(this, SportVenueOrderActivity.class));
        finish();
    }

    @Override
    public void freshRefundfalseView() {
        ToastUtils.showMessage(mContext, "退款失败");
        finish();
    }

    @Override
    public void turnPage() {
        // Leaves for the venue list and removes this screen from the back stack.
        Intent intent = new Intent(this, SportVenueListActivity.class);
        startActivity(intent);
        finish();
    }


}
