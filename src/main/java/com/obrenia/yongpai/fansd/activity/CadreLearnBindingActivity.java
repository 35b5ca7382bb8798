/*
 * Form for binding a learning card: the card number and password are checked for blanks, then
 * posted with the user id, token and a signature. A ret of 0 stores the binding and opens
 * GbxxHomeActivity; any other value toasts the server message. It uses the sp and pd helpers from
 * BaseActivity.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.gbxx.GbxxHomeActivity;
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

public class CadreLearnBindingActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.et_learn_card)
	private EditText et_learn_card;//学习卡卡号
	@ViewInject(R.id.et_learn_password)
	private EditText et_learn_password;//学习卡密码
	@ViewInject(R.id.btn_commit)
	private Button btn_commit;//提交
	
	

	private String userId;//本地用户id
	private String learnCard;//学习卡卡号
	private String password;//学习卡密码
	
	
	private HttpUtils hu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardlearn_binding);
		ViewUtils.inject(this);
		String useragent = YongpaiUtils.getUserAgent(this);
		// Connection timeout of 10000 ms.
		hu = new HttpUtils(10000,useragent);
		
		
		initUserData();
		
	}
	
	/**
	 * 初始化用户数据
	 */
	private void initUserData() {
		// Empty when no user id is stored.
		userId = sp.getString("user_id", "");
		
	}
	
	/**
	 * Bound to the commit button through the annotation when ViewUtils.inject runs.
	 */
	@OnClick(R.id.btn_commit)
	@Override   
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_commit:// 提交
			learnCard = et_learn_card.getText().toString().trim();
			password = et_learn_password.getText().toString().trim();
			// Both values are trimmed first, so a value made only of spaces counts as empty; the
			// card is checked before the password.
			if(learnCard==null||learnCard.isEmpty()) {
				ToastUtils.showMessage(this, "学习卡号不能为空");
				return;
			}else if(password==null||password.isEmpty()){
				ToastUtils.showMessage(this, "密码不能空");
				return;
			} else {
				sendRequest();
			}
			break;
		}
	}
	
	
	private void sendRequest() {
		pd.setDialogText("提交中");
		pd.show();
		Map<String,String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("phone", "");
		params.put("cardid", learnCard);
		params.put("password", password);
		params.put("token", getToken());
		// Falls back to the device's current time in milliseconds when no server time is stored.
		params.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis()+""));
		// The signature covers only the entries already in the map, so any parameter added after
		// this line would not be signed.
		params.put("sign", YongpaiUtils.getSign(params));
		hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/qianxinan/gb_save_cadre2", HttpHelper.generateParams(params),new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Any exception from dismissing the dialog is swallowed so the error toast still
				// shows.
				try{
					pd.dismiss();
				}catch (Exception e) {
				}
				ToastUtils.showMessage(CadreLearnBindingActivity.this, R.string.toast_error_connect);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
					pd.dismiss();
				}catch (Exception e) {
				}
				try{
					Gson gson = new Gson();
					MyBaseJson mbj = gson.fromJson(responseInfo.result,MyBaseJson.class);
					// ret arrives as a string. Malformed JSON or a non-numeric ret ends in the
					// catch below and shows the connection error.
					int ret = Integer.parseInt(mbj.getRet());
					if(ret==0) {
						ToastUtils.showMessage(CadreLearnBindingActivity.this, "绑定成功");
						// Records that the card is bound and which card it is, then replaces this
						// screen with the home screen.
						sp.put("is_save_cadre", true);
						sp.put("gbxx_card_no", learnCard);
						Intent intent = new Intent(CadreLearnBindingActivity.this,GbxxHomeActivity.class);
						startActivity(intent);
						finish();
					}else {
						ToastUtils.showMessage(CadreLearnBindingActivity.this, mbj.getMsg());
					}
				}catch (Exception e) {
					ToastUtils.showMessage(CadreLearnBindingActivity.this,
							R.string.toast_error_connect);
				}
			}
				
		});
	}
	

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	protected String initTitleCenterString() {
		return "干部学习";
	}
	
	/**
	 * Empty when no token is stored.
	 */
	private String getToken() {
		return sp.getString("token", "");
	}

}
