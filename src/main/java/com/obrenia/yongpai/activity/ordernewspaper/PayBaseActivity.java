/*
 * Drives one Alipay payment for an order through abstract hooks that subclasses fill in. onCreate
 * reads the order extras and wires the views. The pay button either reuses an order string fetched
 * earlier or asks the subclass's getPayInfo to fetch one. doPay runs the blocking PayTask on a
 * worker thread and maps its resultStatus to doPayOk, doPayConfirm or doPayErr on the UI thread.
 * The pay button, the type selector and the back key all check bsubmitFlag, so none of them act
 * while it is set.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obrenia.yongpai.fansd.activity.payapply.PayResult;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.pailian.qianxinan.R;

/**
 * 收银台: 显示订单金额, 选择支付方式 (m_payType 0 支付宝, 1 微信) 后付款。
 * 启动时带上 "orderid"、"money"、"productDetail"。点付款时子类的 getPayInfo() 向服务器取支付串,
 * 放进 the_payInfo 后调用 doPay(); doPay() 把支付串交给支付宝 SDK, 按结果回调
 * doPayOk (9000 成功)、doPayConfirm (8000 等待确认) 或 doPayErr (其余, 也用于按返回键放弃付款)。
 */
public abstract class PayBaseActivity extends Activity {

	/** 订单号 */
	protected String orderid;
	/** 支付金额 */
	protected String money;
	/** 支付方式: 0 支付宝, 1 微信 */
	protected String m_payType = "0";
	/** 商品描述 */
	protected String m_productDetail;
	/** 订单类型, 由子类设定 (0 订报, 1 积分商城) */
	protected String m_type;
	/** 服务器返回的支付宝订单串 */
	protected String the_payInfo;
	/** 正在取支付信息或正在支付 */
	protected boolean bsubmitFlag = false;
	/** 还没有取到过支付宝订单串 */
	protected boolean bFirstPayInfo_zfb = true;
	/** 取支付信息出错时由子类置 false */
	protected boolean bCommonFlag = true;

	protected SpUtils sp;
	protected HttpUtils hu;
	protected LoadingDialog pd;

	private ImageView iv_pay_zfb;
	private ImageView iv_pay_wx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_base);
		sp = SpUtils.getInstance(this);
		// Gives subclasses an HTTP client with an 8000 ms timeout and the app's user agent, for
		// fetching pay info.
		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));
		pd = new LoadingDialog(this);

		// Missing extras stay null, and initView shows them as empty text.
		orderid = getIntent().getStringExtra("orderid");
		money = getIntent().getStringExtra("money");
		m_productDetail = getIntent().getStringExtra("productDetail");

		initView();
	}

	private void initView() {
		TextView tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_titlebar_title.setText("收银台");
		findViewById(R.id.bt_titlebar_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title-bar back button goes through onBackPressed, so it obeys the same
				// bsubmitFlag check.
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.tv_pay_money)).setText("¥" + (money == null ? "" : money));
		((TextView) findViewById(R.id.tv_pay_detail)).setText(m_productDetail == null ? "" : m_productDetail);

		iv_pay_zfb = (ImageView) findViewById(R.id.iv_pay_zfb);
		iv_pay_wx = (ImageView) findViewById(R.id.iv_pay_wx);
		RelativeLayout rl_pay_zfb = (RelativeLayout) findViewById(R.id.rl_pay_zfb);
		RelativeLayout rl_pay_wx = (RelativeLayout) findViewById(R.id.rl_pay_wx);
		rl_pay_zfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPayType("0");
			}
		});
		rl_pay_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPayType("1");
			}
		});
		// Syncs the two check icons with the default "0" before any tap.
		selectPayType(m_payType);

		Button btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while a payment runs, so a second PayTask is not started for the
				// same order.
				if (bsubmitFlag) {
					return;
				}
				// 已取到支付宝订单串时直接再付, 否则先向服务器取
				if ("0".equals(m_payType) && !bFirstPayInfo_zfb && !TextUtils.isEmpty(the_payInfo)) {
					// The order string is reused only for Alipay after bFirstPayInfo_zfb has been
					// cleared, which this class never does itself. Otherwise a fresh fetch runs.
					doPay();
				} else {
					// bCommonFlag is reset before each fetch, so an error flag left by an earlier
					// fetch does not carry over.
					bCommonFlag = true;
					getPayInfo();
				}
			}
		});
	}

	private void selectPayType(String payType) {
		// The type cannot change once bsubmitFlag is set, so the result callbacks see the type
		// that was chosen at pay time.
		if (bsubmitFlag) {
			return;
		}
		m_payType = payType;
		iv_pay_zfb.setImageResource("0".equals(payType) ? R.drawable.pay_type_checked : R.drawable.pay_type_unchecked);
		iv_pay_wx.setImageResource("1".equals(payType) ? R.drawable.pay_type_checked : R.drawable.pay_type_unchecked);
	}

	/**
	 * 用 the_payInfo 调起支付宝。支付在子线程里进行, 结果按 resultStatus 回调。
	 */
	protected void doPay() {
		// An empty order string fails at once without setting bsubmitFlag, so the user can press
		// pay again.
		if (TextUtils.isEmpty(the_payInfo)) {
			doPayErr();
			return;
		}
		bsubmitFlag = true;
		// Copied into a final local because the worker thread needs it, and the field may be
		// replaced by a later fetch.
		final String payInfo = the_payInfo;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, which is why it runs off the UI
				// thread.
				PayTask alipay = new PayTask(PayBaseActivity.this);
				String result = alipay.pay(payInfo);
				final PayResult payResult = new PayResult(result);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cleared before dispatch, so the screen accepts input again when a
						// callback runs. For example, status "6001" is neither "9000" nor "8000"
						// and goes to doPayErr.
						bsubmitFlag = false;
						String resultStatus = payResult.getResultStatus();
						if (TextUtils.equals(resultStatus, "9000")) {
							doPayOk(payResult);
						} else if (TextUtils.equals(resultStatus, "8000")) {
							doPayConfirm(payResult);
						} else {
							doPayErr();
						}
					}
				});
			}
		}).start();
	}

	/** 按返回键时询问是否放弃付款 */
	@Override
	public void onBackPressed() {
		// Back does nothing during a payment. Otherwise it calls doPayErr instead of super, so
		// closing the screen is left to the subclass.
		if (bsubmitFlag) {
			return;
		}
		doPayErr();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog so it does not outlive the activity window.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	/** 向服务器取支付信息, 取到后放进 the_payInfo 并调用 doPay() */
	protected abstract void getPayInfo();

	/** 支付成功 */
	public abstract void doPayOk(PayResult objResult);

	/** 支付失败或取消 */
	public abstract void doPayErr();

	/** 支付结果等待确认 */
	public abstract void doPayConfirm(PayResult objResult);
}
