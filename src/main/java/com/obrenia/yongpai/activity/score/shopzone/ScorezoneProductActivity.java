/*
 * Shows one shop-zone item, looked up by the exchangeId intent extra, and uses the commit button
 * to start either a points redemption or a purchase. initView wires up the listeners and starts
 * two independent requests: one for the item detail and, for logged-in users outside intent
 * payMode 1, one for the user's point total. loadData renders the detail and sets a first button
 * state. doSetButton decides the final points-redemption button only after both the detail and the
 * point result have arrived, so either response may come first. A successful login result re-reads
 * the login flag and repeats whichever requests the button still depends on.
 */
package com.obrenia.yongpai.activity.score.shopzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.bean.score.shopzone.ExchangeDetailBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.readnewspaper.TatolScoreJson;
import com.obrenia.yongpai.beanJson.score.shopzone.ExchangeDetailJson;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.zhukun.Activity.settings.UserInfoSettingActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

/**
 * Description: 商品详情页
 */
public class ScorezoneProductActivity extends CommonActivity {

	@ViewInject(R.id.tv_item_leftCount)
	private TextView tv_item_leftCount;
	@ViewInject(R.id.tv_item_title)
	private TextView tv_item_title;
	@ViewInject(R.id.tv_item_value)
	private TextView tv_item_value;
	@ViewInject(R.id.tv_money_value)
	private TextView tv_money_value;
	@ViewInject(R.id.tv_money_value_line)
	private TextView tv_money_value_line;
	@ViewInject(R.id.tv_change)
	private TextView tv_change;
	@ViewInject(R.id.tv_flow)
	private TextView tv_flow;
	@ViewInject(R.id.iv_item_flag)
	private ImageView iv_item_flag;
	@ViewInject(R.id.iv_imageB)
	private ImageView iv_imageB;
	@ViewInject(R.id.btn_commit)
	private Button btn_commit;
	/**
	 * Item key from the launching intent. Every request call site checks it first, so when it is
	 * empty nothing is sent and the content stays hidden.
	 */
	private String exchangeId;
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	@ViewInject(R.id.sv_content)
	private PullToRefreshScrollView sv_content;
	/**
	 * Last loaded item. It is null until a successful detail response carries data, and it is
	 * passed whole to the pre-order screen.
	 */
	private ExchangeDetailBean detail;
	/**
	 * Read in initView and re-read after a successful login result. It decides both the click path
	 * and which label loadData gives the button.
	 */
	private boolean isLogined;
	@ViewInject(R.id.cwv_description)
	private CommonWebView cwv_description;
	@ViewInject(R.id.cwv_rule)
	private CommonWebView cwv_rule;
	/**
	 * Mode from the launching intent, default 0. Value 1 relabels the flow section and skips the
	 * point request. This is separate from the item's own pay mode in detail.
	 */
	private int payMode;

	/**
	 * Finishes this screen when a local broadcast with action scoreordershopactivity.close
	 * arrives. It is registered in initView and unregistered in onDestroy, so those two calls must
	 * stay paired.
	 */
	private BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("scoreordershopactivity.close".equals(action)) {
				doFinsh();
			}
		}
	};

	private void doFinsh() {
		finish();
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inverseFlag = false;
		setContentView(R.layout.activity_scorezone_product);
	}

	@Override
	public void initView() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("scoreordershopactivity.close");
		LocalBroadcastManager.getInstance(m_contenx).registerReceiver(
				closeActivityReceiver, intentFilter);

		// Fills the @ViewInject fields; every view access after this line depends on it having
		// run.
		ViewUtils.inject(this);

		setTitleText("商品详情");
		isLogined = sp.getBoolean("isLogined", false);
		exchangeId = getIntent().getStringExtra("exchangeId");
		payMode = getIntent().getIntExtra("payMode", 0);

		if (payMode == 1) {
			tv_flow.setText("购买流程");
		}
		// The content stays hidden until loadData receives a non-null detail.
		ll_content.setVisibility(View.GONE);

		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: login first, then a stored mobile number, and only after
				// both does the pre-order screen open.
				if (!isLogined) {
					jumpLoginActivity();
				} else {
					if (TextUtils.isEmpty(sp.getString("mobile", ""))) {
						ToastUtils.showMessage(ScorezoneProductActivity.this,
								"请先填写联系方式！");
						Intent intent = new Intent(
								ScorezoneProductActivity.this,
								UserInfoSettingActivity.class);
						startActivity(intent);
					} else {
						jumpPreActivity();
					}
				}
			}
		});

		sv_content
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Keeps the refresh indicator showing while the detail request runs; the
						// request's onClosePress ends it.
						sv_content.setRefreshing();
						requestExchangeDetail();
					}
				});

		// The point total is fetched only for logged-in users outside intent payMode 1, while the
		// detail is fetched whenever an id is present.
		if (!StringUtils.isEmpty(exchangeId)) {
			if (isLogined && payMode != 1) {
				requestMyIntegral();
			}
			requestExchangeDetail();
		}

		cwv_description.iniWebView(new CommonWebViewListener() {

			@Override
			public void shouldOverrideUrlLoading(String url) {
			}

			@Override
			public void onPageFinished() {
			}

			@Override
			public void onPageError() {
			}

			@Override
			public void onProgressChanged(int progress) {
				if (progress == 100) {
					cwv_description.postInvalidate();
				}
			}

			@Override
			public void setScreenOrientation(int orientation) {
			}

		});
		// Sets the charset and font size for the HTML that loadData injects; the rule view below
		// gets the same settings.
		cwv_description.getSettings().setDefaultTextEncodingName("utf-8");
		cwv_description.getSettings().setDefaultFontSize(17);

		cwv_rule.iniWebView(new CommonWebViewListener() {

			@Override
			public void shouldOverrideUrlLoading(String url) {
			}

			@Override
			public void onPageFinished() {
			}

			@Override
			public void onPageError() {
			}

			@Override
			public void onProgressChanged(int progress) {
				if (progress == 100) {
					cwv_rule.postInvalidate();
				}
			}

			@Override
			public void setScreenOrientation(int orientation) {
			}

		});
		cwv_rule.getSettings().setDefaultTextEncodingName("utf-8");
		cwv_rule.getSettings().setDefaultFontSize(17);
	}

	private void requestMyIntegral() {
		// isNetConnect(true) gates the call; with no connection nothing is sent and no retry is
		// scheduled here.
		boolean isNetConnect = isNetConnect(true);
		if (isNetConnect) {
			doRequestMyIntegral();
		}
	}

	private void requestExchangeDetail() {
		boolean isNetConnect = isNetConnect(true);
		if (isNetConnect) {
			doRequestExchangeDetail();
		}
	}

	private void jumpPreActivity() {
		Intent intent = new Intent(this, ShopzonePreOrderActivity.class);
		intent.putExtra("product", detail);
		intent.putExtra("payMode", payMode);
		startActivity(intent);
	}

	/**
	 * Started for a result so that onActivityResult can refresh the screen when the login screen
	 * returns LOGIN_SUC.
	 */
	private void jumpLoginActivity() {
		Intent intent = new Intent(this, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		startActivityForResult(intent, MyUserLoginActivity.LOGIN);
	}

	private void doRequestMyIntegral() {
		RequestParams params = new RequestParams("UTF-8");
		// 添加提交的数据
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("token", sp.getString("token", ""));
		InvokeRequestListener listener = new InvokeRequestListener() {

			@Override
			public void onFinished(boolean success, BaseJson baseJson) {
				TatolScoreJson scoreJosn = (TatolScoreJson) baseJson;
				// Marked as received even on failure, where the total falls back to 0. doSetButton
				// then shows the not-enough-points state unless the item needs 0 points.
				isGetScoreFlag = true;
				if (success) {
					loadTotalScore(scoreJosn.getTotalScore());
				} else {
					loadTotalScore(0);
				}
			}

			@Override
			public void onClosePress() {
				pd.hide();
			}
		};
		new InvokeRequest<TatolScoreJson>(listener).send(hu,
				"http://api.example/news/api/qianxinan/get_my_integral", params, TatolScoreJson.class);
		pd.show();
	}

	/**
	 * Stores the total and re-evaluates the button, because the detail may already be on screen.
	 */
	private void loadTotalScore(int score) {
		totalscore = score;
		doSetButton();
	}

	private void doRequestExchangeDetail() {
		RequestParams params = new RequestParams("UTF-8");
		// 添加提交的数据
		params.addBodyParameter("exchangeId", exchangeId);
		InvokeRequestListener listener = new InvokeRequestListener() {

			@Override
			public void onFinished(boolean success, BaseJson baseJson) {
				ExchangeDetailJson detailJson = (ExchangeDetailJson) baseJson;
				// On failure nothing is rendered, so on a first load the content stays hidden.
				if (success) {
					loadData(detailJson.getData());
				}
			}

			@Override
			public void onClosePress() {
				// Ends a pull-to-refresh started by the user. Initial loads are not refreshing, so
				// this check avoids completing a refresh that never began.
				if (sv_content.isRefreshing()) {
					sv_content.onRefreshComplete();
				}
			}
		};
		new InvokeRequest<ExchangeDetailJson>(listener).send(hu,
				"http://api.example/news/api/qianxinan/get_exchange_detail", params,
				ExchangeDetailJson.class);
	}

	private void loadData(ExchangeDetailBean detail) {
		if (detail != null) {
			this.detail = detail;
			ll_content.setVisibility(View.VISIBLE);
			
			if (!StringUtils.isEmpty(this.detail.getImageB())) {
				bu.display(iv_imageB, this.detail.getImageB());
			}
			if (!StringUtils.isEmpty(this.detail.getTitle())) {
				tv_item_title.setText(this.detail.getTitle());
			}

			// Item pay modes 0 and 2 are treated as point-based throughout this class, and the
			// flag image shows only for them.
			if (this.detail.getPayMode() == 0
					|| this.detail.getPayMode() == 2) {
				iv_item_flag.setVisibility(View.VISIBLE);
			} else {
				iv_item_flag.setVisibility(View.GONE);
			}
			// Builds the price text as the score alone, the cash alone, or both joined by " + ".
			// For score 100 and cash 5, the text is "100", then " + ", then ¥ followed by the cash
			// formatted by changeMoney, and scorecount is 3. With a score of 0, scorecount stays 0
			// and the else branch below colours the whole string.
			String value = "";
			int scorecount = 0;
			if (this.detail.getScore() > 0) {
				value = this.detail.getScore() + "";
				scorecount = value.length();
				if (this.detail.getCash() > 0) {
					value += " + ";
				}
			}
			if (this.detail.getCash() > 0) {
				value += "¥"
						+ OrderNewspaperMainActivity.changeMoney(
								this.detail.getCash(), "0.00");
			}
			// The spans split the text at scorecount and scorecount + 2. For "100 + ¥…" they cover
			// 0–3, 3–5 and 5 to the end; with cash 0 the text is just "100" and the last two spans
			// are skipped. All spans use the same colour value.
			SpannableStringBuilder builder = new SpannableStringBuilder(value);
			if (scorecount > 0) {
				ForegroundColorSpan blackSpan = new ForegroundColorSpan(0xFF3974ea);
				builder.setSpan(blackSpan, 0, scorecount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (this.detail.getCash() > 0) {
					ForegroundColorSpan orangeSpan = new ForegroundColorSpan(
							0xFF3974ea);
					builder.setSpan(orangeSpan, scorecount, scorecount + 2,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (value.length() > scorecount) {
					ForegroundColorSpan blackSpan2 = new ForegroundColorSpan(0xFF3974ea);
					builder.setSpan(blackSpan2, scorecount + 2, value.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				ForegroundColorSpan blackSpan = new ForegroundColorSpan(0xFF3974ea);
				builder.setSpan(blackSpan, scorecount, value.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv_item_value.setText(builder);

			double marketprice = 0;
			// A price that fails to parse keeps the value 0 and takes the same path as a zero
			// price: empty text and a hidden line view.
			if (!StringUtils.isEmpty(this.detail.getMarket_price())) {
				try {
					marketprice = Double.parseDouble(this.detail
							.getMarket_price());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (marketprice > 0) {
					tv_money_value.setText("¥"
							+ OrderNewspaperMainActivity.changeMoney(
									marketprice, "0.00"));
					tv_money_value_line.setVisibility(View.VISIBLE);
				} else {
					tv_money_value.setText("");
					tv_money_value_line.setVisibility(View.GONE);
				}
			} else {
				tv_money_value_line.setVisibility(View.GONE);
			}

			tv_change.setText(this.detail.getStatus());
			
			// Negative counts are clamped to 0, so the remaining label never shows a negative
			// number and the sold-out branches below catch them.
			if (this.detail.getLeftCount() < 0){
				this.detail.setLeftCount(0);
			}
			
			tv_item_leftCount.setText("剩" + this.detail.getLeftCount() + "份");
			if (!StringUtils.isEmpty(this.detail.getDescription())) {
				// Wraps the server's HTML fragment with a UTF-8 charset, a fixed device-width
				// viewport and an image width cap so pictures fit the screen. An empty description
				// hides the view instead.
				String html = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\"><style>img{max-width:100%;}</style><body>"
						+ this.detail.getDescription()
						+ "</body></html>";
				cwv_description.loadDataWithBaseURL("", html, "text/html",
						"UTF-8", "");
			} else {
				cwv_description.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(this.detail.getFlow())) {
				String html = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\"><style>img{max-width:100%;}</style><body>"
						+ this.detail.getFlow() + "</body></html>";
				cwv_rule.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			} else {
				cwv_rule.setVisibility(View.GONE);
			}

			// Ended and not-started items get a disabled button and set isEnd, which makes
			// doSetButton leave the button alone when the point total arrives later.
			if (this.detail.getStatus().equals("已结束") || this.detail.getStatus().equals("未开始")) {
				isEnd = true;
				btn_commit
						.setBackgroundResource(R.drawable.score_bg_button_disable);
				btn_commit.setTextColor(getResources().getColor(
						R.color.white));
				btn_commit.setText("立即兑换");
				btn_commit.setEnabled(false);
			} else {
				isEnd = false;
				// Logged out with stock left: the button is enabled but styled as disabled and
				// labelled for login. The click handler sends the user to login because isLogined
				// is false.
				if (!isLogined) {
					if (this.detail.getLeftCount() == 0){
						doSetButtonNoCount();
					} else {
						btn_commit
								.setBackgroundResource(R.drawable.score_bg_button_disable);
						btn_commit.setTextColor(getResources().getColor(
								R.color.white));
						btn_commit.setText("立即登录");
						btn_commit.setEnabled(true);
					}
				} else {
					if (this.detail.getLeftCount() == 0){
						doSetButtonNoCount();
					} else {
						// Point items start disabled. doSetButton enables them only once the point
						// total is known and covers the item's score; otherwise the later point
						// response makes that decision.
						if (this.detail.getPayMode() == 0
								|| this.detail.getPayMode() == 2) {
							btn_commit
									.setBackgroundResource(R.drawable.score_bg_button_disable);
							btn_commit.setTextColor(getResources().getColor(
									R.color.white));
							btn_commit.setText("立即兑奖");
							btn_commit.setEnabled(false);
							doSetButton();
						} else {
							doSetBuyButton();
						}
					}
				} 
			}

		} else {
			// With no detail, the commit button is removed entirely.
			btn_commit.setVisibility(View.GONE);
		}
	}

	private void doSetBuyButton() {
		btn_commit
				.setBackgroundResource(R.drawable.score_bg_button_enable);
		btn_commit.setTextColor(getResources().getColor(R.color.white));
		btn_commit.setText("立即购买");
		btn_commit.setEnabled(true);
	}
	
	private boolean isGetScoreFlag = false;
	private boolean isEnd = false;
	private int totalscore = 0;

	/**
	 * Decides the final points-redemption button. It returns early unless the detail is loaded,
	 * the point response has arrived, the item is live, stock is above 0 and the pay mode is 0 or
	 * 2, so both response handlers can call it in either order. Example: a total of 80 against a
	 * score of 100 gives a disabled not-enough-points button, while 100 or more enables
	 * redemption.
	 */
	private void doSetButton() {
		if (detail == null){
			return;
		}
		if (!isGetScoreFlag){
			return;
		}
		if (isEnd){
			return;
		}
		if (detail.getLeftCount() <= 0){
			return;
		}
		if (detail.getPayMode() != 0 && detail.getPayMode() != 2){
			return;
		}
		if (totalscore >= detail.getScore()) {
			btn_commit
					.setBackgroundResource(R.drawable.score_bg_button_enable);
			btn_commit.setTextColor(getResources().getColor(R.color.white));
			btn_commit.setText("立即兑奖");
			btn_commit.setEnabled(true);
		} else {
			btn_commit
					.setBackgroundResource(R.drawable.score_bg_button_disable);
			btn_commit.setTextColor(getResources().getColor(R.color.white));
			btn_commit.setText("积分不够");
			btn_commit.setEnabled(false);
		}
	}
	
	/**
	 * Out-of-stock state: both branches disable the button, and only the label differs between pay
	 * modes 0/2 and the other modes.
	 */
	private void doSetButtonNoCount() {
		if (detail.getPayMode() == 0
				|| detail.getPayMode() == 2) {
			btn_commit
					.setBackgroundResource(R.drawable.score_bg_button_disable);
			btn_commit.setTextColor(getResources().getColor(
					R.color.white));
			btn_commit.setText("商品兑完");
			btn_commit.setEnabled(false);
		} else {
			btn_commit
					.setBackgroundResource(R.drawable.score_bg_button_disable);
			btn_commit.setTextColor(getResources().getColor(
					R.color.white));
			btn_commit.setText("商品售停");
			btn_commit.setEnabled(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a LOGIN_SUC result triggers any work; the request code is not checked.
		if (resultCode == MyUserLoginActivity.LOGIN_SUC) {
			isLogined = sp.getBoolean("isLogined", false);
			if (!StringUtils.isEmpty(exchangeId)) {
				// If the detail never loaded, both requests are repeated as in initView. Otherwise
				// only the login-dependent part is redone: the point total for point items, or the
				// buy button for other items.
				if (detail == null) {
					if (payMode != 1) {
						requestMyIntegral();
					}
					requestExchangeDetail();
				} else if (detail.getPayMode() == 0
						|| detail.getPayMode() == 2) {
					requestMyIntegral();
				} else {
					doSetBuyButton();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the close receiver that initView registered.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				closeActivityReceiver);
	}

}
