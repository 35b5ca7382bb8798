/*
 * Shows water-quality readings for one river, passed in through the fragment arguments. initView
 * loads the stored level list and requests the latest readings for each monitoring section.
 * loadData fills m_items and builds one tab per section, and selecting a tab fills the indicator
 * grid, colouring each value by its level. Selecting a tab also requests the monthly history of
 * the first indicator for the line chart, and tapping a grid cell requests that indicator's
 * history instead. The tab handlers, grid clicks and chart requests all rely on m_items,
 * dm_columnLastIndex and isRiver_hzzhd, so setFragmentView must set river before initView runs.
 */
package com.obrenia.yongpai.fragment.environment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.adapter.environment.RiverWayRiverQualityGridAdapter;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.bean.environment.RiverQualityBean;
import com.obrenia.yongpai.bean.environment.RiverQualityMonthBean;
import com.obrenia.yongpai.bean.environment.SzLevelInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverQualityListJson;
import com.obrenia.yongpai.beanJson.environment.RiverQualityMonthJson;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.view.BottomView;
import com.obrenia.yongpai.widget.chart.RiverQualityLineChart;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiverWayRiverQualityFragment extends RiverWayRiverContainerBaseFragment {

	@ViewInject(R.id.gv_quality)
	private OtherGridView gv_quality;
	@ViewInject(R.id.rl_river_szLevel)
	private RelativeLayout rl_river_szLevel;
	@ViewInject(R.id.tv_river_name)
	private TextView tv_river_name;
	@ViewInject(R.id.bv_circle)
	private BottomView bv_circle;
	@ViewInject(R.id.tv_river_szLevel)
	private TextView tv_river_szLevel;
	@ViewInject(R.id.tv_river_Level)
	private TextView tv_river_Level;
	/**
	 * Read from the "river" argument in setFragmentView; every request and getRiverId dereference
	 * it, so it must be set first.
	 */
	private RiverListBean river;
	/**
	 * Replaced by the list parsed in doGetSzLevelFromSp; entries are matched against a reading's
	 * level through getJc.
	 */
	private List<SzLevelInfoBean> m_szLevel = new ArrayList<>();
	@ViewInject(R.id.ll_dmOrder)
	private LinearLayout ll_dmOrder;
	@ViewInject(R.id.linechart_quality)
	private LineChart linechart_quality;
	/**
	 * One entry per monitoring section, in the order the server returned them; the index of a tab
	 * in ll_dmOrder equals its index here.
	 */
	private List<RiverQualityBean> m_items = new ArrayList<>();
	/**
	 * Rows for the grid adapter, each a map with "name", "value" and "color"; the row position is
	 * what doQualityMonth switches on.
	 */
	private List<Map<String, Object>> m_items_grid = new ArrayList<>();
	/**
	 * Index of the highlighted section tab, or -1 when none is selected; loadData resets it before
	 * rebuilding the tabs.
	 */
	private int dm_columnLastIndex = -1;
	/**
	 * Cleared when the river id contains "_"; such rivers hide the level row and show only
	 * permanganate and transparency in the grid.
	 */
	private boolean isRiver_hzzhd = true;

	@Override
	public String getRiverId() {
		return river.getID();
	}

	@Override
	public int getColumnIndex() {
		return 1;
	}

	@Override
	public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
		river = (RiverListBean) getArguments().get("river");
		// For example, an id of "12_3" selects the reduced two-indicator layout.
		if (river.getID().contains("_")) {
			isRiver_hzzhd = false;
		}
		View view = inflater.inflate(
				R.layout.fragment_river_way_river_quality, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	RiverWayRiverQualityGridAdapter adapter_dmsj;

	@Override
	public void initView() {
		// Sets a 20-second timeout on the shared client used by both requests.
		hu.configTimeout(1000 * 20);

		// Levels must be loaded before any response arrives, otherwise setSzLevel and
		// getColorByLevel find no matches.
		doGetSzLevelFromSp();

		tv_river_name.setText(river.getRiverName());
		if (isRiver_hzzhd) {
			tv_river_Level.setText(river.getLevel() + "河道");
		} else {
			rl_river_szLevel.setVisibility(View.GONE);
		}
		adapter_dmsj = new RiverWayRiverQualityGridAdapter(m_contenx,
				m_items_grid);
		gv_quality.setAdapter(adapter_dmsj);
		gv_quality.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long id) {
				doQualityMonth(pos);
			}
		});

		refresh(true);
	}

	/**
	 * Maps a grid position to the indicator type for the selected section; the guard skips calls
	 * made before a section is selected or after the list was emptied.
	 */
	private void doQualityMonth(int pos) {
		if (river == null || m_items == null || m_items.size() <= 0
				|| dm_columnLastIndex == -1
				|| dm_columnLastIndex >= m_items.size()) {
			return;
		}
		if (isRiver_hzzhd) {
			switch (pos) {
			case 0:
				doRequestQualityByType("gmsy", m_items.get(dm_columnLastIndex)
						.getDmOrder());
				break;
			case 1:
				doRequestQualityByType("ad", m_items.get(dm_columnLastIndex)
						.getDmOrder());
				break;
			case 2:
				doRequestQualityByType("zl", m_items.get(dm_columnLastIndex)
						.getDmOrder());
				break;
			case 3:
				doRequestQualityByType("zhwr", m_items.get(dm_columnLastIndex)
						.getDmOrder());
				break;
			// In the full layout, positions 4 (pH) and 5 (transparency) have no history request
			// and land here.
			default:
				ToastUtils.showMessage(m_contenx, "无相关数据");
				break;
			}
		} else {
			switch (pos) {
			case 0:
				doRequestQualityByType("gmsy", m_items.get(dm_columnLastIndex)
						.getDmOrder());
				break;
			case 1:
				doRequestQualityByType("tmd", m_items.get(dm_columnLastIndex)
						.getDmOrder());
				break;
			default:
				ToastUtils.showMessage(m_contenx, "无相关数据");
				break;
			}
		}
	}

	/**
	 * Reads a JSON array from the stored preferences; if the string is empty, the previous list is
	 * kept unchanged.
	 */
	private void doGetSzLevelFromSp() {
		String szLevels = sp.getString("riverway_szlevel", "");
		if (!StringUtils.isEmpty(szLevels)) {
			m_szLevel.clear();
			m_szLevel = new Gson().fromJson(szLevels,
					new TypeToken<List<SzLevelInfoBean>>() {
					}.getType());
		}
	}

	/**
	 * Without a network connection, no request is sent.
	 */
	private void refresh(boolean isAutoRefresh) {
		if (isNetConnect(true)) {
			doRequestNewsDynamic();
		} else {
			setRefreshComplete();
		}
	}

	/**
	 * 根据流域id，查询月份数据
	 */
	private void doRequestQualityByType(final String type, String dmOrder) {
		// Sends the river id, indicator type and section order as body parameters; the response
		// list feeds loadMonthData.
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("riverID", river.getID());
		params.addBodyParameter("type", type);
		params.addBodyParameter("dmOrder", dmOrder);
		InvokeRequest<RiverQualityMonthJson> request = new InvokeRequest<RiverQualityMonthJson>(
				new InvokeRequestListener() {
					@Override
					public void onClosePress() {
					}

					@Override
					public void onFinished(boolean isSuccess, BaseJson bhj) {
						RiverQualityMonthJson gsj = (RiverQualityMonthJson) bhj;
						if (isSuccess) {
							// A non-"0" return code only triggers a toast; a list in the same
							// response is still drawn.
							if (!gsj.getRet().equals("0")
									&& !StringUtils.isEmpty(gsj.getMsg())) {
								ToastUtils.showMessage(m_contenx, gsj.getMsg());
							}

							// When the list is null, the chart keeps whatever it drew last.
							if (gsj.getList() != null) {
								loadMonthData(gsj.getList(), type);
							}
						} else {
							setRefreshComplete();
						}
						setRefreshComplete();
					}
				});
		request.send(hu,
				"http://203.0.113.10:8080/shjTest/getWaterQualityByType!publical",
				params, RiverQualityMonthJson.class);
	}

	/**
	 * 加载月份数据
	 * 
	 * @param list
	 * @param type
	 */
	private void loadMonthData(List<RiverQualityMonthBean> list, String type) {
		// Sets the default top of the chart axis per type: gmsy 20, zl 1, tmd 100, ad and zhwr 10,
		// any other type 6; it is raised below if the data exceeds it.
		String title = "";
		float headValue = 10;
		if ("gmsy".equals(type)) {
			title = "高猛酸盐";
			headValue = 20;
		} else if ("ad".equals(type)) {
			title = "氨氮";
		} else if ("zl".equals(type)) {
			title = "总磷";
			headValue = 1;
		} else if ("zhwr".equals(type)) {
			title = "综合污染指数";
		} else if ("tmd".equals(type)) {
			title = "透明度";
			headValue = 100;
		} else {
			headValue = 6;
		}

		ArrayList<String> m_dates = new ArrayList<>();
		ArrayList<Float> m_values = new ArrayList<Float>();
		float maxValue = 0;
		// Keeps the original string of the largest value; it stays "0.0" for an empty list or when
		// no value is above zero.
		String maxValueTmp = "0.0";
		for (RiverQualityMonthBean m : list) {
			// Takes the first seven characters of the update time as the axis label; a shorter
			// string throws.
			m_dates.add(m.getUpdateTM().substring(0, 7));
			// Float.valueOf throws NumberFormatException on a non-numeric value.
			m_values.add(Float.valueOf(m.getValue()));
			if (Float.valueOf(m.getValue()) > maxValue) {
				maxValue = Float.valueOf(m.getValue());
				maxValueTmp = m.getValue();
			}
		}
		// Transparency is rounded up in whole units through hundredths (getMax), while the other
		// indicators use tenths (getMax1).
		if ("tmd".equals(type)) {
			float max = getMax(maxValueTmp);
			if (headValue < max) {
				headValue = max;
			}
		} else {
			float max = getMax1(maxValueTmp);
			if (headValue < max) {
				headValue = max;
			}
		}
		new RiverQualityLineChart(linechart_quality).setData(m_dates, m_values,
				title, headValue, 10);
	}

	/**
	 * 获取比当前值大点的最大值；0.00 0.0
	 * 
	 * @param maxValueTmp
	 * @return
	 */
	private float getMax(String maxValueTmp) {
		// Works in hundredths: "3.5" gives 350, which doesn't end in "00", so 350 + 100 = 450, and
		// 450 / 100 gives 4.0. "3.0" gives 300, which ends in "00", so the result is 3.0.
		String valueStr = String.valueOf((int) (Float.valueOf(maxValueTmp) * 100));
		int max = 0;
		// For "0", valueStr is "0", which doesn't end in "00", so the result becomes 1.0.
		if (valueStr.endsWith("00")) {
			max = (int) (Float.valueOf(maxValueTmp) * 100);
		} else {
			max = (int) (Float.valueOf(maxValueTmp) * 100) + 100;
		}
		if(max>0){
			max = max/100;
		}
		return Float.valueOf(String.valueOf(max) + ".0");
	}

	/**
	 * 获取比当前值大点的最大值；0.0 0.0
	 * 
	 * @param maxValueTmp
	 * @return
	 */
	private float getMax1(String maxValueTmp) {
		// Works in tenths: "1.5" gives 15, so 15 + 10 = 25, and integer division by 10 gives 2.0.
		// "3.0" gives 30, so the result is 3.0, and "0.0" stays 0.0.
		String valueStr = String.valueOf((int) (Float.valueOf(maxValueTmp) * 10));
		int max = 0;
		if (valueStr.endsWith("0")) {
			max = (int) (Float.valueOf(maxValueTmp) * 10);
		} else {
			max = (int) (Float.valueOf(maxValueTmp) * 10) + 10;
		}
		if(max>0){
			max = max/10;
		}
		float maxValue = Float.valueOf(String.valueOf(max) + ".0");
		// Truncation to tenths can leave the result below the input. For "2.05", 20 ends in "0",
		// giving 2.0, and the 0.1 step lifts it to 2.1.
		if(maxValue<Float.valueOf(maxValueTmp)){
			maxValue = maxValue + 0.1F;
		}
		return maxValue;
	}

	/**
	 * 根据流域id，查询实时数据
	 */
	private void doRequestNewsDynamic() {
		// Requests the current readings of every section of this river; the response fills the
		// level row and the section tabs.
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("riverID", river.getID());
		InvokeRequest<RiverQualityListJson> request = new InvokeRequest<RiverQualityListJson>(
				new InvokeRequestListener() {
					@Override
					public void onClosePress() {
					}

					@Override
					public void onFinished(boolean isSuccess, BaseJson bhj) {
						RiverQualityListJson gsj = (RiverQualityListJson) bhj;
						if (isSuccess) {
							if (!gsj.getRet().equals("0")
									&& !StringUtils.isEmpty(gsj.getMsg())) {
								ToastUtils.showMessage(m_contenx, gsj.getMsg());
							}

							// The level row is hidden for the reduced layout, so its level is not
							// applied.
							if (isRiver_hzzhd) {
								setSzLevel(gsj.getSzLevel());
							}

							// Called even when the list is null, so a failed or empty result
							// clears the tabs and grid.
							loadData(gsj.getList());
						} else {
							setRefreshComplete();
						}

						setRefreshComplete();
					}
				});
		request.send(hu,
				"http://203.0.113.10:8080/shjTest/getWaterQualityByID!publical",
				params, RiverQualityListJson.class);
	}

	/**
	 * Uses the first stored level whose getJc equals szLevel; the circle is coloured only when
	 * that entry has a code, and Color.parseColor throws on a malformed colour string.
	 */
	private void setSzLevel(String szLevel) {
		if (StringUtils.isEmpty(szLevel)) {
			return;
		}
		for (SzLevelInfoBean sz : m_szLevel) {
			if (sz.getJc().equals(szLevel)) {
				tv_river_szLevel.setText(sz.getName());
				if (!StringUtils.isEmpty(sz.getCode())) {
					bv_circle.setColor(Color.parseColor(sz.getColor()));
				}
				break;
			}
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param list
	 */
	private void loadData(List<RiverQualityBean> list) {
		m_items.clear();
		ll_dmOrder.removeAllViews();
		// Resetting to -1 lets doDmSelected(0) treat the first tab as a new selection, so the grid
		// is rebuilt.
		dm_columnLastIndex = -1;
		if (list == null || list.isEmpty()) {
			// With no data, the grid is emptied but the chart is left as it was.
			m_items_grid.clear();
			adapter_dmsj.notifyDataSetChanged();
		} else {
			m_items.addAll(list);
			initDmColumn();
		}
		setRefreshComplete();
	}

	/**
	 * 初始化断面名称栏
	 */
	private void initDmColumn() {
		ll_dmOrder.removeAllViews();
		if (m_items.size() > 0) {
			for (int i = 0; i < m_items.size(); i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// Each tab is inflated without a parent, so lp supplies its size when it is added.
				LinearLayout view = (LinearLayout) LayoutInflater.from(
						m_contenx).inflate(
						R.layout.riverway_quality_dm_grid_item, null);
				TextView tv_item_name = ((TextView) ViewHolder.get(view,
						R.id.tv_item_name));
				tv_item_name.setText(m_items.get(i).getDmOrder());
				// A final copy of i is needed for the click listener to capture.
				final int column_index = i;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doDmSelected(column_index);
					}
				});
				ll_dmOrder.addView(view, lp);
			}
			// Selects the first section automatically, which fills the grid and requests its
			// history.
			doDmSelected(0);
		}
	}

	private void doDmSelected(int pos) {
		// Restores white on the previous tab; the child-count check covers tabs removed since it
		// was selected.
		if (dm_columnLastIndex != pos && dm_columnLastIndex != -1) {
			if (dm_columnLastIndex < ll_dmOrder.getChildCount()) {
				((TextView) ViewHolder.get(
						ll_dmOrder.getChildAt(dm_columnLastIndex),
						R.id.tv_item_name)).setBackgroundColor(m_contenx
						.getResources().getColor(com.ht.expandtabview.R.color.white));
			}
		}
		// Tapping the tab that is already selected changes nothing and sends no request.
		if (pos < ll_dmOrder.getChildCount() && pos != dm_columnLastIndex) {
			TextView tv_new = ((TextView) ViewHolder.get(
					ll_dmOrder.getChildAt(pos), R.id.tv_item_name));
			tv_new.setBackgroundColor(m_contenx.getResources().getColor(
					R.color.blue));
			dm_columnLastIndex = pos;
			generateDmData(pos);
		}
	}

	/**
	 * 生成断面数据
	 * 
	 * @param pos
	 */
	private void generateDmData(int pos) {
		// Clears the grid before the bounds check, so an out-of-range position leaves it empty.
		m_items_grid.clear();
		adapter_dmsj.notifyDataSetChanged();
		if (m_items == null || pos >= m_items.size()) {
			return;
		}

		Map<String, Object> map = new HashMap<>();
		map.put("name", "高锰酸盐");
		map.put("value", m_items.get(pos).getGmsy());
		map.put("color", getColorByLevel(m_items.get(pos).getGmsy_color()));
		m_items_grid.add(map);
		// The middle four rows exist only in the full layout; transparency is always last, at
		// position 5 or 1.
		if (isRiver_hzzhd) {
			map = new HashMap<>();
			map.put("name", "氨氮");
			map.put("value", m_items.get(pos).getAd());
			map.put("color", getColorByLevel(m_items.get(pos).getAd_color()));
			m_items_grid.add(map);
			map = new HashMap<>();
			map.put("name", "总磷");
			map.put("value", m_items.get(pos).getZl());
			map.put("color", getColorByLevel(m_items.get(pos).getZl_color()));
			m_items_grid.add(map);
			map = new HashMap<>();
			map.put("name", "综合污染指数");
			map.put("value", m_items.get(pos).getZhwr());
			map.put("color", getColorByLevel(m_items.get(pos).getZhwr_color()));
			m_items_grid.add(map);
			map = new HashMap<>();
			map.put("name", "pH");
			map.put("value", m_items.get(pos).getPh());
			map.put("color", getColorByLevel(m_items.get(pos).getPh_color()));
			m_items_grid.add(map);
		}
		map = new HashMap<>();
		map.put("name", "透明度");
		map.put("value", m_items.get(pos).getTmd());
		map.put("color", getColorByLevel(m_items.get(pos).getTmd_color()));
		m_items_grid.add(map);
		adapter_dmsj.notifyDataSetChanged();

		// Always charts the first row (permanganate) when a section is selected.
		doQualityMonth(0);// 加载水质变化曲线
	}

	/**
	 * Returns an empty string when the level is empty, no stored level matches, or the match has
	 * no code.
	 */
	private String getColorByLevel(String szLevel) {
		String color = "";
		if (StringUtils.isEmpty(szLevel)) {
			return color;
		}
		for (SzLevelInfoBean sz : m_szLevel) {
			if (sz.getJc().equals(szLevel)) {
				if (!StringUtils.isEmpty(sz.getCode())) {
					color = sz.getColor();
				}
				break;
			}
		}
		return color;
	}

	private void setAutoRefreshing() {
		
	}

	private void setRefreshComplete() {
		
	}

}
