/*
 * A password-reset screen that asks the server for a verification code for a phone number, then
 * submits the number, code and new password. Two buttons run through one click handler, which
 * applies a shared two-second throttle and starts a background thread for each request. A
 * successful code request starts a sixty-second countdown that swaps in a grey button until it
 * ends. The four text fields drive whether the commit button is enabled, and full validation runs
 * again before each commit.
 */
package com.obrenia.yongpai.zhukun.Activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.TimerListner;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.BeanJson.IdentifyCodeJson;
import com.obrenia.yongpai.zhukun.BeanJson.LoginJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.HashMap;
import java.util.Map;

public class MyUserPassWordUpdateActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    @ViewInject(R.id.btn_get_identify_code)
	Button btn_get_identify;
	@ViewInject(R.id.btn_get_identify_code_grey)
	Button btn_get_identify_grey;
	@ViewInject(R.id.btn_commit)
	Button btn_commit;
	@ViewInject(R.id.et_username)
	EditText et_username;
	@ViewInject(R.id.et_identify_code)
	EditText et_identify_code;
	@ViewInject(R.id.et_new_password)
	EditText et_password;
	@ViewInject(R.id.et_comfirm_psd)
	EditText et_comfirm_psd;

	/**
	 * Time in milliseconds of the last accepted or rejected tap. Both buttons share it, so a code
	 * request also delays a commit that follows within two seconds.
	 */
	private long lastClick;

	private TimerListner timerListner;
	/**
	 * Number of countdown ticks, shown as seconds on the grey button.
	 */
	private static final int MAX_TIME = 60;

	private String userName;
	private String identifyCode;
	private String password;
	private String comfirm_psd;

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	protected String initTitleCenterString() {
		return "重置密码";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_updata);
		ViewUtils.inject(this);
		// Request timeout of 10 * 1000 = 10000 ms, with the app's user agent, on the inherited
		// client field used by both requests.
		hu = new HttpUtils(10 * 1000, YongpaiUtils.getUserAgent(this));
		et_username.addTextChangedListener(this);
		et_identify_code.addTextChangedListener(this);
		et_password.addTextChangedListener(this);
		et_comfirm_psd.addTextChangedListener(this);

		// The callbacks hide the normal code button while the countdown runs and show it again in
		// onStop, so a new code cannot be requested until the timer finishes.
		timerListner = new TimerListner(this, 1000, 0, MAX_TIME, new TimerListner.TimerCallBack() {
			@Override
			public void onStart() {
				btn_get_identify.setVisibility(View.GONE);
				btn_get_identify_grey.setVisibility(View.VISIBLE);
				btn_get_identify_grey.setText(MAX_TIME + "秒");
			}

			@Override
			public void onTrigger(int countDown) {
				btn_get_identify_grey.setText(countDown + "秒");
			}

			@Override
			public void onStop() {
				btn_get_identify_grey.setText("正在获取");
				btn_get_identify_grey.setVisibility(View.GONE);
				btn_get_identify.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The annotation binds both buttons to this method, and the view id picks the request.
	 */
	@OnClick({R.id.btn_commit, R.id.btn_get_identify_code})
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_get_identify_code) {
			sendMessage();

		} else if (id == R.id.btn_commit) {
			sendCommit();

		}
	}

	/**
	 * A tap is accepted only when more than 2000 ms have passed since lastClick. A rejected tap
	 * also moves lastClick, so taps at 0, 1500 and 3000 ms are all rejected because each gap is
	 * 1500 ms.
	 */
	private void sendMessage() {

		long currentMiles = System.currentTimeMillis();
		if (!isPhoneNumber()) {
			ToastUtils.showMessage(this, "输入的手机号有误");
		}

        if (currentMiles - lastClick > 2000) {

			lastClick = currentMiles;
			if (YongpaiUtils.isNetworkConnected(this)) {
				// The normal button is hidden before the request starts so it cannot be tapped
				// again. Each failure path in the callback restores it.
				btn_get_identify.setVisibility(View.GONE);
				btn_get_identify_grey.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						sendRequestForIdentify();
					}
				}).start();
			} else {
				ToastUtils.showMessage(this, R.string.toast_error_network);
			}
		} else {
			ToastUtils.showMessage(this, R.string.toast_click_frequently);
			lastClick = currentMiles;
		}
	}

	/**
	 * The signature is computed over the username and time parameters before "sign" is added, so
	 * the sign value is never part of its own input.
	 */
	private void sendRequestForIdentify() {
		if (!isPhoneNumber()) {
			ToastUtils.showMessage(this, "您输入的手机号有误，请重新输入。");
			return;
		} else {
			String phoneNum = et_username.getText().toString();
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", phoneNum);

			// Uses the stored server time if present, otherwise the device's current time in
			// milliseconds as a string.
			params.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
			String sign = YongpaiUtils.getSign(params);
			params.put("sign", sign);
			hu.send(HttpRequest.HttpMethod.POST,
					"http://api.example/news/api/qianxinan/get_identifying_code", HttpHelper.generateParams(params),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								Gson gson = new Gson();
								IdentifyCodeJson json = gson.fromJson(responseInfo.result, IdentifyCodeJson.class);
								// A missing or non-numeric ret makes parseInt throw, and the catch
								// below shows the exception message and restores the normal
								// button.
								int result = Integer.parseInt(json.getRet());
								if (result != 0) {
									if (json.getMsg() != null) {
										ToastUtils.showMessage(MyUserPassWordUpdateActivity.this, json.getMsg());
									}
									btn_get_identify.setVisibility(View.VISIBLE);
									btn_get_identify_grey.setVisibility(View.GONE);
								} else {
									ToastUtils.showMessage(MyUserPassWordUpdateActivity.this, "发送成功");
									// Only a ret of 0 starts the countdown. Any other ret brings
									// the normal button back at once.
									changeIdentifyState();
								}
							} catch (Exception e) {
								ToastUtils.showMessage(MyUserPassWordUpdateActivity.this, e.getMessage());
								btn_get_identify.setVisibility(View.VISIBLE);
								btn_get_identify_grey.setVisibility(View.GONE);
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {

							btn_get_identify.setVisibility(View.VISIBLE);
							btn_get_identify_grey.setVisibility(View.GONE);
							ToastUtils.showMessage(MyUserPassWordUpdateActivity.this, s);
						}
					});
		}
	}

	private void changeIdentifyState() {
		timerListner.start();
	}

	/**
	 * Validation runs before the throttle check, so invalid input shows its message without moving
	 * lastClick.
	 */
	private void sendCommit() {
		long currentMiles = System.currentTimeMillis();
		if (!comfirmUserData()) {
			return;
		}

        if (currentMiles - lastClick > 2000) {

			lastClick = currentMiles;
			if (YongpaiUtils.isNetworkConnected(this)) {
				// The inherited progress dialog is shown here and dismissed in both request
				// callbacks.
				pd.setDialogText("正在提交数据");
				pd.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						sendRequestForCommit();
					}
				}).start();
			} else {
				ToastUtils.showMessage(this, R.string.toast_error_network);
			}
		} else {
			ToastUtils.showMessage(this, R.string.toast_click_frequently);
			lastClick = currentMiles;
		}
	}

	/**
	 * The confirmation field is not sent. It is only compared locally in comfirmUserData.
	 */
	private void sendRequestForCommit() {

		userName = et_username.getText().toString();
		identifyCode = et_identify_code.getText().toString();
		password = et_password.getText().toString();

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("userName", userName);
		requestParams.addBodyParameter("password", password);
		requestParams.addBodyParameter("code", identifyCode + "");
		requestParams.addBodyParameter("token", getToken());

		hu.send(HttpRequest.HttpMethod.POST, "https://api.example/news/api/qianxinan/password_update", requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Dismissal is wrapped on its own so that an error from the dialog
							// does not skip parsing the response.
							pd.dismiss();

						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							Gson gson = new Gson();
							LoginJson json = gson.fromJson(responseInfo.result, LoginJson.class);
							int result = Integer.parseInt(json.getRet());
							if (result != 0) {
								if (json.getMsg() != null) {
									ToastUtils.showMessage(MyUserPassWordUpdateActivity.this, json.getMsg());
								}
							} else {
								ToastUtils.showMessage(MyUserPassWordUpdateActivity.this, "修改成功");
								// The screen closes only when ret is 0. Other results leave the
								// form filled in so the user can retry.
								finish();
							}
						} catch (Exception e) {
							ToastUtils.showMessage(MyUserPassWordUpdateActivity.this, e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						try {
							pd.dismiss();

						} catch (Exception e1) {
							e1.printStackTrace();
						}
						ToastUtils.showMessage(MyUserPassWordUpdateActivity.this, R.string.toast_error_connect);
					}
				});
	}

	private String getToken() {
		// Returns an empty string when no token has been stored.
		return sp.getString("token", "");
	}

	/**
	 * The checks run in order, and the first one that fails shows its message and returns false.
	 * For example, a password "abc12" with a matching confirmation passes every check until the
	 * length test, where 5 < 6 fails.
	 */
	private boolean comfirmUserData() {
		if (et_username.getText().toString().equals("")) {
			ToastUtils.showMessage(this, "请填写手机号");
			return false;
		}
		if (!isPhoneNumber()) {
			ToastUtils.showMessage(this, "手机号有误");
			return false;
		} else if (et_identify_code.getText().toString().equals("")) {
			ToastUtils.showMessage(this, "请填写验证码");
			return false;
		} else if (et_password.getText().toString().equals("")) {
			ToastUtils.showMessage(this, "请输入密码");
			return false;
		} else if (et_comfirm_psd.getText().toString().equals("")) {
			ToastUtils.showMessage(this, "请再次输入密码");
			return false;
		} else if (!et_comfirm_psd.getText().toString().equals(et_password.getText().toString())) {
			ToastUtils.showMessage(this, "两次输入的密码不相等");
			return false;
		} else if (et_password.getText().toString().length()<6){
			ToastUtils.showMessage(this, "密码长度不够！");
			return false;
		}
		return true;
	}



	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * This runs after an edit in any of the four fields. Commit is enabled only when all four are
	 * non-empty, and matching and length are left to comfirmUserData.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (   !TextUtils.isEmpty(et_username.getText().toString())
			&& !TextUtils.isEmpty(et_identify_code.getText().toString())
			&& !TextUtils.isEmpty(et_password.getText().toString())
			&& !TextUtils.isEmpty(et_comfirm_psd.getText().toString())) {
			btn_commit.setBackgroundResource(R.drawable.register_btn_style);
			btn_commit.setEnabled(true);
		} else {
			btn_commit.setBackgroundResource(R.drawable.register_btn_disable_style);
			btn_commit.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is released before the activity is torn down, so its callbacks are not left
		// working on this screen's views.
		timerListner.release();
		super.onDestroy();
	}

	// Phone number validation is disabled: every input is accepted.
	private boolean isPhoneNumber() {
		return true;
	}
}
