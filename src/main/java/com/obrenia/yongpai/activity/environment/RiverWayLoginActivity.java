/*
 * Registers a phone number in two steps over SMS. The code button sends the phone to one endpoint
 * and starts a 60-step countdown on the handler. The submit button sends the phone and the typed
 * code to a second endpoint. Both paths check the inputs first and ignore fast repeated clicks.
 * When the server answers the verification with ret "0", the phone is saved under
 * "riverway_ownphone" and the screen closes; if it was launched with from set to
 * "RiverWayComplaintToFragment", it first opens the river query screen.
 */
package com.obrenia.yongpai.activity.environment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

/**
 * 手机号注册
 */
public class RiverWayLoginActivity extends CommonActivity {

	@ViewInject(R.id.ll_parent_view)
	private LinearLayout ll_parent_view;// 主布局

	@ViewInject(R.id.et_phone)
	private EditText et_phone;// 手机号
	@ViewInject(R.id.tv_getcheckcode)
	private TextView tv_getcheckcode;// 获取验证码按钮
	@ViewInject(R.id.et_checkcode)
	private EditText et_checkcode;// 验证码
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;// 提交按钮

	// 获取验证码倒计时信息
	private static final int CountDown = 100;
	/**
	 * Remaining seconds shown on the code button; it counts down from 60 and is set back to 60
	 * when the countdown ends or is stopped.
	 */
	private int seconds = 60;
	/**
	 * Tells the handler whether to keep ticking; it is set true when a code is requested and
	 * cleared when the count reaches zero or in onDestroy.
	 */
	private boolean countdownFlag = false;

	private String from;// 标识来源界面

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_river_way_login);
	}

	@Override
	public void initView() {
		// Fills the @ViewInject fields from the layout; the listener setup below needs those
		// fields to be non-null.
		ViewUtils.inject(this);
		setRl_titleBackgroundColor(Color.parseColor("#24b562"));
		setTitleText("手机号注册");

		// Null when the launching intent has no "from" extra; doSetSp puts the constant on the
		// left of equals, so null just skips the extra navigation.
		from = getIntent().getStringExtra("from");

		tv_getcheckcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isFastDoubleClick()) {
					doGetCode();
				}
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isFastDoubleClick()) {
					doSubmit();
				}
			}
		});
	}

	/**
	 * 提交数据
	 */
	private void doSubmit() {
		// Only non-empty trimmed input reaches the network, and the same trimmed values are sent.
		if (checkInputInfo()) {
			// 提交数据
			doRequestVerifyPhone(et_phone.getText().toString().trim(),
					et_checkcode.getText().toString().trim());
		}
	}

	/**
	 * 验证用户输入的信息
	 */
	private boolean checkInputInfo() {
		// A phone made only of spaces counts as empty because of trim.
		if (StringUtils.isEmpty(et_phone.getText().toString().trim())) {
			ToastUtils.showMessage(this, "请输入手机号");
			et_phone.setFocusable(true);
			return false;
		}

		if (StringUtils.isEmpty(et_checkcode.getText().toString().trim())) {
			ToastUtils.showMessage(this, "输入动态验证码");
			et_checkcode.setFocusable(true);
			return false;
		}
		return true;
	}

	/**
	 * 获取验证码
	 */
	private void doGetCode() {
		if (StringUtils.isEmpty(et_phone.getText().toString().trim())) {
			ToastUtils.showMessage(this, "请输入手机号");
			et_phone.setFocusable(true);
			return;
		}

		doRequestVerifyCode(et_phone.getText().toString().trim());
	}

	/**
	 * 获取验证码请求
	 */
	private void doRequestVerifyCode(String phone) {
		// The countdown starts as soon as the code is requested, whatever the request's outcome;
		// the first tick runs without delay and turns the button into a disabled "剩余59秒".
		countdownFlag = true;
		handler.sendEmptyMessage(CountDown);

		pd.show();
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("phone", phone);

		InvokeRequest<BaseJson> request = new InvokeRequest<BaseJson>(
				new InvokeRequestListener<BaseJson>() {
					@Override
					public void onClosePress() {
						pd.hide();
					}

					@Override
					public void onFinished(boolean success, BaseJson json) {
						if (success) {
							// Any ret other than "0" shows the server's message when there is one.
							if (!json.getRet().equals("0")) {
								if (!StringUtils.isEmpty(json.getMsg())) {
									ToastUtils.showMessage(m_contenx,
											json.getMsg());
								}
							}

							ToastUtils.showMessage(
									RiverWayLoginActivity.this, "已发送短信，请查收");
						}
					}
				});

		request.send(hu, "http://203.0.113.10:8080/shjTest/PhoneVerify!publical", params, BaseJson.class);
	}

	/**
	 * 验证手机验证码请求
	 */
	private void doRequestVerifyPhone(final String phone, String code) {
		pd.show();
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("code", code);

		InvokeRequest<BaseJson> request = new InvokeRequest<BaseJson>(
				new InvokeRequestListener<BaseJson>() {
					@Override
					public void onClosePress() {
						pd.hide();
					}

					@Override
					public void onFinished(boolean success, BaseJson json) {
						if (success) {
							// Only ret "0" counts as a verified code; any other value leaves the
							// activity open with the server message shown.
							if (!json.getRet().equals("0")) {
								if (!StringUtils.isEmpty(json.getMsg())) {
									ToastUtils.showMessage(m_contenx,
											json.getMsg());
								}
							} else {
								doSetSp(phone);
							}
						}
					}
				});

		request.send(hu, "http://203.0.113.10:8080/shjTest/VerifyPhoneCode!publical", params, BaseJson.class);
	}

	/**
	 * 手机验证成功后，修改标致
	 */
	private void doSetSp(String phone) {

		// Stores the verified phone under the key "riverway_ownphone".
		sp.put("riverway_ownphone", phone);
		ToastUtils.showMessage(m_contenx, "注册成功！");
		if ("RiverWayComplaintToFragment".equals(from)) {
			// 跳转到水情查询
			startActivity(new Intent(m_contenx, RiverWayRiverQueryActivity.class));
		}
		// Finishes in both cases, so after the query screen opens, going back does not return
		// here.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clearing the flag makes any tick still in the queue take the reset branch instead of
		// scheduling another one, which ends the loop.
		countdownFlag = false;
	}

	// 获取手机验证码的倒计时以及其它逻辑处理
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CountDown:
				// Worked case: seconds starts at 60 and tick one shows 59. Each later tick comes
				// 1000 ms after the one before, so the sixtieth tick reaches 0 about 59 s after
				// the tap and re-enables the button with its original text.
				if (countdownFlag) {
					seconds--;
					if (seconds == 0) {
						// 按钮状态恢复
						countdownFlag = false;
						if (tv_getcheckcode != null) {
							tv_getcheckcode.setText("获取验证码");
							tv_getcheckcode.setEnabled(true);
							tv_getcheckcode
									.setBackgroundResource(R.drawable.river_border_bluebg);
						}

						// 恢复倒计时
						seconds = 60;
					} else {
						if (tv_getcheckcode != null) {
							tv_getcheckcode.setText("剩余" + seconds + "秒");
							tv_getcheckcode.setEnabled(false);
							tv_getcheckcode
									.setBackgroundResource(R.drawable.river_border_graybg_1);
						}

						handler.sendEmptyMessageDelayed(CountDown, 1000);
					}
				} else {
					// 恢复倒计时
					seconds = 60;
					// When stopped, the count resets and the button is re-enabled, but its text
					// stays as the last remaining-seconds label.
					if (tv_getcheckcode != null) {
						tv_getcheckcode.setEnabled(true);
						tv_getcheckcode
								.setBackgroundResource(R.drawable.river_border_bluebg);
					}
				}

				break;

			default:
				break;
			}
		}
	};
}
