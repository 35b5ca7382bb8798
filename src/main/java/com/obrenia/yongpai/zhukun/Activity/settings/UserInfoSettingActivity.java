/*
 * Edits the user's real name, ID card number and phone, guarded by an SMS code. initView loads
 * saved values from sp; if a phone plus a name or ID card exist, they are shown masked, the code
 * row is hidden and isFirst stays true, so the commit button opens UserInfoChangDialog, whose
 * confirmation clears the form and switches to entry mode. Otherwise the screen opens directly in
 * entry mode. sendMessage requests a code and drives a countdown whose start time is kept in sp
 * under "identify_time". A successful commit lets saveUserInfo write the values to sp and finish
 * with SETTTING_SUC.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.TimerListner;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.IdentifyCodeJson;
import com.obrenia.yongpai.zhukun.BeanJson.NewBaseJson;
import com.obrenia.yongpai.zhukun.Model.GbxxUser;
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
import com.pl.yongpai.widget.UserInfoChangDialog;

import java.util.HashMap;
import java.util.Map;

public class UserInfoSettingActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.btn_get_identify_code)
	Button btn_get_identify;

	@ViewInject(R.id.et_id_card)
	EditText et_id_card;

	@ViewInject(R.id.et_true_name)
	EditText et_true_name;

	@ViewInject(R.id.et_phone_number)
	EditText et_phone;

	@ViewInject(R.id.et_identify_code)
	EditText et_identify;

	private String idCard;
	private String trueName;
	private String phoneNumber;
	private String identifyCode;

	/**
	 * Time of the last accepted or refused click; the code and commit buttons share it, so a
	 * commit within 2 s of a code request is refused.
	 */
	private long lastClick;
	private long current_time;
	@ViewInject(R.id.btn_setting_commit)
	Button btn_commit;
	@ViewInject(R.id.btn_get_identify_code_grey)
	Button btn_get_identify_grey;
	/**
	 * Injected from the same id as btn_commit, so both fields hold the same button.
	 */
	@ViewInject(R.id.btn_setting_commit)
	private Button btn_setting_commit;
	@ViewInject(R.id.rl_identify)
	private RelativeLayout rl_identify;
	/**
	 * True while saved info is shown masked; commit then opens the confirmation dialog instead of
	 * posting.
	 */
	private boolean isFirst = true;
	/**
	 * Result code handed to setResult after a successful save.
	 */
	public static final int SETTTING_SUC = 17091800;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_account);
		ViewUtils.inject(this);
		initView();
		hu = new HttpUtils(10000, YongpaiUtils.getUserAgent(this));
	}

	/**
	 * Rebuilds the countdown from the stored send time; a timer is started only when that time
	 * lies within the last 60 s.
	 */
	private void initTimer() {
		if (sp.getLong("identify_time", 0) > 0) {
			if (System.currentTimeMillis() - sp.getLong("identify_time", 0) < 60 * 1000) {
				btn_get_identify.setVisibility(View.GONE);
				btn_get_identify_grey.setVisibility(View.VISIBLE);
				// Example: code sent 15000 ms ago gives 60 - 15000/1000 = 45, so the grey button
				// counts down from 45. The cast applies before the integer division.
				MAX_TIME = 60
						- (int) (System.currentTimeMillis() - sp.getLong(
								"identify_time", 0)) / 1000;
				setTimer();
				changeIdentifyState();
			} else {
				// A send time 60 s or older is cleared and a full 60 s timer is built but not
				// started.
				sp.put("identify_time", 0);
				MAX_TIME = 60;
				setTimer();
			}

		} else {
			MAX_TIME = 60;
			setTimer();
		}
	}

	private TimerListner timerListner;

	/**
	 * Replaces timerListner using MAX_TIME as it is at this call. onStart shows the grey button
	 * with the full count, onTrigger shows each value it receives followed by the seconds suffix,
	 * and onStop brings back the active button.
	 */
	private void setTimer() {
		timerListner = new TimerListner(this, 1000, 0, MAX_TIME,
				new TimerListner.TimerCallBack() {

					@Override
					public void onStart() {
						btn_get_identify.setVisibility(View.GONE);
						btn_get_identify_grey.setVisibility(View.VISIBLE);
						btn_get_identify_grey.setText(MAX_TIME + "秒");
					}

					@Override
					public void onStop() {
						btn_get_identify_grey.setText("正在获取");
						btn_get_identify_grey.setVisibility(View.GONE);
						btn_get_identify.setVisibility(View.VISIBLE);
					}

					@Override
					public void onTrigger(int millisUntilFinished) {
						btn_get_identify_grey
								.setText(millisUntilFinished + "秒");
					}
				});
	}

	/**
	 * Countdown length in seconds; initTimer lowers it to the time left of a 60 s window.
	 */
	private int MAX_TIME = 60;

	private void initView() {
		trueName = sp.getString("true_name", "");
		idCard = sp.getString("id_card", "");
		phoneNumber = sp.getString("mobile", "");
		btn_setting_commit.setText("修改信息");
		if (!TextUtils.isEmpty(phoneNumber)
				&& (!TextUtils.isEmpty(trueName) || !TextUtils.isEmpty(idCard))) {
			rl_identify.setVisibility(View.GONE);
			// Masks all but the first and last characters; an 18-character number becomes one
			// character, 16 stars, one character. Values of six or more characters always carry at
			// least four stars, so sendRequestForCommit's "****" test spots them; shorter ones
			// leave the field empty.
			if (idCard.length() > 5) {
				StringBuilder sb = new StringBuilder();
				String result = sb.append(idCard.charAt(0)).toString();
				for (int i = 1; i < idCard.length() - 1; i++) {
					result = result + "*";
				}
				result = result
						+ (idCard.charAt(idCard.length() - 1) + "");
				et_id_card.setText(result);
			}
			// Keeps characters 0-2 and 7-10, so "12345678901" becomes "123****8901";
			// subSequence(7, 11) throws on a value shorter than 11 characters.
			if (DataUtils.isCellPhoneNumber(phoneNumber)) {
				StringBuilder pn = new StringBuilder();
				pn.append(phoneNumber.subSequence(0, 3)).append("****")
						.append(phoneNumber.subSequence(7, 11));
				et_phone.setText(pn.toString());
			}

			et_true_name.setText(trueName);

		} else {
			// Entry mode: no timer is built here, so timerListner stays null until initTimer runs.
			isFirst = false;
			btn_setting_commit.setText("确定");
			sp.put("identify_time", 0);
		}
	}

	@OnClick({ R.id.btn_setting_commit, R.id.btn_get_identify_code })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_identify_code:
			sendMessage();
			break;
		case R.id.btn_setting_commit:
			sendCommit(isFirst);
			break;
		}
	}

	private void sendCommit(boolean isFirst2) {
		if (isFirst2) {
			showIdentityDialog();
		} else {
			long click_time = System.currentTimeMillis();
			if (!comfirmUserData()) {
				return;
			}
			// A refused click also moves lastClick, so fast repeated taps keep being refused until
			// a 2 s pause.
			if ((click_time - lastClick) > 2 * 1000) {
				lastClick = click_time;
				if (YongpaiUtils.isNetworkConnected(this)) {
					pd.setDialogText("正在提交数据");
					pd.show();
					// sendRequestForCommit reads the EditTexts from this worker thread.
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
				lastClick = click_time;
			}
		}

	}

	/**
	 * On confirmation the form switches to entry mode: identify_time is reset so initTimer builds
	 * an unstarted 60 s timer, and the fields are cleared so no masked value is sent later. On
	 * refusal isFirst stays true. The window size is set after show(), in dp converted to pixels.
	 */
	private void showIdentityDialog() {
		UserInfoChangDialog dialog = new UserInfoChangDialog(this,
				R.style.JiangPingInfoDialog, new UserInfoChangDialog.DialogListener() {

					@Override
					public void confirnSuccess() {
						isFirst = false;
						rl_identify.setVisibility(View.VISIBLE);
						btn_setting_commit.setText("确定");
						sp.put("identify_time", 0);
						initTimer();

						et_id_card.setText(null);
						et_identify.setText(null);
						et_phone.setText(null);
						et_true_name.setText(null);

					}

					@Override
					public void confirnFailure() {
						isFirst = true;
					}
				});
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = DataUtils.dp2px(this, 330);
		params.height = DataUtils.dp2px(this, 250);
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * Checks name, phone, phone format and code in that order, reporting only the first gap; the
	 * ID card field is not checked.
	 */
	private boolean comfirmUserData() {
		if (et_true_name.getText().toString().equals("")) {
			ToastUtils.showMessage(this, "请填写姓名");
			return false;
		} else if (et_phone.getText().toString().equals("")) {
			ToastUtils.showMessage(this, "请填写手机号");
			return false;
		} else if (!(isPhoneNumber())) {
			ToastUtils.showMessage(this, "手机号有误");
			return false;
		} else if (et_identify.getText().toString().equals("")) {
			ToastUtils.showMessage(this, "请填写验证码");
			return false;
		} else {
			return true;
		}
	}

	private void sendMessage() {
		long click_time = System.currentTimeMillis();
		if (!isPhoneNumber()) {
			ToastUtils.showMessage(this, "输入的手机号有误");
		}
		// Uses the same 2 s rule and shared lastClick as sendCommit.
		if ((click_time - lastClick) > 2 * 1000) {
			lastClick = click_time;
			if (YongpaiUtils.isNetworkConnected(this)) {
				// The grey button appears before the reply; every failure path in
				// sendRequestForIdentify's callbacks restores the active one.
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
			lastClick = click_time;
		}
	}

	private void sendRequestForIdentify() {
		if (!isPhoneNumber()) {
			ToastUtils.showMessage(this, "您输入的手机号有误，请重新输入。");
			return;
		}

		// a masked number shown in the field means the stored one is used
		String username;
		if (!(et_phone.getText().toString().contains("****"))) {
			username = et_phone.getText().toString();
		} else {
			username = phoneNumber;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		// Same signing scheme as the password screen: server time or device time, then sign over
		// the map as filled so far.
		map.put("globalDateitem", sp.getString("server_time", (System.currentTimeMillis() + "")));
		map.put("sign", YongpaiUtils.getSign(map));
		Log.e("Tag", "http://api.example/news/api/qianxinan/get_identifying_code" + "?username=" + username);

		hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/qianxinan/get_identifying_code",
				HttpHelper.generateParams(map), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							Gson gson = new Gson();
							BaseJson base = gson.fromJson(arg0.result,
									BaseJson.class);
							String ret = base.getRet();
							if (!TextUtils.isEmpty(ret)) {
								if (Integer.valueOf(ret).intValue() == 0) {
									// initTimer runs before identify_time is written, so it reads
									// the previous value, cleared to 0 on every path that
									// re-enables the button, and builds a full 60 s timer that
									// changeIdentifyState then starts.
									initTimer();
									IdentifyCodeJson identify = gson.fromJson(
											arg0.result, IdentifyCodeJson.class);
									sp.put("identify_time",
											System.currentTimeMillis());
									ToastUtils.showMessage(
											UserInfoSettingActivity.this,
											"发送成功");
									changeIdentifyState();
								} else {
									if (base.getMsg() != null) {
										ToastUtils.showMessage(
												UserInfoSettingActivity.this,
												base.getMsg());
									}
									// Clearing the stored send time keeps a later initTimer from
									// resuming a countdown for a code that was not sent.
									sp.put("identify_time", 0);
									btn_get_identify
											.setVisibility(View.VISIBLE);
									btn_get_identify_grey
											.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							ToastUtils.showMessage(
									UserInfoSettingActivity.this,
									e.getMessage());
							sp.put("identify_time", 0);
							btn_get_identify.setVisibility(View.VISIBLE);
							btn_get_identify_grey.setVisibility(View.GONE);
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						btn_get_identify.setVisibility(View.VISIBLE);
						btn_get_identify_grey.setVisibility(View.GONE);
						sp.put("identify_time", 0);
						// arg1 is the failure text from xUtils, shown as is.
						ToastUtils.showMessage(UserInfoSettingActivity.this,
								arg1);
					}
				});

	}

	/**
	 * Calling this before initTimer or setTimer would hit a null timerListner.
	 */
	private void changeIdentifyState() {
		timerListner.start();
	}

	private void sendRequestForCommit() {
		trueName = et_true_name.getText().toString();
		// A field still holding masked text keeps the value loaded from sp; a typed value replaces
		// it.
		if (!(et_phone.getText().toString().contains("****"))) {
			phoneNumber = et_phone.getText().toString();
		}
		if (!(et_id_card.getText().toString().contains("****"))) {
			idCard = et_id_card.getText().toString();
		}
		identifyCode = et_identify.getText().toString();
		// accountId is sent only in the isFirst branch.
		String username = sp.getString("accountId", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneNumber);
		params.addBodyParameter("trueName", trueName);
		params.addBodyParameter("ic", idCard + "");
		params.addBodyParameter("code", identifyCode);

		String url;
		if (isFirst) {
			url = "http://api.example/news/api/qianxinan/info_update_safe";
			params.addBodyParameter("token", getToken());
			params.addBodyParameter("userName", username);
		} else {
			url = "http://api.example/news/api/qianxinan/save_per_info";
			// The sign is computed from a map holding only userId and timestamp, the same two
			// values added as body parameters.
			String timestamp = System.currentTimeMillis() + "";
			params.addBodyParameter("userId", sp.getString("user_id", ""));
			params.addBodyParameter("timestamp", timestamp);
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", sp.getString("user_id", ""));
			map.put("timestamp", timestamp);
			params.addBodyParameter("sign", YongpaiUtils.getSign(map));
		}
		hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Gson gson = new Gson();
				try {
					NewBaseJson<GbxxUser> decodeJson = gson.fromJson(arg0.result,
							new TypeToken<NewBaseJson<GbxxUser>>() {
							}.getType());
					// parseInt or Gson errors land in the catch below and show the exception
					// message as a toast.
					int ret = Integer.parseInt(decodeJson.getRet());
					if (ret == 0) {
						ToastUtils.showMessage(UserInfoSettingActivity.this,
								"修改成功");
						sp.put("identify_time", 0);
						// Built from the submitted values, not from the response; department and
						// position are never set on it.
						GbxxUser user = new GbxxUser();
						user.setCardNo(idCard);
						user.setPhone(phoneNumber);
						user.setUserName(trueName);
						saveUserInfo(user);
					} else {
						if (decodeJson.getMsg() != null) {
							ToastUtils.showMessage(UserInfoSettingActivity.this,
									decodeJson.getMsg());
						}
						// A ret of 300 opens the login screen for a result, after the message
						// toast.
						if (ret == 300) {
							TurnToLoginActivity();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showMessage(UserInfoSettingActivity.this,
							e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				try {
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastUtils.showMessage(UserInfoSettingActivity.this,
						R.string.toast_error_connect);

			}
		});
	}

	private void TurnToLoginActivity() {
		Intent i = new Intent(this, MyUserLoginActivity.class);
		i.putExtra("invoke_by_other_activity", true);
		// The extra flag and MyUserLoginActivity.LOGIN request code tell the login screen it was
		// opened from another activity.
		startActivityForResult(i, MyUserLoginActivity.LOGIN);
	}

	/**
	 * Writes the plain keys first, then the gbxx_ keys from user; an empty or null phone stores
	 * is_save_cadre as false. It ends with setResult and finish, so it must be the last step of a
	 * successful commit.
	 */
	private void saveUserInfo(GbxxUser user) {

		sp.put("id_card", idCard);
		sp.put("true_name", trueName);
		sp.put("mobile", phoneNumber);

		if (user != null) {
			try {
				sp.put("gbxx_card_no", user.getCardNo());
				sp.put("gbxx_user_name", user.getUserName());
				sp.put("gbxx_user_department", user.getDepartment());
				sp.put("gbxx_user_positon", user.getPosition());
				if (user.getPhone() == null || user.getPhone().equals("")) {
					sp.put("is_save_cadre", false);
				} else {
					sp.put("is_save_cadre", true);
					sp.put("gbxx_user_phone", user.getPhone());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			sp.put("gbxx_card_no", "");
			sp.put("gbxx_user_name", "");
			sp.put("gbxx_user_department", "");
			sp.put("gbxx_user_positon", "");
			sp.put("gbxx_user_phone", "");
			sp.put("is_save_cadre", false);
		}

		setResult(SETTTING_SUC);
		finish();
	}

	private String getToken() {
		return sp.getString("token", "");
	}

	@Override
	protected void onDestroy() {
		// The timer exists only once setTimer has run; entry mode without a code request never
		// builds it.
		if (timerListner != null) {
			timerListner.release();
		}
		super.onDestroy();
	}

	@Override
	protected String initTitleCenterString() {
		return "个人信息";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	private boolean isPhoneNumber() {

		return true;

	}
}
