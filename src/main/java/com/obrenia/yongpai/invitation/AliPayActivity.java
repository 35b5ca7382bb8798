package com.obrenia.yongpai.invitation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.PayNewJson;
import com.obrenia.yongpai.fansd.activity.payapply.PayResult;
import com.obrenia.yongpai.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

/**
 * Pays the freight of an invitation reward with Alipay.
 * Extras: "money" (amount), "oid" (reward order id), "detail" (shown as the goods text).
 * The pay button fetches the Alipay order string for the order (alipay_rsa) and hands it to
 * Alipay; when it is paid, AlipaySucDialog ends this screen with result code 19982, which
 * InvitationWebViewActivity waits for. Any other answer leaves the screen open with a toast.
 */
public class AliPayActivity extends BaseActivity {

	private static final int SDK_PAY_FLAG = 1;

	/** Callback the pay server calls when the freight is paid */
	private static final String CALL_URL = "http://api.example/news/api/qianxinan/alipay_recommend_url";

	private String money;
	private String oid;
	private String detail;
	/** An order string is being fetched or paid */
	private boolean bsubmitFlag = false;

	private final Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != SDK_PAY_FLAG) {
				return;
			}
			bsubmitFlag = false;
			PayResult payResult = new PayResult((String) msg.obj);
			String resultStatus = payResult.getResultStatus();
			if (TextUtils.equals(resultStatus, "9000")) {
				AlipaySucDialog dialog = new AlipaySucDialog(AliPayActivity.this,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar, AliPayActivity.this);
				dialog.show();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				ToastUtils.showMessage(AliPayActivity.this, "支付结果确认中");
			} else {
				ToastUtils.showMessage(AliPayActivity.this, "支付失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
		money = getIntent().getStringExtra("money");
		oid = getIntent().getStringExtra("oid");
		detail = getIntent().getStringExtra("detail");

		((TextView) findViewById(R.id.tv_pay_money)).setText("¥" + (money == null ? "" : money));
		((TextView) findViewById(R.id.tv_pay_detail)).setText(detail == null ? "" : detail);
		Button btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!bsubmitFlag) {
					getPayInfo();
				}
			}
		});
	}

	/**
	 * 取支付宝订单串, 取到后交给支付宝
	 */
	private void getPayInfo() {
		bsubmitFlag = true;
		pd.setDialogText("正在生成订单...");
		pd.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "2");
		params.addBodyParameter("money", money);
		params.addBodyParameter("url", CALL_URL);
		params.addBodyParameter("title", "支付邀请奖品运费");
		params.addBodyParameter("detail", detail);
		params.addBodyParameter("oid", oid);
		hu.send(HttpRequest.HttpMethod.POST, "http://api.example/paicent-pay/api/qianxinan/alipay_rsa", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissPd();
						PayNewJson json = null;
						try {
							json = new Gson().fromJson(responseInfo.result, PayNewJson.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (json != null && json.getReturn_code() != null
								&& "SUCCESS".equals(json.getReturn_code().toUpperCase())) {
							pay(json.getPayInfo());
						} else {
							bsubmitFlag = false;
							ToastUtils.showMessage(AliPayActivity.this,
									json != null && !TextUtils.isEmpty(json.getReturn_msg()) ? json.getReturn_msg() : "生成订单失败");
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						dismissPd();
						bsubmitFlag = false;
						ToastUtils.showMessage(AliPayActivity.this, R.string.toast_error_connect);
					}
				});
	}

	/**
	 * PayTask.pay blocks until Alipay answers, so it runs on a worker thread.
	 */
	private void pay(final String payInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(AliPayActivity.this).pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		}).start();
	}

	private void dismissPd() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	protected String initTitleCenterString() {
		return "支付运费";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
}
