/*
 * Lets the user pick the location shown on a post and returns the picked LocationNearPoisBean to
 * the caller. initView seeds the list with the "00" entry and starts the shared location helper.
 * The listener hands each fix to onLocation on the UI thread; onLocation appends the city and
 * address entries once and then stops locating. markChecked ticks the entry whose uid equals the
 * passed-in choice, and it is run again after the list grows. onDestroy unregisters and stops the
 * helper whether or not a fix ever came.
 */
package com.obrenia.yongpai.activity.interactnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.adapter.interact.LocationNearAdapter;
import com.obrenia.yongpai.bean.interact.LocationAddressPointBean;
import com.obrenia.yongpai.bean.interact.LocationNearPoisBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.LocationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择发帖位置。
 * 传入 "posi"（当前选中的 LocationNearPoisBean），选中后以 "posiback" 返回 RESULT_OK。
 * 列表第一项 uid "00" 为“不显示位置”，定位成功后加入 uid "01" 的所在城市，以及当前所在的地址。
 */
public class LocationNearActivity extends CommonActivity {

	@ViewInject(R.id.lv_location_near)
	private ListView lv_location_near;
	@ViewInject(R.id.tv_location_status)
	private TextView tv_location_status;

	/**
	 * The adapter holds this list by reference, so entries added here show after
	 * notifyDataSetChanged. Entries are only appended, so index 0 stays the "00" entry.
	 */
	private final List<LocationNearPoisBean> m_items = new ArrayList<LocationNearPoisBean>();
	private LocationNearAdapter adapter;
	private LocationNearPoisBean posi;
	private LocationHelper locationHelper;
	/**
	 * Set after the first fix that has a city, so later fixes are ignored and the city entry is
	 * added only once.
	 */
	private boolean located = false;

	/**
	 * The callback is reposted with runOnUiThread so that onLocation, which edits m_items and
	 * views, runs on the UI thread.
	 */
	private final BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
		@Override
		public void onReceiveLocation(final BDLocation bdLocation) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onLocation(bdLocation);
				}
			});
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Without the "posi" extra, posi stays null and markChecked falls back to ticking "00".
		if (bundle != null && bundle.containsKey("posi")) {
			posi = (LocationNearPoisBean) bundle.getSerializable("posi");
		}
		setContentView(R.layout.activity_location_near);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		setTitleText("所在位置");

		LocationNearPoisBean none = new LocationNearPoisBean();
		none.setUid("00");
		none.setName("不显示位置");
		none.setAddress("");
		m_items.add(none);
		// This runs before any fix arrives. If the passed uid is "01" or a coordinate uid, nothing
		// is ticked yet, because only "00" is in the list.
		markChecked();

		adapter = new LocationNearAdapter(this, R.layout.item_location_near, m_items);
		lv_location_near.setAdapter(adapter);
		lv_location_near.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores clicks whose position falls outside m_items, such as rows the list adds
				// itself.
				if (position < 0 || position >= m_items.size()) {
					return;
				}
				LocationNearPoisBean bean = m_items.get(position);
				for (LocationNearPoisBean item : m_items) {
					item.setNear_checked(0);
				}
				bean.setNear_checked(1);
				adapter.notifyDataSetChanged();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The chosen bean itself, with near_checked set to 1, goes back under "posiback"
				// with RESULT_OK. Pressing back instead never calls setResult.
				bundle.putSerializable("posiback", bean);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		// A null helper means there is no location service. The status then reads failure and the
		// list keeps only "00".
		locationHelper = AppApplication.locationService;
		if (locationHelper != null) {
			tv_location_status.setVisibility(View.VISIBLE);
			tv_location_status.setText("正在定位...");
			locationHelper.registerListener(locationListener);
			locationHelper.start();
		} else {
			tv_location_status.setVisibility(View.VISIBLE);
			tv_location_status.setText("定位失败");
		}
	}

	/**
	 * 第一次定位结果：加入所在城市和当前地址，之后停止定位
	 */
	private void onLocation(BDLocation bdLocation) {
		// isFinishing drops a fix that arrives after the user has already picked an entry.
		if (located || bdLocation == null || isFinishing()) {
			return;
		}
		// A fix without a city counts as a failure. The status shows failure, but the listener
		// stays registered, so a later fix can still succeed.
		String city = bdLocation.getAddress() == null ? null : bdLocation.getAddress().city;
		if (TextUtils.isEmpty(city)) {
			tv_location_status.setText("定位失败");
			return;
		}
		located = true;
		// locationHelper is non-null here, because the listener is only registered when it was.
		locationHelper.unregisterListener(locationListener);
		locationHelper.stop();
		tv_location_status.setVisibility(View.GONE);

		LocationAddressPointBean point = new LocationAddressPointBean();
		point.setLat(bdLocation.getLatitude());
		point.setLng(bdLocation.getLongitude());

		LocationNearPoisBean cityBean = new LocationNearPoisBean();
		cityBean.setUid("01");
		cityBean.setName(city);
		cityBean.setAddress("");
		cityBean.setM_client_city_name(city);
		cityBean.setLocation(point);
		m_items.add(cityBean);

		String addr = bdLocation.getAddrStr();
		if (!TextUtils.isEmpty(addr)) {
			LocationNearPoisBean here = new LocationNearPoisBean();
			// The coordinates are joined with Java's double-to-string. For example, 30.5 and
			// 114.25 give "30.5,114.25", so a passed-in choice matches only if a fix returns
			// exactly the same numbers.
			here.setUid(bdLocation.getLatitude() + "," + bdLocation.getLongitude());
			// getAddress() is non-null here, because city was read from it above.
			String district = bdLocation.getAddress().district;
			here.setName(TextUtils.isEmpty(district) ? addr : district);
			here.setAddress(addr);
			here.setM_client_city_name(city);
			here.setLocation(point);
			m_items.add(here);
		}
		// Run again so that a passed-in "01" or coordinate uid gets ticked now that those entries
		// exist.
		markChecked();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 按传入的选中项（按 uid 比较）打勾，没有传入时选“不显示位置”
	 */
	private void markChecked() {
		// The uids are compared with equals. For example, a posi uid of "01" ticks the city entry
		// and clears "00"; duplicate uids would all be ticked.
		String uid = (posi == null || posi.getUid() == null) ? "00" : posi.getUid();
		for (LocationNearPoisBean item : m_items) {
			item.setNear_checked(uid.equals(item.getUid()) ? 1 : 0);
		}
	}

	@Override
	public void onDestroy() {
		if (locationHelper != null) {
			locationHelper.unregisterListener(locationListener);
			locationHelper.stop();
		}
		super.onDestroy();
	}
}
