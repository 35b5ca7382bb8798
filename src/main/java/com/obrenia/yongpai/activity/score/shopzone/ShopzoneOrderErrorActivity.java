/*
 * Shows the result screen of a points-shop order from the product, address, status, order id, time
 * and code passed in the launching intent, and lets the user retry when the order failed. onCreate
 * only reads the extras; initView injects the views and calls loadData, whose five set* steps
 * redraw the sections from the current fields, so loadData is called again whenever order_status
 * is set to 0. A retry either fetches the existing order (pay modes 1 and 2) or creates a new one.
 * A positive total price is posted through mHandler to doPayInfo, which opens the pay activity,
 * and its paid result redraws the screen as a success. Local broadcasts go out when the views are
 * set up and, if an order id exists, when the user leaves.
 */
package com.obrenia.yongpai.activity.score.shopzone;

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
import com.obrenia.yongpai.bean.score.orders.GenerateJfOrderDetailBean;
import com.obrenia.yongpai.bean.score.shopzone.ExchangeDetailBean;
import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.score.orders.GenerateJfOrderDetailJson;
import com.obrenia.yongpai.beanJson.score.shopzone.GenerateJfOrderJson;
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
import com.pl.yongpai.helper.UIHelper;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ShopzoneOrderErrorActivity extends CommonActivity {
	
	@ViewInject(R.id.ll_cost)
	private LinearLayout ll_cost;
	@ViewInject(R.id.ll_DeliveryMethod)
	private LinearLayout ll_DeliveryMethod;
	@ViewInject(R.id.ll_DeliveryRemark)
	private LinearLayout ll_DeliveryRemark;
	@ViewInject(R.id.ll_person)
	private LinearLayout ll_person;
	@ViewInject(R.id.ll_person_phone_area)
	private LinearLayout ll_person_phone_area;

	@ViewInject(R.id.iv_status)
	private ImageView iv_status;
	@ViewInject(R.id.iv_item_image)
	private ImageView iv_item_image;
	@ViewInject(R.id.iv_item_flag)
	private ImageView iv_item_flag;
	@ViewInject(R.id.iv_item_flag_B)
	private ImageView iv_item_flag_B;
	@ViewInject(R.id.tv_order_date)
	private TextView tv_order_date;
	@ViewInject(R.id.tv_orderNo)
	private TextView tv_orderNo;
	@ViewInject(R.id.tv_item_title)
	private TextView tv_item_title;
	@ViewInject(R.id.tv_item_value)
	private TextView tv_item_value;
	@ViewInject(R.id.tv_item_value_B)
	private TextView tv_item_value_B;
	@ViewInject(R.id.tv_order_desc)
	private TextView tv_order_desc;
	@ViewInject(R.id.tv_shotmessage)
	private TextView tv_shotmessage;
	@ViewInject(R.id.tv_check_username)
	private TextView tv_check_username;
	@ViewInject(R.id.tv_check_mobile)
	private TextView tv_check_mobile;
	@ViewInject(R.id.tv_check_address)
	private TextView tv_check_address;
	@ViewInject(R.id.tv_phone_username)
	private TextView tv_phone_username;
	@ViewInject(R.id.tv_phone_mobile)
	private TextView tv_phone_mobile;
	@ViewInject(R.id.tv_DeliveryMethod)
	private TextView tv_DeliveryMethod;
	@ViewInject(R.id.tv_DeliveryRemark)
	private TextView tv_DeliveryRemark;
	@ViewInject(R.id.tv_flow)
	private TextView tv_flow;
	@ViewInject(R.id.cwv_description)
	private CommonWebView cwv_description;
	@ViewInject(R.id.cwv_rule)
	private CommonWebView cwv_rule;
	@ViewInject(R.id.btn_code)
	private Button btn_code;
	@ViewInject(R.id.btn_go)
	private Button btn_go;

	/**
	 * Product bean from the "product" extra; its payMode, type, need_phone and need_address values
	 * decide which sections are shown and which request a retry sends.
	 */
	private ExchangeDetailBean detail;
	private AddressBean address;
	/**
	 * 0 draws the success layout; any other value draws the failure layout with a retry button.
	 * Set to 0 after a successful order or payment, just before loadData runs again.
	 */
	private int order_status;
	private String oid;
	private String curTime;
	/**
	 * Redemption code from the intent; replaced by the server's code for type-3 items and copied
	 * by btn_code.
	 */
	private String code;
	/**
	 * Taken from the intent; it only changes the flow title and is sent in the refresh broadcast,
	 * while the ordering branches read detail.getPayMode() instead.
	 */
	private int payMode;
	/**
	 * Message what-value whose obj is the total price string handed to doPayInfo.
	 */
	private final int SUBMIT_FLAG = 102;
	private final int JUMP_PAY_ACTIVITY = 103;
	private static final int PAY_OK_SUCCESS_FLAG = 104;
	/**
	 * While true, a new detail or order response shows a toast instead of posting another
	 * SUBMIT_FLAG; doPayInfo sets it and doJumpPay clears it once the pay screen has been started.
	 */
	private boolean bsubmitFlag = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// A missing "payMode" defaults to 0, and a missing "status" defaults to 0, which selects
    	// the success layout.
    	payMode = getIntent().getIntExtra("payMode", 0);
    	detail = (ExchangeDetailBean) this.getIntent().getSerializableExtra("product");
    	address = (AddressBean) this.getIntent().getSerializableExtra("address");
    	order_status = this.getIntent().getIntExtra("status", 0);
    	oid = this.getIntent().getStringExtra("oid");
    	curTime = this.getIntent().getStringExtra("curTime");
    	code = this.getIntent().getStringExtra("code");
    	
		setContentView(R.layout.activity_shopzone_order_error);
    }

	@Override
	public void initView() {
		// ViewUtils.inject must run before any @ViewInject field is used, including the web view
		// setup below.
		doCloseShopActivity();
		ViewUtils.inject(this);
		
		setTitleText("订单详情");
		
		// Only pay mode 1 retitles the flow section; other modes keep the layout's own title.
		if(payMode==1){
			tv_flow.setText("购买流程");
		}
		
		// The listener ignores every callback except progress, and forces a redraw once loading
		// reaches 100; the utf-8 encoding and size 17 apply to the HTML that setProduct builds.
		cwv_description.iniWebView(new CommonWebViewListener() {

			@Override
			public void shouldOverrideUrlLoading(String url) {
			}
			
			@Override
			public void setScreenOrientation(int orientation) {
			}
			
			@Override
			public void onProgressChanged(int progress) {
				if (progress == 100) {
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
			public void onProgressChanged(int progress) {
				if (progress == 100) {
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
		
    	loadData();
	}
	
	/**
	 * Each step reads the current fields, so calling this again after oid, curTime or order_status
	 * changes rebuilds the whole screen.
	 */
	private void loadData(){
		setOrderStatus();
		setAddress();
		setPhone();
		setOrder();
		setProduct();
	}
	
	/**
	 * btn_code starts hidden and appears only after a type-3 order detail response arrives. The
	 * retry button drops taps that isFastDoubleClick reports, so one tap sends one request.
	 */
	private void setOrderStatus(){
		btn_code.setVisibility(View.GONE);
    	if(order_status!=0){
        	iv_status.setImageResource(R.drawable.jf_detail_fail);
        	if(detail.getPayMode()==1){
        		tv_order_desc.setText("亲，离购买成功只差0.1~");
            	btn_go.setText("去购买，Go！");
        	}else {
        		tv_order_desc.setText("亲，离兑换成功只差0.1~");
            	btn_go.setText("去兑换，Go！");
        	}
        	btn_go.setVisibility(View.VISIBLE);
        	btn_go.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isFastDoubleClick()){
						doGenerateJfOrderCheck();
					}
				}
			});
        	tv_shotmessage.setVisibility(View.GONE);
        }else{
        	iv_status.setImageResource(R.drawable.jf_detail_success);
        	if(detail.getPayMode()==1){
        		tv_order_desc.setText("成功购买，么么哒~");
        	}else {
        		tv_order_desc.setText("成功兑换，么么哒~");
			}
        	// Type-3 items fetch the order detail to show their redemption code.
        	if(detail.getType()==3){
        		doRequestOrderDetail_OnSuccess();
        	}
        	btn_go.setVisibility(View.GONE);
        	tv_shotmessage.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * API 11 and later use ClipData; older versions use the text-package clipboard. The only
	 * caller, btn_code's listener, reaches it only when code is not empty.
	 */
	private void copyToClipboard() 
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip_text = ClipData.newPlainText(null,code);
            clip.setPrimaryClip(clip_text);
            ToastUtils.showMessage(this, "复制成功");
        } else {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(code);
            ToastUtils.showMessage(this, "复制成功");
        }
    }
	
	/**
	 * Builds "[label]address" with the label in red and the rest in grey. Example: type "1" and
	 * detail "5 Main St" gives "[公司]5 Main St", len 4, so chars 0..4 are red and 4..end grey. A
	 * type outside 1 to 3 leaves the label empty, so len is 0 and all the text is grey.
	 */
	private void setAddress(){
		if(address!=null){
			ll_person.setVisibility(View.VISIBLE);
			tv_check_username.setText(address.getConsignee_name());
			tv_check_mobile.setText(YongpaiUtils.hiddenPhoneNo(address.getMobile_phone()));
			String type = "";
			if(address.getType().equals("1")){
				type = "[公司]";
			}else if(address.getType().equals("2")){
				type = "[家庭]";
			}else if(address.getType().equals("3")){
				type = "[其他]";
			}
			int len = type.length();
			if(!StringUtils.isEmpty(address.getDetail_address())){
				type += address.getDetail_address();
			}
			SpannableStringBuilder ssb = new SpannableStringBuilder(type);
			if(len > 0){
				ssb.setSpan(new ForegroundColorSpan(0xffcd3333), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(0xff666666), len, type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				ssb.setSpan(new ForegroundColorSpan(0xff666666), len, type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv_check_address.setText(ssb);
		}else{
			ll_person.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only items with need_phone 1 show the contact that was entered, with the mobile number
	 * masked by hiddenPhoneNo.
	 */
	private void setPhone(){
		if(detail.getNeed_phone() == 1){
			ll_person_phone_area.setVisibility(View.VISIBLE);
			tv_phone_username.setText(detail.getM_input_phone_username());
			tv_phone_mobile.setText(YongpaiUtils.hiddenPhoneNo(detail.getM_input_phone_mobile()));
		}else{
			ll_person_phone_area.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The order number is written only when oid is not empty, so the layout's own text otherwise
	 * stays; curTime is always written.
	 */
	private void setOrder(){
		if(!StringUtils.isEmpty(oid)){
			tv_orderNo.setText(oid);
		}
		tv_order_date.setText(curTime);
		if(detail!=null){
			if(!StringUtils.isEmpty(detail.getImageB())){
				bu.display(iv_item_image, detail.getImageB());
			}
			if (!StringUtils.isEmpty(detail.getTitle())) {
				tv_item_title.setText(detail.getTitle());
			}
			// The two flag icons show for pay modes 0 and 2 and hide for every other mode.
			if(detail.getPayMode()==0||detail.getPayMode()==2){
				iv_item_flag_B.setVisibility(View.VISIBLE);
				iv_item_flag.setVisibility(View.VISIBLE);
			}else {
				iv_item_flag_B.setVisibility(View.GONE);
				iv_item_flag.setVisibility(View.GONE);
			}
			// Builds "score + ¥cash" and colours its parts. Example: score 200 and cash 5.5 give
			// "200 + ¥5.50" (cash formatted by changeMoney with "0.00"), len1 3; 0..3 orange, 3..5
			// (" +") grey, 5..end red. Score 200 with no cash gives "200", and no red span because
			// the length equals len1. Score 0 leaves len1 at 0, so the whole text is red.
			int len1 = 0;
			String value2 = "";
			if (detail.getScore() > 0) {
				value2 += detail.getScore();
				len1 = value2.length();
				if (detail.getCash() > 0) {
					value2 += " + ";
				}
			}

			if (detail.getCash() > 0) {
				value2 += "\u00a5" + OrderNewspaperMainActivity.changeMoney(detail.getCash(), "0.00");
			}

			SpannableStringBuilder ss = new SpannableStringBuilder(value2);
			if (len1 > 0) {
				ss.setSpan(new ForegroundColorSpan(0xFFea5a1e), 0, len1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

				if (detail.getCash() > 0) {
					ss.setSpan(new ForegroundColorSpan(0xFF666666), len1, len1 + 2, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				if (value2.length() > len1) {
					ss.setSpan(new ForegroundColorSpan(0xFFcd3333), len1 + 2, value2.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				ss.setSpan(new ForegroundColorSpan(0xFFcd3333), len1, value2.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			tv_item_value_B.setText(ss);
			tv_item_value.setText(ss);
			// Type 1 shows the delivery rows: shipping 0 writes self-pickup, 1 writes mail, and
			// any other value leaves the text unchanged. ll_cost is visible in both branches.
			if(detail.getType()==1){
				ll_DeliveryMethod.setVisibility(View.VISIBLE);
				ll_DeliveryRemark.setVisibility(View.VISIBLE);
				ll_cost.setVisibility(View.VISIBLE);
				if(detail.getM_selected_shipping()==0) {
					tv_DeliveryMethod.setText("自提");
				}else if(detail.getM_selected_shipping()==1) {
					tv_DeliveryMethod.setText("邮寄");
				}
				tv_DeliveryRemark.setText(detail.getM_input_remark());
			}else{
				ll_DeliveryMethod.setVisibility(View.GONE);
				ll_DeliveryRemark.setVisibility(View.GONE);
				ll_cost.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Each HTML fragment is wrapped in a page with a UTF-8 meta tag, a fixed-width viewport and an
	 * img max-width rule, so images fit the screen; an empty fragment hides its web view.
	 */
	private void setProduct(){
		if(detail!=null){
			if (!StringUtils.isEmpty(detail.getDescription())) {
				String remotedContent = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\"><style>img{max-width:100%;}</style><body>" + detail.getDescription() + "</body></html>";
				cwv_description.loadDataWithBaseURL("", remotedContent, "text/html", "UTF-8", "");
			} else {
				cwv_description.setVisibility(View.GONE);
			}
			
			if (!StringUtils.isEmpty(detail.getFlow())) {
				String remotedContent = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\"><style>img{max-width:100%;}</style><body>" + detail.getFlow() + "</body></html>";
				cwv_rule.loadDataWithBaseURL("", remotedContent, "text/html", "UTF-8", "");
			} else {
				cwv_rule.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Pay modes 1 and 2 look up the existing order by oid to get its price; every other mode
	 * creates a new order.
	 */
	private void doGenerateJfOrderCheck(){
		if(detail.getPayMode()==1||detail.getPayMode()==2){
			doRequestOrderDetail();
		}else{
			doRequestGenerateJfOrder();
		}
	}
	
	/**
	 * Sends the same order-detail request as doRequestOrderDetail, but its response only fills in
	 * the redemption code. The progress dialog is shown after sending and hidden in onClosePress.
	 */
	private void doRequestOrderDetail_OnSuccess(){
		String url = "http://api.example/news/api/qianxinan/generate_jf_order_detail";
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("oid", String.valueOf(oid));
		params.addBodyParameter("orderType", String.valueOf(2));

		new InvokeRequest<GenerateJfOrderDetailJson>(new InvokeRequestListener<GenerateJfOrderDetailJson>() {

			@Override
			public void onFinished(boolean success, BaseJson json) {
				GenerateJfOrderDetailJson jsonData = (GenerateJfOrderDetailJson) json;
				if(success){
					loadOrderDetailData_OnSucces(jsonData.getOrder());
				}
			}

			@Override
			public void onClosePress() {
				pd.hide();
			}
		}).send(hu, url, params, GenerateJfOrderDetailJson.class);
		pd.show();
	}
	
	private void loadOrderDetailData_OnSucces(GenerateJfOrderDetailBean data){
		if(detail!=null){
			// Only item_type 3 has a code. An empty code shows the bare label, and the button then
			// toasts that there is no code instead of copying.
			if(data.getItem_type()==3){
	    		code = data.getCode();
	    		if(StringUtils.isEmpty(code)){
	    			tv_shotmessage.setText("兑换码：");
	    		}else{
	    			tv_shotmessage.setText("兑换码："+code);
	    		}
	    		btn_code.setVisibility(View.VISIBLE);
	    		btn_code.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!StringUtils.isEmpty(code)){
							copyToClipboard();
						}else{
							ToastUtils.showMessage(ShopzoneOrderErrorActivity.this, "无兑换码");
						}
					}
				});
	    	}
	   	 }
	}
	
	/**
	 * Sends the order-detail request for oid with orderType 2; a successful response goes to
	 * loadOrderDetailData, which may start payment.
	 */
	private void doRequestOrderDetail() {
		String url = "http://api.example/news/api/qianxinan/generate_jf_order_detail";
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("oid", String.valueOf(oid));
		params.addBodyParameter("orderType", String.valueOf(2));
		new InvokeRequest<GenerateJfOrderDetailJson>(new InvokeRequestListener<GenerateJfOrderDetailJson>() {

			@Override
			public void onFinished(boolean success, BaseJson json) {
				GenerateJfOrderDetailJson jsonData = (GenerateJfOrderDetailJson) json;
				if(success){
					loadOrderDetailData(jsonData.getOrder());
				}
			}

			@Override
			public void onClosePress() {
				pd.hide();
			}
		}).send(hu, url, params, GenerateJfOrderDetailJson.class);
		pd.show();
	}
	
	/**
	 * Only a response with status 0 starts payment, by posting its total price to mHandler; other
	 * statuses do nothing. When detail is null, a new order is created instead.
	 */
	private void loadOrderDetailData(GenerateJfOrderDetailBean data){
		if(detail!=null){
			if(data.getStatus()==0){
				if (!bsubmitFlag) {
					Message msg = new Message();
					msg.obj = data.getTotalPrice();
					msg.what = SUBMIT_FLAG;
					mHandler.sendMessage(msg);
				} else {
					ToastUtils.showMessage(this, "正准备支付");
				}
			}
		}else{
			doRequestGenerateJfOrder();
		}
	}
	
	/**
	 * An empty price, or one that is not positive after changeMoneyByString and parsing, counts as
	 * nothing to pay, so the screen redraws as a success. A parse error leaves dprice at 0 and
	 * takes that same path. Example: "12.5" becomes "12.50" and opens the pay screen.
	 */
	private void doPayInfo(String msg) {
		if (StringUtils.isEmpty(msg)) {
			order_status = 0;
			loadData();
			return ;
		}
		String money = OrderNewspaperMainActivity.changeMoneyByString(msg, "0.00");

		double dprice = 0;
		try {
			dprice = Double.parseDouble(money);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (dprice > 0) {
			bsubmitFlag = true;
			doJumpPay(OrderNewspaperMainActivity.changeMoney(dprice, "0.00"));
		} else {
			order_status = 0;
			loadData();
		}
	}

	/**
	 * The pay screen gets the product title, the formatted amount and oid; its result comes back
	 * in onActivityResult under JUMP_PAY_ACTIVITY.
	 */
	private void doJumpPay(String strCost) {
		Intent it = new Intent(ShopzoneOrderErrorActivity.this, ShopzonePayOrderActivity.class);
		it.putExtra("productDetail", getProductDetail());
		it.putExtra("money", strCost);
		it.putExtra("orderid", oid);
		startActivityForResult(it, JUMP_PAY_ACTIVITY);
		bsubmitFlag = false;
	}
	
	private String getProductDetail(){
		return detail.getTitle();
	}
	
	private double getOrderPrice(){
		return detail.getCash();
	}
	
	/**
	 * The four signed values (user, token, item id, time) are also sent as body fields; numbers,
	 * addressId, phone and remark are added afterwards and are not part of the signature.
	 */
	private void doRequestGenerateJfOrder() {
		String url = "http://api.example/news/api/qianxinan/generate_jf_order";
		Map<String, Object> APISign = new HashMap<String, Object>();
		APISign.put("userId", sp.getString("user_id", ""));
		APISign.put("token", sp.getString("token", ""));
		APISign.put("itemId", String.valueOf(detail.getId()));
		// Without a stored server time, the current device time in milliseconds is signed. The
		// body reads this value back from the map, so the signed and sent values match.
		APISign.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
		String sign = YongpaiUtils.getSign(APISign);
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("itemId", String.valueOf(detail.getId()));
		params.addBodyParameter("globalDateitem", String.valueOf(APISign.get("globalDateitem")));
		params.addBodyParameter("numbers", "1");
		params.addBodyParameter("sign", sign);
		// addressId is sent only when the item needs an address and one was passed in.
		if(detail.getNeed_address() == 1){
			if(address!=null){
				params.addBodyParameter("addressId", address.getId());
			}
		}
		if(detail.getNeed_phone() == 1){
			params.addBodyParameter("addressName", detail.getM_input_phone_username());
			params.addBodyParameter("addressPhone", detail.getM_input_phone_mobile());
		}
		if(detail.getType()==1){
			if(!StringUtils.isEmpty(detail.getM_input_remark())){
				params.addBodyParameter("remark", detail.getM_input_remark());
			}
		}
		new InvokeRequest<GenerateJfOrderJson>(new InvokeRequestListener<GenerateJfOrderJson>() {

			// The boolean is not checked; ret "10086" opens the permission-denied prompt with the
			// server message, and any other ret goes to loadJfOrderData.
			@Override
			public void onFinished(boolean isCache, BaseJson json) {
				GenerateJfOrderJson jsonData = (GenerateJfOrderJson) json;
				if (jsonData.getRet().equals("10086")) {
					UIHelper.showPermissionDenied(ShopzoneOrderErrorActivity.this, jsonData.getMsg());
				} else {
					loadJfOrderData(jsonData);
				}
			}

			@Override
			public void onClosePress() {
				pd.hide();
			}
		}).send(hu, url, params, GenerateJfOrderJson.class);
		pd.show();
	}
	
	/**
	 * ret "0" stores the new oid, and curTime only when the server sent one. Pay modes 1 and 2
	 * then post the total price for payment; other modes redraw as a success. Any other ret shows
	 * the server message.
	 */
	private void loadJfOrderData(GenerateJfOrderJson jsonData){
		if (jsonData.getRet().equals("0")) {
			oid = jsonData.getOid();
			if(!StringUtils.isEmpty(jsonData.getCurTime())){
				curTime = jsonData.getCurTime();
			}
			if(detail.getPayMode()==1||detail.getPayMode()==2){
				if (!bsubmitFlag) {
					oid = jsonData.getOid();
					Message msg = new Message();
					msg.obj = jsonData.getTotalPrice();
					msg.what = SUBMIT_FLAG;
					mHandler.sendMessage(msg);
				
				} else {
					ToastUtils.showMessage(this, "正准备支付");
				}
			}else{
				order_status = 0;
				oid = jsonData.getOid();
				loadData();
			}
		} else {
			ToastUtils.showMessage(this, jsonData.getMsg());
		}
	}
	
	/**
	 * A paid result goes through mHandler, whose PAY_OK_SUCCESS_FLAG case sets success and
	 * redraws. Any result code other than the two listed shows a failure toast, and other request
	 * codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == JUMP_PAY_ACTIVITY) {
			// 98: paid, 97: cancelled
			if (resultCode == 98) {
				mHandler.sendEmptyMessage(PAY_OK_SUCCESS_FLAG);
			}else if(resultCode == 97){
				ToastUtils.showMessage(this, "支付取消");
			}else {
				ToastUtils.showMessage(this, "支付失败");
			}
		}
	}
	
	/**
	 * The title-bar back button behaves like onBackPressed: it refreshes the shop list only when
	 * an order id exists, then finishes.
	 */
	@Override
	protected void iniBtn_leftOnClickListener() {
		if (bt_titlebar_left != null) {
			bt_titlebar_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!StringUtils.isEmpty(oid)){
						doRefreshShop();
				   }
				   finish();
				}
			});
		}
	}
	
	/**
	 * Created during construction, so it is bound to the looper of the thread that builds the
	 * activity, and messages run there after the current callback returns. The SUBMIT_FLAG case
	 * requires msg.obj to be a String.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { // handle message

			switch (msg.what) {
			case SUBMIT_FLAG:
				doPayInfo((String) msg.obj);
				break;
			case PAY_OK_SUCCESS_FLAG:
				order_status = 0;
				loadData();
				break;
			default:

				break;
			}
		}
	};
	
	/**
	 * Sends a local refresh broadcast with the intent's payMode as "cur_fragment".
	 */
	private void doRefreshShop(){
		Intent intent = new Intent();
		intent.setAction("scoreshopzonescorefragment.refresh");
		intent.putExtra("cur_fragment", payMode);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * Sends a local close broadcast when the views are set up.
	 */
	private void doCloseShopActivity(){
		Intent intent = new Intent();
		intent.setAction("scoreordershopactivity.close");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * Sends the refresh broadcast only when oid is set, either from the intent or from an order
	 * created here.
	 */
	@Override
	public void onBackPressed() {
		if(!StringUtils.isEmpty(oid)){
			doRefreshShop();
	   }
		finish();
	}
}
