/*
 * Shows a read-only summary of an already paid newspaper order from Intent extras. onCreate
 * rebuilds the item maps from "paper1" to "paperN" and the optional "user" map, then iniForm binds
 * them to the views. calTotalMoney, with calOneMoney, writes a line total into each item map and
 * shows their sum. The contact block appears only when a "user" extra was supplied.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.adapter.OrderNewspaperCheckListBrowseAdapter;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.widget.WheelPickDate_PopupWindow;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderNewspaperPayBrowseActivity extends BaseActivity {

	/**
	 * Stays an empty map when there is no "user" extra, which iniForm uses to choose between the
	 * contact and no-contact layouts.
	 */
	private Map<String, Object> userInfo = new HashMap<String, Object>();
	private List<Map<String, Object>> mitems = new ArrayList<Map<String, Object>>();

	private TextView tv_check_orderid = null;
	private TextView tv_check_addtime = null;
	private TextView tv_check_username = null;
	private TextView tv_check_mobile = null;
	private TextView tv_check_address = null;

	private TextView tv_order_total = null;
	private LinearLayout rl_order = null;

	private ListView lv_check = null;
	private OrderNewspaperCheckListBrowseAdapter listAdapter = null;

	private RelativeLayout rl_person;
	private LinearLayout ll_no_person;
	private LinearLayout ll_person;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle myBundle = this.getIntent().getExtras();
		Object tempMap = null;

		// "count" must be a numeric string. With "0" the list stays empty, and calTotalMoney later
		// hides the total row.
		int count = Integer.parseInt(myBundle.getString("count"));

		// Extras are numbered from 1, so count 2 reads "paper1" and "paper2"; each must hold a
		// NewspaperInfo or the cast throws.
		for (int i = 1; i <= count; i++) {

			tempMap = new NewspaperInfo();
			tempMap = myBundle.get("paper" + String.valueOf(i));

			mitems.add(((NewspaperInfo) tempMap).getMap());
		}

		// 有人地址
		if (myBundle.containsKey("user")) {
			tempMap = new NewspaperInfo();
			tempMap = myBundle.get("user");
			userInfo = ((NewspaperInfo) tempMap).getMap();
		}

		// The layout is set only after the extras are read, because iniForm builds the adapter
		// from mitems.
		setContentView(R.layout.activity_order_newspaper_pay_browse);
		iniForm();
	}

	private void iniForm() {

		tv_check_orderid = (TextView) findViewById(R.id.tv_check_orderid);
		tv_check_addtime = (TextView) findViewById(R.id.tv_check_addtime);
		tv_check_username = (TextView) findViewById(R.id.tv_check_username);
		tv_check_mobile = (TextView) findViewById(R.id.tv_check_mobile);
		tv_check_address = (TextView) findViewById(R.id.tv_check_address);

		tv_order_total = (TextView) findViewById(R.id.tv_order_total);

		rl_person = (RelativeLayout) findViewById(R.id.rl_person);
		ll_no_person = (LinearLayout) findViewById(R.id.ll_no_person);
		ll_person = (LinearLayout) findViewById(R.id.ll_person);

		rl_order = (LinearLayout) findViewById(R.id.rl_order);

		lv_check = (ListView) findViewById(R.id.lv_check);
		listAdapter = new OrderNewspaperCheckListBrowseAdapter(this,
				mitems);
		lv_check.setAdapter(listAdapter);

		if (!userInfo.isEmpty()) {

			tv_check_orderid.setText((String) userInfo.get("orderid"));
			// addtime goes through WheelPickDate_PopupWindow.getIniDate, is parsed with pattern
			// "yyyy-M-d", then reformatted as "yyyy-MM-dd HH:mm".
			tv_check_addtime.setText(DateUtils.parseDate2String(
					DateUtils.parseString2Date(WheelPickDate_PopupWindow
							.getIniDate((String) userInfo.get("addtime")),
							"yyyy-M-d"), "yyyy-MM-dd HH:mm"));
			tv_check_username.setText((String) userInfo.get("name"));
			tv_check_mobile.setText(formatMobile((String) userInfo
					.get("mobile")));
			tv_check_address.setText((String) userInfo.get("address"));

			ll_no_person.setVisibility(View.GONE);
			ll_person.setVisibility(View.VISIBLE);
		} else {
			ll_person.setVisibility(View.GONE);
			ll_no_person.setVisibility(View.VISIBLE);
		}

		calTotalMoney();
	}

	/**
	 * Masks the middle of numbers of 7 or more characters: "12345678901" becomes "123" + "***" +
	 * "8901". Shorter values are returned unchanged.
	 */
	private String formatMobile(String mobile) {

		String fMobile = mobile;

		if (mobile.length() >= 7) {

			fMobile = mobile.substring(0, 3) + "***"
					+ mobile.substring(mobile.length() - 4, mobile.length());
		}
		return fMobile;
	}

	/**
	 * The sum reads "pricesum", so calOneMoney must run first. A value that fails
	 * Double.parseDouble is skipped and the sum continues.
	 */
	private void calTotalMoney() {
		if (mitems.size() > 0) {
			calOneMoney();

			double total = 0;
			String tempMoney = "";

			boolean flag = false;

			for (Map<String, Object> tmap : mitems) {

				tempMoney = OrderNewspaperMainActivity.changeMoneyByString(
						(String) tmap.get("pricesum"), "0.00");

				try {
					total = total + Double.parseDouble(tempMoney);
				} catch (Exception e) {
					e.printStackTrace();
				}
				flag = true;
			}

			if (flag) {

				// For items with pricesums of 12.00 and 6.50, the row shows the 18.5 total
				// formatted with "0.00".
				tv_order_total.setText("已支付："
						+ "￥"
						+ OrderNewspaperMainActivity.changeMoney(total, "0.00"));

				rl_order.setVisibility(View.VISIBLE);
			} else {
				rl_order.setVisibility(View.GONE);
			}
		} else {
			rl_order.setVisibility(View.GONE);
		}
	}

	/**
	 * Each line total is calsum of price, monthnum and num. It is stored twice in the same map: as
	 * "pricesum" with pattern "0.00", which calTotalMoney adds up, and as "pricesum_text" with a
	 * "￥" prefix and pattern "#.##".
	 */
	private void calOneMoney() {

		double tempPricedouble = 0.00;

		for (Map<String, Object> tmap : mitems) {

			tempPricedouble = OrderNewspaperMainActivity.calsum(
					(String) tmap.get("price"), (String) tmap.get("monthnum"),
					(String) tmap.get("num"));

			tmap.put("pricesum",
					OrderNewspaperMainActivity.changeMoney(tempPricedouble,
							"0.00"));

			tmap.put("pricesum_text", "￥"
					+ OrderNewspaperMainActivity.changeMoney(tempPricedouble,
							"#.##"));
		}

	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	protected String initTitleCenterString() {
		return "已支付订单";
	}
}
