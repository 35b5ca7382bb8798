/*
 * Shows the detail of one prize record. setOrder fills the header at once from the
 * RewardHistoryBean passed in the intent, while doRequestOrderDetail fetches the full record and
 * loadData then fills the prize message, the code-copy button, the HTML description and rule, and
 * the delivery address area. When an address is needed but missing, tapping the empty area opens
 * the address picker. The picker's result goes through onActivityResult, checkAddress, mHandler
 * and doRequestSetRewardAddress, and on success updateAddressSuccess redraws the address.
 * m_address and addressIndex together decide which address is shown, and addressBean holds the
 * choice that is waiting to be saved.
 */
package com.obrenia.yongpai.activity.score.orders;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.activity.shouhuoaddress.SelectShouHuoAddressActivity;
import com.obrenia.yongpai.bean.score.orders.GenerateJfOrderDetailBean;
import com.obrenia.yongpai.bean.score.orders.OrderAddress;
import com.obrenia.yongpai.bean.score.orders.RewardHistoryBean;
import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 积分领奖记录
 */
public class ScoreOrderPrizeDetailActivity extends CommonActivity {
    /**
     * Read from the "order" intent extra in onCreate; it supplies the header fields, the oid and
     * id sent to the server, and the needAddress and expired flags that loadData and setOrder
     * branch on.
     */
    private RewardHistoryBean order;
    /**
     * Stays null until a successful response carries an order object; while it is null, loadData
     * draws nothing.
     */
    private GenerateJfOrderDetailBean detail;
    @ViewInject(R.id.iv_item_image)
    private ImageView iv_item_image; //商品图标
    @ViewInject(R.id.iv_status)
    private ImageView iv_status;//订单状态icon  兑奖码状态
    @ViewInject(R.id.tv_orderNo)
    private TextView tv_orderNo;
    @ViewInject(R.id.tv_order_date)
    private TextView tv_order_date;//获得时间
    @ViewInject(R.id.tv_item_title)
    private TextView tv_item_title;//项目名称

    @ViewInject(R.id.tv_item_value_B)
    private TextView tv_item_value_B;
    @ViewInject(R.id.tv_order_desc)
    private TextView tv_order_desc;//描述
    @ViewInject(R.id.tv_shotmessage)
    private TextView tv_shotmessage;//兑奖码
    @ViewInject(R.id.btn_code)
    private Button btn_code;//复制
    @ViewInject(R.id.btn_go)
    private Button btn_go;


    private String code;//兑换码
    @ViewInject(R.id.ll_DeliveryMethod)
    private LinearLayout ll_DeliveryMethod;
    @ViewInject(R.id.tv_DeliveryMethod)
    private TextView tv_DeliveryMethod;
    @ViewInject(R.id.ll_DeliveryRemark)
    private LinearLayout ll_DeliveryRemark;
    @ViewInject(R.id.tv_DeliveryRemark)
    private TextView tv_DeliveryRemark;
    @ViewInject(R.id.cwv_description)
    private CommonWebView cwv_description;
    @ViewInject(R.id.cwv_rule)
    private CommonWebView cwv_rule;


    @ViewInject(R.id.ll_person_area)
    private LinearLayout ll_person_area;

    @ViewInject(R.id.ll_no_person)
    private LinearLayout ll_no_person;
    @ViewInject(R.id.iv_person)
    private ImageView iv_person;

    @ViewInject(R.id.ll_person)
    private LinearLayout ll_person;
    @ViewInject(R.id.tv_check_username)
    private TextView tv_check_username;
    @ViewInject(R.id.tv_check_mobile)
    private TextView tv_check_mobile;
    @ViewInject(R.id.tv_check_address)
    private TextView tv_check_address;
    /**
     * Addresses known to this screen: the one returned by the server plus any saved through the
     * picker, with no duplicate ids.
     */
    private List<OrderAddress> m_address = new ArrayList<OrderAddress>();
    /**
     * Id of the address to display; it stays empty until an address is known, so any id chosen in
     * the picker counts as a change in checkAddress.
     */
    private String addressIndex = "";
    /**
     * Request code that ties the picker's result back to this screen in onActivityResult.
     */
    private final static int request_SelectShouHuoAddressActivity = 1000;

    /**
     * The address chosen in the picker and being saved; it is cleared if the save request fails.
     */
    private AddressBean addressBean;
    private static final int SET_REWARD_ADDRESS = 100;

    /**
     * Receives SET_REWARD_ADDRESS from checkAddress, stores the address in addressBean and starts
     * the save request, so the request runs on a later pass of the message loop rather than inside
     * onActivityResult.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_REWARD_ADDRESS:
                    addressBean = (AddressBean) msg.obj;
                    setRewardAddress();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read before the layout is set; doRequestOrderDetail dereferences order
        // without a null check, so the extra must be present.
        order = (RewardHistoryBean) this.getIntent().getSerializableExtra("order");
        setContentView(R.layout.activity_score_order_prize_detail);
    }

    @Override
    public void initView() {
        // Injection must run before any annotated view field is touched; every later method in
        // this class relies on it.
        ViewUtils.inject(this);
        setTitleText("订单详情");
        cwv_description.iniWebView(new CommonWebViewListener() {

            @Override
            public void shouldOverrideUrlLoading(String url) {
            }

            @Override
            public void setScreenOrientation(int orientation) {
            }

            @Override
            public void onProgressChanged(int newProgress) {
                // Redraws the view once loading reaches 100 percent, so the finished page is
                // shown.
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
            public void setScreenOrientation(int orientation) {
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


        // The request is sent first, and setOrder then fills the header and hides the address and
        // delivery rows; loadData runs later, from the response, and may show the address area
        // again.
        doRequestOrderDetail();
        setOrder();
    }

    /**
     * Posts the token, user id and order oid with orderType fixed at 1. On success, loadData runs
     * even when the response has no order object, and then finds detail unchanged. On failure
     * nothing is drawn beyond the header.
     */
    private void doRequestOrderDetail() {

        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("token", sp.getString("token", ""));
        params.addBodyParameter("userId", sp.getString("user_id", ""));
        params.addBodyParameter("oid", String.valueOf(order.getOid()));
        params.addBodyParameter("orderType", String.valueOf(1));

        new InvokeRequest<BaseJson>(
                new InvokeRequestListener() {
                    @Override
                    public void onFinished(boolean status, BaseJson mjson) {
                        GenerateJfOrderDetailJson detailJson = (GenerateJfOrderDetailJson) mjson;
                        if( status ){
                            if( detailJson.getOrder() != null ){
                                detail = detailJson.getOrder();
                            }
                            loadData();
                        }
                    }

                    @Override
                    public void onClosePress() {
                        // Hides the inherited pd shown below after the request was sent.
                        pd.hide();
                    }
                }).send(hu, "http://api.example/news/api/qianxinan/generate_jf_order_detail", params, GenerateJfOrderDetailJson.class);
        pd.show();
    }

    private void loadData(){
        if( detail != null ){
            // The address area appears only when needAddress is 1; for any other value it stays
            // hidden from setOrder.
            if( order.getNeedAddress() == 1 ){
                ll_person_area.setVisibility(View.VISIBLE);
                OrderAddress address = detail.getAddress();
                if( address != null ){
                    // The server's address becomes the current one, so loadAddressData can find it
                    // by addressIndex.
                    m_address.add(address);
                    addressIndex = address.getAddress_id();
                    ll_no_person.setVisibility(View.GONE);
                    ll_person.setVisibility(View.VISIBLE);
                    loadAddressData();
                }else{
                    ll_no_person.setVisibility(View.VISIBLE);
                    ll_person.setVisibility(View.GONE);
                    // Only an unexpired prize (flag 0) shows the arrow icon and makes the
                    // empty-address row open the picker; an expired one shows the prompt only.
                    if (order.getIsExpried() == 0) {
                        iv_person.setVisibility(View.VISIBLE);
                        ll_no_person.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                doJumpActivity();
                            }
                        });
                    }else {
                        iv_person.setVisibility(View.GONE);
                    }
                }

            }
            // Both buttons are hidden first; only item type 3 shows the copy button again.
            btn_go.setVisibility(View.GONE);
            btn_code.setVisibility(View.GONE);

            iv_status.setImageResource(R.drawable.jf_detail_success);
            tv_order_desc.setText("恭喜中奖，么么哒~");

            if (detail.getItem_type() == 1) {
                tv_shotmessage.setText("人品爆棚，请接受派君的飞吻！");
            } else if (detail.getItem_type() == 3) {//领取兑换码
                tv_shotmessage.setText("人品爆棚，请接受派君的飞吻！");
                code = detail.getCode();
                tv_shotmessage.setText("中奖码：" + detail.getCode());

                btn_code.setVisibility(View.VISIBLE);
                btn_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (!StringUtils.isEmpty(code)) {
                            copyToClipboard();
                        } else {
                            ToastUtils.showMessage(ScoreOrderPrizeDetailActivity.this, "无兑换码");
                        }
                    }
                });
            }
            // Shown for every item type; for a type other than 1 or 3 it keeps the text from the
            // layout.
            tv_shotmessage.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(detail.getDescription())) {
                // Wraps the server's HTML fragment in a page with a device-width viewport and
                // images capped at 100 percent width, so wide pictures scale to the screen.
                String desc_html = "<html>" +
                        "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" +
                        "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\">" +
                        "<style>img{max-width:100%;}</style><body>" + detail.getDescription() + "</body></html>";
                // An empty base URL and UTF-8 encoding, to match the meta tag and the web view
                // default set in initView.
                cwv_description.loadDataWithBaseURL("", desc_html, "text/html", "UTF-8", "");
            } else {
                cwv_description.setVisibility(View.GONE);
            }
            if(!StringUtils.isEmpty(detail.getFlow())){
                String flowExchange_html = "<html>" +
                        "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" +
                        "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\">" +
                        "<style>img{max-width:100%;}</style><body>" + detail.getFlow() + "</body></html>";
                cwv_rule.loadDataWithBaseURL("", flowExchange_html, "text/html", "UTF-8", "");
            }else {
                cwv_rule.setVisibility(View.GONE);
            }
        }
    }

    private void copyToClipboard() {
        // From API 11 the content ClipboardManager takes a ClipData with no label; older versions
        // use the deprecated text ClipboardManager. Both paths copy the same code and show the
        // same toast.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, code));
            ToastUtils.showMessage(ScoreOrderPrizeDetailActivity.this, "复制成功");
        } else {
            @SuppressWarnings("deprecation")
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(code);
            ToastUtils.showMessage(ScoreOrderPrizeDetailActivity.this, "复制成功");
        }
    }
    private void setOrder() {
        // Hides the address, delivery method and delivery remark rows by default; only loadData
        // can show the address area again.
        ll_person_area.setVisibility(View.GONE);
        ll_DeliveryMethod.setVisibility(View.GONE);
        ll_DeliveryRemark.setVisibility(View.GONE);
        if (order != null) {
            tv_orderNo.setText("恭喜中奖，赞");
            tv_order_date.setText(order.getRewardTime());

            // Image and title are set only when non-empty, otherwise the layout's defaults stay.
            if (!StringUtils.isEmpty(order.getImage())) {
                bu.display(iv_item_image, order.getImage());
            }
            if (!StringUtils.isEmpty(order.getTitle())) {
                tv_item_title.setText(order.getTitle());
            }
            String desc = "领奖时间：\n"+order.getRewardDate();
            tv_item_value_B.setText(desc);
            // Unexpired prizes (flag 0) get a yellow header line and normal text colour; any other
            // value greys out all four header lines.
            if (order.getIsExpried() == 0) {
                tv_orderNo.setTextColor(getResources().getColor(R.color.yellow));
                tv_order_date.setTextColor(getResources().getColor(R.color.life_grid_textcolor));
                tv_item_title.setTextColor(getResources().getColor(R.color.life_grid_textcolor));
                tv_item_value_B.setTextColor(getResources().getColor(R.color.life_grid_textcolor));
            } else {
                tv_orderNo.setTextColor(getResources().getColor(R.color.text_color_gray));
                tv_order_date.setTextColor(getResources().getColor(R.color.text_color_gray));
                tv_item_title.setTextColor(getResources().getColor(R.color.text_color_gray));
                tv_item_value_B.setTextColor(getResources().getColor(R.color.text_color_gray));
            }
        }
    }


    private void doJumpActivity() {
        // Opens the picker only when the stored isLogined flag is true; otherwise the tap does
        // nothing.
        if (sp.getBoolean("isLogined", false)) {
            Intent intent = new Intent(this, SelectShouHuoAddressActivity.class);
            // returnselect 1 is passed to the picker, which is expected to return the chosen
            // address under productBack.
            intent.putExtra("returnselect", 1);
            startActivityForResult(intent, request_SelectShouHuoAddressActivity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code is handled; a cancelled pick or a null
        // address leaves the screen unchanged.
        if (requestCode == request_SelectShouHuoAddressActivity && resultCode == RESULT_OK) {
            AddressBean address = (AddressBean) data.getSerializableExtra("productBack");
            if (address != null) {
                checkAddress(address);
            }
        }
    }

    /**
     * Re-choosing the address already shown sends no request; any other id is handed to mHandler
     * to be saved. address.getId() must not be null here.
     */
    private void checkAddress(AddressBean address) {
        if (!address.getId().equals(addressIndex)) {
            // 更新礼品兑换收货地址
            Message msg = new Message();
            msg.what = SET_REWARD_ADDRESS;
            msg.obj = address;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Runs only after the server accepts the address: the new id becomes current and is added to
     * m_address, and the address row replaces the empty prompt without the arrow icon.
     */
    private void updateAddressSuccess() {
        addressIndex = addressBean.getId();
        addAddressData(addressBean);
        ll_no_person.setVisibility(View.GONE);
        ll_person.setVisibility(View.VISIBLE);
        loadAddressData();
        iv_person.setVisibility(View.GONE);
    }

    /**
     * Converts the picker's AddressBean into an OrderAddress and appends it only if no entry has
     * the same id, so choosing the same address twice keeps one entry.
     */
    private void addAddressData(AddressBean address) {
        boolean isHave = false;
        if (m_address.size() > 0) {
            for (OrderAddress addressTemp : m_address) {
                if (addressTemp.getAddress_id().equals(address.getId())) {
                    isHave = true;
                    break;
                }
            }
        }
        if (!isHave) {
            OrderAddress addressNew = new OrderAddress();
            addressNew.setAddress_id(address.getId());
            addressNew.setAddress_detail(address.getDetail_address());
            addressNew.setAddress_name(address.getConsignee_name());
            addressNew.setAddress_phone(address.getMobile_phone());
            addressNew.setAddress_type(address.getType());
            m_address.add(addressNew);
        }
    }

    /**
     * Draws the first entry whose id equals addressIndex; if none matches, the previous text
     * stays.
     */
    private void loadAddressData() {
        if (m_address.size() > 0) {
            for (OrderAddress address : m_address) {
                if (address.getAddress_id().equals(addressIndex)) {
                    tv_check_username.setText(address.getAddress_name());
                    tv_check_mobile.setText(YongpaiUtils.hiddenPhoneNo(address.getAddress_phone()));
                    String prefix = "";
                    // Types "1", "2" and "3" get the company, home and other tags; any other type
                    // gets no tag, and addressTypeLength is then 0.
                    if (address.getAddress_type().equals("1")) {
                        prefix = "[公司]";
                    } else if (address.getAddress_type().equals("2")) {
                        prefix = "[家庭]";
                    } else if (address.getAddress_type().equals("3")) {
                        prefix = "[其他]";
                    }
                    int addressTypeLength = prefix.length();
                    if (!StringUtils.isEmpty(address.getAddress_detail())) {
                        prefix += address.getAddress_detail();
                    }
                    SpannableStringBuilder style = new SpannableStringBuilder(prefix);
                    // For type "2" with detail "X路5号" the text is "[家庭]X路5号": chars 0 to 4 (the
                    // tag) are red and 4 to 8 are grey. Without a tag the whole text is grey, and
                    // with a tag but no detail the grey span is empty.
                    if (addressTypeLength > 0) {
                        style.setSpan(new ForegroundColorSpan(0xffCD3333), 0, addressTypeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //android:textColor="#666666"
                        style.setSpan(new ForegroundColorSpan(0xff666666), addressTypeLength, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        style.setSpan(new ForegroundColorSpan(0xff666666), addressTypeLength, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tv_check_address.setText(style);
                    iv_person.setVisibility(View.GONE);

                    break;
                }
            }
        }
    }

    private void setRewardAddress() {
        doRequestSetRewardAddress();
    }

    private void doRequestSetRewardAddress() {

        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("token", sp.getString("token", ""));
        params.addBodyParameter("userId", sp.getString("user_id", ""));
        // Sends the record's id here, whereas the detail request sent oid, with an empty remark.
        params.addBodyParameter("rewardId", String.valueOf(order.getId()));
        params.addBodyParameter("addressId", String.valueOf(addressBean.getId()));
        params.addBodyParameter("remark", "");
        // Uses the stored server_time value and falls back to the device clock in milliseconds, as
        // a string, when none is stored.
        params.addBodyParameter("globalDateitem", sp.getString("server_time", "" + System.currentTimeMillis()));

        new InvokeRequest<BaseJson>(
                new InvokeRequestListener() {
                    @Override
                    public void onFinished(boolean status, BaseJson mjson) {
                        if( status ){
                            updateAddressSuccess();
                        }else{
                            // On failure the pending choice is dropped and the shown address is
                            // left as it was; this request never shows pd, so onClosePress does
                            // nothing.
                            addressBean = null;
                        }
                    }

                    @Override
                    public void onClosePress() {
                    }
                }).send(hu, "http://api.example/news/api/qianxinan/set_reward_address", params, BaseJson.class);
    }
}
