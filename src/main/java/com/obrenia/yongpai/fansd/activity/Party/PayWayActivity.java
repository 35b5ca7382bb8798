/*
 * Lets the user pay a registration fee through Alipay. onCreate reads the extras, fills the text
 * views and sets up the Alipay row. A click posts the order to alipay_rsa; if the reply is
 * SUCCESS, its payInfo goes to pay(), which runs the blocking SDK call on a new thread and posts
 * the raw result to payHandler on the main thread. The loading dialog pd, the preferences sp and
 * the HTTP helper hu are inherited from BaseActivity.
 */
package com.obrenia.yongpai.fansd.activity.Party;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.BaoMingPayInfo;
import com.obrenia.yongpai.fansd.activity.PayNewJson;
import com.obrenia.yongpai.fansd.activity.payapply.PayResult;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

/**
 * 报名费用支付方式。
 * 传入 productname（活动名）、money（费用）、bmid（报名ID）、oid（订单号）、detail（报名信息）。
 * 选择支付宝后先向服务端取支付串，再交给支付宝 SDK；支付成功返回结果码 PartyUtil.PAYSUCCESS(19982)。
 */
public class PayWayActivity extends BaseActivity {

	/**
	 * This is the only message code payHandler acts on. Messages with any other code are ignored.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@ViewInject(R.id.tv_pay_productname)
	private TextView tv_pay_productname;
	@ViewInject(R.id.tv_pay_money)
	private TextView tv_pay_money;
	@ViewInject(R.id.tv_pay_detail)
	private TextView tv_pay_detail;
	@ViewInject(R.id.rl_pay_zfb)
	private RelativeLayout rl_pay_zfb;

	/**
	 * These hold the intent extras. They may be null when an extra was not passed.
	 */
	private String productName;
	private String money;
	private String bmId;
	private String oid;
	private String detail;
	/** 防止重复提交，1秒内的第二次点击不处理 */
	private long lastClickTime;

	/**
	 * The Handler is created while the activity is being constructed, so it is bound to the main
	 * looper. This lets the worker thread safely hand the result back to the UI.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != SDK_PAY_FLAG) {
				return;
			}
			// PayResult takes apart the raw SDK string. An empty or null string leaves
			// resultStatus null, and that falls through to the failure toast below.
			PayResult payResult = new PayResult((String) msg.obj);
			String resultStatus = payResult.getResultStatus();
			if (TextUtils.equals(resultStatus, "9000")) {
				// 支付成功：报名完成，逐级返回
				ToastUtils.showMessage(PayWayActivity.this, "支付成功");
				// This is the only branch that sets a result and finishes. For status 8000 and
				// failures the screen stays open so the user can try again.
				setResult(PartyUtil.PAYSUCCESS);
				finish();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				ToastUtils.showMessage(PayWayActivity.this, "支付结果确认中");
			} else {
				ToastUtils.showMessage(PayWayActivity.this, "支付失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_way);
		ViewUtils.inject(this);
		getDataFromIntent();
		initView();
	}

	private void getDataFromIntent() {
		productName = getIntent().getStringExtra("productname");
		money = getIntent().getStringExtra("money");
		bmId = getIntent().getStringExtra("bmid");
		oid = getIntent().getStringExtra("oid");
		detail = getIntent().getStringExtra("detail");
		// Copies the name and amount into static fields of BaoMingPayInfo, so they stay readable
		// after this screen has closed.
		BaoMingPayInfo.name = productName;
		BaoMingPayInfo.money = money;
	}

	private void initView() {
		// Shows empty text instead of the word "null" when an extra is missing. For example, if
		// money is null the label reads only "元".
		tv_pay_productname.setText(productName == null ? "" : productName);
		tv_pay_money.setText((money == null ? "" : money) + "元");
		// An empty or null detail hides the row rather than leaving a blank line.
		if (TextUtils.isEmpty(detail)) {
			tv_pay_detail.setVisibility(View.GONE);
		} else {
			tv_pay_detail.setText(detail);
		}
		rl_pay_zfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// lastClickTime starts at 0, so the first click always gets through. For example,
				// clicks at 5000 ms and 5600 ms are 600 ms apart, so the second one is ignored.
				if (System.currentTimeMillis() - lastClickTime < 1000) {
					return;
				}
				lastClickTime = System.currentTimeMillis();
				getPayInfo();
			}
		});
	}

	/**
	 * 取支付宝支付串：报名订单号、费用和报名信息
	 */
	private void getPayInfo() {
		// The dialog is created only on the first call. Later calls reuse it and just change its
		// text.
		if (pd == null) {
			pd = new LoadingDialog(this);
		}
		pd.setDialogText("正在生成订单...");
		pd.show();
		RequestParams params = new RequestParams();
		// A missing login gives empty strings, not nulls, so the request is still sent.
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("money", money);
		params.addBodyParameter("title", productName);
		params.addBodyParameter("detail", detail);
		params.addBodyParameter("bmid", bmId);
		params.addBodyParameter("oid", oid);
		hu.send(HttpRequest.HttpMethod.POST, "http://api.example/paicent-pay/api/qianxinan/alipay_rsa", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissPd();
						PayNewJson json = null;
						try {
							// A malformed body is caught here and json stays null, which leads to
							// the generic failure toast.
							json = new Gson().fromJson(responseInfo.result, PayNewJson.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// toUpperCase makes the check case-insensitive, so "success" also counts
						// as SUCCESS.
						if (json != null && json.getReturn_code() != null
								&& "SUCCESS".equals(json.getReturn_code().toUpperCase())) {
							pay(json.getPayInfo());
						} else if (json != null && !TextUtils.isEmpty(json.getReturn_msg())) {
							ToastUtils.showMessage(PayWayActivity.this, json.getReturn_msg());
						} else {
							ToastUtils.showMessage(PayWayActivity.this, "生成订单失败");
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						dismissPd();
						// The dialog is dismissed before the toast on network failure too, so it
						// never stays stuck on screen.
						ToastUtils.showMessage(PayWayActivity.this, PartyUtil.NETFALURE);
					}
				});
	}

	/**
	 * 调用支付宝SDK。PayTask.pay 会阻塞到支付流程结束，所以放在子线程里，结果经 payHandler 回到主线程。
	 */
	private void pay(final String payInfo) {
		// Each successful order starts a new thread. The one-second debounce is the only thing
		// here that limits how many can start.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(PayWayActivity.this);
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// sendMessage queues the result on the main looper. All UI work stays in
				// handleMessage.
				payHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Checks that pd exists and is showing, so it is safe to call even if the dialog was never
	 * shown.
	 */
	private void dismissPd() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	protected String initTitleCenterString() {
		return PartyUtil.PAYWAY_TITLE;
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
}
