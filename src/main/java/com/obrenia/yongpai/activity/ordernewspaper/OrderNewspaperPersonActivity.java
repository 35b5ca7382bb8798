/*
 * Runs the form where a user enters the contact details for a newspaper order: area, street
 * address, name, mobile and landline. On start the form is filled from JSON cached in sp and from
 * the last chosen province, city and district. The area row opens WheelViewActivity, whose pick
 * comes back through onActivityResult. Save checks the fields and posts a signed save request. On
 * success it stores the area levels, re-fetches the user record through the handler, caches it,
 * and only then finishes with RTN_PERSON_BACK.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperPersonBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.ordernewspaper.OrdernewspaperPersonJson;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.WheelPickCommon_PopupWindow;
import com.obrenia.yongpai.widget.WheelViewActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.util.HashMap;
import java.util.Map;

public class OrderNewspaperPersonActivity extends BaseActivity{
	/**
	 * The result code handed back on finish. It is 100, not RESULT_OK, so the caller must test for
	 * this value.
	 */
	public static final int RTN_PERSON_BACK = 100;
	private LinearLayout ll_person_area;
	private TextView tv_person_area; 
	private EditText et_person_address;
	private EditText et_person_name;
	private EditText et_person_mobile;
	private EditText et_person_phone;

	private Button btn_person_save; 

	private final int REQUESTDATA_FLAG = 1; 
	private final int RETURNDATA_FLAG = 2;
	private final int PERSON_PICK_AREA_BACK = 3;
	private final int PERSON_PICK_BACK = 4;
	private final int CLOSE_POPUPWINDOW = 5;   

	private OrdernewspaperPersonBean m_person_items;
	String area_itemKey,arem_subitemKey;
	private WheelPickCommon_PopupWindow pick_popupWindow;

	/**原始的系统UI可见性标志，用于恢复底部虚拟按键*/
	private int virtualKeyBar = 0;

	/**
	 * Static, so the one-second double-click window is shared by every instance of this screen,
	 * not kept per screen.
	 */
	private static long lastClickTime; //计算是否快速点击使用

	/*-----省市区三个字段为了记忆上次选择-----*/
	/**省*/
	private String mprovince;
	/**市*/
	private String mcity;
	/**区*/
	private String mdistrict;
	/**
	 * Reached only through the PERSON_PICK_BACK message, after a save and the re-fetch that
	 * follows it have both succeeded.
	 */
	private void doRtnBack() { 
		setResult(RTN_PERSON_BACK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_newspaper_person);
		iniForm(); 
		// The decor view's flags are read after setContentView, so showVirtualKey restores the
		// flags the screen started with.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			virtualKeyBar = getWindow().getDecorView().getSystemUiVisibility();
		}
	}

	@Override
	protected String initTitleCenterString() {
		return "个人信息";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	private void iniForm(){
		ll_person_area=(LinearLayout)findViewById(R.id.ll_person_area); 
		tv_person_area=(TextView)findViewById(R.id.tv_person_area);
		et_person_address=(EditText)findViewById(R.id.et_person_address); 
		et_person_name=(EditText)findViewById(R.id.et_person_name); 
		et_person_mobile=(EditText) findViewById(R.id.et_person_mobile);
		et_person_phone=(EditText) findViewById(R.id.et_person_phone);
		
		btn_person_save=(Button)findViewById(R.id.btn_person_save); 

		btn_person_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSendPerson();
			}
		});
		
		ll_person_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores a tap that comes within a second of the last accepted one, so a quick
				// second tap cannot stack two pickers.
				if(!isFastDoubleClick()){
				Intent intent = new Intent(OrderNewspaperPersonActivity.this, WheelViewActivity.class);
				Bundle initBundle = new Bundle();
				// Each level prefers the last pick, then the value sp holds under "province",
				// "city" or "district", then a fixed default. The fields stay null until something
				// is picked or a remembered level is loaded in getDataFromSp.
				if (null == mprovince) {
					initBundle.putString("Provice", sp.getString("province", "贵州省"));
				} else {
					initBundle.putString("Provice", mprovince);
				}

				if (null == mcity) {
					initBundle.putString("City", sp.getString("city", "黔西南布依族苗族自治州"));
				} else {
					initBundle.putString("City", mcity);
				}

				if (null == mdistrict) {
					initBundle.putString("District", sp.getString("district", "兴义市"));
				} else {
					initBundle.putString("District", mdistrict);
				}
				intent.putExtras(initBundle);
				// Request code 0 is never checked in onActivityResult, so any RESULT_OK reply that
				// carries a "SelectedCity" bundle is taken as an area pick.
				startActivityForResult(intent, 0);
			}
			}
		});

		getDataFromSp();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the fields and label as they were. The label joins the three
		// levels with no separator, the same form that doSendPerson sends.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getBundleExtra("SelectedCity");
			mprovince = bundle.getString("Provice");
			mcity = bundle.getString("City");
			mdistrict = bundle.getString("District");
			tv_person_area.setText(mprovince+mcity+mdistrict);
		}
	}

	/**
	 * The stamp moves only on an accepted click, so taps that are ignored do not stretch the
	 * window. Example: accepted at 5000 ms, a tap at 5600 gives a gap of 600 and returns true, and
	 * a tap at 6100 gives 1100 and is accepted. A gap of zero or less also counts as accepted.
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if ( 0 < timeD && timeD < 1000 ) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	private void requestPersonData() {
		Message msg = new Message();
		msg.what = REQUESTDATA_FLAG;
		handler.sendMessage(msg);
	}
	/**
	 * Messages are handled after the current callback returns. REQUESTDATA_FLAG starts the fetch
	 * and PERSON_PICK_BACK closes the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUESTDATA_FLAG:
				sendRequestPerson();
				break; 
			case PERSON_PICK_BACK:
				doRtnBack();
				break; 
			case CLOSE_POPUPWINDOW:
				showVirtualKey();
				break;
			}
		} 
	};
	/**
	 * Address and name are required. When both are empty only the address is made focusable, and
	 * the send stops before the phone checks run.
	 */
	private void doSendPerson() {
		boolean send_flag = true;
		String v_address = et_person_address.getText().toString();
		String v_name = et_person_name.getText().toString(); 
		String v_mobile = et_person_mobile.getText().toString();
		String v_phone = et_person_phone.getText().toString();
		if(v_address.length()==0 || v_name.length() == 0) {
			send_flag = false;
			if(v_address.length()==0 ) et_person_address.setFocusable(true);
			else if(v_name.length() == 0) et_person_name.setFocusable(true);
			ToastUtils.showMessage(this, "个人信息不完整，请补充");
		}
		if(send_flag) {
			// At least one of mobile or landline is needed. A mobile that is given must have at
			// least 11 characters, with no upper limit: "12345" is refused, while an empty mobile
			// with any landline passes.
			if(v_mobile.length() == 0 && v_phone.length() == 0) {
				send_flag = false;
				ToastUtils.showMessage(this, "个人信息不完整，请补充");
			}else if(v_mobile.length() > 0 && v_mobile.length() < 11) {
				send_flag = false;
				ToastUtils.showMessage(this, "请输入正确的手机号码");
			}
			
			else if(send_flag) {
				// The area is sent as province, city and district joined with no separator; when a
				// level is missing, the area shown on screen is sent instead.
				String area = (null == mprovince || null == mcity || null == mdistrict)
						? tv_person_area.getText().toString() : mprovince+mcity+mdistrict;
				sendPerson(v_name,v_mobile,v_phone,area,v_address);
			}
		}
	}

	/**
	 *请求个人信息
	 */
	private void sendRequestPerson() {
		// Fetches the saved user record. Only the success path, through getDataFormJsonPerson,
		// moves the flow on. A failure or a non-zero ret shows a toast and leaves the screen open.
		RequestParams params = new RequestParams("UTF-8"); 
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		hu.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/news/api/qianxinan/get_book_user", params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gs = new Gson();
				OrdernewspaperPersonJson ordernewspaperPersonJson;
				try {
					ordernewspaperPersonJson = gs
							.fromJson(responseInfo.result, OrdernewspaperPersonJson.class);
					// A missing or non-numeric ret throws here, and the catch below shows the
					// exception message as a toast.
					int ret = Integer.parseInt(ordernewspaperPersonJson.getRet());
					if (ret == 0) {
						getDataFormJsonPerson(ordernewspaperPersonJson);
					} else {
						ToastUtils.showMessage(OrderNewspaperPersonActivity.this, ordernewspaperPersonJson.getMsg());
					}

				} catch (Exception e) {
					ToastUtils.showMessage(OrderNewspaperPersonActivity.this,e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showMessage(
						OrderNewspaperPersonActivity.this,
						msg);
			}
		});
	}

	/**
	 *提交个人信息
	 */
	private void sendPerson(String v_name,String v_mobile,String v_phone,String v_area,String v_address) {
		// The sign covers only the four entries put before getSign: token, userid, mobile and
		// globalDateitem. Name, phone, city and address are added afterwards and are outside it,
		// so moving a put across that call changes the signature.
		Map<String, String> map = new HashMap<String, String>(); 
		map.put("token", sp.getString("token", ""));
		map.put("userid", sp.getString("user_id", ""));
		map.put("mobile", v_mobile);
		// When "server_time" is absent, the current time in milliseconds, as a decimal string,
		// stands in for it.
		map.put("globalDateitem",
				sp.getString("server_time", System.currentTimeMillis() + ""));
		map.put("sign", YongpaiUtils.getSign(map));
		map.put("name", v_name);
		map.put("phone", v_phone);
		map.put("city", v_area);
		map.put("address", v_address);
		hu.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/news/api/qianxinan/save_book_user",
				HttpHelper.generateParams(map), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gs = new Gson();
						BaseJson ordernewspaperPersonJson;
						try {
							ordernewspaperPersonJson = gs.fromJson(
									responseInfo.result, BaseJson.class);
							int ret = Integer
									.parseInt(ordernewspaperPersonJson.getRet());
							if (ret == 0) {
								ToastUtils.showMessage(OrderNewspaperPersonActivity.this,ordernewspaperPersonJson.getMsg());
								// The picked levels are stored so the next visit preselects them.
								// If no pick was made this visit, the fields hold whatever
								// getDataFromSp loaded, which may still be null.
								sp.put("get_orderpaper_person_info_province",mprovince);
								sp.put("get_orderpaper_person_info_city",mcity);
								sp.put("get_orderpaper_person_info_district",mdistrict);
								requestPersonData();
							} else {
								ToastUtils.showMessage(
										OrderNewspaperPersonActivity.this,
										ordernewspaperPersonJson.getMsg());
							}
						} catch (Exception e) {
							ToastUtils.showMessage(
									OrderNewspaperPersonActivity.this,
									e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showMessage(
								OrderNewspaperPersonActivity.this,
								msg);
					}
				});
	}
	/**
	 * Stores the record's data part as JSON under "get_orderpaper_person_info", which
	 * getDataFromSp reads on the next visit. It then posts PERSON_PICK_BACK to close the screen.
	 */
	private void getDataFormJsonPerson(OrdernewspaperPersonJson model) {
		Gson gs = new Gson();
		sp.put("get_orderpaper_person_info", gs.toJson(model.getData()));
		Message msg = new Message();
		msg.what = PERSON_PICK_BACK;
		handler.sendMessage(msg);
	}
	private void getDataFromSp() {
		Gson gs = new Gson(); 
		String info = sp.getString("get_orderpaper_person_info", ""); 

		// A remembered level is taken only when it is non-empty. Otherwise the field stays null
		// and the picker falls back to the values in sp or the fixed defaults.
		if(!TextUtils.isEmpty(sp.getString("get_orderpaper_person_info_province", ""))) mprovince = sp.getString("get_orderpaper_person_info_province", ""); 
		if(!TextUtils.isEmpty(sp.getString("get_orderpaper_person_info_city", ""))) mcity = sp.getString("get_orderpaper_person_info_city", "");
		if(!TextUtils.isEmpty(sp.getString("get_orderpaper_person_info_district", ""))) mdistrict = sp.getString("get_orderpaper_person_info_district", "");
		
		// The cached record's city field holds the whole area string and goes straight into the
		// area label. When the cache is empty, the form starts blank.
		if(null != info && info.length() > 0){
			m_person_items = gs.fromJson(info,
					new TypeToken<OrdernewspaperPersonBean>() {
					}.getType());
			if(null != m_person_items){
				set_area_subitemKey(m_person_items.getCity());
				et_person_address.setText(m_person_items.getAddress());
				et_person_name.setText(m_person_items.getName());
				et_person_mobile.setText(m_person_items.getMobile());
				et_person_phone.setText(m_person_items.getPhone());
			}
		}

	}
	private void set_area_subitemKey(String area_subitemKey) {
		tv_person_area.setText(area_subitemKey);
	}
	private void hiddenVirtualKey() {
		try{ 
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				View decorView = getWindow().getDecorView();
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Restores the flags captured in onCreate. It is reached through the CLOSE_POPUPWINDOW
	 * message.
	 */
	private void showVirtualKey() {
		try{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				View decorView = getWindow().getDecorView();
				decorView.setSystemUiVisibility(this.virtualKeyBar);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
