/*
 * Runs the pay step of a newspaper order on top of PayBaseActivity. getPayInfo posts the order to
 * the server, the returned pay string goes to doPay, and the doPayOk, doPayErr and doPayConfirm
 * callbacks become Handler messages. All dialogs and finishes therefore run inside handleMessage,
 * whatever thread calls the callbacks. A successful or still-pending payment is reported to
 * book_paper along with its raw result JSON. The server's answer then picks the result code the
 * activity finishes with: 98 when accepted, 99 (carrying rawdata) on rejection or error, and 97
 * when the user abandons.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.fansd.activity.PayNewJson;
import com.obrenia.yongpai.fansd.activity.payapply.PayResult;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.util.HashMap;
import java.util.Map;

public class OrderNewspaperPayActivity extends PayBaseActivity {
	/**
	 * Values for Message.what, dispatched by handleMessage; the three carrying a Bundle read the
	 * key "rawdata", or "payinfo" for PAYINFO_FLAG.
	 */
	private static final int PAY_OK_FLAG = 1;
	private static final int PAY_Err_FLAG = 2;
	private static final int PAY_CANCEL_FLAG = 3;
	private static final int PAY_OK_SUCCESS_FLAG = 4;
	private static final int PAY_OK_SUCCESS_Err_FLAG = 5;
	private static final int PAY_CONFIRM_FLAG = 6;
	private static final int PAYINFO_FLAG = 7;

	/**
	 * Result codes passed to setResult before finish; only RTN_PAY_OK_Err_BACK comes with a
	 * "rawdata" extra.
	 */
	public static final int RTN_PAY_OK_BACK = 98;
	public static final int RTN_PAY_CANCEL_BACK = 97;
	public static final int RTN_PAY_OK_Err_BACK = 99;

	private AlertDialog.Builder dialogBuilder;
	/**
	 * Holds the most recently shown dialog; each new dialog overwrites it, and onDestroy cancels
	 * whichever is held.
	 */
	private Dialog builderDialog = null;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, so
	 * messages from the pay callbacks and the HTTP callbacks are handled there in the order they
	 * were sent.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAY_OK_FLAG:
				doOKOpt(msg.getData().getString("rawdata"));
				break;

			case PAY_Err_FLAG:
				doErrOpt();
				break;

			case PAY_CANCEL_FLAG:
				doBackOpt();
				break;

			case PAY_OK_SUCCESS_FLAG:
				doBackOkOpt();
				break;

			case PAY_OK_SUCCESS_Err_FLAG:
				doBackOkErrOpt(msg.getData().getString("rawdata"));
				break;
			case PAY_CONFIRM_FLAG:
				doConfirm(msg.getData().getString("rawdata"));
				break;
			// Stores the pay string for doPay and clears bsubmitFlag, which getPayInfo set, before
			// starting the payment.
			case PAYINFO_FLAG:
				the_payInfo = msg.getData().getString("payinfo");
				bsubmitFlag = false;
				doPay();

				break;
			}
		}
	};

	/**
	 * Shown when the pay result still needs confirming: a single-button dialog that cannot be
	 * cancelled by back press, whose button reports rawdata exactly like a confirmed payment.
	 */
	private void doConfirm(final String rawdata) {

		dialogBuilder = new AlertDialog.Builder(this);

		builderDialog = dialogBuilder.show();
		builderDialog.setCancelable(false);
		builderDialog.getWindow().setContentView(R.layout.commondialog);
		WindowManager.LayoutParams p = builderDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// The dialog takes four fifths of the screen width, e.g. 1080 px wide gives 1080 * 4 / 5 =
		// 864 px; the multiplication comes first so integer division truncates only once.
		p.width = YongpaiUtils.getScreenWidth(this) * 4 / 5;
		builderDialog.getWindow().setAttributes(p); // 设置生效
		TextView btn1 = (TextView) builderDialog.getWindow().findViewById(
				R.id.tv_title);
		TextView btn2 = (TextView) builderDialog.getWindow().findViewById(
				R.id.tv_info);
		btn1.setText("等待支付结果确认");
		btn2.setText("因为支付渠道原因或者系统原因还在等待支付结果确认,请关注支付结果！");

		LinearLayout ll1 = (LinearLayout) builderDialog.getWindow()
				.findViewById(R.id.ll_info);
		LinearLayout ll2 = (LinearLayout) builderDialog.getWindow()
				.findViewById(R.id.ll_info_blank);
		ll1.setVisibility(View.VISIBLE);
		ll2.setVisibility(View.GONE);

		Button btn3 = (Button) builderDialog.getWindow().findViewById(
				R.id.btn_ok);
		Button btn4 = (Button) builderDialog.getWindow().findViewById(
				R.id.btn_cancel);
		btn3.setText("确定");
		// Hiding the cancel button leaves the user no choice but to send the report.
		btn4.setVisibility(View.GONE);
		btn4.setText("");

		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The server's reply, not this dialog, decides whether the activity finishes with
				// 98 or 99.
				doOKOpt(rawdata);

				if (builderDialog != null) {
					if (builderDialog != null) {
						builderDialog.cancel();
					}
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// m_type is sent as the "type" body parameter by getPayInfo.
		m_type = "0";
	}

	/**
	 * Abandoning payment: finishes with RTN_PAY_CANCEL_BACK and no extras.
	 */
	private void doBackOpt() {
		Intent inteT = new Intent();
		setIntent(inteT);

		setResult(RTN_PAY_CANCEL_BACK, inteT);
		this.finish();
	}

	/**
	 * orderid and money come from PayBaseActivity; the first argument is the fixed channel label
	 * sent as "type".
	 */
	private void doOKOpt(String raw) {
		sendRequest("支付宝", orderid, money, raw);
	}

	private void doBackOkOpt() {
		Intent inteT = new Intent();
		setIntent(inteT);

		setResult(RTN_PAY_OK_BACK, inteT);
		this.finish();
	}

	/**
	 * rawdata is returned to the caller so the payment result is not lost when the server report
	 * fails.
	 */
	private void doBackOkErrOpt(String rawdata) {
		Intent inteT = new Intent();
		inteT.putExtra("rawdata", rawdata);
		setIntent(inteT);

		setResult(RTN_PAY_OK_Err_BACK, inteT);
		this.finish();
	}

	/**
	 * Shown on a payment error and asks whether to give up. Continuing only closes the dialog and
	 * keeps the activity open. Giving up posts PAY_CANCEL_FLAG, which finishes with
	 * RTN_PAY_CANCEL_BACK.
	 */
	private void doErrOpt() {
		dialogBuilder = new AlertDialog.Builder(this);

		builderDialog = dialogBuilder.show();
		builderDialog.setCancelable(false);
		builderDialog.getWindow().setContentView(R.layout.commondialog);
		WindowManager.LayoutParams p = builderDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		p.width = YongpaiUtils.getScreenWidth(this) * 4 / 5;
		builderDialog.getWindow().setAttributes(p); // 设置生效
		TextView btn1 = (TextView) builderDialog.getWindow().findViewById(
				R.id.tv_title);
		TextView btn2 = (TextView) builderDialog.getWindow().findViewById(
				R.id.tv_info);
		btn1.setText("确认要放弃付款？");
		LinearLayout ll1 = (LinearLayout) builderDialog.getWindow()
				.findViewById(R.id.ll_info);
		LinearLayout ll2 = (LinearLayout) builderDialog.getWindow()
				.findViewById(R.id.ll_info_blank);
		btn2.setText("");
		ll1.setVisibility(View.GONE);
		ll2.setVisibility(View.VISIBLE);

		Button btn3 = (Button) builderDialog.getWindow().findViewById(
				R.id.btn_ok);
		Button btn4 = (Button) builderDialog.getWindow().findViewById(
				R.id.btn_cancel);
		btn3.setText("继续支付");
		btn4.setText("放弃付款");

		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (builderDialog != null) {
					builderDialog.cancel();
				}
			}
		});

		btn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancelling goes through the handler, so the finish runs after this click handler
				// has cancelled the dialog.
				Message msg = new Message();
				msg.what = PAY_CANCEL_FLAG;
				handler.sendMessage(msg);

				if (builderDialog != null) {
					builderDialog.cancel();
				}
			}
		});
	}

	@Override
	public void doPayOk(PayResult objResult) {

		String rawdata = new GsonBuilder().disableHtmlEscaping().create()
				.toJson(objResult);

		Message msg = new Message();

		Bundle bundle = new Bundle();
		bundle.putString("rawdata", rawdata);
		msg.setData(bundle);

		msg.what = PAY_OK_FLAG;
		handler.sendMessage(msg);
	}

	@Override
	public void doPayErr() {
		Message msg = new Message();
		msg.what = PAY_Err_FLAG;
		handler.sendMessage(msg);
	}

	@Override
	public void doPayConfirm(PayResult objResult) {

		String rawdata = new GsonBuilder().disableHtmlEscaping().create()
				.toJson(objResult);

		Message msg = new Message();

		Bundle bundle = new Bundle();
		bundle.putString("rawdata", rawdata);
		msg.setData(bundle);

		msg.what = PAY_CONFIRM_FLAG;
		handler.sendMessage(msg);
	}

	/**
	 * Reports a finished payment to the server. Whatever the outcome, it ends with exactly one of
	 * PAY_OK_SUCCESS_FLAG or PAY_OK_SUCCESS_Err_FLAG; the latter always carries rawdata.
	 */
	private void sendRequest(String type, String orderid, String price,
			final String rawdata) {
		Map<String, String> loParams = new HashMap<String, String>();

		loParams.put("token", sp.getString("token", ""));
		loParams.put("userId", sp.getString("user_id", ""));
		loParams.put("orderid", orderid);
		loParams.put("price", price);
		// Falls back to the device clock in milliseconds when no server time was saved.
		loParams.put("globalDateitem",
				sp.getString("server_time", "" + System.currentTimeMillis()));

		// the signature covers only the parameters added so far
		loParams.put("sign", YongpaiUtils.getSign(loParams));

		// Putting type or rawdata before the sign line would pass them to getSign as well and
		// change the signature.
		loParams.put("type", type);
		loParams.put("rawdata", rawdata);
		hu.send(
				HttpRequest.HttpMethod.POST,
				"http://api.news.example/news/api/qianxinan/book_paper",
				HttpHelper.generateParams(loParams),
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson g = new Gson();
						try {

							BaseJson bj = g.fromJson(responseInfo.result,
									BaseJson.class);
							// A ret of "0" means accepted. A null or non-numeric ret, or a body
							// Gson cannot parse, throws and takes the catch path below, with the
							// same 99 outcome.
							if (Integer.parseInt(bj.getRet()) == 0) {
								Message msg = new Message();
								msg.what = PAY_OK_SUCCESS_FLAG;
								handler.sendMessage(msg);
							} else {

								ToastUtils.showMessage(
										OrderNewspaperPayActivity.this,
										bj.getMsg());

								Message msg = new Message();

								Bundle bundle = new Bundle();
								bundle.putString("rawdata", rawdata);
								msg.setData(bundle);

								msg.what = PAY_OK_SUCCESS_Err_FLAG;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {

							ToastUtils.showMessage(
									OrderNewspaperPayActivity.this,
									e.getMessage());

							Message msg = new Message();

							Bundle bundle = new Bundle();
							bundle.putString("rawdata", rawdata);
							msg.setData(bundle);

							msg.what = PAY_OK_SUCCESS_Err_FLAG;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failure is handled like a rejection: toast the library's
						// message, then finish with 99 and rawdata.
						ToastUtils.showMessage(OrderNewspaperPayActivity.this,
								msg);

						Message msgt = new Message();

						Bundle bundle = new Bundle();
						bundle.putString("rawdata", rawdata);
						msgt.setData(bundle);

						msgt.what = PAY_OK_SUCCESS_Err_FLAG;
						handler.sendMessage(msgt);
					}
				});

	}

	/**
	 * Requests the pay string. bsubmitFlag stays true and the loading dialog stays shown until a
	 * callback clears them. The PAYINFO_FLAG message then triggers doPay.
	 */
	protected void getPayInfo() {
		bsubmitFlag = true;
		pd = new LoadingDialog(this);
		pd.show();

		RequestParams params = new RequestParams();

		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("type", m_type);
		params.addBodyParameter("money", money);

		// 0---支付宝 1---微信
		if ("0".equals(m_payType)) {
			params.addBodyParameter("payType", m_payType);

			params.addBodyParameter("productName", "支付北纬25°订报订单");
			params.addBodyParameter("productDetail", m_productDetail);

			hu.send(HttpRequest.HttpMethod.POST, "http://api.news.example/paicent-pay/api"
					+ "/qianxinan/generate_orders_ali", params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Gson g = new Gson();
							try {

								PayNewJson ap = g.fromJson(responseInfo.result,
										PayNewJson.class);
								// The comparison is case-insensitive, so "success" also passes; a
								// null return_code throws and lands in the outer catch.
								if (ap.getReturn_code().toUpperCase()
										.equals("SUCCESS")) {

									Message msg = new Message();

									Bundle bundle = new Bundle();
									bundle.putString("payinfo", ap.getPayInfo());
									msg.setData(bundle);

									msg.what = PAYINFO_FLAG;
									// bFirstPayInfo_zfb is cleared before the message is queued,
									// so it is already false when doPay runs.
									bFirstPayInfo_zfb = false;
									handler.sendMessage(msg);

								} else {
									// A non-success code only clears bsubmitFlag, with no toast.
									bsubmitFlag = false;
								}

								// dismiss is wrapped so that an exception from it is printed and
								// the callback still returns normally.
								try {
									pd.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}

							} catch (Exception e) {

								bCommonFlag = false;
								bsubmitFlag = false;
								ToastUtils.showMessage(
										OrderNewspaperPayActivity.this,
										"获取支付信息失败");

								try {
									pd.dismiss();
								} catch (Exception e2) {
									e2.printStackTrace();
								}

							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {

							// The HTTP failure path shows no toast; it only clears bCommonFlag and
							// closes the loading dialog.
							bCommonFlag = false;

							try {
								pd.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

		} else if ("1".equals(m_payType)) {
			params.addBodyParameter("body", m_productDetail);
		}
	}

	/**
	 * Cancelling here keeps a result or confirm dialog from outliving the activity's window.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (builderDialog != null) {
			builderDialog.cancel();
		}
	}
}
