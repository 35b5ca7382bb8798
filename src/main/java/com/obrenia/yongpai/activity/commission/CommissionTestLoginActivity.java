/*
 * Logs a user in with a study card number and password, then records that login on a second server
 * before moving on to a quiz screen. A click on the login button checks that both fields are
 * filled and posts them. A zero ret code stores the returned profile in SpUtils preferences.
 * saveLoginLog then posts that stored profile. Only when that second request succeeds does the
 * activity open the next screen and finish. Both requests reuse one LoadingDialog and one
 * HttpUtils. The "flag" intent extra decides which screen follows.
 */
package com.obrenia.yongpai.activity.commission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.beanJson.commission.JwksUserJson;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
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
import com.ta.utdid2.android.utils.StringUtils;

public class CommissionTestLoginActivity extends Activity implements View.OnClickListener {
	
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	
	@ViewInject(R.id.et_jwdt_xxnum)
	EditText et_jwdt_xxnum;
	@ViewInject(R.id.et_jwdt_pass)
	EditText et_jwdt_pass;
	@ViewInject(R.id.tv_jwdt_login)
	TextView tv_jwdt_login;
	@ViewInject(R.id.img_news_back)
	LinearLayout img_news_back;
	
	/**
	 * cardid starts as the stored card number and is overwritten with the trimmed field text on
	 * each login click; password is only set by that click.
	 */
	private String cardid,password;
	
	private HttpUtils hu;
	private BitmapUtils ImageLoader2;
	private LoadingDialog pd;
	private SpUtils sp;
	
	/**
	 * Read from the intent in initView and only tested for emptiness after the login log is saved,
	 * to pick the next screen.
	 */
	private String flag;//从哪个页面过来的 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission_login);
		
		ViewUtils.inject(this);
		sp = SpUtils.getInstance(this);
		pd = new LoadingDialog(this);
		// The 8000 ms connection timeout and the device user agent apply to both the login and the
		// log request.
		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(CommissionTestLoginActivity.this));
	    ImageLoader2 = new BitmapUtils(this);

	    // initData must run first, because initView reads cardid to prefill the card field.
	    initData();
	    initView();
	}

	private void initData() {
		this.cardid = sp.getString("jwks_card_no", "");
	}
	private void initView() {
		this.flag = getIntent().getStringExtra("flag");
		tv_center.setText(getIntent().getStringExtra("title"));
		// The empty default means no earlier login, so the field stays blank.
		if(cardid!=null&&!cardid.equals("")){
			et_jwdt_xxnum.setText(cardid);
		}
	}
	
	@Override
	@OnClick({R.id.tv_jwdt_login,R.id.img_news_back})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_jwdt_login:
			// Trimming makes whitespace-only input count as empty; the fields are checked in
			// order, so only the first missing one is reported.
			cardid = et_jwdt_xxnum.getText().toString().trim();
			password = et_jwdt_pass.getText().toString().trim();
			if (cardid == null || cardid.isEmpty()) {
				ToastUtils.showMessage(CommissionTestLoginActivity.this, "学习卡号不能为空");
			}else if (password == null || password.isEmpty()) {
				ToastUtils.showMessage(CommissionTestLoginActivity.this, "密码不能空");
			}else{
				loginRequest();
			}
		break;		
		case R.id.img_news_back:
			finish();
		break;

		default:
			break;
		}
	}
	
	/**
	 * Posts cardid and password as form fields and parses the reply with Gson into JwksUserJson; a
	 * ret that parses to 0 means success.
	 */
	private void loginRequest() {
		pd.setDialogText("正在登录，请稍候...");
		pd.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("cardid", cardid);
		params.addBodyParameter("password", password);
		String url = "http://www.nbstudy.gov.cn/it2/check.jsp";
		hu.send(HttpRequest.HttpMethod.POST, url , params,new RequestCallBack<String>() {
		      @Override
		      public void onSuccess(ResponseInfo<String> responseInfo) {
		    	// Any exception from dismiss is swallowed so the reply is still handled.
		    	try {
					pd.dismiss();
				} catch (Exception e) {}
		        String json = responseInfo.result;
		        try {
					JwksUserJson itemBean = new Gson().fromJson(json,JwksUserJson.class);
					// A ret that is not numeric, or a reply Gson cannot parse, throws here and
					// ends in the catch below, which shows the exception message.
					if (Integer.parseInt(itemBean.getRet()) == 0) {
						ToastUtils.showMessage(CommissionTestLoginActivity.this, "登陆成功");
						// These keys are read back by saveLoginLog, so they must be written before
						// it is called.
						sp.put("jwks_card_no", itemBean.getCardNo());
						sp.put("jwks_user_name", itemBean.getUserName());
						sp.put("jwks_user_department", itemBean.getDepartment());
						sp.put("jwks_user_positon", itemBean.getPosition());
						// Stored as true on every successful login.
						sp.put("jwks_is_change", true); 
						saveLoginLog();
					}else {
						// A non-zero ret with no msg shows nothing; the dialog is already closed
						// and the user stays on this screen.
						if (itemBean.getMsg() != null) {
							ToastUtils.showMessage(CommissionTestLoginActivity.this,itemBean.getMsg());
						}
					}
				} catch (Exception e) {
					ToastUtils.showMessage(CommissionTestLoginActivity.this, e.getMessage());
				}
		      }
		      
		      @Override
		      public void onFailure(HttpException e, String s) {
		    	try {
		    		pd.dismiss();
				} catch (Exception e2) {}
		    	ToastUtils.showMessage(CommissionTestLoginActivity.this, R.string.toast_error_connect);
		      }
		    });
	}
	
	//保存登录日志
	private void saveLoginLog() {
		// The same dialog instance is shown again after the login reply dismissed it.
		pd.setDialogText("正在保存数据，请稍候...");
		pd.show();
		
		RequestParams params = new RequestParams();		
		// Values are read back from preferences with "" as the default, so a missing field is sent
		// as an empty string.
		params.addBodyParameter("cardNo", sp.getString("jwks_card_no", ""));
		params.addBodyParameter("userName", sp.getString("jwks_user_name", ""));
		params.addBodyParameter("department", sp.getString("jwks_user_department", ""));
		params.addBodyParameter("position", sp.getString("jwks_user_positon", ""));
	    
		String url = "http://api.newsapp.example/yp2/jw/save_test_log";
	    hu.send(HttpRequest.HttpMethod.POST, url , params,  new RequestCallBack<String>() {
	      @Override
	      public void onSuccess(ResponseInfo<String> responseInfo) {
	    	try {
				pd.dismiss();
			} catch (Exception e) {}
	    	// If StringUtils.isEmpty reports flag as empty, the test screen opens; any other flag
	    	// opens the practice screen CommissionTkLxActivity.
	    	if(StringUtils.isEmpty(flag)){
				Intent i = new Intent(CommissionTestLoginActivity.this,CommissionTestActivity.class);
				startActivity(i);
	    	}else {
				Intent i = new Intent(CommissionTestLoginActivity.this,CommissionTkLxActivity.class);
				startActivity(i);
			}
	    	 // finish removes the login screen, so Back from the next screen does not return here.
	    	 finish();

	      }
	      
	      @Override
	      public void onFailure(HttpException e, String s) {
	    	try {
				pd.dismiss();
			} catch (Exception e2) {}
	    	// On failure the stored profile from the login stays in place, but the user remains on
	    	// this screen and can log in again.
	    	ToastUtils.showMessage(CommissionTestLoginActivity.this, R.string.toast_error_connect);
	      }
	    });
	}

}
