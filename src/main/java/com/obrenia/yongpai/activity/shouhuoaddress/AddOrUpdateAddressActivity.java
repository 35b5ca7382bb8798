/*
 * Lets the user enter a delivery address (name, phone, province/city/district region, street
 * detail, address type and default flag) and submit it either as a new address or as an edit of
 * one passed in the intent. onCreate injects the views, builds a fixed three-entry type list,
 * picks the mode from the "from" extra and, when an "addressdata" AddressBean is present, prefills
 * the form. The region comes back from WheelViewActivity through onActivityResult, and the type
 * comes from a WheelPickCommon popup that posts to handler. Both land in fields that are read at
 * save time. Saving validates the inputs, runs the AddressApi call on a single-thread executor,
 * and on success posts to netHandler, which broadcasts a refresh action and finishes the activity.
 */
package com.obrenia.yongpai.activity.shouhuoaddress;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.bean.AddressTypeBean;
import com.obrenia.yongpai.JobPart.widget.WheelPickCommon;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.AddressApi;
import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.ClearEditText;
import com.obrenia.yongpai.widget.WheelViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddOrUpdateAddressActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.et_detail_address)
	private ClearEditText et_detail_address;

	@ViewInject(R.id.tv_pcd)
	private TextView tv_pcd;

	@ViewInject(R.id.tv_pcd_select)
	private TextView tv_pcd_select;

	@ViewInject(R.id.et_name)
	private ClearEditText et_name;

	@ViewInject(R.id.et_phone_number)
	private ClearEditText et_phone_number;

	@ViewInject(R.id.ck_default_address)
	private CheckBox ck_default_address;

	@ViewInject(R.id.btn_save_address)
	private Button btn_save_address;

	@ViewInject(R.id.tv_type_select)
	private TextView tv_type_select;

	@ViewInject(R.id.tv_address_type)
	private TextView tv_address_type;

	@ViewInject(R.id.tv_default_address)
	private TextView tv_default_address;

	@ViewInject(R.id.ll_update_address)
	private LinearLayout ll_update_address;

	@ViewInject(R.id.rl_isdefault_address)
	private RelativeLayout rl_isdefault_address;

	private AddressApi apis;

	/**
	 * A single worker thread, so a second save submitted while one is running waits in the queue
	 * instead of running in parallel.
	 */
	ExecutorService threadService;

	/**
	 * Region parts chosen in the picker or copied from the bean; null means not chosen yet, and
	 * the picker then falls back to stored defaults.
	 */
	private String mprovince;
	private String mcity;
	private String mdistrict;

	/**
	 * Flag value passed back by showVirtualKey; 0 is View.SYSTEM_UI_FLAG_VISIBLE, so restoring
	 * clears the hide-navigation flag.
	 */
	private int virtualKeyBar = 0;

	/**
	 * Picker rows, each a map holding the display name under "addtypeName" and the code under
	 * "addtypeValue".
	 */
	private List<Map<String, Object>> addtype_items = new ArrayList<Map<String, Object>>();

	/**
	 * Name of the currently selected type, handed to the picker so it opens on that row.
	 */
	String addtype_itemKey;

	/**
	 * Tells the picker which map keys in addtype_items hold the label ("key") and the code
	 * ("value").
	 */
	private Map<String, Object> addtypeKeyValueColum = new HashMap<String, Object>();

	/**
	 * Kept in step with ck_default_address by initAddressData and by taps on rl_isdefault_address.
	 */
	private String isDefaultAddress = "0"; // 1 默认地址 0 非默认地址

	/**
	 * Mode switch: only "1" gives the edit title, but at save time any non-null value other than
	 * "0" routes to editAddress.
	 */
	private String from = "0";

	public static final int ADD_DATE_SUC = 101;

	public static final int GET_DATE_FAIL = 102;

	public static final int EDIT_DATE_SUC = 103;

	private final int PICK_ADDTYPE = 12;

	private final int CLOSE_POPUPWINDOW = 8;

    private WheelPickCommon pick_popupWindow;

   /**
    * Address being edited; its id is required by editAddress, so edit mode needs this extra.
    */
   AddressBean addressBean;

	private String mobilePhone;
	private String address;
	private String consigneeName;
	/**
	 * Fields that has_all_write checks for empty text, filled by addEditText.
	 */
	private List<TextView> textLists = new ArrayList<TextView>();

	/**
	 * Type code sent to the server: "1", "2" or "3" from the picker, or the bean's raw type in
	 * edit mode.
	 */
	private String selectAddTypeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		ViewUtils.inject(this);

		apis = new AddressApi(this);
		threadService = Executors.newSingleThreadExecutor();

		// Must follow ViewUtils.inject, otherwise the list would collect null views.
		addEditText();
		// Runs before addressBean is read below, so at this point getAddressType sees a null bean
		// and takes its default branch; initAddressData then overrides the type.
		initData();

		from = getIntent().getStringExtra("from");
		if (from != null && from.equals("1")) {
			changeTitleText("修改地址");
		} else {
			changeTitleText("新增地址");
		}

		addressBean = (AddressBean) getIntent().getSerializableExtra("addressdata");

		if (addressBean != null) {
			initAddressData();
		}
	}

	private void initAddressData() {

		// Empty or null bean values leave the field untouched, so the EditText keeps its blank
		// default.
		if (null != addressBean.getConsignee_name()
				&& !addressBean.getConsignee_name().equals("")) {
			et_name.setText(addressBean.getConsignee_name());
		}
		if (null != addressBean.getMobile_phone()
				&& !addressBean.getMobile_phone().equals("")) {
			et_phone_number.setText(addressBean.getMobile_phone());
		}
		if (null != addressBean.getAddress()
				&& !addressBean.getAddress().equals("")) {
			et_detail_address.setText(addressBean.getAddress());
		}
		if (null != addressBean.getIs_default_address()
				&& addressBean.getIs_default_address().equals("1")) {
			ck_default_address.setChecked(true);
			tv_default_address.setTextColor(Color.parseColor("#CD3333"));
			isDefaultAddress = "1";
		} else {
			ck_default_address.setChecked(false);
			tv_default_address.setTextColor(Color.parseColor("#666666"));
			isDefaultAddress = "0";
		}
		if (null != addressBean.getType()) {
			// Any code outside 1 to 3 is shown as the third label, but selectAddTypeCode below
			// still keeps the raw code, so that code is submitted unchanged.
			switch (addressBean.getType()) {
			case "1":
				tv_address_type.setText("公司");
				break;
			case "2":
				tv_address_type.setText("家庭");
				break;

			case "3":
				tv_address_type.setText("其他");
				break;

			default:
				tv_address_type.setText("其他");
				break;
			}
			selectAddTypeCode = addressBean.getType();
			tv_type_select.setVisibility(View.GONE);
		} else {
			tv_type_select.setVisibility(View.VISIBLE);
		}
		mprovince = addressBean.getProvince();
		mcity = addressBean.getCity();
		mdistrict = addressBean.getArea();
		// The region label is filled only when all three parts are present. Any missing part stays
		// null and is later replaced by the stored default when the picker opens.
		if (null != mprovince && null != mcity && null != mdistrict) {
			tv_pcd.setText(mprovince + mcity + mdistrict);
			tv_pcd_select.setVisibility(View.GONE);
		} else {
			tv_pcd_select.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		/* 设置地址类型 */
		setAddressType();
	}

	private void setAddressType() {

		List<AddressTypeBean> list = new ArrayList<AddressTypeBean>();
		AddressTypeBean addressTypeBean = new AddressTypeBean();
		addressTypeBean.setCode("1");
		addressTypeBean.setName("公司");
		list.add(addressTypeBean);

		AddressTypeBean addressTypeBean2 = new AddressTypeBean();
		addressTypeBean2.setCode("2");
		addressTypeBean2.setName("家庭");
		list.add(addressTypeBean2);

		AddressTypeBean addressTypeBean3 = new AddressTypeBean();
		addressTypeBean3.setCode("3");
		addressTypeBean3.setName("其他");
		list.add(addressTypeBean3);

		getAddressType(list);

	}

	// 构建地址类型选项
	private void getAddressType(List<AddressTypeBean> list) {
		// Converts each bean into a picker row; list order decides row order, so index 0 is the
		// type "1" entry.
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> addtypeItem = new HashMap<String, Object>();
			addtypeItem.put("addtypeName", list.get(i).getName());
			addtypeItem.put("addtypeValue", list.get(i).getCode());

			addtype_items.add(addtypeItem);
		}
		addtypeKeyValueColum.put("key", "addtypeName");// 在Map addtype_items中自定义的键
		addtypeKeyValueColum.put("value", "addtypeValue");

		// On a match, doSetAddType updates the label, the selected code and the hint. Without a
		// match, only the picker's starting row falls back to the first entry.
		if (null != addressBean && null != addressBean.getType()) {
			for (int i = 0; i < addtype_items.size(); i++) {
				String getValue = addtype_items.get(i)
						.get(addtypeKeyValueColum.get("value")).toString();
				if (getValue.equals(addressBean.getType())) {
					addtype_itemKey = addtype_items.get(i)
							.get(addtypeKeyValueColum.get("key")).toString();
					doSetAddType(addtype_itemKey, getValue, null, null);
				}
			}
			if (null == addtype_itemKey) {
				addtype_itemKey = (String) addtype_items.get(0).get(
						addtypeKeyValueColum.get("key"));
			}
		} else {
			// Add mode preselects the first type's code, although tv_address_type text is not set
			// here.
			addtype_itemKey = (String) addtype_items.get(0).get(
					addtypeKeyValueColum.get("key"));
			selectAddTypeCode = "1";
		}

	}

	/**
	 * 地址类型选择回调
	 * @param key
	 * @param addTypeValue
	 */
	private void doSetAddType(String key, String addTypeValue, String key1,String addTypeValue2) {
		// key1 and addTypeValue2 are accepted only to match the picker's four-value message and
		// are ignored.
		addtype_itemKey = key;
		tv_address_type.setText(key);
		selectAddTypeCode = addTypeValue;
		tv_type_select.setVisibility(View.GONE);
	}

	@OnClick({ R.id.tv_pcd, R.id.tv_address_type, R.id.rl_isdefault_address,
			R.id.btn_save_address })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pcd:
			// Each region part falls back to the value stored under "province", "city" or
			// "district" in sp, then to a literal default. An edit that already has a region
			// reopens the picker on it.
			if (!isFastDoubleClick()) {
				// 地址选择功能
				Intent intent = new Intent(AddOrUpdateAddressActivity.this,
						WheelViewActivity.class);
				Bundle bundle = new Bundle();
				if (mprovince == null) {
					bundle.putString(
							"Provice",
							sp.getString("province", "贵州省"));
				} else {
					bundle.putString("Provice", mprovince);
				}
				if (mcity == null) {
					bundle.putString(
							"City",
							sp.getString("city", "黔西南布依族苗族自治州"));
				} else {
					bundle.putString("City", mcity);
				}
				if (mdistrict == null) {
					bundle.putString(
							"District",
							sp.getString("district", "兴义市"));
				} else {
					bundle.putString("District", mdistrict);
				}
				intent.putExtras(bundle);
				// Request code 0; onActivityResult checks only the result code.
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.btn_save_address:

			// has_all_write only rejects empty text, so whitespace-only input passes here and is
			// trimmed to empty by getAddressData.
			if (has_all_write()) {
				// Only the trimmed length is checked: 10 digits is rejected, while 11 or more
				// characters of any kind passes.
				if (et_phone_number.getText().toString().trim().length() < 11) {
					ToastUtils.showMessage(this,
							"请输入正确的手机号码");
				} else {
					// Copies the trimmed form values into fields before the worker thread reads
					// them.
					getAddressData();

					if (from == null || from.equals("0")) {
						saveAddress();
					} else {
						editAddress();
					}
				}

			} else {
				ToastUtils.showMessage(this, "请填写完整");
			}

			break;
		case R.id.tv_address_type:
			if (!isFastDoubleClick()) {
				// 弹出地址类型选择框
               pick_popupWindow = new WheelPickCommon(this, handler,
                    PICK_ADDTYPE, CLOSE_POPUPWINDOW, addtype_items, null, addtype_itemKey,
                    null,addtypeKeyValueColum, null);
              // The popup is anchored at the bottom of the root layout, and the keyboard is hidden
              // so it does not cover the wheel.
              pick_popupWindow.showAtLocation((View) findViewById(R.id.ll_update_address), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				pick_popupWindow.setOutsideTouchable(true);
				hideInput();
			}
			break;

		case R.id.rl_isdefault_address:
			// The whole row toggles the checkbox. The label colour and isDefaultAddress change
			// together, matching what initAddressData sets on load.
			if(ck_default_address.isChecked()){
				ck_default_address.setChecked(false);
				tv_default_address.setTextColor(Color.parseColor("#666666"));
				isDefaultAddress = "0";
			}else{
				ck_default_address.setChecked(true);
				tv_default_address.setTextColor(Color.parseColor("#CD3333"));
				isDefaultAddress = "1";
			}
			break;

		default:
			break;
		}
	}

	private void getAddressData() {
		consigneeName = et_name.getText().toString().trim();
		mobilePhone = et_phone_number.getText().toString().trim();
		address = et_detail_address.getText().toString().trim();

	}

	private void saveAddress() {
		pd.setDialogText("正在提交...");
		pd.show();
		threadService.execute(new Runnable() {
			@Override
			public void run() {
				// The two empty-string arguments are fixed positional values; the result is handed
				// to netHandler instead of acting here, so finish and the broadcast happen on the
				// main thread.
				apis.saveAddress(mprovince, mcity, mdistrict, "", address,
						consigneeName, mobilePhone, "", isDefaultAddress,
						selectAddTypeCode, new ActionCallBackListener<String>() {

							@Override
							public void onSuccess(String data) {
								// pd is checked before dismissing because the callback may arrive
								// after the dialog was already closed.
								if (pd != null && pd.isShowing()) {
									pd.dismiss();
								}
								Message msg = new Message();
								msg.what = ADD_DATE_SUC;
								msg.obj = data;
								netHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(int errorEvent,
												  String message) {
								// 网络访问失败的处理
								pd.dismiss();
								ToastUtils.showMessage(
										AddOrUpdateAddressActivity.this, message);

							}
						});
			}
		});
	}

	private void editAddress() {

		pd.setDialogText("正在提交...");
		pd.show();
		threadService.execute(new Runnable() {
			@Override
			public void run() {
				// The same flow as saveAddress, but it also sends the bean's id and posts
				// EDIT_DATE_SUC so listeners get the edit refresh action.
				apis.editAddress(addressBean.getId(), mprovince, mcity,
						mdistrict, "", address, consigneeName, mobilePhone, "",
						isDefaultAddress, selectAddTypeCode,
						new ActionCallBackListener<String>() {
							@Override
							public void onSuccess(String data) {
								if (pd != null && pd.isShowing()) {
									pd.dismiss();
								}
								Message msg = new Message();
								msg.what = EDIT_DATE_SUC;
								msg.obj = data;
								netHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(int errorEvent,
												  String message) {
								// 网络访问失败的处理
								pd.dismiss();
								ToastUtils.showMessage(
										AddOrUpdateAddressActivity.this,
										message);

							}
						});
			}
		});
	}

	private void hiddenVirtualKey() {
		try {
			// System UI visibility flags exist from API 11, so older devices skip the call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				View v = this.getWindow().getDecorView();
				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void showVirtualKey() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				View v = this.getWindow().getDecorView();
				v.setSystemUiVisibility(virtualKeyBar);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideInput() {
		try {
			View v = this.getCurrentFocus();
			// Without a focused view or attached window token there is no keyboard to dismiss, so
			// the method returns quietly.
			if (v == null) {
				return;
			}
			IBinder windowToken = v.getWindowToken();
			if (windowToken == null) {
				return;
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(windowToken,
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// If the picker is cancelled, the region already held stays unchanged. On
		// OK, data must carry the "SelectedCity" bundle with the same three keys that were sent.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getBundleExtra("SelectedCity");
			mprovince = bundle.getString("Provice");
			mcity = bundle.getString("City");
			mdistrict = bundle.getString("District");
			// The three parts are joined with no separator, the same format used by
			// initAddressData.
			tv_pcd.setText(mprovince + mcity + mdistrict);
			tv_pcd_select.setVisibility(View.GONE);
		}
	}

	private void addEditText() {
		textLists.add(et_name);
		textLists.add(et_phone_number);
		textLists.add(tv_address_type);
		textLists.add(tv_pcd);
		textLists.add(et_detail_address);
	}

	/**
	 * Stops at the first empty field, checking in the order addEditText added them.
	 */
	private boolean has_all_write() {
		for (int i = 0; i < textLists.size(); i++) {
			if (textLists.get(i).getText().toString().equals("")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Static, so the one-second window is shared by every instance of this activity.
	 */
	private static long lastClickTime;

	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Example: last accepted tap at 5000 ms, tap at 5600 gives 600, so it is rejected without
		// updating the time; a tap at 6200 gives 1200 and is accepted. A difference of zero or
		// less also counts as accepted.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Holds the activity through a WeakReference so that a message still queued after the activity
	 * is gone does not keep it reachable; such messages are then dropped.
	 */
	private static class MyNetHandler extends Handler {

		private final WeakReference<AddOrUpdateAddressActivity> mActivity;

		public MyNetHandler(AddOrUpdateAddressActivity activity) {
			mActivity = new WeakReference<AddOrUpdateAddressActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() == null) {
				return;
			}
			switch (msg.what) {
			case ADD_DATE_SUC:
				Intent intent = new Intent();
				// Listeners on "address.refresh" reload their lists; the edit path uses
				// "editaddress.refresh" instead.
				intent.setAction("address.refresh");
				LocalBroadcastManager.getInstance(mActivity.get())
						.sendBroadcast(intent);
				mActivity.get().finish();
				break;
			case EDIT_DATE_SUC:
				Intent intent2 = new Intent();
				intent2.setAction("editaddress.refresh");
				LocalBroadcastManager.getInstance(mActivity.get())
						.sendBroadcast(intent2);
				mActivity.get().finish();
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Created during construction on the main thread, so its messages are handled on the main
	 * looper.
	 */
	private final Handler netHandler = new MyNetHandler(this);

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Closing the popup needs no state change here.
			case CLOSE_POPUPWINDOW:

				break;
			case PICK_ADDTYPE:
				// The picker reports the chosen row through its bundle under "itemKey" and
				// "itemValue"; the sub keys are passed on but not used.
				doSetAddType(msg.getData().getString("itemKey"), msg.getData().getString("itemValue"),
						msg.getData().getString("itemsubKey"),msg.getData().getString("itemsubValue"));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (threadService != null) {
			// shutdown lets a save that is already queued finish but accepts no new tasks.
			threadService.shutdown();
		}
	}

	@Override
	protected String initTitleCenterString() {
		// Default title; onCreate separately calls changeTitleText with the mode-specific title.
		return "新增地址";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
}
