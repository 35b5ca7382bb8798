/*
 * Collects a participant's name, phone, postal address and remark for one party, checks them, and
 * posts a signed join request. A tap on the confirm button runs the checks, then getBmId sends the
 * request. On success it either shows a success dialog (amount "0.0") or opens PayWayActivity for
 * a result. A paid result is saved as a local OrderInfo record, which initPayStatus finds on later
 * visits to grey out the button. The is_qd_clicked flag and lastSubmitTime together stop duplicate
 * submissions.
 */
package com.obrenia.yongpai.fansd.activity.Party;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.OrderInfo;
import com.obrenia.yongpai.fansd.activity.Dialog.ZhiFuSucDialog;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdUtil;
import com.obrenia.yongpai.fansd.activity.Json.JoinJson;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartyJoinInfoCommitActivity extends BaseActivity {
	/**
	 * Id taken from a successful join response; it is passed to the payment screen and saved as
	 * the OrderInfo oid.
	 */
	private String bmId;
	/**
	 * Amount string from the intent; exactly "0.0" means no payment step, and null or empty only
	 * hides the amount row.
	 */
	private String money;
	private String productName;
	private String hdId;
	private Activity activity;
	/**
	 * Re-entry guard set on each confirm tap; every path that does not move on (bad input,
	 * throttle, error reply, network failure, returning from payment) clears it again.
	 */
	private boolean is_qd_clicked;
	/**
	 * Set only on a successful reply; getBmId refuses another request within 1000 ms of it.
	 */
	private long lastSubmitTime;
	
	@ViewInject(R.id.zf_del_dizhi)
	private RelativeLayout zf_del_dizhi;
	@ViewInject(R.id.zf_queding)
	private LinearLayout zf_qd;
	@ViewInject(R.id.zf_remark)
	private EditText zf_remark;
	@ViewInject(R.id.zf_dizhi)
	private EditText zf_dizhi;
	@ViewInject(R.id.zf_shouji)
	private EditText zf_shouji;
	@ViewInject(R.id.zf_name)
	private EditText zf_name;
	@ViewInject(R.id.zhifu_info_zf)
	private LinearLayout zhifu_info;
	@ViewInject(R.id.zf_howmuch)
	private TextView zf_howmuch;

	public static final String PRODUCTNAME = "productName";
	public static final String HDID = "hdId";
	public static final String MONEY = "money";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhifu);
		// Injection must follow setContentView so the annotated view fields resolve against the
		// inflated layout.
		ViewUtils.inject(this);
		activity = this;
		// Must run before initView, which reads money, and before initPayStatus, which queries by
		// hdId.
		getDataFromIntent();
		initView();
	}

	private void initView() {
		is_qd_clicked = false;
		zf_qd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap while a request is pending is ignored until some path resets the
				// flag.
				if(is_qd_clicked){
					return;
				}
				is_qd_clicked = true;			
				// Name is checked first, so a blank name is reported even when the phone number is
				// also invalid.
				if (!zf_name.getText().toString().equals("")) {
					if (FansdUtil.isMobile(zf_shouji.getText().toString())) {
						getBmId();
					} else {
						ToastUtils.showMessage(PartyJoinInfoCommitActivity.this,
								"请填写正确的手机号码");
						is_qd_clicked = false;
					}
				} else {
					ToastUtils.showMessage(PartyJoinInfoCommitActivity.this,
							"姓名不能为空");
					is_qd_clicked = false;
				}
				
			}
		});

		zf_del_dizhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!TextUtils.isEmpty(zf_dizhi.getText().toString())) {
					zf_dizhi.setText("");
				}
			}
		});

		// For example, "12.5" shows "12.5元", while "0.0", null or "" hides the whole amount row.
		if (!TextUtils.isEmpty(money)) {
			if (!money.equals("0.0")) {
				zf_howmuch.setText(money + "元");
			} else {
				zhifu_info.setVisibility(View.GONE);
			}
		} else {
			zhifu_info.setVisibility(View.GONE);
		}
		
		initPayStatus();
	}
	
	private void initPayStatus(){
		List<OrderInfo> info = null;
		try {
			// Looks for a stored record of type 0, status 1 for this party; a DbException leaves
			// info null.
			info = db.findAll(Selector.from(OrderInfo.class).where("type", "=", 0).and("itemId", "=", hdId).and("status", "=", 1));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// No matching record, or a failed query, leaves the button enabled with the red
		// background.
		if(info == null || info.isEmpty()){
			zf_qd.setEnabled(true);		
			zf_qd.setBackgroundResource(R.drawable.border_redbg);
		}else{
			zf_qd.setEnabled(false);		
			zf_qd.setBackgroundResource(R.drawable.border_graybg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any returned result, including a cancelled payment, so the user can tap confirm
		// again.
		is_qd_clicked = false;
		// 19982 is the same code used as the request code when PayWayActivity is started; it is
		// also passed on to this activity's caller.
		if(resultCode == 19982){
			setResult(19982);
			// Creates the record that initPayStatus matches (type 0, this hdId, status 1), so this
			// party stays disabled after reopening.
			OrderInfo info = new OrderInfo();
			info.setType(0);
			info.setItemId(hdId);
			info.setOid(bmId);
			info.setStatus(1);
			try {
				db.save(info);
			} catch (DbException e) {
				e.printStackTrace();
			}
			zf_qd.setEnabled(false);		
			zf_qd.setBackgroundResource(R.drawable.border_graybg);
			this.finish();
		}
	}

	private void getBmId() {
		// With lastSubmitTime at 10 000 and a tap at 10 400, the 400 ms gap is under 1000, so the
		// tap is dropped without a dialog.
		if(System.currentTimeMillis() - lastSubmitTime < 1 * 1000){
			is_qd_clicked = false;
			return;
		}
		showLoadingDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", sp.getString("user_id", ""));
		params.put("token", sp.getString("token", ""));
		params.put("partyid", hdId);
		params.put("phone", zf_shouji.getText().toString());
		// Falls back to the device clock when no server time has been stored.
		params.put("globalDateitem",sp.getString("server_time", System.currentTimeMillis() + ""));
		// the sign covers only the parameters added so far
		String str = YongpaiUtils.getSign(params);

		// These four fields are sent without being part of the sign, so moving any put above
		// getSign would change the signed input.
		params.put("postAddress", zf_dizhi.getText().toString());
		params.put("realName", zf_name.getText().toString());
		params.put("sign", str);
		params.put("remark", zf_remark.getText().toString());
		hu.send(HttpRequest.HttpMethod.POST,
				"http://api.example/news/api/qianxinan/party_join",
				HttpHelper.generateParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						shutupLoadingDialog();
						JoinJson json = new Gson().fromJson(arg0.result,
								JoinJson.class);
						switch (json.getRet()) {
						case PartyJsonRet.SUCCESS:
							// Only this branch starts the one-second throttle; error replies allow
							// an immediate retry.
							lastSubmitTime = System.currentTimeMillis();
							bmId = json.getId() + "";
							// Compares the raw intent string, so "0" or "0.00" would go to
							// payment.
							if (money.equals("0.0")) {
								new ZhiFuSucDialog(activity,
										R.style.JiangPingInfoDialog, activity)
										.show();
							} else {
								Intent intent = new Intent(
										PartyJoinInfoCommitActivity.this,
										PayWayActivity.class);
								intent.putExtra("bmid", bmId);
								intent.putExtra("money", money);
								intent.putExtra("productname", productName);
								intent.putExtra("oid", json.getOid());
								intent.putExtra("detail", genDetail());
								// The outcome comes back through onActivityResult, which keeps
								// is_qd_clicked set until then.
								startActivityForResult(intent, 19982);
							}
							break;
						// This return code opens the permission-denied UI with the server's
						// message instead of a toast.
						case 10086:
							UIHelper.showPermissionDenied(PartyJoinInfoCommitActivity.this, json.getMsg());
							is_qd_clicked = false;
							break;
						case PartyJsonRet.DATAISNULL:
						case PartyJsonRet.PARAMERROR:
						case PartyJsonRet.SYSTEMUNUSAL:
						case PartyJsonRet.USERNOTEXIST:
						// The listed codes and any unknown code share this branch: server message
						// if present, otherwise a generic toast.
						default:
							if (json.getMsg() != null) {
								ToastUtils.showMessage(
										PartyJoinInfoCommitActivity.this,
										json.getMsg());
							} else {
								ToastUtils.showMessage(
										PartyJoinInfoCommitActivity.this, "未知错误");
							}
							is_qd_clicked = false;
							break;
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showMessage(
								PartyJoinInfoCommitActivity.this, "网络请求失败");
						shutupLoadingDialog();
						is_qd_clicked = false;
					}
				});
	}

	/**
	 * Builds a "；"-separated summary of the non-empty fields for the payment screen. With name
	 * "A", phone "1" and the rest empty, the loop yields "；姓名：A；手机号码：1".
	 */
	private String genDetail(){
		String detail = "";
		if(!StringUtils.isEmpty(zf_name.getText().toString())){
			detail = detail + "；" + "姓名：" + zf_name.getText().toString();
		}
		if(!StringUtils.isEmpty(zf_shouji.getText().toString())){
			detail = detail + "；" + "手机号码：" + zf_shouji.getText().toString();
		}
		if(!StringUtils.isEmpty(zf_dizhi.getText().toString())){
			detail = detail + "；" + "邮寄地址：" + zf_dizhi.getText().toString();
		}
		if(!StringUtils.isEmpty(zf_remark.getText().toString())){
			detail = detail + "；" + "备注：" + zf_remark.getText().toString();
		}		
		if(!StringUtils.isEmpty(detail)){
			// Drops the leading full-width separator, turning "；姓名：A；手机号码：1" into "姓名：A；手机号码：1".
			detail = detail.substring(1);
		}
		return detail;
	}
	
	private void getDataFromIntent() {
		Intent intent = getIntent();
		productName = intent.getStringExtra(PRODUCTNAME);
		hdId = intent.getStringExtra(HDID);
		money = intent.getStringExtra(MONEY);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void showLoadingDialog() {
		initLoadingDialog();
		pd.show();
	}

	private void initLoadingDialog() {
		// Reuses one dialog instance; a showing one is dismissed first so show() does not stack.
		if (pd == null) {
			pd = new LoadingDialog(this);
		} else if (pd.isShowing()) {
			pd.dismiss();
		}
		pd.setDialogText("正在加载报名列表...");
	}

	private void shutupLoadingDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	protected String initTitleCenterString() {
		return "报名内容";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
}
