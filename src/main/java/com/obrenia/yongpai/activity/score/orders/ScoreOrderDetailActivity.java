/*
 * Shows one order paid with score and/or cash. The order passed in the Intent fills the header at
 * once, and a detail request keyed by its order number fetches the full record, from which
 * loadData redraws the address, delivery, contact, status and two HTML panels. For an unpaid order
 * the Go button runs doGenerateJfOrderCheck, which posts SUBMIT_FLAG to mHandler. doPayInfo then
 * either marks the order paid locally, when the amount is empty or not positive, or opens
 * ShopzonePayOrderActivity for a result. A success result sets isPaySuccess and redraws, and
 * leaving the screen afterwards sends a local refresh broadcast.
 */
package com.obrenia.yongpai.activity.score.orders;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.activity.score.shopzone.ShopzonePayOrderActivity;
import com.obrenia.yongpai.bean.score.orders.ExchangeHistoryBean;
import com.obrenia.yongpai.bean.score.orders.GenerateJfOrderDetailBean;
import com.obrenia.yongpai.bean.score.orders.OrderAddress;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.score.orders.GenerateJfOrderDetailJson;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

public class ScoreOrderDetailActivity extends CommonActivity {
    /**
     * Each field annotated with ViewInject stays null until ViewUtils.inject(this) runs at the
     * start of initView. No view may be touched before that call.
     */
    @ViewInject(R.id.iv_item_image)
    private ImageView iv_item_image;
    @ViewInject(R.id.tv_item_title)
    private TextView tv_item_title;
    @ViewInject(R.id.tv_item_value)
    private TextView tv_item_value;

    @ViewInject(R.id.tv_orderNo_pre)
    private TextView tv_orderNo_pre;
    @ViewInject(R.id.tv_orderNo)
    private TextView tv_orderNo;
    @ViewInject(R.id.tv_order_date)
    private TextView tv_order_date;
    @ViewInject(R.id.tv_item_value_pre)
    private TextView tv_item_value_pre;

    @ViewInject(R.id.tv_check_username)
    private TextView tv_check_username;
    @ViewInject(R.id.tv_check_mobile)
    private TextView tv_check_mobile;
    @ViewInject(R.id.tv_check_address)
    private TextView tv_check_address;
    @ViewInject(R.id.ll_person)
    private LinearLayout ll_person;

    @ViewInject(R.id.ll_person_phone_area)
    private LinearLayout ll_person_phone_area;
    @ViewInject(R.id.tv_phone_username)
    private TextView tv_phone_username;
    @ViewInject(R.id.tv_phone_mobile)
    private TextView tv_phone_mobile;

    @ViewInject(R.id.tv_DeliveryMethod_pre)
    private TextView tv_DeliveryMethod_pre;
    @ViewInject(R.id.tv_DeliveryMethod)
    private TextView tv_DeliveryMethod;
    @ViewInject(R.id.ll_DeliveryMethod)
    private LinearLayout ll_DeliveryMethod;

    @ViewInject(R.id.tv_DeliveryRemark_pre)
    private TextView tv_DeliveryRemark_pre;
    @ViewInject(R.id.tv_DeliveryRemark)
    private TextView tv_DeliveryRemark;
    @ViewInject(R.id.ll_DeliveryRemark)
    private LinearLayout ll_DeliveryRemark;
    @ViewInject(R.id.iv_status)
    private ImageView iv_status;
    @ViewInject(R.id.tv_order_desc)
    private TextView tv_order_desc;
    @ViewInject(R.id.tv_shotmessage)
    private TextView tv_shotmessage;
    @ViewInject(R.id.btn_code)
    private Button btn_code;
    @ViewInject(R.id.btn_go)
    private Button btn_go;
    @ViewInject(R.id.tv_flow)
    private TextView tv_flow;
    @ViewInject(R.id.cwv_description)
    private CommonWebView cwv_description;
    @ViewInject(R.id.cwv_rule)
    private CommonWebView cwv_rule;
    @ViewInject(R.id.ll_status_area)

    private LinearLayout ll_status_area;

    @ViewInject(R.id.iv_item_flag)
    private ImageView iv_item_flag;
    @ViewInject(R.id.iv_item_flag_B)
    private ImageView iv_item_flag_B;
    @ViewInject(R.id.tv_item_value_B)
    private TextView tv_item_value_B;
    /**
     * Set only when the detail of a paid item_type 3 order has a non-empty code. The copy button
     * reads it and shows a toast instead when it is still empty.
     */
    private String code;
    @ViewInject(R.id.ll_cost)
    private LinearLayout ll_cost;
    /**
     * Read from the "order" Intent extra in onCreate. It supplies the order number sent as oid and
     * passed to the pay screen, and setOrder draws the header from it.
     */
    private ExchangeHistoryBean order;
    /**
     * Null until a successful detail response carries an order. loadData does nothing while it is
     * null, and the Handler's success branch and doPayInfo set its status directly.
     */
    private GenerateJfOrderDetailBean detail;

    /**
     * Handler message code that starts payment. msg.obj carries the total price as a String.
     */
    private final int SUBMIT_FLAG = 102;
    /**
     * Handler message code posted once the pay screen reports success.
     */
    private static final int PAY_OK_SUCCESS_FLAG = 104;
    /**
     * Request code for ShopzonePayOrderActivity, matched in onActivityResult.
     */
    private final int JUMP_PAY_ACTIVITY = 103;

    /**
     * Set just before doJumpPay and reset inside it right after startActivityForResult.
     * doGenerateJfOrderCheck shows "正准备支付" instead of paying while it is true.
     */
    private boolean bsubmitFlag = false;

    /**
     * Turned on only by the pay-success message. Both exit paths check it to decide whether to
     * broadcast a refresh.
     */
    private boolean isPaySuccess = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read before the layout is set. Later code dereferences order without a
        // check, so callers must supply it.
        order = (ExchangeHistoryBean) getIntent().getSerializableExtra("order");
        setContentView(R.layout.activity_score_order_detail);
        setImg_left_BackgroundResource(R.drawable.back_black);

    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        setTitleText("订单详情");
        // The listener hooks are empty except onProgressChanged, which redraws the web view once
        // loading reaches 100.
        cwv_description.iniWebView(new CommonWebViewListener() {

            @Override
            public void shouldOverrideUrlLoading(String url) {
            }

            @Override
            public void setScreenOrientation(int screenOrientation) {
            }

            @Override
            public void onProgressChanged(int newProgress) {
                if (newProgress == 100) {
                    cwv_description.postInvalidate();
                }
            }

            @Override
            public void onPageFinished() {
            }

            @Override
            public void onPageError() {
            }
        });
        cwv_description.getSettings().setDefaultTextEncodingName("utf-8");
        cwv_description.getSettings().setDefaultFontSize(17);

        cwv_rule.iniWebView(new CommonWebViewListener() {

            @Override
            public void shouldOverrideUrlLoading(String url) {
            }

            @Override
            public void setScreenOrientation(int screenOrientation) {
            }

            @Override
            public void onProgressChanged(int newProgress) {
                if (newProgress == 100) {
                    cwv_rule.postInvalidate();
                }
            }

            @Override
            public void onPageFinished() {
            }

            @Override
            public void onPageError() {
            }
        });
        cwv_rule.getSettings().setDefaultTextEncodingName("utf-8");
        cwv_rule.getSettings().setDefaultFontSize(17);
        // The status area stays hidden until loadData has a detail to show, so an unanswered
        // request never shows an empty status block.
        ll_status_area.setVisibility(View.GONE);
        // The detail request fills detail through its callback. setOrder, by contrast, uses only
        // the Intent's order, so the header does not depend on the response.
        doRequestOrderDetail();
        setOrder();

    }

    /**
     * 请求订单详情
     */
    private void doRequestOrderDetail() {
        // Sends the token and user_id values (empty string when absent), the order number as oid,
        // and a fixed orderType of "2".
        RequestParams param = new RequestParams("UTF-8");
        param.addBodyParameter("token", sp.getString("token", ""));
        param.addBodyParameter("userId", sp.getString("user_id", ""));
        param.addBodyParameter("oid", String.valueOf(order.getOrderNo()));
        param.addBodyParameter("orderType", String.valueOf(2));
        InvokeRequest invokeRequest = new InvokeRequest<GenerateJfOrderDetailJson>(
                new InvokeRequestListener() {
                    @Override
                    public void onFinished(boolean success, BaseJson json) {
                        pd.dismiss();
                        GenerateJfOrderDetailJson response = (GenerateJfOrderDetailJson) json;
                        // On success detail is replaced only when the response carries an order;
                        // otherwise the previous value is kept and loadData redraws from it. On
                        // failure nothing is redrawn.
                        if (success) {
                            if (response.getOrder() != null)
                                detail = response.getOrder();
                            loadData();
                        }
                    }

                    @Override
                    public void onClosePress() {

                    }
                });
        pd.show();
        invokeRequest.send(hu, "http://api.example/news/api/qianxinan/generate_jf_order_detail", param, GenerateJfOrderDetailJson.class);

    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Every visibility is set explicitly in both branches. This lets the method run again
        // after a local status change (pay success or zero amount) and switch the screen from
        // unpaid to paid.
        if (detail != null) {
            ll_status_area.setVisibility(View.VISIBLE);
            if (detail.getNeedAddress() == 1) {
                //有地址
                OrderAddress address = detail.getAddress();
                if (address != null) {
                    ll_person.setVisibility(View.VISIBLE);
                    tv_check_username.setText(address.getAddress_name());
                    tv_check_mobile.setText(YongpaiUtils.hiddenPhoneNo(address.getAddress_phone()));
                    // The address line is written only when a type is present. For example, type
                    // "2" gives the prefix "[家庭]" (length 4), which gets the first color, and the
                    // detail text after it gets 0xff666666. An unknown type leaves the prefix
                    // empty, so the whole detail text takes the second color.
                    if (!StringUtils.isEmpty(address.getAddress_type())) {
                        String prefa = "";
                        if (address.getAddress_type().equals("1")) {
                            prefa = "[公司]";
                        } else if (address.getAddress_type().equals("2"))
                            prefa = "[家庭]";
                        else if (address.getAddress_type().equals("3")) {
                            prefa = "[其他]";
                        }

                        int perfixlength = prefa.length();

                        if (!StringUtils.isEmpty(address.getAddress_detail())) {
                            prefa += address.getAddress_detail();
                        }
                        SpannableStringBuilder style =
                                new SpannableStringBuilder(prefa);//字体样式
                        if (perfixlength > 0) {
                            style.setSpan(new ForegroundColorSpan(0xffcd3333), 0, perfixlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(0xff666666), perfixlength, prefa.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            style.setSpan(new ForegroundColorSpan(0xff666666), perfixlength, prefa.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        tv_check_address.setText(style);
                    }
                } else {
                    ll_person.setVisibility(View.GONE);
                }
            } else {
                ll_person.setVisibility(View.GONE);
            }


            // Pay modes 0 and 2 show both flag images next to the price, and any other mode hides
            // them.
            if (detail.getPay_mode() == 0 || detail.getPay_mode() == 2) {
                iv_item_flag_B.setVisibility(View.VISIBLE);
                iv_item_flag.setVisibility(View.VISIBLE);
            } else {
                iv_item_flag_B.setVisibility(View.GONE);
                iv_item_flag.setVisibility(View.GONE);
            }

            // Only item_type 1 shows the delivery rows. Shipping 0 reads "自提" and 1 reads "邮寄";
            // any other value leaves the text as it was. The cost row is shown in both branches.
            if (detail.getItem_type() == 1) {
                ll_DeliveryMethod.setVisibility(View.VISIBLE);
                ll_DeliveryRemark.setVisibility(View.VISIBLE);
                ll_cost.setVisibility(View.VISIBLE);

                if (detail.getShipping() == 0)//自提
                    tv_DeliveryMethod.setText("自提");
                else if (detail.getShipping() == 1) {
                    tv_DeliveryMethod.setText("邮寄");
                }
                if (detail.getRemark() != null) {
                    tv_DeliveryRemark.setText(detail.getRemark());
                }
            } else {
                ll_DeliveryMethod.setVisibility(View.GONE);
                ll_DeliveryRemark.setVisibility(View.GONE);
                ll_cost.setVisibility(View.VISIBLE);
            }

            if (detail.getNeedPhone() == 1) {
                ll_person_phone_area.setVisibility(View.VISIBLE);
                tv_phone_username.setText(detail.getPhoneName());
                tv_phone_mobile.setText(YongpaiUtils.hiddenPhoneNo(detail.getPhoneNumber()));
            } else {
                ll_person_phone_area.setVisibility(View.GONE);
            }

            // The copy-code button is hidden first and shown again only for a paid item_type 3
            // order, so a redraw never leaves it visible by mistake.
            btn_code.setVisibility(View.GONE);
            // Status 0 means unpaid. Pay mode 1 uses the purchase wording; every other mode uses
            // the exchange wording.
            if (String.valueOf(detail.getStatus()).equals("0")) { //未支付
                iv_status.setImageResource(R.drawable.jf_detail_fail);
                if (detail.getPay_mode() == 1) {
                    tv_flow.setText("购买流程");
                    tv_order_desc.setText("亲，离购买成功只差0.1~");
                    btn_go.setText("去购买，Go！");
                } else {
                    tv_order_desc.setText("亲，离兑换成功只差0.1~");
                    btn_go.setText("去兑换，Go！");
                }

                btn_go.setVisibility(View.VISIBLE);
                btn_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isFastDoubleClick filters rapid repeat taps, so one tap starts at most
                        // one payment check.
                        if (!isFastDoubleClick())
                            doGenerateJfOrderCheck();
                    }
                });
                tv_shotmessage.setVisibility(View.GONE);
            } else {
                iv_status.setImageResource(R.drawable.jf_detail_success);
                if (detail.getPay_mode() == 1) {
                    tv_flow.setText("购买流程");
                    tv_order_desc.setText("成功购买，么么哒~");
                } else {
                    tv_order_desc.setText("成功兑换，么么哒~");
                }
                // A paid item_type 3 order always shows the "兑换码：" label, with the code appended
                // only when one is present.
                if (detail.getItem_type() == 3) {
                    if (StringUtils.isEmpty(detail.getCode())) { //空的
                        tv_shotmessage.setText("兑换码：");
                    } else {
                        code = detail.getCode();
                        tv_shotmessage.setText("兑换码：" + detail.getCode());
                    }

                    btn_code.setVisibility(View.VISIBLE);
                    btn_code.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!StringUtils.isEmpty(code)) {
                                copyToClipboard();
                            } else {
                                ToastUtils.showMessage(ScoreOrderDetailActivity.this, "无兑换码");
                            }
                        }
                    });
                }
                btn_go.setVisibility(View.GONE);
                tv_shotmessage.setVisibility(View.VISIBLE);
            }

            // The description is wrapped in a full HTML page with UTF-8, a device-width viewport
            // and img max-width 100%, so images fit the screen. An empty description hides the
            // panel instead of loading a blank page.
            if (!StringUtils.isEmpty(detail.getDescription())) {
                String description = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\"><style>img{max-width:100%;}</style><body>" + detail.getDescription() + "</body></html>";
                cwv_description.loadDataWithBaseURL("", description, "text/html", "UTF-8", "");
            } else {
                cwv_description.setVisibility(View.GONE);
            }
            // The flow text gets the same wrapper and is shown in the rule web view, or that view
            // is hidden when the text is empty.
            if (!StringUtils.isEmpty(detail.getFlow())) {
                String flow = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\"><style>img{max-width:100%;}</style><body>" + detail.getFlow() + "</body></html>";
                cwv_rule.loadDataWithBaseURL("", flow, "text/html", "UTF-8", "");
            } else {
                cwv_rule.setVisibility(View.GONE);
            }

        }
    }

    /**
     * From HONEYCOMB on, the code is copied as an unlabeled plain-text ClipData. Older releases
     * use the deprecated android.text.ClipboardManager, which is why deprecation warnings are
     * suppressed.
     */
    @SuppressWarnings("deprecation")
    private void copyToClipboard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, code);
            clipboard.setPrimaryClip(clip);
            ToastUtils.showMessage(ScoreOrderDetailActivity.this, "复制成功");
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(code);
            ToastUtils.showMessage(ScoreOrderDetailActivity.this, "复制成功");
        }
    }

    /**
     * 设置订单数据
     */
    private void setOrder() {
        // Status "3" greys the order number, date, title, delivery and value labels; every other
        // status keeps the layout colors.
        if (order != null) {
            if (order.getOrderStatus().equals("3")) {
                tv_orderNo_pre.setTextColor(getResources().getColor(
                        R.color.text_color_gray));
                tv_orderNo.setTextColor(getResources().getColor(
                        R.color.text_color_gray));
                tv_order_date.setTextColor(getResources().getColor(
                        R.color.text_color_gray));
                tv_item_title.setTextColor(getResources().getColor(
                        R.color.text_color_gray));
                tv_DeliveryMethod_pre.setTextColor(getResources().getColor(
                        R.color.text_color_gray));
                tv_DeliveryMethod.setTextColor(getResources().getColor(
                        R.color.text_color_gray));

                tv_DeliveryRemark_pre.setTextColor(getResources().getColor(
                        R.color.text_color_gray));
                tv_DeliveryRemark.setTextColor(getResources().getColor(
                        R.color.text_color_gray));

                tv_item_value_pre.setTextColor(getResources().getColor(
                        R.color.text_color_gray));
            }


            if (!StringUtils.isEmpty(order.getOrderNo())) {
                tv_orderNo.setText(order.getOrderNo());
            }
            tv_order_date.setText(order.getOrderTime());
            if (!StringUtils.isEmpty(order.getImage())) {
                bu.display(iv_item_image, order.getImage());
            }
            if (!StringUtils.isEmpty(order.getTitle())) {
                tv_item_title.setText(order.getTitle());
            }


            // Builds the value text from score and cash. For example, score 200 and cash 5.5 give
            // "200 + ¥5.50" (assuming changeMoney formats to two decimals): indices 0–3 get
            // 0xffea5a1e, 3–5 (" +") get 0xff666666, and 5–11 get 0xffcd3333.
            String tintTitle = "";
            int perfixlength = 0;
            if (order.getScore() > 0) {
                tintTitle += order.getScore();
                perfixlength = tintTitle.length();
                if (order.getCash() > 0)
                    tintTitle += " + ";
            }
            if (order.getCash() > 0)
                tintTitle += "¥" + OrderNewspaperMainActivity.changeMoney(order.getCash(), "0.00");

            SpannableStringBuilder style =
                    new SpannableStringBuilder(tintTitle);//字体样式
            // With score 200 and no cash the text is just "200", so only the first span is set.
            // With no score, perfixlength stays 0 and the else branch colors the whole cash text,
            // or an empty range when both are zero.
            if (perfixlength > 0) {
                style.setSpan(new ForegroundColorSpan(0xffea5a1e), 0, perfixlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (order.getCash() > 0)
                    style.setSpan(new ForegroundColorSpan(0xff666666), perfixlength, perfixlength + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (tintTitle.length() > perfixlength) {
                    perfixlength += 2;
                    style.setSpan(new ForegroundColorSpan(0xffcd3333), perfixlength, tintTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                style.setSpan(new ForegroundColorSpan(0xffcd3333), perfixlength, tintTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The same styled text is shown in both value views, one beside each flag image.
            tv_item_value_B.setText(style);
            tv_item_value.setText(style);
        }
    }


    /**
     * Payment is started only when a detail exists, the pay mode is 0, 1 or 2, and the status is
     * 0. Every other case is ignored without a message.
     */
    private void doGenerateJfOrderCheck() {
        if (detail != null) {
            if (detail.getPay_mode() == 0 || detail.getPay_mode() == 1 || detail.getPay_mode() == 2) {
                if (detail.getStatus() == 0) { //订单状态 0待支付 1已支付
                    if (!bsubmitFlag) {
                        Message msg = new Message();
                        msg.obj = detail.getTotalPrice();
                        msg.what = SUBMIT_FLAG;
                        mHandler.sendMessage(msg);
                    } else {
                        ToastUtils.showMessage(this, "正准备支付");
                    }

                }
            }
        }
    }


    /**
     * Created in a field initializer with no Looper argument, so it binds to the thread that
     * builds the activity. Both message cases therefore run on that thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUBMIT_FLAG: //支付
                    doPayInfo((String) msg.obj);
                    break;
                case PAY_OK_SUCCESS_FLAG:
                    isPaySuccess = true;
                    // Marks the order paid only on the client, then redraws so the Go button
                    // disappears and the success state shows.
                    detail.setStatus(1);
                    //支付成功
                    loadData();
                    break;
            }
        }
    };

    /**
     * An empty amount, or one that is not positive after formatting, is treated as already paid
     * and only redraws. For example, "12.5" is formatted with "0.00", parsed to 12.5 and passed on
     * to the pay screen. If parsing throws, itemMoney stays 0 and the local-paid branch runs.
     */
    private void doPayInfo(String money) {
        if (StringUtils.isEmpty(money)) {
            detail.setStatus(1);
            loadData();
        } else {
            money = OrderNewspaperMainActivity.changeMoneyByString(money, "0.00");
            double itemMoney = 0;
            try {
                itemMoney = Double.parseDouble(money);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (itemMoney > 0) {
                bsubmitFlag = true;
                doJumpPay(OrderNewspaperMainActivity.changeMoney(itemMoney, "0.00"));
            } else {
                detail.setStatus(1);
                loadData();
            }
        }

    }

    /**
     * Passes the detail title, the formatted amount and the Intent's order number. The result
     * comes back to onActivityResult under JUMP_PAY_ACTIVITY.
     */
    private void doJumpPay(String money) {
        Intent intent = new Intent(this,
                ShopzonePayOrderActivity.class);
        intent.putExtra("productDetail", getProductDetail());
        intent.putExtra("money", money);
        intent.putExtra("orderid", order.getOrderNo());
        startActivityForResult(intent, JUMP_PAY_ACTIVITY);
        bsubmitFlag = false;
    }

    private String getProductDetail() {
        return detail.getTitle();
    }

    /**
     * Parses price and adds freight when freight is positive. For example, "10.5" with freight 8
     * gives 18.5. An empty price gives 0.
     */
    private double getOrderPrice() {
        double itemMoney_freight = 0;
        if (!StringUtils.isEmpty(detail.getPrice())) {
            itemMoney_freight = Double.parseDouble(detail.getPrice());
            if (detail.getFreight() > 0) { //有运费
                try {
                    itemMoney_freight += detail.getFreight();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return itemMoney_freight;
    }

    /**
     * Overrides the base class hook for the title bar's left button so it matches onBackPressed
     * and broadcasts a refresh first if payment succeeded.
     */
    @Override
    protected void iniBtn_leftOnClickListener() {
        if (bt_titlebar_left != null) {
            bt_titlebar_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isPaySuccess)
                        doRefreshShop();
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the pay request are handled here. Result code 98 posts the success
        // message, 97 shows "支付取消", and any other code shows "支付失败".
        if (requestCode == JUMP_PAY_ACTIVITY) {
            if (resultCode == 98) {
                mHandler.sendEmptyMessage(PAY_OK_SUCCESS_FLAG);
            } else if (resultCode == 97) {
                ToastUtils.showMessage(this, "支付取消");
            } else {
                ToastUtils.showMessage(this, "支付失败");
            }
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this app registered for the
     * "scoreordershopfragment.refresh" action get it.
     */
    private void doRefreshShop() {
        Intent intent = new Intent();
        intent.setAction("scoreordershopfragment.refresh");
        LocalBroadcastManager.getInstance(ScoreOrderDetailActivity.this).sendBroadcast(intent);
    }

    /**
     * Same exit path as the title bar button: broadcast a refresh when payment succeeded, then
     * finish.
     */
    @Override
    public void onBackPressed() {
        if (isPaySuccess)
            doRefreshShop();
        finish();
    }
}
