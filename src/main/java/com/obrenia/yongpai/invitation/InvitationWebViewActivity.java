/*
 * Shows a web page for a reward or option and, depending on intent flags, lets the user enter
 * contact details or pick a delivery address, save them, and optionally pay. onCreate copies the
 * intent extras into fields. init then uses status, date_status and the need_* flags to choose a
 * panel and title-bar button, and loads one of three pages selected by type. The title-bar button
 * calls saveConcat or saveAddress. On success these either finish with RESULTCODE_SUCCESS or, when
 * need_pay is set, open the payment screen with request code 19982. Address picking goes through
 * getAddressList and SelectShouHuoAddressActivity, and onActivityResult writes the chosen id back
 * into addressId.
 */
package com.obrenia.yongpai.invitation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.activity.shouhuoaddress.SelectShouHuoAddressActivity;
import com.obrenia.yongpai.api.AddressApi;
import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.invitation.api.InvitationApi;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class InvitationWebViewActivity extends BaseActivity {

    /**
     * Request code for SelectShouHuoAddressActivity; onActivityResult reads the chosen AddressBean
     * from the "productBack" extra of that result.
     */
    private static final int REQUESTCODE_ADDRESS = 8210;
    /**
     * Returned to the caller after a save that needs no payment, or after the payment screen
     * answers with result code 19982.
     */
    public static final int RESULTCODE_SUCCESS = 201608221;
    /**
     * Preference key prefix with rewardId appended, so each reward keeps its own flag.
     * onActivityResult sets it to true after an address pick, and getAddressList then shows the
     * default address instead of the add prompt.
     */
    private static String SPKEY_ISFIRSTADDRESS="invitation_isFirstSelectAddress";
    private String oid;
    private String rewardId;
    private String rewardoptionid;
    private String title;
    private String body;
    private String name;
    private String phone;
    /**
     * Starts from the intent and may be replaced by the default address or by a pick; this is the
     * id saveAddress submits, and when it is empty the address save is skipped.
     */
    private String addressId;
    /**
     * status and date_status default to 0. In init, status 2 only displays intent data, status 0
     * or 1 with date_status 0 is editable, and any other combination shows neither a panel nor the
     * button.
     */
    private int status;
    /**
     * Selects the page to load: 0, 1 or 2; any other value loads nothing. initBtRight has a
     * parameter of the same name that hides this field.
     */
    private int type;
    /**
     * The need_* flags count as set when greater than 0; in init, need_post is checked before
     * need_phone.
     */
    private int need_phone;
    private int need_post;
    private int need_pay;
    private int date_status;
    /**
     * Passed to the payment screen as text, e.g. 12.5f becomes "12.5"; after a successful save, a
     * value of 0 blocks payment with a toast.
     */
    private float freight;
    @ViewInject(R.id.webview_string)
    private CommonWebView webView;

    /**
     * Both are added to the title bar in init; only bt_right is ever made visible here.
     */
    private TextView bt_right;
    private TextView bt_right2;

    @ViewInject(R.id.ll_invitation_concat)
    private LinearLayout ll_contact;
    @ViewInject(R.id.et_invitation_concat_name)
    private EditText et_contact_name;
    @ViewInject(R.id.et_invitation_concat_phone)
    private EditText et_contact_phone;



    @ViewInject(R.id.ll_invitation_address_detail)
    private LinearLayout ll_address_detail;
    @ViewInject(R.id.tv_invitation_address_detail_name)
    private TextView tv_address_detail_name;
    @ViewInject(R.id.tv_invitation_address_detail_phone)
    private TextView tv_address_detail_phone;
    @ViewInject(R.id.tv_invitation_address_detail_company)
    private TextView tv_address_detail_company;
    @ViewInject(R.id.tv_invitation_address_detail_content)
    private TextView tv_address_detail_content;

    @ViewInject(R.id.ll_invitation_address)
    private LinearLayout ll_address;
    @ViewInject(R.id.tv_invitation_address_add)
    private TextView ll_address_add;

    private AddressApi apis;
    /**
     * Replaced by each successful getAddressList response, with every entry marked as edit type 2.
     */
    private List<AddressBean> addressList;
    private InvitationApi invitationApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stringwebview);
        // Fills the @ViewInject fields, so it must run after setContentView and before init
        // touches those views.
        ViewUtils.inject(this);
        Intent itent = getIntent();
        oid = itent.getStringExtra("oid");
        title = itent.getStringExtra("title");
        body = itent.getStringExtra("body");
        need_phone = itent.getIntExtra("need_phone", 0);
        need_post = itent.getIntExtra("need_post", 0);
        need_pay = itent.getIntExtra("need_pay", 0);
        addressId = itent.getStringExtra("addressId");
        name = itent.getStringExtra("name");
        phone = itent.getStringExtra("phone");
        status = itent.getIntExtra("status",0);
        date_status = itent.getIntExtra("date_status",0);
        rewardoptionid = itent.getStringExtra("rewardoptionid");
        rewardId = itent.getStringExtra("rewardId");
        // Missing extras become 0 or null; a null title still reaches setText in init.
        freight = itent.getFloatExtra("freight",0);
        type = itent.getIntExtra("type", 0);
        apis=new AddressApi(this);
        invitationApi=new InvitationApi(this);

        addressList=new ArrayList<>();

        // Runs last because it may call getAddressList, which needs apis and addressList created
        // above.
        init();
    }

    @Override
    protected View initTitleLeftButton() {
        ImageView iv_back = new ImageView(InvitationWebViewActivity.this);
        // bCommonFlag chooses between the black and the regular back icon.
        if (!bCommonFlag) {
            iv_back.setImageResource(R.drawable.back_black);
        } else {
            iv_back.setImageResource(R.drawable.back_icon);
        }
        iv_back.setScaleType(ScaleType.CENTER);
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onKeyDown: step back through the web view history before leaving
                // the screen.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        return iv_back;
    }

    @Override
    protected String initTitleCenterString() {
        // Null here; init sets the centre text from title itself.
        return null;
    }

    @Override
    protected View initTitleRightButton() {
        // Null here; init installs its own text buttons on the title bar.
        return null;
    }

    /**
     * Sets the title, chooses the panel and button by mode, then configures the web view and
     * starts the load. Both right buttons start hidden, so only initBtRight can reveal bt_right.
     */
    private void init() {

        getTitlebar().getTv_center().setText(title);

        bt_right = new TextView(InvitationWebViewActivity.this);
        bt_right.setTextSize(14);
        bt_right.setTextColor(getResources().getColor(com.ht.expandtabview.R.color.white));
        bt_right.setGravity(Gravity.CENTER);
        bt_right.setVisibility(View.GONE);
        getTitlebar().setBt_right(bt_right);
        getTitlebar().getBt_right().setVisibility(View.GONE);
        bt_right2 = new TextView(InvitationWebViewActivity.this);
        bt_right2.setTextSize(14);
        bt_right2.setTextColor(getResources().getColor(com.ht.expandtabview.R.color.white));
        bt_right2.setGravity(Gravity.CENTER);
        bt_right2.setVisibility(View.GONE);
        getTitlebar().setBt_right2(bt_right2);
        getTitlebar().getBt_right2().setVisibility(View.GONE);

        // Display-only mode. The address panel appears only when the intent carried an addressId.
        // Contact fields appear only when both name and phone are present.
        if(2==status){
            if(need_post>0){
                //显示地址
                if(!TextUtils.isEmpty(addressId)){
                    ll_address_detail.setVisibility(View.VISIBLE);
                    getAddressList();
                }
            }else if(need_phone>0){
                //显示联系人
                if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)){
                    ll_contact.setVisibility(View.VISIBLE);
                    et_contact_name.setText(name);
                    // Non-focusable fields keep the shown values from being edited.
                    et_contact_name.setFocusable(false);
                    et_contact_phone.setText(phone);
                    et_contact_phone.setFocusable(false);
                }
            }
        }else if(date_status==0 && status==0){
            if(need_post>0){
                //显示地址
                getAddressList();
                initBtRight(1);
            }else if(need_phone>0){
                //显示联系人
                ll_contact.setVisibility(View.VISIBLE);
                initBtRight(0);
            }else {
                initBtRight(2);
            }
        }else if(date_status==0 && 1==status){
            if(need_post>0){
                //显示地址
                getAddressList();
                initBtRight(1);
            }else if(need_phone>0){
                //显示联系人
                ll_contact.setVisibility(View.VISIBLE);
                et_contact_name.setText(name);
                et_contact_phone.setText(phone);
                initBtRight(0);
            }else {
                initBtRight(2);
            }
        }



        // Images are not fetched until onPageFinished turns this back on.
        webView.getSettings().setLoadsImagesAutomatically(false);// 设置网页加载图片的资源
        webView.iniWebView(new CommonWebViewListener() {

            @Override
            public void shouldOverrideUrlLoading(String url) {
                // Every link is loaded into this same web view.
                webView.loadUrl(url);
            }

            @Override
            public void setScreenOrientation(int screenOrientation) {

            }

            @Override
            public void onProgressChanged(int newProgress) {

            }

            @Override
            public void onPageFinished() {
                // Both the finish and error callbacks close the loading dialog; only the finish
                // callback re-enables images.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                webView.getSettings().setLoadsImagesAutomatically(true);
            }

            @Override
            public void onPageError() {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });

        pd.setDialogText("加载中...");

        // Type 0 loads the detail page for rewardId, 1 the rule page for rewardId, and 2 the
        // options page for rewardoptionid. For example, type 2 with rewardoptionid "7" loads a
        // path ending in /options/7. Other values never show the dialog.
        if(0==type){
            pd.show();
            webView.loadUrl("http://newsapi.example/news2/html/recommend/detail/"+rewardId);
        }else if(1==type){
            pd.show();
            webView.loadUrl("http://newsapi.example/news2/html/recommend/rule/"+rewardId);
        }else if(2==type){
            pd.show();
            webView.loadUrl("http://newsapi.example/news2/html/recommend/options/"+rewardoptionid);
        }
    }

    /**
     * The parameter type selects the click action: 0 saves contact, 1 saves address, 2 pays
     * directly. The label reads "支付" (pay) whenever need_pay > 0, even for 0 and 1, where payment
     * follows the save. With all need flags at 0, it returns before attaching a listener, so the
     * button stays hidden.
     */
    private void initBtRight(final int type){
        if(need_pay>0){
            getTitlebar().getBt_right().setVisibility(View.VISIBLE);
            bt_right.setText("支付");
        }else if(need_phone>0 || need_post>0){
            getTitlebar().getBt_right().setVisibility(View.VISIBLE);
            bt_right.setText("保存");
        }else{
            return;
        }
        bt_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(0==type){
                    String contactName = et_contact_name.getText().toString().trim();
                    String contactPhone = et_contact_phone.getText().toString().trim();
                    // Both trimmed fields must be non-empty, otherwise a "cannot be empty" toast
                    // appears and nothing is sent.
                    if(!TextUtils.isEmpty(contactName)&&!TextUtils.isEmpty(contactPhone)){
                        saveConcat(contactName,contactPhone);
                    }else{
                        ToastUtils.showMessage(mContext, "不能为空");
                    }
                }else if(1==type){
                    String name = tv_address_detail_name.getText().toString().trim();
                    String phone = tv_address_detail_phone.getText().toString().trim();
                    String company = tv_address_detail_company.getText().toString().trim();
                    String content = tv_address_detail_content.getText().toString().trim();
                    // Name, phone and address text are required, but the company label is not.
                    // With an empty addressId the click does nothing.
                    if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(content)){
                        if(!TextUtils.isEmpty(addressId)){
                            saveAddress(name,phone,company,addressId);
                        }
                    }else{
                        ToastUtils.showMessage(mContext, "不能为空");
                    }
                }else if(2==type){
                    // Opens payment at once, with no save step; the payment result arrives in
                    // onActivityResult under 19982.
                    Intent data = new Intent();
                    data.setClass(mContext, AliPayActivity.class);
                    data.putExtra("money",String.valueOf(freight));
                    data.putExtra("oid", oid);
                    data.putExtra("detail",title);
                    startActivityForResult(data,19982);
                }
            }
        });
    }

    //保存联系人
    private void saveConcat(String contactName,String contactPhone){
        // Requires the "isLogined" preference and a network connection, and each failure shows its
        // own toast without submitting.
        if (sp.getBoolean("isLogined", false)){
            if(YongpaiUtils.isNetworkConnected(InvitationWebViewActivity.this)){
                pd.setDialogText("正在提交...");
                pd.show();

                invitationApi.set_recommend_phone(oid, contactName, contactPhone, new ActionCallBackListener<BaseJson>() {
                    @Override
                    public void onSuccess(BaseJson json) {
                        if(pd.isShowing()){
                            pd.dismiss();
                        }
                        // Without payment, the form is locked, RESULTCODE_SUCCESS is returned and
                        // the screen closes. With payment, the fields are checked again and the
                        // payment screen opens, unless freight is 0, which shows a contact-support
                        // toast.
                        if(0==need_pay){
                            getTitlebar().getBt_right().setVisibility(View.GONE);
                            bt_right.setOnClickListener(null);
                            et_contact_name.setEnabled(false);
                            et_contact_phone.setEnabled(false);
                            setResult(RESULTCODE_SUCCESS);
                            finish();
                        }else{
                            String contactName = et_contact_name.getText().toString().trim();
                            String contactPhone = et_contact_phone.getText().toString().trim();
                            if(!TextUtils.isEmpty(contactName)&&!TextUtils.isEmpty(contactPhone)){
                                if(0==freight){
                                    ToastUtils.showMessage(mContext,"支付异常，请联系客服");
                                }else{
                                    Intent data = new Intent();
                                    data.setClass(mContext, AliPayActivity.class);
                                    data.putExtra("money",String.valueOf(freight));
                                    data.putExtra("oid", oid);
                                    data.putExtra("detail",title);
                                    startActivityForResult(data,19982);
                                }
                            }else{
                                ToastUtils.showMessage(mContext, "不能为空");
                            }

                        }
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        if(pd.isShowing()){
                            pd.dismiss();
                        }
                        // Error events 101, 102 and 103 show the log-in-again toast; any other
                        // event shows a generic submit-failed toast.
                        if(101 == errorEvent|| 102 == errorEvent|| 103 == errorEvent){
                            ToastUtils.showMessage(mContext,"用户失效，请重新登陆");
                        }else{
                            ToastUtils.showMessage(mContext,"数据提交失败");
                        }
                    }
                });

            }else {
                ToastUtils.showMessage(InvitationWebViewActivity.this,R.string.toast_error_network);
            }

        }else{
            ToastUtils.showMessage(InvitationWebViewActivity.this,"请先登录");
        }
    }

    //保存地址
    private void saveAddress(String name,String phone,String type,String addressID){
        // Same login and network gates as saveConcat; only oid, name, phone and addressID are
        // submitted.
        if (sp.getBoolean("isLogined", false)){
            if(YongpaiUtils.isNetworkConnected(InvitationWebViewActivity.this)){
                pd.setDialogText("正在提交...");
                pd.show();

                invitationApi.set_recommend_post(oid, name, phone, addressID, new ActionCallBackListener<BaseJson>() {
                    @Override
                    public void onSuccess(BaseJson json) {
                        if(pd.isShowing()){
                            pd.dismiss();
                        }
                        // Same success split as saveConcat, but there are no editable fields to
                        // disable because the address is shown in TextViews.
                        if(0==need_pay){
                            getTitlebar().getBt_right().setVisibility(View.GONE);
                            bt_right.setOnClickListener(null);
                            setResult(RESULTCODE_SUCCESS);
                            finish();
                        }else{
                            String name = tv_address_detail_name.getText().toString().trim();
                            String phone = tv_address_detail_phone.getText().toString().trim();
                            String company = tv_address_detail_company.getText().toString().trim();
                            String content = tv_address_detail_content.getText().toString().trim();
                            if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(content)){
                                if(0==freight){
                                    ToastUtils.showMessage(mContext,"支付异常，请联系客服");
                                }else{
                                    Intent data = new Intent();
                                    data.setClass(mContext, AliPayActivity.class);
                                    data.putExtra("money",String.valueOf(freight));
                                    data.putExtra("oid", oid);
                                    data.putExtra("detail",title);
                                    startActivityForResult(data,19982);
                                }
                            }else{
                                ToastUtils.showMessage(mContext, "不能为空");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        if(pd.isShowing()){
                            pd.dismiss();
                        }
                        // Every failure here gets the same generic toast, with no special case for
                        // login errors.
                        ToastUtils.showMessage(mContext,"数据提交失败");
                    }
                });
            }else {
                ToastUtils.showMessage(InvitationWebViewActivity.this,R.string.toast_error_network);
            }

        }else{
            ToastUtils.showMessage(InvitationWebViewActivity.this,"请先登录");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the web history first; only when nothing is left does default
        // handling close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Child views are removed before destroy, and both happen before super.onDestroy.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        // Dismissing here keeps the dialog from staying attached to the window of a destroyed
        // activity.
        if (pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_ADDRESS) {

            // A null intent or a missing AddressBean leaves addressId and the panels unchanged.
            if (data != null) {
                AddressBean address=(AddressBean) data.getSerializableExtra("productBack");
                if(address!=null){
                    // Only held in memory; the server sees it when the user presses save.
                    addressId=address.getId();
                    ll_address_add.setVisibility(View.GONE);
                    ll_address_detail.setVisibility(View.VISIBLE);
                    // Tapping the detail panel reopens the picker, as the listeners in
                    // getAddressList do.
                    ll_address_detail.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sp.getBoolean("isLogined", false)) {
                                Intent intent1 = new Intent(InvitationWebViewActivity.this, SelectShouHuoAddressActivity.class);
                                intent1.putExtra("returnselect", 1);
                                startActivityForResult(intent1, REQUESTCODE_ADDRESS);
                            }
                        }
                    });

                    initAddressData(address);

                    // Records that an address was picked for this rewardId, so a later
                    // getAddressList with an empty addressId shows the default address.
                    if(!sp.getBoolean(SPKEY_ISFIRSTADDRESS+rewardId,false)){
                        sp.put(SPKEY_ISFIRSTADDRESS+rewardId,true);
                    }


                }
            }

        }else if(requestCode == 19982){
            // Only result code 19982 from the payment screen counts as success; any other code
            // leaves this screen open.
            if(resultCode==19982){
                setResult(RESULTCODE_SUCCESS);
                finish();
            }
        }

    }

    /**
     * Null or empty name, phone or detail leaves the previous text in place. Type "1", "2" and "3"
     * map to the company, home and other labels, any other non-null type to other, and a null type
     * hides the label.
     */
    private void initAddressData(AddressBean address) {
        if (address.getConsignee_name() != null && !address.getConsignee_name().equals("")) {
            tv_address_detail_name.setText(address.getConsignee_name());
        }
        if (address.getMobile_phone() != null && !address.getMobile_phone().equals("")) {
            tv_address_detail_phone.setText(address.getMobile_phone());
        }
        if (address.getDetail_address() != null && !address.getDetail_address().equals("")) {
            tv_address_detail_content.setText(address.getDetail_address());
        }
        if (address.getType() != null) {
            switch (address.getType()) {
                case "1":
                    tv_address_detail_company.setText("[公司]");
                    break;
                case "2":
                    tv_address_detail_company.setText("[家庭]");
                    break;
                case "3":
                    tv_address_detail_company.setText("[其他]");
                    break;
                default:
                    tv_address_detail_company.setText("[其他]");
            }
        } else {
            tv_address_detail_company.setVisibility(View.GONE);
        }
    }

    private void getAddressList() {

        // With an addressId, shows the detail panel and fills it from the entry with that id.
        // Without one, the preference flag decides: either show the default address and adopt its
        // id, or show the add prompt.
        apis.getAddressList(new com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> data) {
                // A null list or a failed request leaves every address view in its existing
                // visibility; an empty list with no addressId shows the "add" prompt.
                if (data != null) {

                    for (int i = 0; i < data.size(); i++) {
                        // Every entry is marked as edit type 2 before it is stored.
                        data.get(i).setIsEditType(2);
                    }
                    addressList.clear();
                    addressList.addAll(data);

                    if(!TextUtils.isEmpty(addressId)){
                        ll_address_detail.setVisibility(View.VISIBLE);
                        ll_address_detail.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (sp.getBoolean("isLogined", false)) {
                                    Intent intent1 = new Intent(InvitationWebViewActivity.this, SelectShouHuoAddressActivity.class);
                                    intent1.putExtra("returnselect", 1);
                                    startActivityForResult(intent1, REQUESTCODE_ADDRESS);
                                }
                            }
                        });
                        // The first match fills the panel and the return ends the callback. If no
                        // id matches, the panel stays visible with its earlier text.
                        for (AddressBean address : data) {
                            if(addressId.equals(address.getId())){
                                initAddressData(address);
                                return;
                            }
                        }
                    }else{
                        if(sp.getBoolean(SPKEY_ISFIRSTADDRESS+rewardId,false)){
                            ll_address_detail.setVisibility(View.VISIBLE);
                            ll_address_detail.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (sp.getBoolean("isLogined", false)) {
                                        Intent intent1 = new Intent(InvitationWebViewActivity.this, SelectShouHuoAddressActivity.class);
                                        intent1.putExtra("returnselect", 1);
                                        startActivityForResult(intent1, REQUESTCODE_ADDRESS);
                                    }
                                }
                            });
                            for (AddressBean address : data) {
                                // The default flag is parsed with Integer.valueOf and compared to
                                // 1. The first default entry supplies addressId for saving; if
                                // there is none, addressId stays empty and a later save is
                                // skipped.
                                if (Integer.valueOf(address.getIs_default_address()) == 1) {
                                    initAddressData(address);
                                    addressId=address.getId();
                                    return;
                                }
                            }
                        }else{
                            // Shown when no address has ever been picked for this rewardId;
                            // tapping it opens the picker.
                            ll_address_add.setVisibility(View.VISIBLE);
                            ll_address_add.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (sp.getBoolean("isLogined", false)) {
                                        Intent intent1 = new Intent(InvitationWebViewActivity.this, SelectShouHuoAddressActivity.class);
                                        intent1.putExtra("returnselect", 1);
                                        startActivityForResult(intent1, REQUESTCODE_ADDRESS);
                                    }
                                }
                            });
                        }
                    }

                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
            }
        });


    }

}
