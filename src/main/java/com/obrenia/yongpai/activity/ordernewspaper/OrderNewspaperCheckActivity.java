/*
 * Shows the order confirmation screen. onCreate reads a count and numbered serialized paper
 * entries from the launching intent and keeps each entry's map as a row in mitems, which the list
 * adapter shares. Row clicks, child-screen results, submit clicks and the network reply all post
 * messages to one handler, which edits or refreshes that shared list, recomputes totals or
 * finishes. Person details come from JSON in shared preferences. Submitting turns the checked rows
 * into a JSON array, posts it with a signed token, and on success finishes with a result code
 * chosen by what changed on this screen.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.adapter.OrderNewspaperCheckListAdapter;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperPersonBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 填写订单
 */
public class OrderNewspaperCheckActivity extends BaseActivity {

	private final int REQUESTDATA_FLAG = 1;
	/**
	 * Codes for handler messages: RETURNDATA_FLAG closes the screen after a successful submit, and
	 * SUBMIT_FLAG starts validation and sending.
	 */
	private final int RETURNDATA_FLAG = 2;
	private final int SUBMIT_FLAG = 10;

	/**
	 * Request codes for startActivityForResult. JUMP_ORDER_ACTIVITY is also used as a handler
	 * message code (it is passed to the adapter), and JUMP_PERSON_ACTIVITY is the result code that
	 * onActivityResult expects from both child screens.
	 */
	private final int JUMP_PERSON_ACTIVITY = 100;
	private final int JUMP_ORDER_ACTIVITY = 101;

	// 报纸有变化
	private final int PAPER_UPDATE_BACK = 102;
	/**
	 * Result codes for the caller: 97 if both person and papers changed, 99 if only the person
	 * changed, 98 if only the papers changed, and 96 after a submit with no changes.
	 */
	public final static int RTN_PAPER_PERSON_BACK = 97;
	public final static int RTN_PAPER_BACK = 98;
	public final static int RTN_PAPER_SUBMIT_BACK = 96;
	public final static int RTN_PERSON_BACK = 99;

	/**
	 * One map per paper with string values under keys such as checked ("1" or "0"), num, monthnum,
	 * mprice, monthbegin, monthend, paperid and papername. The adapter reads this same list, so
	 * maps are edited in place and then notifyDataSetChanged is called.
	 */
	private List<Map<String, Object>> mitems = new ArrayList<Map<String, Object>>();

	private List<Map<String, String>> papers = new ArrayList<Map<String, String>>();

	private RelativeLayout rl_order_go = null;

	private TextView tv_check_username = null;
	private TextView tv_check_mobile = null;
	private TextView tv_check_address = null;
	private TextView tv_order_total = null;
	private TextView tv_order_go = null;
	private RelativeLayout rl_person = null;
	private LinearLayout ll_no_person = null;
	private LinearLayout ll_person = null;
	private ImageView iv_person = null;
	private LinearLayout rl_order = null;
	private ListView lv_check = null;
	private OrderNewspaperCheckListAdapter listAdapter = null;

	private boolean bPersonChangeFlag = false;
	private boolean bPaperChangeFlag = false;
	/**
	 * True while an order request is in flight. Both network callbacks clear it, so a second
	 * submit is refused until the reply arrives.
	 */
	private boolean bsubmitFlag = false;

	/**
	 * Runs every action on the main thread, whether it was posted from click listeners, the
	 * adapter, onActivityResult or the network callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUBMIT_FLAG:
				doSubmit();
				break;
			case RETURNDATA_FLAG:
				doBackMain();
				break;
			case JUMP_ORDER_ACTIVITY:
				Bundle bundle = msg.getData();
				String point = bundle.getString("point");
				doJumpOrder(point);
				break;
			case PAPER_UPDATE_BACK:
				doRefreshPaper();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 提交验证
	 */
	private void doSubmit() {
		// Nothing is sent unless checkSubmit finds stored person details.
		if (checkSubmit()) {
			papers.clear();
			for (Map<String, Object> map : mitems) {
				// Only rows whose checked value is exactly "1" are sent.
				if ("1".equals((String) map.get("checked"))) {
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("month", (String) map.get("monthnum"));
					map1.put("price", (String) map.get("mprice"));

					// monthbegin is reparsed from yyyy-M-d and written as yyyy-MM-dd, so a
					// single-digit month or day gets a leading zero.
					map1.put(
							"starttime",
							DateUtils.parseDate2String(
									DateUtils.parseString2Date((String) map.get("monthbegin"), "yyyy-M-d"), "yyyy-MM-dd"));
					map1.put("papercount", (String) map.get("num"));
					// monthend is moved to the last day of its month by getMonthLastDay before it
					// is reformatted like starttime.
					map1.put(
							"endtime",
							DateUtils.parseDate2String(
									DateUtils.parseString2Date(getMonthLastDay((String) map.get("monthend")), "yyyy-M-d"),
									"yyyy-MM-dd"));

					map1.put("paperid", (String) map.get("paperid"));
					papers.add(map1);
				}
			}
			Gson gson = new Gson();
			String strJson = gson.toJson(papers);
			sendOrder(strJson);
		}
	}

	/**
	 * Adds one month and then subtracts one day. For a first-of-month input this gives that
	 * month's last day; for any other day it gives the day before the same day of the next month.
	 * Returns null if parsing throws.
	 */
	private String getMonthLastDay(String date) {
		String strDate = null;
		try {
			Date indate = DateUtils.parseString2Date(date, "yyyy-M-d");
			Calendar c = Calendar.getInstance();
			c.setTime(indate);
			c.add(Calendar.MONTH, 1); // 下个月
			c.add(Calendar.DAY_OF_MONTH, -1); // 本月最后一天
			strDate = DateUtils.parseDate2String(c.getTime(), "yyyy-M-d");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDate;
	}

	/**
	 * 校验提交之前判断
	 * 
	 * @return
	 */
	private boolean checkSubmit() {
		// Relies on getDataFromSp, which shows ll_no_person only when no person JSON could be
		// loaded.
		if (ll_no_person.getVisibility() == View.VISIBLE) {
			ToastUtils.showMessage(this, "请您填写个人信息");
			return false;
		}

		return true;
	}

	/**
	 * 刷新报纸信息
	 */
	private void doRefreshPaper() {
		// Recorded so that the exit result reports the paper change.
		bPaperChangeFlag = true;
		calTotalMoney();
		this.listAdapter.notifyDataSetChanged();
		this.lv_check.postInvalidate();
	}

	/**
	 * 返回主Frm
	 */
	private void doBackMain() {
		Intent intent = new Intent();
		intent.putExtra("refreshPaper", "1");
		// setIntent puts the checked papers into the intent before setResult hands the intent
		// back.
		if (bPersonChangeFlag && bPaperChangeFlag) {
			setIntent(intent);
			this.setResult(RTN_PAPER_PERSON_BACK, intent);
		} else if (bPersonChangeFlag) {
			this.setResult(RTN_PERSON_BACK, intent);
		} else if (bPaperChangeFlag) {
			setIntent(intent);
			this.setResult(RTN_PAPER_BACK, intent);
		} else {
			// Even with no changes, the caller still gets a code and the refreshPaper extra.
			this.setResult(RTN_PAPER_SUBMIT_BACK, intent);
		}
		this.finish();
	}

	private void doJumpOrder(String point) {
		NewspaperInfo newspaperInfo = new NewspaperInfo();
		// point is the row position posted as a string; the live row map is wrapped and sent to
		// the edit screen.
		newspaperInfo.setMap(mitems.get(Integer.parseInt(point)));
		Intent intent = new Intent();
		intent.setClass(this, OrderNewpaperOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("paper", newspaperInfo);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, JUMP_ORDER_ACTIVITY);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// count must be present and numeric. Entries are keyed paper1 through paperN, starting at
		// 1.
		int nRows = Integer.parseInt(bundle.getString("count"));

		for (int i = 1; i <= nRows; i++) {
			NewspaperInfo newspaperInfo = new NewspaperInfo();
			newspaperInfo = (NewspaperInfo) bundle.get("paper" + String.valueOf(i));
			mitems.add(newspaperInfo.getMap());
		}

		// The layout must be set before iniForm looks up views.
		setContentView(R.layout.activity_order_newspaper_check);

		iniForm();
	}

	private void iniForm() {
		this.rl_order_go = (RelativeLayout) this.findViewById(R.id.rl_order_go);
		this.tv_check_username = (TextView) this.findViewById(R.id.tv_check_username);
		this.tv_check_mobile = (TextView) this.findViewById(R.id.tv_check_mobile);
		this.tv_check_address = (TextView) this.findViewById(R.id.tv_check_address);
		this.tv_order_total = (TextView) this.findViewById(R.id.tv_order_total);
		this.tv_order_go = (TextView) this.findViewById(R.id.tv_order_go);
		this.rl_person = (RelativeLayout) this.findViewById(R.id.rl_person);
		this.ll_no_person = (LinearLayout) this.findViewById(R.id.ll_no_person);
		this.ll_person = (LinearLayout) this.findViewById(R.id.ll_person);
		this.iv_person = (ImageView) this.findViewById(R.id.iv_person);
		this.rl_order = (LinearLayout) this.findViewById(R.id.rl_order);

		this.lv_check = (ListView) super.findViewById(R.id.lv_check);
		// The adapter gets the handler and the JUMP_ORDER_ACTIVITY code, so it can post the same
		// jump message as a row click.
		this.listAdapter = new OrderNewspaperCheckListAdapter(this, mitems, handler, JUMP_ORDER_ACTIVITY);
		this.lv_check.setAdapter(listAdapter);

		lv_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

				Message msg = new Message();
				msg.what = JUMP_ORDER_ACTIVITY;
				Bundle bundle = new Bundle();
				bundle.putString("point", String.valueOf(position));
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});

		rl_person.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderNewspaperCheckActivity.this, OrderNewspaperPersonActivity.class);
				startActivityForResult(intent, JUMP_PERSON_ACTIVITY);
			}
		});

		rl_order_go.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Two guards: a one-second debounce and the in-flight flag.
				if (!isFastDoubleClick()) {
					if (!bsubmitFlag) {
						// 防止快速连续提交
						Message msg = new Message();
						msg.what = SUBMIT_FLAG;
						handler.sendMessage(msg);
					} else {
						ToastUtils.showMessage(OrderNewspaperCheckActivity.this, "正在提交订单，不能重复提交。");
					}
				}
			}
		});

		// Totals are computed before the person panel is filled from preferences.
		calTotalMoney();

		// 从存储中拿数据
		getDataFromSp();
	}

	@Override
	protected String initTitleCenterString() {
		return "填写订单";
	}

	@Override
	protected View initTitleLeftButton() {
		// 返回按钮
		ImageView im = new ImageView(this);
		if (bCommonFlag)
			im.setImageResource(R.drawable.back_white_n);
		else
			im.setImageResource(R.drawable.detail_back_n);

		im.setScaleType(ImageView.ScaleType.CENTER);

		im.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Works like doBackMain, except there is no refreshPaper extra and no result is
				// set when nothing changed. In that case the caller gets the default canceled
				// result.
				if (bPersonChangeFlag && bPaperChangeFlag) {
					setIntent(intent);
					OrderNewspaperCheckActivity.this.setResult(RTN_PAPER_PERSON_BACK, intent);
				} else if (bPersonChangeFlag) {
					OrderNewspaperCheckActivity.this.setResult(RTN_PERSON_BACK, intent);
				} else if (bPaperChangeFlag) {
					setIntent(intent);
					OrderNewspaperCheckActivity.this.setResult(RTN_PAPER_BACK, intent);
				}
				OrderNewspaperCheckActivity.this.finish();
			}
		});

		return im;
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	/**
	 * Overrides Activity.setIntent, so the activity's own intent is not replaced. It copies each
	 * checked row into the given intent in the format onCreate reads. For example, rows checked
	 * "1","0","1" produce paper1, paper2 and count "2". With no checked rows the intent is left
	 * untouched.
	 */
	public void setIntent(Intent intent) {
		Bundle bundle = new Bundle();
		boolean bFlag = false;
		int iIndex = 0;
		for (Map<String, Object> map : mitems) {
			if ("1".equals((String) map.get("checked"))) {
				iIndex++;
				NewspaperInfo newspaperInfo = new NewspaperInfo();
				newspaperInfo.setMap(map);
				bundle.putSerializable("paper" + String.valueOf(iIndex), newspaperInfo);
				bFlag = true;
			}
		}

		if (bFlag) {
			intent.putExtras(bundle);
			intent.putExtra("count", String.valueOf(iIndex));
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case JUMP_PERSON_ACTIVITY:
			// The person screen signals a save with JUMP_PERSON_ACTIVITY; the stored details are
			// then read again.
			if (resultCode == JUMP_PERSON_ACTIVITY) {
				bPersonChangeFlag = true;
				getDataFromSp();
			}
			break;
		case JUMP_ORDER_ACTIVITY:
			if (resultCode == JUMP_PERSON_ACTIVITY) {
				Bundle bundle = data.getExtras();
				if (bundle != null && bundle.containsKey("paperback")) {
					NewspaperInfo newspaperInfo = new NewspaperInfo();
					newspaperInfo = (NewspaperInfo) bundle.get("paperback");
					for (Map<String, Object> map : mitems) {
						// The returned paper is matched by papername. Only the first match is
						// updated, and if nothing matches the list is unchanged.
						if (((String) map.get("papername")).equals((String) newspaperInfo.getMap().get("papername"))) {
							map.put("checked", (String) newspaperInfo.getMap().get("checked"));
							map.put("num", (String) newspaperInfo.getMap().get("num"));
							map.put("num_text", (String) newspaperInfo.getMap().get("num_text"));
							map.put("monthnum", (String) newspaperInfo.getMap().get("monthnum"));
							map.put("monthnum_text", (String) newspaperInfo.getMap().get("monthnum_text"));
							map.put("monthbegin", (String) newspaperInfo.getMap().get("monthbegin"));
							map.put("monthend", (String) newspaperInfo.getMap().get("monthend"));
							// The refresh is posted to the handler, which sets the paper-change
							// flag, recomputes totals and redraws the list.
							Message msg = new Message();
							msg.what = PAPER_UPDATE_BACK;
							handler.sendMessage(msg);
							break;
						}
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getDataFromSp() {
		Gson gson = new Gson();
		// An empty value, or JSON that parses to null, shows the "no person" panel instead.
		String jsonPerson = sp.getString("get_orderpaper_person_info", "");
		if (jsonPerson != null && jsonPerson.length() > 0) {
			OrdernewspaperPersonBean orderPerson = gson.fromJson(jsonPerson,
					new TypeToken<OrdernewspaperPersonBean>() {
					}.getType());
			if (orderPerson != null) {
				ll_no_person.setVisibility(View.GONE);
				ll_person.setVisibility(View.VISIBLE);

				tv_check_username.setText(orderPerson.getName());
				tv_check_mobile.setText(formatMobile(orderPerson.getMobile()));
				tv_check_address.setText(orderPerson.getAddress());
			} else {
				ll_person.setVisibility(View.GONE);
				ll_no_person.setVisibility(View.VISIBLE);
			}
		} else {
			ll_person.setVisibility(View.GONE);
			ll_no_person.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps the first 3 and last 4 characters, so "12345678901" becomes "123***8901". Strings
	 * shorter than 7 are returned unchanged.
	 */
	private String formatMobile(String mobile) {
		if (mobile.length() >= 7) {
			String str = mobile.substring(0, 3) + "***"
					+ mobile.substring(mobile.length() - 4, mobile.length());
			return str;
		}
		return mobile;
	}

	/**
	 * 计算合计钱数
	 */
	private void calTotalMoney() {
		// With no papers at all the order bar is hidden.
		if (mitems.size() > 0) {
			// Refreshes each row's pricesum first, so the sum uses current quantities and months.
			calOneMoney();
			double sumMoney = 0;
			boolean bFlag = false;
			for (Map<String, Object> map : mitems) {
				// "0" rows are skipped. Any other value, even null, makes the bar visible, but
				// only "1" adds to the sum.
				if ("0".equals((String) map.get("checked"))) {
					continue;
				} else {
					bFlag = true;
				}

				if ("1".equals((String) map.get("checked"))) {
					// pricesum is reformatted and parsed back to a double; a value that fails to
					// parse is left out of the sum.
					String strPriceSum = OrderNewspaperMainActivity.changeMoneyByString(
							(String) map.get("pricesum"), "#.00");
					try {
						sumMoney = sumMoney + Double.parseDouble(strPriceSum);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			if (bFlag) {
				this.tv_order_total.setText("合计：￥"
						+ OrderNewspaperMainActivity.changeMoney(sumMoney, "0.00"));
				tv_order_go.setText("提交订单");
				rl_order.setVisibility(View.VISIBLE);
			} else {
				rl_order.setVisibility(View.GONE);
			}
		} else {
			rl_order.setVisibility(View.GONE);
		}
	}

	/**
	 * 计算每份报纸的金额
	 */
	private void calOneMoney() {
		for (Map<String, Object> map : mitems) {
			if ("0".equals((String) map.get("checked"))) {
				continue;
			}
			// The result is stored twice: pricesum with the "0.00" pattern for summing, and
			// pricesum_text with a ￥ prefix and the "#.##" pattern for display.
			double mprice_sum = OrderNewspaperMainActivity.calsum((String) map.get("mprice"),
					(String) map.get("monthnum"), (String) map.get("num"));
			String strXsMoney = OrderNewspaperMainActivity.changeMoney(mprice_sum, "0.00");
			map.put("pricesum", strXsMoney);

			strXsMoney = OrderNewspaperMainActivity.changeMoney(mprice_sum, "#.##");
			map.put("pricesum_text", "￥" + strXsMoney);
		}
	}

	/**
	 * 服务端提交订单
	 * 
	 * @param strJson
	 */
	private void sendOrder(String strJson) {
		// Set before the request; every callback path clears it.
		bsubmitFlag = true;
		Map<String, String> map1 = new HashMap<String, String>();

		// getSign covers only token, userId and globalDateitem, because the order JSON is added
		// after it is called.
		map1.put("token", sp.getString("token", ""));
		map1.put("userId", sp.getString("user_id", ""));
		// Falls back to the current epoch milliseconds if no server time is stored.
		map1.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
		map1.put("sign", YongpaiUtils.getSign(map1));

		map1.put("bookChildOrderJson", strJson);
		hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/qianxinan/generate_child_orders",
				HttpHelper.generateParams(map1),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						try {
							BaseJson basejson = gson.fromJson(responseInfo.result, BaseJson.class);
							// A non-numeric ret, or any parse error, goes to the catch, which
							// shows the exception message.
							int ret = Integer.parseInt(basejson.getRet());
							switch (ret) {
							// ret 0 means the order was created and the screen returns to its
							// caller; 10086 shows the permission-denied UI; any other value shows
							// the server message.
							case 0:
								Message dmsg = new Message();
								dmsg.what = RETURNDATA_FLAG;
								handler.sendMessage(dmsg);
								break;
							case 10086:
								UIHelper.showPermissionDenied(OrderNewspaperCheckActivity.this, basejson.getMsg());
								break;
							default:
								ToastUtils.showMessage(OrderNewspaperCheckActivity.this, basejson.getMsg());
								break;
							}
							bsubmitFlag = false;
						} catch (Exception e) {
							ToastUtils.showMessage(OrderNewspaperCheckActivity.this, e.getMessage());
							bsubmitFlag = false;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showMessage(OrderNewspaperCheckActivity.this, msg);
						bsubmitFlag = false;
					}
				});
	}

	/**
	 * Static, so one timestamp is shared by all instances and kept while the process lives.
	 */
	private static long lastClickTime;

	/**
	 * 检测防止快速点击
	 * 
	 * @return
	 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A fast click does not update lastClickTime, so the window counts from the last accepted
		// click. Clicks at 0, 600 and 1100 ms accept the first and third. A difference of 0 counts
		// as not fast.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
