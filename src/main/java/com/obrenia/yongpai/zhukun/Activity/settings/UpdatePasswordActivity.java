/*
 * Lets a signed-in user change their password. onClick reads the three fields and checks them in
 * order, stopping at the first failure with a toast. sendRequest then posts a signed form through
 * the xUtils HttpUtils client built in onCreate, sending the user id read from the shared
 * preferences wrapper sp at creation. A ret of 0 removes the stored "pwd" entry and closes the
 * screen; any other ret shows the server's message.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.HashMap;
import java.util.Map;

public class UpdatePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		ViewUtils.inject(this);
		// Client with a 10000 ms timeout; sendRequest depends on it, so it must be built before
		// any commit can fire.
		hu = new HttpUtils(10000, YongpaiUtils.getUserAgent(this));
		initUserData();
	}

	private void initUserData() {
		// Falls back to an empty string when no user id is stored, and that value is still sent
		// unchanged.
		userId = sp.getString("user_id", "");
	}

	@Override
	protected String initTitleCenterString() {
		return "修改密码";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@ViewInject(R.id.btn_commit)
	private Button btn_commit;

	@ViewInject(R.id.et_old_password)
	private EditText et_old_password;

	@ViewInject(R.id.et_new_password)
	private EditText et_new_password;

	@ViewInject(R.id.et_qrnew_password)
	private EditText et_qrnew_password;
	private HttpUtils hu;

	private String oldpassword, newpassword, qrpassword;

	@OnClick({ R.id.btn_commit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			oldpassword = et_old_password.getText().toString().trim();
			newpassword = et_new_password.getText().toString().trim();
			qrpassword = et_qrnew_password.getText().toString().trim();
			if (oldpassword == null||oldpassword.isEmpty()) {
				ToastUtils.showMessage(this, "旧密码不能为空");
				return;
			}
			if (newpassword == null||newpassword.isEmpty()) {
				ToastUtils.showMessage(this, "新密码不能为空");
				return;
			}
			if (qrpassword == null || qrpassword.isEmpty()) {
				ToastUtils.showMessage(this, "确认新密码不能空");
				return;
			}
			// Equality is tested before length, so "abc" against "abcd" is reported as a mismatch,
			// not as too short.
			if (!newpassword.equals(qrpassword)) {
				ToastUtils.showMessage(this, "输入的新密码与确认新密码不一致");
				return;
			}
			// After the equality check both strings are the same, so either length decides;
			// "12345" has length 5 and is refused.
			if (qrpassword.length() < 6 || newpassword.length() < 6) {
				ToastUtils.showMessage(this, "输入的新密码长度少于6个字符");
				return;
			}
			sendRequest();
			break;
		}
	}

	private String userId;

	private void sendRequest() {

		// Progress dialog from BaseActivity; both callbacks below dismiss it, whatever the
		// outcome.
		pd.setDialogText("提交中");
		pd.show();

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("oldPassword", oldpassword);
		// qrpassword is sent as the new password; the checks in onClick guarantee it equals
		// newpassword here.
		map.put("newPassword", qrpassword);
		// Uses the stored server time when present, otherwise the device clock in milliseconds as
		// a decimal string.
		map.put("globalDateitem", sp.getString("server_time", (System.currentTimeMillis() + "")));
		// getSign receives the map with the four entries above, so sign is put last.
		map.put("sign", YongpaiUtils.getSign(map));

		hu.send(HttpRequest.HttpMethod.POST, "https://api.example/news/api/qianxinan/update_password",
				HttpHelper.generateParams(map), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// Wrapped so that a failure while dismissing cannot stop the response
							// handling below.
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							Gson gson = new Gson();
							MyBaseJson bj = gson.fromJson(arg0.result,
									MyBaseJson.class);

							// parseInt throws on a null or non-numeric ret, and a null bj throws
							// too; those errors, like Gson errors, fall into the catch and show
							// the exception message.
							if (Integer.parseInt(bj.getRet()) == 0) {
								sp.remove("pwd");
								ToastUtils.showMessage(UpdatePasswordActivity.this,
										"密码修改成功");
								finish();
							} else {
								if (bj.getMsg() != null) {
									ToastUtils.showMessage(
											UpdatePasswordActivity.this, bj.getMsg());
								}
							}
						} catch (Exception e) {
							ToastUtils.showMessage(UpdatePasswordActivity.this,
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
						// Network-level failures show a fixed connection-error string instead of
						// the server text.
						ToastUtils.showMessage(UpdatePasswordActivity.this,
								R.string.toast_error_connect);
					}
				});
	}

}
