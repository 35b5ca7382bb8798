/*
 * Runs the payment step for a points-mall order on top of PayBaseActivity. getPayInfo posts the
 * order fields to a payment server. When the server answers SUCCESS, the returned pay string goes
 * through the Handler to the inherited doPay. The base-class callbacks doPayOk, doPayErr and
 * doPayConfirm each post a message to the same Handler, which either shows a dialog or finishes
 * with RTN_PAY_OK_BACK or RTN_PAY_CANCEL_BACK. bsubmitFlag is set while the request runs and is
 * cleared on each failure path and just before doPay.
 */
package com.obrenia.yongpai.activity.score.shopzone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obrenia.yongpai.activity.ordernewspaper.PayBaseActivity;
import com.obrenia.yongpai.fansd.activity.PayNewJson;
import com.obrenia.yongpai.fansd.activity.payapply.PayResult;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

/**
 * Reads and fills fields inherited from PayBaseActivity (money, orderid, m_payType,
 * m_productDetail, hu, pd, the_payInfo, bsubmitFlag) and calls its doPay, none of which are
 * declared here.
 */
public class ShopzonePayOrderActivity extends PayBaseActivity{
    /**
     * 支付异常
     */
    private static final int PAY_Err_FLAG = 2;
    /**
     * 退回标志
     *
     */
    private static final int PAY_CANCEL_FLAG = 3;
    /**
     * 支付成功
     *
     */
    private static final int PAY_OK_FLAG = 1;

    /**
     * 退回标志（校验正常）
     *
     */
    private static final int PAY_OK_SUCCESS_FLAG = 4;
    /**
     * 退回标志 返回
     */
    public static final int RTN_PAY_OK_BACK = 98;
    /**
     * 退回标志 返回
     */
    public static final int RTN_PAY_CANCEL_BACK = 97;

    /**
     * 等待确认
     */
    private static final int PAY_CONFIRM_FLAG = 6;

    /**
     * 取得支付信息
     */
    private static final int PAYINFO_FLAG = 7;




    private AlertDialog.Builder dialogBuilder;
    /**
     * Holds the dialog shown most recently by doConfirm or doErrOpt. Button listeners and
     * onDestroy read it when they run, so they cancel whichever dialog is current.
     */
    private Dialog builderDialog ;


    /**
     * Shown while the payment result still awaits confirmation. Its single button treats the
     * payment as done, finishing with RTN_PAY_OK_BACK, and then closes the dialog.
     */
    private void doConfirm(final String rawdata) {

        dialogBuilder = new AlertDialog.Builder(this);
        builderDialog = dialogBuilder.show();
        // Back presses and outside taps can't close it, so the user must press the button.
        builderDialog.setCancelable(false);
        // The content view is set on the window after show(), which swaps the builder's default
        // layout for commondialog.
        builderDialog.getWindow().setContentView(R.layout.commondialog);
        WindowManager.LayoutParams lp = builderDialog.getWindow().getAttributes();
        // Multiplies before dividing with integers, e.g. a 1080 px screen gives 1080*4/5 = 864 px.
        lp.width = YongpaiUtils.getScreenWidth(this) * 4/ 5;
        builderDialog.getWindow().setAttributes(lp);

        TextView tv_title = (TextView) builderDialog.getWindow().findViewById(R.id.tv_title);
        TextView tv_info = (TextView) builderDialog.getWindow().findViewById(R.id.tv_info);
        tv_title.setText("等待支付结果确认");
        tv_info.setText("因为支付渠道原因或者系统原因还在等待支付结果确认,请关注支付结果！");


        LinearLayout ll_info = (LinearLayout) builderDialog.getWindow().findViewById(R.id.ll_info);
        LinearLayout ll_info_blank = (LinearLayout) builderDialog.getWindow().findViewById(R.id.ll_info_blank);
        // This variant shows the info text and hides the blank spacer; doErrOpt does the reverse.
        ll_info.setVisibility(View.VISIBLE);
        ll_info_blank.setVisibility(View.GONE);

        Button btn_ok = (Button) builderDialog.getWindow().findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) builderDialog.getWindow().findViewById(R.id.btn_cancel);
        btn_ok.setText("确定");
        // Single-button dialog, so the cancel button is hidden.
        btn_cancel.setVisibility(View.GONE);
        btn_cancel.setText("");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls finish() first; the dialog is cancelled afterwards so it does not
                // outlive the activity window.
                doOKOpt(rawdata);


                if (builderDialog != null) {
                    builderDialog.cancel();
                }
            }

        });
    }

//-------------------------------------------------------------------------------------------------
//-------------------------------------------------------------------------------------------------
//--------------   各类入口定义
//-------------------------------------------------------------------------------------------------
//-------------------------------------------------------------------------------------------------

    protected String callurl = "http://api.example/news/api/qianxinan/alipay_score_url";



    /**
     * Created on the thread that builds the activity, so the dialogs and finish() run on that
     * looper no matter which thread the payment callbacks arrive on.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
           /*支付成功*/
                case PAY_OK_FLAG:
                    // rawdata is the JSON of the PayResult that doPayOk put in the bundle.
                    Bundle bundle =  msg.getData();
                    String rawdata = bundle.getString("rawdata");
                    doOKOpt(rawdata);
                    break;

           /*被返回节点*/
                case PAY_CANCEL_FLAG:
                    doBackOpt();
                    break;
           /*支付成功,检测结果OK*/
                case PAY_OK_SUCCESS_FLAG:
                    doBackOkOpt();
                    break;

            /* 支付异常(取消支付)*/
                case PAY_Err_FLAG:
                    doErrOpt();
                    break;
           /*支付确认*/
                case PAY_CONFIRM_FLAG:
                    Bundle bundle1 =  msg.getData();
                    String rawdata1 = bundle1.getString("rawdata");
                    doConfirm(rawdata1);
                    break;

                case PAYINFO_FLAG:
                    Bundle bundle2 =  msg.getData();
                    // Stores the pay string from getPayInfo's SUCCESS response before payment
                    // starts.
                    the_payInfo = bundle2.getString("payinfo");
                    // The request has finished, so the in-flight flag set in getPayInfo is cleared
                    // before doPay runs.
                    bsubmitFlag= false;

                    /** ===调用支付宝支付====*/
                    doPay();
                    break;

                default:
                    break;
            }
        }
    };




    /**
     * Cancel path: returns RTN_PAY_CANCEL_BACK (97) to the caller and closes the activity.
     */
    private void doBackOpt() {

        Intent intent = new Intent();
        // Replaces this activity's own intent with the empty one that is also returned, so the
        // caller can only tell the outcome from the result code.
        setIntent(intent);
        setResult(RTN_PAY_CANCEL_BACK, intent);
        finish();
    }

    /**
     * Delegates to doBackOkOpt, so both a successful payment and a confirmed one finish with
     * RTN_PAY_OK_BACK (98).
     */
    private void doOKOpt(String rawdata) {
        doBackOkOpt();


    }

    private void doBackOkOpt() {

        Intent intent = new Intent();
        setIntent(intent);
        setResult(RTN_PAY_OK_BACK, intent);
        finish();
    }

    /**
     * 支付异常
     */
    private void doErrOpt() {

        // Uses the same commondialog setup as doConfirm, but asks whether to abandon the payment
        // and offers two buttons.
        dialogBuilder = new AlertDialog.Builder(this);
        builderDialog = dialogBuilder.show();
        builderDialog.setCancelable(false);
        builderDialog.getWindow().setContentView(R.layout.commondialog);
        WindowManager.LayoutParams lp = builderDialog.getWindow().getAttributes();
        lp.width = YongpaiUtils.getScreenWidth(this) * 4/ 5;
        builderDialog.getWindow().setAttributes(lp);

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
        btn_ok.setText("继续支付");
        btn_cancel.setText("放弃付款");

        // "Continue paying" only closes the dialog, leaving the activity open so payment can be
        // tried again.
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

                // "Give up" posts PAY_CANCEL_FLAG rather than calling doBackOpt directly. The
                // handler then runs doBackOpt after this listener has cancelled the dialog.
                Message message = new Message();
                message.what = PAY_CANCEL_FLAG;
                handler.sendMessage(message);

                if (builderDialog != null) {
                    builderDialog.cancel();
                }

            }

        });
    }

//-------------------------------------------------------------------------------------------------
//-------------------------------------------------------------------------------------------------
//--------------   결제
//-------------------------------------------------------------------------------------------------
//-------------------------------------------------------------------------------------------------



    /**
     * C端 支付回调
     */
    @Override
    public void doPayOk(PayResult payresult) {
        String rawData = new GsonBuilder().disableHtmlEscaping().create().toJson(payresult);

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("rawdata", rawData);
        message.setData(bundle);
        message.what = PAY_OK_FLAG;
        handler.sendMessage(message);


    }

    /**
     * C端 支付回调
     */
    @Override
    public void doPayErr() {
        // No result data is carried; the handler only opens the abandon-payment dialog.
        Message message = new Message();
        message.what = PAY_Err_FLAG;
        handler.sendMessage(message);

    }


    /**
     * C端 支付回调
     */
    @Override
    public void doPayConfirm(PayResult payresult) {
        // Serialised the same way as in doPayOk, but tagged PAY_CONFIRM_FLAG so the handler shows
        // the waiting dialog.
        String rawData = new GsonBuilder().disableHtmlEscaping().create().toJson(payresult);

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("rawdata", rawData);
        message.setData(bundle);
        message.what = PAY_CONFIRM_FLAG;
        handler.sendMessage(message);

    }













    //取得支付信息
    @Override
    protected void getPayInfo() {

        // Stays true while the request is in flight. onFailure, a non-SUCCESS answer, a parse
        // exception and the PAYINFO_FLAG handler each reset it.
        bsubmitFlag = true;
        // The loading dialog is dismissed in each callback path below, whether the request
        // succeeds or fails.
        pd = new LoadingDialog(this);
        pd.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", m_type);
        params.addBodyParameter("money", money);
        // callurl is sent to the server as the "url" body field.
        params.addBodyParameter("url", callurl);



        // For payType "0", the title, detail and order id are added and the request is posted to
        // the alipay_rsa endpoint.
        if("0".equals(m_payType)){

            params.addBodyParameter("title", "支付北纬25°积分商城订单");
            params.addBodyParameter("detail", m_productDetail);
            params.addBodyParameter("oid",orderid);

            hu.send(HttpRequest.HttpMethod.POST, "http://api.example/paicent-pay/api/qianxinan/alipay_rsa", params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            Gson son = new Gson();

                            try {

                                // A malformed body, or a null return_code reaching toUpperCase,
                                // throws and is handled by the outer catch.
                                PayNewJson newjson = son.fromJson(responseInfo.result, PayNewJson.class);
                                // The comparison ignores case, so "success" and "Success" also
                                // count as SUCCESS.
                                if (newjson.getReturn_code().toUpperCase().equals("SUCCESS")) {

                                    Message message = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("payinfo", newjson.getPayInfo());
                                    message.setData(bundle);
                                    message.what = PAYINFO_FLAG;

                                    // Set only on a SUCCESS answer, before the pay string is
                                    // handed to the handler.
                                    bFirstPayInfo_zfb = false;
                                    handler.sendMessage(message);

                                } else {
                                    bsubmitFlag = false;
                                }
                                // Any exception from dismiss is printed and swallowed, so the
                                // callback still completes.
                                try {
                                    pd.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                // Any exception while parsing or posting clears the flag and
                                // closes the loading dialog, with no dialog shown to the user.
                                bsubmitFlag = false;
                                try {
                                    pd.dismiss();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Network or HTTP failure: the flag is cleared and the loading dialog
                            // closed, and nothing else is shown.
                            bsubmitFlag = false;
                            try {
                                pd.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }
                    });
        }
        else if("1".equals(m_payType)){

            params.addBodyParameter("body", m_productDetail);

        }



    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a confirm or abandon dialog that is still open when the activity is destroyed.
        if(builderDialog != null) {

            builderDialog.cancel();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // This value is sent as the "type" body field in getPayInfo.
        m_type = "1";


    }
}
