/*
 * Drives the payment step of a purchase and reports the outcome to the calling screen through a
 * result code. getPayInfo asks the presenter to create an order; orderSuccess then requests
 * payment info for that order, and paySuccess posts it to MyHandler, which stores it in
 * the_payInfo and calls the inherited doPay. Payment outcomes arrive through doPayOk, doPayErr and
 * doPayConfirm. Each posts a message that MyHandler turns into finishing with RTN_PAY_OK_BACK,
 * showing an abandon-payment dialog, or showing a pending-confirmation dialog. Both dialogs share
 * builderDialog, which onDestroy cancels.
 */
package com.pl.yongpai.whk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.obrenia.yongpai.fansd.activity.PayNewJson;
import com.obrenia.yongpai.fansd.activity.payapply.PayResult;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pailian.qianxinan.R;
import com.pl.yongpai.whk.base.PayBaseActivity;
import com.pl.yongpai.whk.presenter.WhkBuyPresenter;
import com.pl.yongpai.whk.view.WhkBuyView;

import java.lang.ref.WeakReference;

public class WhkOrderPayActivity extends PayBaseActivity implements WhkBuyView {
    /**
     * Message codes posted to MyHandler. Each one selects exactly one branch of handleMessage.
     */
    private static final int PAY_Err_FLAG = 2;
    private static final int PAY_CANCEL_FLAG = 3;
    private static final int PAY_OK_SUCCESS_FLAG = 4;
    private static final int PAY_CONFIRM_FLAG = 6;
    private static final int PAYINFO_FLAG = 7;
    /**
     * Built during field initialisation with the no-argument Handler constructor, so it uses the
     * Looper of the constructing thread. The activity's main thread therefore runs every dialog
     * and finish call in handleMessage.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Result codes passed to setResult. 97 means cancelled, from the title back arrow or the
     * abandon button; 98 means paid.
     */
    public static final int RTN_PAY_CANCEL_BACK = 97;
    public static final int RTN_PAY_OK_BACK = 98;


    private WhkBuyPresenter presenter;
    /**
     * Holds the id from the most recent orderSuccess callback.
     */
    private String orderId;


    @Override
    public void orderSuccess(String orderId) {//下单成功
        // Second step of the chain: the new order id, the amount and the product detail go to
        // presenter.pay. Its answer comes back through paySuccess or payFail.
        this.orderId = orderId;
        bsubmitFlag = false;
        presenter.pay(orderId,Float.valueOf(money),m_productDetail);//发起购买请求
    }

    @Override
    public void payFail(String msg) {//拉取支付信息 接口失败
        ToastUtils.showMessage(this,msg);
    }

    @Override
    public void paySuccess(PayNewJson rinfo) {//拉取支付信息 接口成功
        // The pay string is routed through the handler instead of calling doPay directly, so doPay
        // runs on the handler's thread. bFirstPayInfo_zfb is cleared before the message is posted.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("payinfo", rinfo.getPayInfo());
        msg.setData(data);
        msg.what = PAYINFO_FLAG;
        bFirstPayInfo_zfb = false;
        handler.sendMessage(msg);
    }

    @Override
    public void orderFail(String msg) {//下单接口失败
        // Clears bsubmitFlag as orderSuccess does, then shows the server's message.
        bsubmitFlag = false;
        ToastUtils.showMessage(this,msg);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_type = "0";
        getTitlebar().setBackgroundColor(getResources().getColor(R.color.whk_bg));

        // The activity is both the context and the view, so the presenter's results return through
        // the WhkBuyView methods above.
        presenter = new WhkBuyPresenter(this,this);
    }

    @Override
    protected View initTitleLeftButton() {
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.back_black);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        iv.setPadding(20, 20, 20, 20);
        // The back arrow reports RTN_PAY_CANCEL_BACK instead of just closing, so the caller can
        // tell a cancel from a payment.
        iv.setOnClickListener(v -> canclePay());
        return iv;
    }

    private void canclePay() {
        setResult(RTN_PAY_CANCEL_BACK);
        finish();
    }


    @Override
    protected String initTitleCenterString() {
        return null;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }


    @Override
    public void doPayOk(PayResult payResult) {
        Message msg = new Message();
        msg.what = PAY_OK_SUCCESS_FLAG;
        handler.sendMessage(msg);
    }

    @Override
    public void doPayErr() {
        Message msg = new Message();
        msg.what = PAY_Err_FLAG;
        handler.sendMessage(msg);
    }

    @Override
    public void doPayConfirm(PayResult payResult) {
        // Gson escapes characters such as <, >, & and = by default; disabling that keeps PayResult
        // values literal in the JSON.
        String rawdata = new GsonBuilder().disableHtmlEscaping()
                .create().toJson(payResult);
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("rawdata", rawdata);
        msg.setData(data);
        msg.what = PAY_CONFIRM_FLAG;
        handler.sendMessage(msg);
    }

    @Override
    protected void getPayInfo() {
        // First step of the chain: requestOrder leads to orderSuccess or orderFail.
        presenter.requestOrder(goodsId,count,cid, skuId);
    }


    /**
     * Replaces the activity's intent with an empty one and returns that same intent with
     * RTN_PAY_OK_BACK.
     */
    private void doBackOkOpt() {
        Intent it = new Intent();
        this.setIntent(it);
        this.setResult(RTN_PAY_OK_BACK, it);
        finish();
    }

    private void doErrOpt() {
        dialogBuilder = new AlertDialog.Builder(this);
        // The custom layout is set after show(), so it replaces the content that AlertDialog
        // installs when it is first shown.
        builderDialog = dialogBuilder.show();
        builderDialog.setCancelable(false);
        builderDialog.getWindow().setContentView(R.layout.commondialog);
        WindowManager.LayoutParams p = builderDialog.getWindow().getAttributes();
        // The dialog is 4/5 of the screen width; for example, 1080 px gives 864 px.
        p.width = YongpaiUtils.getScreenWidth(this) * 4 / 5;
        builderDialog.getWindow().setAttributes(p);
        TextView tv_title = (TextView) builderDialog.getWindow().findViewById(R.id.tv_title);
        TextView tv_info = (TextView) builderDialog.getWindow().findViewById(R.id.tv_info);
        tv_title.setText("确认要放弃付款？");
        LinearLayout ll_info = (LinearLayout) builderDialog.getWindow().findViewById(R.id.ll_info);
        LinearLayout ll_info_blank = (LinearLayout) builderDialog.getWindow().findViewById(R.id.ll_info_blank);
        tv_info.setText("");
        ll_info.setVisibility(View.GONE);
        ll_info_blank.setVisibility(View.VISIBLE);
        Button btn_ok = (Button) builderDialog.getWindow().findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) builderDialog.getWindow().findViewById(R.id.btn_cancel);
        // "Continue paying" only closes the dialog. "Abandon payment" posts PAY_CANCEL_FLAG, which
        // ends in doBackOpt.
        btn_ok.setText("继续支付");
        btn_cancel.setText("放弃付款");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builderDialog != null) {
                    builderDialog.cancel();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = PAY_CANCEL_FLAG;
                handler.sendMessage(msg);

                if (builderDialog != null) {
                    builderDialog.cancel();
                }
            }
        });
    }

    /**
     * Same cancel result as the back arrow, but carries an empty intent.
     */
    private void doBackOpt() {
        Intent it = new Intent();
        this.setIntent(it);
        this.setResult(RTN_PAY_CANCEL_BACK, it);
        finish();
    }

    /**
     * Both dialogs share this field. Opening a new dialog overwrites the reference, so the
     * onDestroy check cancels only the latest one.
     */
    private AlertDialog.Builder dialogBuilder;
    private Dialog builderDialog;

    private void doConfirm(String rawdata) {//未确定
        dialogBuilder = new AlertDialog.Builder(this);
        builderDialog = dialogBuilder.show();
        builderDialog.setCancelable(false);
        builderDialog.getWindow().setContentView(R.layout.commondialog);
        WindowManager.LayoutParams p = builderDialog.getWindow().getAttributes();
        p.width = YongpaiUtils.getScreenWidth(this) * 4 / 5;
        builderDialog.getWindow().setAttributes(p);
        TextView tv_title = (TextView) builderDialog.getWindow().findViewById(R.id.tv_title);
        TextView tv_info = (TextView) builderDialog.getWindow().findViewById(R.id.tv_info);
        // The pending dialog hides the cancel button; its single OK button runs doPay again, then
        // closes the dialog.
        tv_title.setText("等待支付结果确认");
        tv_info.setText("因为支付渠道原因或者系统原因还在等待支付结果确认,请关注支付结果！");
        LinearLayout ll_info = (LinearLayout) builderDialog.getWindow().findViewById(R.id.ll_info);
        LinearLayout ll_info_blank = (LinearLayout) builderDialog.getWindow().findViewById(R.id.ll_info_blank);
        ll_info.setVisibility(View.VISIBLE);
        ll_info_blank.setVisibility(View.GONE);
        Button btn_ok = (Button) builderDialog.getWindow().findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) builderDialog.getWindow().findViewById(R.id.btn_cancel);

        btn_ok.setText("确定");
        btn_cancel.setVisibility(View.GONE);
        btn_cancel.setText("");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPay();
                if (builderDialog != null) {
                    builderDialog.cancel();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the open dialog so its window does not outlive the activity.
        if (builderDialog != null) {
            builderDialog.cancel();
        }
    }

    @Override
    public void showNetWorkError() {

    }

    /**
     * 处理支付回调
     */
    class MyHandler extends Handler {
        /**
         * handleMessage reads the activity through this reference and drops the message once the
         * reference has been cleared.
         */
        private WeakReference<WhkOrderPayActivity> wf;

        /**
         * Weak 指为弱引用
         *
         * @param activity
         */
        public MyHandler(WhkOrderPayActivity activity) {
            wf = new WeakReference<WhkOrderPayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final WhkOrderPayActivity activity = wf.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case PAY_CANCEL_FLAG:
                    doBackOpt();
                    break;
                case PAY_OK_SUCCESS_FLAG:
                    doBackOkOpt();
                    break;
                case PAY_Err_FLAG:
                    doErrOpt();
                    break;
                case PAY_CONFIRM_FLAG:
                    String rawdata = msg.getData().getString("rawdata");
                    doConfirm(rawdata);
                    break;
                case PAYINFO_FLAG:
                    // The pay info is stored and bsubmitFlag is cleared before doPay is called.
                    the_payInfo = msg.getData().getString("payinfo");
                    bsubmitFlag = false;
                    doPay();
                    break;
            }
        }
    }
}
