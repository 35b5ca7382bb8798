/*
 * Confirms a points-shop order. It reads the product and pay mode from the launching intent and
 * fills the price, address, contact and delivery sections according to the product's flags. On
 * submit it checks the input and posts an order-generation request. A ret of "10086" shows a
 * permission message; any other non-"0" ret opens the result screen with status 1 and closes this
 * one. On "0", pay mode 1 or 2 goes through mHandler to payment, and other modes go straight to
 * success. bRequesting and bsubmitFlag stop a second request or payment from starting while one is
 * pending.
 */
package com.obrenia.yongpai.activity.score.shopzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.obrenia.yongpai.activity.shouhuoaddress.SelectShouHuoAddressActivity;
import com.obrenia.yongpai.bean.score.shopzone.ExchangeDetailBean;
import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.score.shopzone.GenerateJfOrderJson;
import com.obrenia.yongpai.beanJson.shouhuoaddress.AddressBeanJson;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确定订单
 */
public class ShopzonePreOrderActivity extends CommonActivity {

	/**
	 * Copied from the "payMode" extra (default 0) and only forwarded to result screens; every
	 * branch on pay mode reads detail.getPayMode() instead.
	 */
	private int payMode;

	/**
	 * Product from the "product" extra; doCommit also stores the user's remark, name and mobile on
	 * it before the order request reads them back, and it is passed on to the result screens.
	 */
	private ExchangeDetailBean detail;

	@ViewInject(R.id.iv_item_image)
	ImageView iv_item_image;

	@ViewInject(R.id.iv_item_flag)
	ImageView iv_item_flag;

	@ViewInject(R.id.tv_item_title)
	TextView tv_item_title;

	@ViewInject(R.id.tv_item_value)
	TextView tv_item_value;

	@ViewInject(R.id.iv_item_flag_B)
	ImageView iv_item_flag_B;

	@ViewInject(R.id.tv_item_value_B)
	TextView tv_item_value_B;

	@ViewInject(R.id.ll_no_person)
	private LinearLayout ll_no_person;

	@ViewInject(R.id.ll_person)
	private LinearLayout ll_person;

	@ViewInject(R.id.ll_person_area)
	private LinearLayout ll_person_area;

	@ViewInject(R.id.ll_person_phone_area)
	private LinearLayout ll_person_phone_area;

	@ViewInject(R.id.tv_check_username)
	private TextView tv_check_username;

	@ViewInject(R.id.tv_check_mobile)
	private TextView tv_check_mobile;

	@ViewInject(R.id.tv_check_address)
	private TextView tv_check_address;

	@ViewInject(R.id.btn_commit)
	private Button btn_commit;

	@ViewInject(R.id.ll_DeliveryMethod)
	LinearLayout ll_DeliveryMethod;

	@ViewInject(R.id.ll_DeliveryRemark)
	LinearLayout ll_DeliveryRemark;

	@ViewInject(R.id.ll_cost)
	LinearLayout ll_cost;

	@ViewInject(R.id.et_DeliveryRemark)
	TextView et_DeliveryRemark;

	@ViewInject(R.id.tv_DeliveryMethod)
	TextView tv_DeliveryMethod;

	@ViewInject(R.id.et_phone_username)
	private ClearEditText et_phone_username;

	@ViewInject(R.id.et_phone_mobile)
	private ClearEditText et_phone_mobile;

	@ViewInject(R.id.ll_arraw)
	private LinearLayout ll_arraw;

	/**
	 * Request code for the address picker; onActivityResult matches results against it.
	 */
	private static final int request_SelectShouHuoAddressActivity = 1000;

	/**
	 * SUBMIT_FLAG carries the server's total price to mHandler; JUMP_PAY_ACTIVITY is the request
	 * code for the payment screen.
	 */
	private final int SUBMIT_FLAG = 102;
	private final int JUMP_PAY_ACTIVITY = 103;
	private static final int PAY_OK_SUCCESS_FLAG = 104;
	private static final int PAY_FAIL_FLAG = 105;

	/**
	 * Closes this screen when a local broadcast with action "scoreordershopactivity.close"
	 * arrives; it is registered in initView and unregistered in onDestroy.
	 */
	private BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("scoreordershopactivity.close".equals(action)) {
				doFinsh();
			}
		}
	};

	/**
	 * Addresses from the server list plus any returned by the picker; addAddressData skips an id
	 * already present, so lookups by id find one entry.
	 */
	private List<AddressBean> m_address = new ArrayList<>();

	/**
	 * Id of the chosen address; the empty string means none, and checkSubmit blocks submission in
	 * that state when an address is required.
	 */
	private String addressIndex = "";

	private void doFinsh(){
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		payMode = getIntent().getIntExtra("payMode", 0);
		detail = (ExchangeDetailBean) getIntent().getSerializableExtra("product");
		// Shipping choice starts as the product's default; initPreOrder labels 0 as self pickup
		// and 1 as mail.
		detail.setM_selected_shipping(detail.getShipping());

		setContentView(R.layout.activity_shopzone_pre_order);
	}

	@Override
	public void initView() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("scoreordershopactivity.close");
		LocalBroadcastManager.getInstance(m_contenx).registerReceiver(closeActivityReceiver, filter);

		// Injection must run before any view field is touched; the listeners and initPreOrder
		// below depend on it.
		ViewUtils.inject(this);
		setTitleText("确认订单");
		// Pay modes 0 and 2 are labelled as an exchange order, all other modes as a purchase
		// order.
		if (detail.getPayMode() == 0 || detail.getPayMode() == 2) {
			btn_commit.setText("确定兑换订单");
		} else {
			btn_commit.setText("确定购买订单");
		}

		ll_person_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doJumpActivity();
			}
		});

		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doCommit();
			}
		});

		initPreOrder();
	}

	private void initPreOrder() {

		if (!StringUtils.isEmpty(detail.getImageB())) {
			bu.display(iv_item_image, detail.getImageB());
		}

		tv_item_title.setText(detail.getTitle());
		if (detail.getPayMode() == 0 || detail.getPayMode() == 2) {
			iv_item_flag_B.setVisibility(View.VISIBLE);
			iv_item_flag.setVisibility(View.VISIBLE);
		} else {
			iv_item_flag_B.setVisibility(View.GONE);
			iv_item_flag.setVisibility(View.GONE);
		}

		// Builds the price label. Example: score 500 and cash 12.5 give "500 + ¥" followed by the
		// cash formatted with pattern "0.00", with fixLength 3; the spans then cover [0,3), the "
		// +" at [3,5), and [5,end). Score only gives "500" with one span. Cash only leaves
		// fixLength 0, so the else branch colours the whole string.
		String item_value = "";
		int fixLength = 0;
		if (detail.getScore() > 0) {
			item_value += detail.getScore();
			fixLength = item_value.length();
			if (detail.getCash() > 0) {
				item_value = item_value + " + ";
			}
		}

		if (detail.getCash() > 0) {
			item_value = item_value + "\u00A5" + OrderNewspaperMainActivity.changeMoney(detail.getCash(), "0.00");
		}

		SpannableStringBuilder builder = new SpannableStringBuilder(item_value);
		if (fixLength > 0) {
			builder.setSpan(new ForegroundColorSpan(0xff3974ea), 0, fixLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (detail.getCash() > 0) {
				builder.setSpan(new ForegroundColorSpan(0xff3974ea), fixLength, fixLength + 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (item_value.length() > fixLength) {
				builder.setSpan(new ForegroundColorSpan(0xff3974ea), fixLength + 2, item_value.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
		} else {
			builder.setSpan(new ForegroundColorSpan(0xff3974ea), fixLength, item_value.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		tv_item_value_B.setText(builder);
		tv_item_value.setText(builder);

		// Only products needing an address show the address area and fetch the saved address list.
		if (detail.getNeed_address() == 1) {
			ll_person_area.setVisibility(View.VISIBLE);
			doRequestGetAddressList();
		} else {
			ll_person_area.setVisibility(View.GONE);
		}

		// Name and mobile are prefilled from the stored "true_name" and "mobile" preferences and
		// can be edited.
		if (detail.getNeed_phone() == 1) {
			ll_person_phone_area.setVisibility(View.VISIBLE);
			et_phone_username.setText(sp.getString("true_name", ""));
			et_phone_mobile.setText(sp.getString("mobile", ""));
		} else {
			ll_person_phone_area.setVisibility(View.GONE);
		}

		// Type 1 shows the delivery method and remark rows; the cost row is shown for every type.
		if (detail.getType() == 1) {// 实物
			ll_DeliveryMethod.setVisibility(View.VISIBLE);
			ll_DeliveryRemark.setVisibility(View.VISIBLE);
			ll_cost.setVisibility(View.VISIBLE);
			if (detail.getM_selected_shipping() == 0) {
				tv_DeliveryMethod.setText("自提");
			} else if (detail.getM_selected_shipping() == 1) {
				tv_DeliveryMethod.setText("邮寄");
			}
		} else {
			ll_DeliveryMethod.setVisibility(View.GONE);
			ll_DeliveryRemark.setVisibility(View.GONE);
			ll_cost.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * bsubmitFlag is set once the payment screen opens and cleared when its result returns, so
	 * taps in between only show a toast. bRequesting drops taps while the order request is
	 * pending. Inputs are copied into detail first because doRequestGenerateJfOrder reads them
	 * from there.
	 */
	private void doCommit() {
		if (bsubmitFlag) {
			ToastUtils.showMessage(this, "正准备支付");
			return;
		}
		if (!bRequesting && checkSubmit()) {
			detail.setM_input_remark(et_DeliveryRemark.getText().toString().trim());
			detail.setM_input_phone_username(et_phone_username.getText().toString().trim());
			detail.setM_input_phone_mobile(et_phone_mobile.getText().toString().trim());
			bRequesting = true;
			doRequestGenerateJfOrder();
		}
	}

	/**
	 * Checks stop at the first failure, so only one toast appears, in this order: address, name,
	 * empty mobile, then mobile length. Only the length is tested, so "1380013800" (10 characters)
	 * is rejected and any 11 or more characters pass.
	 */
	private boolean checkSubmit() {
		boolean bsubmit = true;
		if (detail.getNeed_address() == 1 && StringUtils.isEmpty(addressIndex)) {
			ToastUtils.showMessage(this, "请您填写收货地址");
			bsubmit = false;
		}

		if (bsubmit) {
			if (detail.getNeed_phone() == 1) {
				if (StringUtils.isEmpty(et_phone_username.getText().toString())) {
					ToastUtils.showMessage(this, "请您填写姓名");
					et_phone_username.setFocusable(true);
					bsubmit = false;
				}

				if (bsubmit) {
					if (StringUtils.isEmpty(et_phone_mobile.getText().toString())) {
						ToastUtils.showMessage(this, "请您填写手机号码");
						et_phone_mobile.setFocusable(true);
						bsubmit = false;
					}
					if (bsubmit) {
						if (et_phone_mobile.getText().toString().length() < 11) {
							ToastUtils.showMessage(this, "请您填写正确的手机号码");
							et_phone_mobile.setFocusable(true);
							bsubmit = false;
						}
					}

				}

			}

		}

		return bsubmit;
	}

	/**
	 * The picker opens only when the "isLogined" preference is true; otherwise the tap does
	 * nothing. Its result comes back under request code 1000.
	 */
	private void doJumpActivity() {
		if (sp.getBoolean("isLogined", false)) {
			Intent i = new Intent(ShopzonePreOrderActivity.this, SelectShouHuoAddressActivity.class);
			i.putExtra("returnselect", 1);
			startActivityForResult(i, request_SelectShouHuoAddressActivity);
		}
	}

	private void doRequestGenerateJfOrder() {
		// The signature covers only userId, token, itemId and globalDateitem, so the body must
		// send those same values. The timestamp is read back from the map so that both use one
		// value, with the current time in milliseconds as the fallback when "server_time" is
		// absent. The optional addressId, addressName, addressPhone and remark fields are added
		// outside the signature, and numbers is fixed at 1.
		Map<String, String> mapsign = new HashMap<>();
		mapsign.put("userId", sp.getString("user_id", ""));
		mapsign.put("token", sp.getString("token", ""));
		mapsign.put("itemId", String.valueOf(detail.getId()));
		mapsign.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
		String sign = YongpaiUtils.getSign(mapsign);

		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("itemId", String.valueOf(detail.getId()));
		params.addBodyParameter("globalDateitem", String.valueOf(mapsign.get("globalDateitem")));
		params.addBodyParameter("numbers", "1");
		params.addBodyParameter("sign", sign);

		if (detail.getNeed_address() == 1 && !StringUtils.isEmpty(addressIndex)) {
			params.addBodyParameter("addressId", addressIndex);
		}
		if (detail.getNeed_phone() == 1) {
			params.addBodyParameter("addressName", detail.getM_input_phone_username());
			params.addBodyParameter("addressPhone", detail.getM_input_phone_mobile());
		}
		if (detail.getType() == 1) {// 实物
			if (!StringUtils.isEmpty(detail.getM_input_remark())) {
				params.addBodyParameter("remark", detail.getM_input_remark());
			}
		}

		// bRequesting is cleared on every finish. A non-JSON reply stops here, ret "10086" goes to
		// the permission-denied helper, and any other ret is handled by loadJfOrderData.
		new InvokeRequest<GenerateJfOrderJson>(new InvokeRequestListener() {

			@Override
			public void onFinished(boolean isJSON, BaseJson json) {
				bRequesting = false;
				GenerateJfOrderJson orderJson = (GenerateJfOrderJson) json;
				if (isJSON) {
					if (orderJson.getRet().equals("10086") ) {
						UIHelper.showPermissionDenied(ShopzonePreOrderActivity.this,orderJson.getMsg());
					} else {
						loadJfOrderData(orderJson);
					}
				}
			}

			@Override
			public void onClosePress() {
				bRequesting = false;
				pd.hide();
			}
		}).send(hu, "http://newsapi.example/news/api/portal/generate_jf_order", params, GenerateJfOrderJson.class);
		pd.show();

	}

	/**
	 * Order id from the server, passed to the payment screen and both result screens.
	 */
	private String new_oid;

	/**
	 * Server time from the order reply; it is overwritten only when the reply carries a non-empty
	 * value.
	 */
	private String new_curTime;

	private boolean bsubmitFlag = false;

	private boolean bRequesting = false;

	/**
	 * Only ret "0" counts as success. Pay modes 1 and 2 post the total price to mHandler, which
	 * decides whether payment is needed; any other mode treats the order as complete. A failing
	 * ret opens the result screen with status 1 and the address, when one is found in m_address,
	 * then finishes this screen.
	 */
	private void loadJfOrderData(GenerateJfOrderJson orderJson) {
		if (orderJson.getRet().equals("0")) {
			if (!StringUtils.isEmpty(orderJson.getCurTime())) {
				new_curTime = orderJson.getCurTime();
			}
			if (detail.getPayMode() == 1 || detail.getPayMode() == 2) {
				if (!bsubmitFlag) {
					new_oid = orderJson.getOid();
					Message msg = new Message();
					msg.obj = orderJson.getTotalPrice();
					msg.what = SUBMIT_FLAG;
					mHandler.sendMessage(msg);
				}else {
					ToastUtils.showMessage(this, "正准备支付");
				}
			} else {
				new_oid = orderJson.getOid();
				doPay_OK_Success();
			}
		} else {
			Intent i = new Intent();
			i.setClass(ShopzonePreOrderActivity.this, ShopzoneOrderErrorActivity.class);
			i.putExtra("status", 1);
			i.putExtra("product", detail);
			i.putExtra("payMode", payMode);
			if (detail.getNeed_address() == 1 && !StringUtils.isEmpty(addressIndex)) {
				AddressBean addressBeanBack = getAddressBean();
				if (addressBeanBack != null) {
					i.putExtra("address", addressBeanBack);
				}
			}
			startActivity(i);
			finish();
		}
	}

	/**
	 * Linear search of m_address for addressIndex; returns null when the id is empty or not in the
	 * list.
	 */
	private AddressBean getAddressBean() {
		AddressBean addressBeanBack = null;
		if (!StringUtils.isEmpty(addressIndex)) {
			for (AddressBean addressBean : m_address) {
				if (addressBean.getId().equals(addressIndex)) {
					addressBeanBack = addressBean;
					break;
				}
			}
		}

		return addressBeanBack;
	}

	private double getOrderPrice() {
		return detail.getCash();
	}

	/**
	 * The title is sent to the payment screen as the product description.
	 */
	private String getProductDetail() {
		return detail.getTitle();
	}

	/**
	 * A non-JSON reply passes null to loadData, which then shows the empty-address layout unless
	 * m_address already holds entries.
	 */
	private void doRequestGetAddressList() {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("token", sp.getString("token", ""));
		new InvokeRequest<AddressBeanJson>(new InvokeRequestListener() {
			@Override
			public void onFinished(boolean isJson, BaseJson json) {
				AddressBeanJson addjson = (AddressBeanJson) json;
				if (isJson) {
					loadData(addjson.getData());
				} else {
					loadData(null);
				}
			}

			@Override
			public void onClosePress() {
				pd.hide();
			}
		}).send(hu, "http://newsapi.example/news/api/portal/getAddress", params, AddressBeanJson.class);
		pd.show();

	}

	/**
	 * The first address becomes the default only when none is selected yet, so a choice returned
	 * by the picker before this list arrives is kept.
	 */
	private void loadData(List<AddressBean> data) {
		if (data != null && data.size() > 0) {
			m_address.addAll(data);
		}

		if (m_address.size() == 0) {
			ll_person.setVisibility(View.GONE);
			ll_no_person.setVisibility(View.VISIBLE);
		} else {
			ll_person.setVisibility(View.VISIBLE);
			ll_no_person.setVisibility(View.GONE);
			if (StringUtils.isEmpty(addressIndex)) {
				addressIndex = m_address.get(0).getId();
			}
			loadAddressData();
		}

	}

	/**
	 * Shows the entry whose id matches addressIndex: its name, its mobile masked by hiddenPhoneNo,
	 * and its address prefixed with a tag for type "1", "2" or "3". A tag such as "[公司]" is 4
	 * characters, so fixLength is 4 and the spans cover [0,4) and [4,end); an unknown type leaves
	 * no tag and the whole text gets one span. If no id matches, the views keep their previous
	 * text.
	 */
	private void loadAddressData() {
		if (m_address.size() > 0) {
			for (AddressBean addr : m_address) {
				if (addr.getId().equals(addressIndex)) {
					tv_check_username.setText(addr.getConsignee_name());
					tv_check_mobile.setText(YongpaiUtils.hiddenPhoneNo(addr.getMobile_phone()));
					String item_value = "";

					if (addr.getType().equals("1")) {
						item_value = "[公司]";
					} else if (addr.getType().equals("2")) {
						item_value = "[家庭]";
					} else if (addr.getType().equals("3")) {
						item_value = "[其他]";
					}

					int fixLength = item_value.length();

					if (!StringUtils.isEmpty(addr.getDetail_address())) {

						item_value = item_value + addr.getDetail_address();
					}

					SpannableStringBuilder builder = new SpannableStringBuilder(item_value);
					if (fixLength > 0) {
						builder.setSpan(new ForegroundColorSpan(0xff3974ea), 0, fixLength,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.setSpan(new ForegroundColorSpan(0xff3974ea), fixLength, item_value.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					} else {
						builder.setSpan(new ForegroundColorSpan(0xff3974ea), fixLength, item_value.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					tv_check_address.setText(builder);
					break;
				}
			}
		}
	}

	/**
	 * Appends only when the id is not already listed, so a picker result that repeats a server
	 * address is not duplicated.
	 */
	private void addAddressData(AddressBean data) {
		boolean isExist = false;
		if (m_address.size() > 0) {
			for (AddressBean addr : m_address) {
				if (addr.getId().equals(data.getId())) {
					isExist = true;
					break;
				}
			}
		}
		if (!isExist) {
			m_address.add(data);
		}

	}

	/**
	 * An address result selects the returned id, makes sure it is in m_address, switches to the
	 * filled layout and redraws it. A payment result clears bsubmitFlag so commit works again: 98
	 * posts the success message, 97 shows a cancel toast, and any other code shows a failure
	 * toast. A later commit sends a fresh order request.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == request_SelectShouHuoAddressActivity) {
			if (resultCode == RESULT_OK) {
				AddressBean addressBeanBack = (AddressBean) data.getSerializableExtra("productBack");
				if (addressBeanBack != null) {
					addressIndex = addressBeanBack.getId();
					addAddressData(addressBeanBack);
					ll_no_person.setVisibility(View.GONE);
					ll_person.setVisibility(View.VISIBLE);
					loadAddressData();
				}
			}
		} else if (requestCode == JUMP_PAY_ACTIVITY) {
			bsubmitFlag = false;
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
	 * Created on the thread that builds the activity and dispatches its messages there.
	 * SUBMIT_FLAG runs the payment decision, PAY_OK_SUCCESS_FLAG opens the success screen, and
	 * PAY_FAIL_FLAG opens the failure screen.
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUBMIT_FLAG:
				doPayInfo((String) msg.obj);
				break;
			case PAY_OK_SUCCESS_FLAG:
				doPay_OK_Success();
				break;
			case PAY_FAIL_FLAG:
				doPay_Error_Success();
				break;
			}
		}
	};

	/**
	 * Opens the result screen with status 0, the order id and server time; unlike the failure
	 * paths, this screen is not finished.
	 */
	private void doPay_OK_Success() {
		Intent i = new Intent();
		i.setClass(ShopzonePreOrderActivity.this, ShopzoneOrderErrorActivity.class);
		i.putExtra("status", 0);
		i.putExtra("product", detail);
		i.putExtra("payMode", payMode);
		if (detail.getNeed_address() == 1 && !StringUtils.isEmpty(addressIndex)) {
			AddressBean addressBeanBack = getAddressBean();
			if (addressBeanBack != null) {
				i.putExtra("address", addressBeanBack);
			}
		}
		i.putExtra("oid", new_oid);
		i.putExtra("curTime", new_curTime);
		startActivity(i);
	}

	/**
	 * Same extras as the success path but with status 1, and this screen finishes.
	 */
	private void doPay_Error_Success() {
		Intent i = new Intent();
		i.setClass(ShopzonePreOrderActivity.this, ShopzoneOrderErrorActivity.class);
		i.putExtra("status", 1);
		i.putExtra("product", detail);
		i.putExtra("payMode", payMode);
		if (detail.getNeed_address() == 1 && !StringUtils.isEmpty(addressIndex)) {
			AddressBean addressBeanBack = getAddressBean();
			if (addressBeanBack != null) {
				i.putExtra("address", addressBeanBack);
			}
		}
		i.putExtra("oid", new_oid);
		i.putExtra("curTime", new_curTime);
		startActivity(i);
		finish();
	}

	/**
	 * An empty total, or one that is not above zero after reformatting and parsing, skips payment.
	 * A parse failure leaves tempmoney at 0, so "0.00" and unparsable text both go straight to
	 * success. A positive total such as "12.5" sets bsubmitFlag and opens payment with the
	 * reformatted amount.
	 */
	private void doPayInfo(String totalPrice) {
		if (StringUtils.isEmpty(totalPrice)) {
			doPay_OK_Success();
		} else {
			String tempTotalPrice = OrderNewspaperMainActivity.changeMoneyByString(totalPrice, "0.00");
			// 总金额
			double tempmoney = 0.00;
			try {
				tempmoney = Double.parseDouble(tempTotalPrice);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (tempmoney > 0) {
				bsubmitFlag =true;
				doJumpPay(OrderNewspaperMainActivity.changeMoney(tempmoney, "0.00"));
			} else {
				doPay_OK_Success();
			}
		}
	}

	/**
	 * The payment screen gets the title, amount and order id; its result returns to
	 * onActivityResult under JUMP_PAY_ACTIVITY.
	 */
	private void doJumpPay(String tempTotal_money) {
		Intent pay = new Intent(this, ShopzonePayOrderActivity.class);
		pay.putExtra("productDetail", getProductDetail());
		pay.putExtra("money", tempTotal_money);
		pay.putExtra("orderid", new_oid);
		startActivityForResult(pay, JUMP_PAY_ACTIVITY);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(closeActivityReceiver);
	}
}
