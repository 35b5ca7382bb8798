/*
 * Shows one river's details in a fragment: an embedded web page for the river, a table of
 * officials and contacts, a list of sub-rivers, and buttons to collect the river, suggest or
 * complain. The river arrives as a fragment argument in setFragmentView. initView then either
 * fills the table from it or, when a "needinfo" argument is present, asks the server for fresh
 * data and fills the table from the first river returned. Collection state lives in a local
 * database table, which is re-read into collectionDbs before each check. Suggest and complaint
 * taps first make sure a phone number is stored in shared preferences, through login or
 * confirmation dialogs, and then open the report screen for the river or for a chosen sub-river.
 */
package com.obrenia.yongpai.fragment.environment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obrenia.yongpai.activity.environment.RiverWayLoginActivity;
import com.obrenia.yongpai.activity.environment.RiverWayReportComplaintActivity;
import com.obrenia.yongpai.adapter.environment.RiverWayPickRiverAdapter;
import com.obrenia.yongpai.adapter.environment.RiverWayRiverSubItemAdapter;
import com.obrenia.yongpai.bean.environment.RiverCollectionDb;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.bean.environment.RiverListSubBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverListJson;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills in the hooks of the container base fragment: the view, the river id, the column index and
 * initView. The fields db, sp, pd, hu and m_contenx used below are not declared here and come from
 * the superclass chain.
 */
public class RiverWayRiverMapFragment extends RiverWayRiverContainerBaseFragment{

	/**
	 * River being shown. It is read from the "river" argument and replaced by loadData with the
	 * first server result. Nearly every method reads it, so it must be non-null before initView
	 * runs.
	 */
	private RiverListBean river;
	/**
	 * A non-empty value makes initView fetch the river from the server instead of using the
	 * argument as it is.
	 */
	private String needRiverInfo;
	/**
	 * Page address built from the river id in initView and loaded into webview.
	 */
	private String url;
	
	/**
	 * Web view that shows the river page. onDestroy detaches it from ll_parent_webview and
	 * destroys it.
	 */
	@ViewInject(R.id.webview)
	private CommonWebView webview;
	
	@ViewInject(R.id.iv_column_13)
	private ImageView iv_column_13;
	@ViewInject(R.id.iv_column_15)
	private ImageView iv_column_15;
	@ViewInject(R.id.iv_column_19)
	private ImageView iv_column_19;
	
	@ViewInject(R.id.rl_column_13)
	private RelativeLayout rl_column_13;
	@ViewInject(R.id.rl_column_15)
	private RelativeLayout rl_column_15;
	@ViewInject(R.id.rl_column_19)
	private RelativeLayout rl_column_19;
	
	@ViewInject(R.id.tv_column_0)
	private TextView tv_column_0;
	@ViewInject(R.id.tv_column_1)
	private TextView tv_column_1;
	@ViewInject(R.id.tv_column_2)
	private TextView tv_column_2;
	@ViewInject(R.id.tv_column_3)
	private TextView tv_column_3;
	@ViewInject(R.id.tv_column_4)
	private TextView tv_column_4;
	@ViewInject(R.id.tv_column_5)
	private TextView tv_column_5;
	@ViewInject(R.id.tv_column_6)
	private TextView tv_column_6;
	@ViewInject(R.id.tv_column_7)
	private TextView tv_column_7;
	@ViewInject(R.id.tv_column_8)
	private TextView tv_column_8;
	@ViewInject(R.id.tv_column_9)
	private TextView tv_column_9;
	@ViewInject(R.id.tv_column_10)
	private TextView tv_column_10;
	@ViewInject(R.id.tv_column_11)
	private TextView tv_column_11;
	@ViewInject(R.id.tv_column_12)
	private TextView tv_column_12;
	@ViewInject(R.id.tv_column_13)
	private TextView tv_column_13;
	@ViewInject(R.id.tv_column_14)
	private TextView tv_column_14;
	@ViewInject(R.id.tv_column_15)
	private TextView tv_column_15;
	@ViewInject(R.id.tv_column_16)
	private TextView tv_column_16;
	@ViewInject(R.id.tv_column_17)
	private TextView tv_column_17;
	@ViewInject(R.id.tv_column_18)
	private TextView tv_column_18;
	@ViewInject(R.id.tv_column_19)
	private TextView tv_column_19;
	
	@ViewInject(R.id.lv_sublist)
	private OtherListView lv_sublist;
	
	@ViewInject(R.id.ll_complaint)
	private LinearLayout ll_complaint;
	@ViewInject(R.id.ll_suggest)
	private LinearLayout ll_suggest;
	@ViewInject(R.id.ll_collect)
	private LinearLayout ll_collect;
	
	/**
	 * Sub-rivers of the current river, filled in setRiverInfo. Its size decides what suggest and
	 * complaint do: open the report directly, use the only sub-river, or show a picker. Both list
	 * adapters are built over this list.
	 */
	List<RiverListSubBean> m_items = new ArrayList<RiverListSubBean>();
	
	@ViewInject(R.id.iv_collect)
	private ImageView iv_collect;
	@ViewInject(R.id.ll_parent_webview)
	private LinearLayout ll_parent_webview;
	
	@ViewInject(R.id.tr_column_6)
	private TableRow tr_column_6;
	@ViewInject(R.id.tr_column_12)
	private TableRow tr_column_12;
	@ViewInject(R.id.tr_column_16)
	private TableRow tr_column_16;
	
	/**
	 * Progress bar driven by the web view's progress callback. Its id comes from another module's
	 * R class.
	 */
	@ViewInject(com.ht.zxing_library.R.id.pb_loading)
	private ProgressBar pb_loading;
	/**
	 * Cache of every row in the collection table. getRiverCollectionFromDb clears and reloads it,
	 * so it is only current right after that call.
	 */
	private List<RiverCollectionDb> collectionDbs = new ArrayList<RiverCollectionDb>();
	
	private AlertDialog.Builder dialogBuilder;
	/**
	 * Holds whichever dialog was shown last. Every dialog method overwrites it, and the button
	 * handlers cancel through this field.
	 */
	private Dialog builderDialog;
	/**
	 * Picker adapter over m_items. It is created only at the end of setRiverInfo, so it is null
	 * until river data has been shown.
	 */
	private RiverWayPickRiverAdapter adapter_pick;
	
	RiverWayRiverSubItemAdapter adapter;
	/**
	 * Returns the id of the river currently held. After a server refresh this is the id of the
	 * first river returned.
	 */
	@Override
	public String getRiverId() {
		return river.getID();
	}
	
	@Override
	public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
		river = (RiverListBean) getArguments().get("river");
		needRiverInfo = getArguments().getString("needinfo");
		View view = inflater.inflate(R.layout.fragment_river_way_river_map, container,false);
		ViewUtils.inject(this,view);
		return view;
	}

	@Override
	public int getColumnIndex() {
		return 0;
	}

	@Override
	public void initView() {
		doIniCollect();
		tv_column_1.setText(river.getRiverName());
		ll_complaint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick()) {
					
				}
				else {
					doRiverComplaint();
				}
			}
		});
		
		ll_suggest.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick()) {
					
				}
				else {
					doRiverSuggest();
				}
			}
		});
		
		ll_collect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick()) {
					
				}
				else {
					doRiverCollect();
				}
			}
		});
		
		// Joins a fixed server page with the river id as the value of its page query.
		url = "http://203.0.113.10:8080/shjTest/pad/index_public.html?page=" + river.getID();
		webview.iniWebView(new CommonWebViewListener() {
			
			@Override
			public void setScreenOrientation(int screenOrientation) {
				
			}
			
			@Override
			public void onProgressChanged(int newProgress) {
				// At 100 the bar is hidden. A lower value shows the bar again if it was hidden and
				// sets the level, so a reload after completion makes it reappear: 30 shows it at
				// 30, then 100 hides it.
				if (newProgress ==  100) {
					pb_loading.setVisibility(View.INVISIBLE);
				}
				else {
					if (View.INVISIBLE == pb_loading.getVisibility()) {
						pb_loading.setVisibility(View.VISIBLE);
					}
					pb_loading.setProgress(newProgress);
				}
			}
			
			@Override
			public void onPageFinished() {
				
			}
			
			@Override
			public void onPageError() {
				
			}
			
			@Override
			public void shouldOverrideUrlLoading(String url) {
				
			}
		});
		webview.loadUrl(url);
		
		// 需要时从服务器重新获取河道信息
		if(!StringUtils.isEmpty(needRiverInfo))
		{
			// Until the reply arrives, only the name cell set above is filled; setRiverInfo then
			// runs from loadData instead.
			doRequestNewsDynamic();
		}
		else
		{
			setRiverInfo();
		}
	}

	/**
	 * Reloads the collection table and shows the filled icon when the river id is in it, otherwise
	 * the empty icon. The probe row carries only the id, so the match depends on how
	 * RiverCollectionDb defines equals.
	 */
	private void doIniCollect()
	{
		getRiverCollectionFromDb();
		RiverCollectionDb db2 = new RiverCollectionDb();
		db2.setId(river.getID());
		if (collectionDbs.contains(db2)) {
			iv_collect.setImageResource(R.drawable.river_collect);
		}
		else {
			iv_collect.setImageResource(R.drawable.river_collect_n);
		}
	}
	
	/**
	 * Toggles the river in the collection table: it removes the river when present and adds it
	 * when absent. After a successful change, a RiverWayRiversFragment parent is told to refresh,
	 * while under a RiverWayRiverContainerFragment parent the icon is redrawn through
	 * doIniCollect. The toggle runs only under one of these two parent classes, matched by simple
	 * class name.
	 */
	private void doRiverCollect()
	{
		getRiverCollectionFromDb();
		RiverCollectionDb db2 = new RiverCollectionDb();
		db2.setId(river.getID());
		if (collectionDbs.contains(db2)) {
			if ("RiverWayRiversFragment".equals(getParentFragment().getClass().getSimpleName())) {
				if(deleteRiverCollectionToDb(river.getID())) {
					((RiverWayRiversFragment)getParentFragment()).doDelOrAddCollectionData();
				}
			}
			else if ("RiverWayRiverContainerFragment".equals(getParentFragment().getClass().getSimpleName())) {
				if (deleteRiverCollectionToDb(river.getID())) {
					doIniCollect();
				}
			}
		}
		else {
			if ("RiverWayRiversFragment".equals(getParentFragment().getClass().getSimpleName())) {
				if (addRiverRiverCollectionToDb()) {
					((RiverWayRiversFragment)getParentFragment()).doDelOrAddCollectionData();
				}
			}
			else if ("RiverWayRiverContainerFragment".equals(getParentFragment().getClass().getSimpleName())) {
				if (addRiverRiverCollectionToDb()) {
					doIniCollect();
				}
			}
		}
	}
	
	/**
	 * Deletes every row whose id column equals the given id. It returns true unless the database
	 * throws, so deleting an id that has no row still reports success.
	 */
	private boolean deleteRiverCollectionToDb(String id)
	{
		boolean flag = false;
		try {
			WhereBuilder b = WhereBuilder.b("id", "=", id);
			db.delete(RiverCollectionDb.class, b);
			flag = true;
		} catch (DbException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Appends the river to the collection with a sort id one above the current highest. Selector
	 * orders by "sortid" descending, so findFirst returns the top row. With sort ids 1, 2 and 5
	 * the new row gets 6; with an empty table it gets 1. Returns false if any database call
	 * throws.
	 */
	private boolean addRiverRiverCollectionToDb()
	{
		boolean flag = false;
		try {
			int sortId = 0;
			RiverCollectionDb temp = db.findFirst(Selector.from(RiverCollectionDb.class).orderBy("sortid", true));
			if (temp != null) {
				sortId = temp.getSortId();
			}
			RiverCollectionDb river_temp = new RiverCollectionDb();
			river_temp.setId(river.getID());
			river_temp.setLevel(river.getLevel());
			river_temp.setCounty(river.getCounty());
			river_temp.setRiverName(river.getRiverName());
			river_temp.setTown(river.getTown());
			river_temp.setSortId(sortId + 1);
			db.saveOrUpdate(river_temp);
			// Refreshes the cache so collectionDbs includes the new row.
			getRiverCollectionFromDb();
			flag = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Decides how to start a "建议" report. If no "riverway_ownphone" is stored, a logged-in user
	 * with a mobile gets doConfirmMobile and anyone else gets doLoginConfirm. If a phone is
	 * stored: several sub-rivers show the picker, exactly one is used directly, and none opens the
	 * report screen for the river itself.
	 */
	private void doRiverSuggest()
	{
		// 尚未绑定手机号时先引导注册
		if (StringUtils.isEmpty(sp.getString("riverway_ownphone", ""))) {
			if (sp.getBoolean("isLogined", false)) {
				if (StringUtils.isEmpty(sp.getString("mobile", ""))) {
					doLoginConfirm("建议");
				}
				else {
					doConfirmMobile("建议");
				}
			}
			else {
				doLoginConfirm("建议");
			}
		}
		else {
			if (m_items != null && m_items.size() > 0) {
				if (m_items.size() == 1) {
					doRiverSubSuggestOrComplaint("建议", 0);
				}
				else {
					doConfirm("建议");
				}
			}
			else {
				Intent intent = new Intent(m_contenx,RiverWayReportComplaintActivity.class);
				Bundle saveData = new Bundle();
				saveData.putSerializable("river", river);
				saveData.putString("type","建议");
				intent.putExtras(saveData);
				startActivity(intent);
			}
		}
	}
	
	
	/**
	 * Follows the same steps as doRiverSuggest with the type "投诉". The two must stay in step,
	 * because doConfirmMobile re-enters them by type string.
	 */
	private void doRiverComplaint()
	{
		if (StringUtils.isEmpty(sp.getString("riverway_ownphone", ""))) {
			if (sp.getBoolean("isLogined", false)) {
				if (StringUtils.isEmpty(sp.getString("mobile", ""))) {
					doLoginConfirm("投诉");
				}
				else {
					doConfirmMobile("投诉");
				}
			}
			else {
				doLoginConfirm("投诉");
			}
		}
		else {
			if (m_items != null && m_items.size() > 0) {
				if (m_items.size() == 1) {
					doRiverSubSuggestOrComplaint("投诉", 0);
				}
				else {
					doConfirm("投诉");
				}
			}
			else {
				Intent intent = new Intent(m_contenx,RiverWayReportComplaintActivity.class);
				Bundle saveData = new Bundle();
				saveData.putSerializable("river", river);
				saveData.putString("type","投诉");
				intent.putExtras(saveData);
				startActivity(intent);
			}
		}
	}
	
	
	
	/**
	 * Opens the report screen for the sub-river at position, passed as a new RiverListBean with
	 * only its id and name set. An out-of-range position, or a type other than the two handled
	 * strings, does nothing.
	 */
	private void doRiverSubSuggestOrComplaint(String type,int position)
	{
		if (m_items != null && position < m_items.size()) {
			// This local variable shadows the field, so the fragment's own river is left
			// unchanged.
			RiverListBean river = new RiverListBean();
			river.setID(m_items.get(position).getID());
			river.setRiverName(m_items.get(position).getRiverName());
			if ("建议".equals(type)) {
				Intent intent = new Intent(m_contenx,RiverWayReportComplaintActivity.class);
				Bundle saveData = new Bundle();
				saveData.putSerializable("river", river);
				saveData.putString("type","建议");
				intent.putExtras(saveData);
				startActivity(intent);
			}
			else if ("投诉".equals(type)) {
				Intent intent = new Intent(m_contenx,RiverWayReportComplaintActivity.class);
				Bundle saveData = new Bundle();
				saveData.putSerializable("river", river);
				saveData.putString("type","投诉");
				intent.putExtras(saveData);
				startActivity(intent);
			}
		}
	}
	/**
	 * Writes the held river's fields into the table cells and binds the call handlers. It then
	 * rebuilds the sub-river list and the picker adapter. It runs once from initView or after each
	 * successful server load.
	 */
	private void setRiverInfo()
	{
		tv_column_3.setText(river.getRiverLen());
		tv_column_5.setText(river.getCounty());
		tv_column_7.setText(river.getLevel());
		tv_column_9.setText(river.getStartPoint());
		tv_column_11.setText(river.getEndPoint());
		// The river level picks the labels and which phone backs cell 13. Levels "1" and "2" use
		// the administer name and phone; "3", "4", "7" and "99" use the charge person. Row 16 is
		// hidden for every listed level except "3", and row 6 only for "99". Any other level
		// leaves cells 12 to 14 as the layout set them.
		if ("1".equals(river.getRiverLevel()) || "2".equals(river.getRiverLevel())) {
			tv_column_12.setText("执行河长");
			tv_column_13.setText(river.getAdminister());
			
			if (!StringUtils.isEmpty(river.getAdministerPhone())) {
				tv_column_13.setTextColor(getResources().getColor(R.color.blue));
				iv_column_13.setVisibility(View.VISIBLE);
			}
			else {
				iv_column_13.setVisibility(View.GONE);
			}
			rl_column_13.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The handler reads the river field at tap time, so it uses the river
					// currently held, even after a refresh.
					if (!StringUtils.isEmpty(river.getAdministerPhone())) {
						doCallConfirm(river.getAdministerPhone(), "执行河长:" + river.getAdminister());
					}
				}
			});	
			tv_column_14.setText("河道警长");
			tr_column_16.setVisibility(View.GONE);
		}
		else if ("3".equals(river.getRiverLevel())) {
			tv_column_12.setText("河长");
			tv_column_13.setText(river.getChargePerson());
			
			if (!StringUtils.isEmpty(river.getChargePhone())) {
				tv_column_13.setTextColor(getResources().getColor(R.color.blue));
				iv_column_13.setVisibility(View.VISIBLE);
			}
			else {
				iv_column_13.setVisibility(View.GONE);
			}
			rl_column_13.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(river.getChargePhone())) {
						doCallConfirm(river.getChargePhone(), "河长:" + river.getChargePerson());
					}
				}
			});
			tv_column_14.setText("警长");
		}
		else if("4".equals(river.getRiverLevel())) {
			tv_column_12.setText("河长");
			tv_column_13.setText(river.getChargePerson());
			
			if (!StringUtils.isEmpty(river.getChargePhone())) {
				tv_column_13.setTextColor(getResources().getColor(R.color.blue));
				iv_column_13.setVisibility(View.VISIBLE);
			}
			else {
				iv_column_13.setVisibility(View.GONE);
			}
			rl_column_13.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(river.getChargePhone())) {
						doCallConfirm(river.getChargePhone(), "河长:" + river.getChargePerson());
					}
				}
			});
			tv_column_14.setText("警长");
			tr_column_16.setVisibility(View.GONE);
		}
		else if("7".equals(river.getRiverLevel())) {
			tv_column_12.setText("河长");
			tv_column_13.setText(river.getChargePerson());
			
			if (!StringUtils.isEmpty(river.getChargePhone())) {
				tv_column_13.setTextColor(getResources().getColor(R.color.blue));
				iv_column_13.setVisibility(View.VISIBLE);
			}
			else {
				iv_column_13.setVisibility(View.GONE);
			}
			rl_column_13.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(river.getChargePhone())) {
						doCallConfirm(river.getChargePhone(), "河长:" + river.getChargePerson());
					}
				}
			});
			// Leaves the cell 14 label empty, so the call prompt for cell 15 starts with ":".
			tv_column_14.setText("");
			tr_column_16.setVisibility(View.GONE);
		}
		else if("99".equals(river.getRiverLevel())) {
			tr_column_6.setVisibility(View.GONE);
			tv_column_12.setText("河长");
			tv_column_13.setText(river.getChargePerson());
			
			if (!StringUtils.isEmpty(river.getChargePhone())) {
				tv_column_13.setTextColor(getResources().getColor(R.color.blue));
				iv_column_13.setVisibility(View.VISIBLE);
			}
			else {
				iv_column_13.setVisibility(View.GONE);
			}
			rl_column_13.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(river.getChargePhone())) {
						doCallConfirm(river.getChargePhone(), "河长:" + river.getChargePerson());
					}
				}
			});
			tv_column_14.setText("");
			tr_column_16.setVisibility(View.GONE);
		}
		tv_column_15.setText(river.getHDJZ());
		
		if (!StringUtils.isEmpty(river.getHDJZLXFS())) {
			tv_column_15.setTextColor(getResources().getColor(R.color.blue));
			iv_column_15.setVisibility(View.VISIBLE);
		}
		else {
			iv_column_15.setVisibility(View.GONE);
		}
		rl_column_15.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(river.getHDJZLXFS())) {
					// The prompt prefix is the cell 14 label chosen by the level branch, for
					// example "警长", followed by ":" and the HDJZ name.
					doCallConfirm(river.getHDJZLXFS(), tv_column_14.getText() + ":" + river.getHDJZ());
				}
			}
		});
		tv_column_17.setText(river.getContantDep());
		tv_column_19.setText(river.getContantPeople());
		
		if (!StringUtils.isEmpty(river.getContantPhone())) {
			tv_column_19.setTextColor(getResources().getColor(R.color.blue));
			iv_column_19.setVisibility(View.VISIBLE);
		}
		else {
			iv_column_19.setVisibility(View.GONE);
		}
		rl_column_19.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(river.getContantPhone())) {
					doCallConfirm(river.getContantPhone(), "部门:" + river.getContantDep() + " " + river.getContantPeople());
				}
			}
		});
		
		// m_items is only replaced when the new sublist has items; a null or empty sublist leaves
		// its previous contents in place.
		if (river.getSublist() != null && river.getSublist().size() > 0) {
			m_items.clear();
			m_items.addAll(river.getSublist());
		}
		// A new adapter is built on each call, so a refresh re-binds the list. Its call callback
		// goes through the same confirm dialog as the table cells.
		adapter = new RiverWayRiverSubItemAdapter(m_contenx, R.layout.riverway_river_sub_item, m_items, new RiverWayRiverSubItemAdapter.OnItemInnerClickListener() {
			
			@Override
			public void doCall(String call_num, String call_unit) {
				doCallConfirm(call_num, call_unit);
			}
		});
		
		lv_sublist.setAdapter(adapter);
		
		if (m_items != null && m_items.size() > 0) {
			lv_sublist.setVisibility(View.VISIBLE);
		}
		else {
			lv_sublist.setVisibility(View.GONE);
		}
		
		// The picker adapter is given m_items, so a position picked in doConfirm is the index
		// doRiverSubSuggestOrComplaint reads.
		adapter_pick = new RiverWayPickRiverAdapter(m_contenx, R.layout.river_pickriver_item, m_items);
	}
	
	
	/**
	 * Posts the river id as "riverID" and passes the returned river list to loadData. It is
	 * skipped when river or its id is missing, in which case setRiverInfo never runs. The progress
	 * dialog shown before sending is hidden in onClosePress.
	 */
	private void doRequestNewsDynamic() {
		
		if (river != null && !StringUtils.isEmpty(river.getID())) {
			pd.show();
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("riverID", river.getID());
			InvokeRequest<RiverListJson> ir = new InvokeRequest<RiverListJson>(
					new InvokeRequestListener() {

						@Override
						public void onFinished(boolean success, BaseJson json) {
							RiverListJson paramDetailJson = (RiverListJson) json;
							if (success) {
								
								// A non-zero ret with a message is shown as a toast, but the list
								// is still loaded.
								if (!paramDetailJson.getRet().equals("0")
										&& !StringUtils.isEmpty(paramDetailJson.getMsg())) {
									ToastUtils.showMessage(m_contenx,	paramDetailJson.getMsg());
								}
								loadData(paramDetailJson.getRiverList());
							} else {
								// On failure, only a message is shown (if there is one), and the
								// table keeps its earlier content.
								if (paramDetailJson != null	&& !StringUtils.isEmpty(paramDetailJson.getMsg())) {
									ToastUtils.showMessage(m_contenx, paramDetailJson.getMsg());
								}
							}
						}

						@Override
						public void onClosePress() {

							pd.hide();
						}
					});
			ir.send(hu, "http://203.0.113.10:8080/shjTest/getRiverOfGZ!publical", params, RiverListJson.class);
		}
	}
	
	
	// 只取返回列表中的第一条河道
	private void loadData(List<RiverListBean> riverList) {
		// A null or empty list leaves river and the table unchanged.
		if (riverList != null && riverList.size() > 0) {
			for (final RiverListBean o : riverList) {
				river = o;
				break;
			}
			setRiverInfo();
		}
	}


	@Override
	public void onDestroy() {
		// Detaches the web view from its parent before destroying it. Any exception is logged, and
		// super.onDestroy runs in every case.
		if(webview != null)
		{  
			try {
				ll_parent_webview.removeView(webview);
				webview.removeAllViews();
				webview.destroy();
			} catch (Exception e) {
				Log.v("RiverMap_onDestroy", e.getMessage());
			}
	
			Log.v("RiverMap_onDestroy", "onDestroy finsh");
		}
		super.onDestroy();
	}
	
	/**
	 * Reloads every collection row into collectionDbs. The table is created first, so a first run
	 * finds an empty table instead of failing. The list is cleared before the query, so after an
	 * exception it stays empty and callers treat the river as not collected.
	 */
	private boolean getRiverCollectionFromDb()
	{
		boolean flag = false;
		try {
			collectionDbs.clear();
			db.createTableIfNotExist(RiverCollectionDb.class);
			List<RiverCollectionDb> temp = db.findAll(Selector.from(RiverCollectionDb.class));
			if (temp != null && temp.size() > 0) {
				collectionDbs.addAll(temp);
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Shows a non-cancelable picker of sub-rivers at four fifths of the screen width; a width of
	 * 1080 gives 864. Picking a row closes the dialog and reports on that sub-river, while the
	 * single button only closes it. adapter_pick exists here because this is reached only when
	 * m_items has more than one item.
	 */
	private void doConfirm(final String type) {
		dialogBuilder = new AlertDialog.Builder(m_contenx);
		builderDialog = dialogBuilder.show();
		builderDialog.setCancelable(false);
		builderDialog.getWindow().setContentView(R.layout.river_pickriverdialog);
		LayoutParams params = builderDialog.getWindow().getAttributes();
		params.width = YongpaiUtils.getScreenWidth(m_contenx)*4/5;
		builderDialog.getWindow().setAttributes(params);
		TextView txt_message_title = (TextView) builderDialog.getWindow().findViewById(R.id.tv_title);
		OtherListView lv_pick = (OtherListView) builderDialog.getWindow().findViewById(R.id.lv_pick);
		lv_pick.setAdapter(adapter_pick);
		txt_message_title.setText("二级河道选择");
		
		Button btn_ok = (Button) builderDialog.getWindow().findViewById(R.id.btn_ok);
		btn_ok.setText("关闭");
		btn_ok.setTextColor(getContext().getResources().getColor(R.color.blue));
		lv_pick.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				builderDialog.cancel();
				doRiverSubSuggestOrComplaint(type,position);
			}
		});
		
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builderDialog.cancel();
			}
		});
	}
	
	/**
	 * Tells the user a phone registration is needed. The cancel button is hidden, so the only way
	 * out is the login screen, opened through doRiverLogin.
	 */
	private void doLoginConfirm(final String type) {
		dialogBuilder = new AlertDialog.Builder(m_contenx);
		builderDialog = dialogBuilder.show();
		builderDialog.setCancelable(false);
		builderDialog.getWindow().setContentView(R.layout.commondialog);
		LayoutParams params = builderDialog.getWindow().getAttributes();
		params.width = YongpaiUtils.getScreenWidth(m_contenx)*4/5;
		builderDialog.getWindow().setAttributes(params);
		TextView txt_message_title = (TextView) builderDialog.getWindow().findViewById(R.id.tv_title);
		TextView txt_message_content = (TextView) builderDialog.getWindow().findViewById(R.id.tv_info);
		txt_message_title.setText("注册提示");
		txt_message_content.setText("首次投诉建议，需进行手机号注册!");
		txt_message_content.setTextSize(18);
		
		LinearLayout ll_info = (LinearLayout) builderDialog.getWindow().findViewById(R.id.ll_info);
		LinearLayout ll_info_blank = (LinearLayout) builderDialog.getWindow().findViewById(R.id.ll_info_blank);
		
		ll_info.setVisibility(View.VISIBLE);
		ll_info_blank.setVisibility(View.GONE);
		
		Button btn_ok = (Button) builderDialog.getWindow().findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) builderDialog.getWindow().findViewById(R.id.btn_cancel);
		
		btn_ok.setText("确定");
		btn_ok.setTextColor(getContext().getResources().getColor(R.color.blue));
		btn_cancel.setVisibility(View.GONE);
		btn_cancel.setText("");
		
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builderDialog.cancel();
				doRiverLogin(type);
			}
		});
	}
	
	
	/**
	 * Offers the logged-in account's stored mobile as the report phone. Confirming copies it to
	 * "riverway_ownphone" through doSetSp and re-runs the original action. That action now passes
	 * the phone check, because this dialog is only shown when "mobile" is non-empty. Cancelling
	 * sends the user to login.
	 */
	private void doConfirmMobile(final String type) {
		dialogBuilder = new AlertDialog.Builder(m_contenx);
		builderDialog = dialogBuilder.show();
		builderDialog.setCancelable(false);
		builderDialog.getWindow().setContentView(R.layout.commondialog);
		LayoutParams params = builderDialog.getWindow().getAttributes();
		params.width = YongpaiUtils.getScreenWidth(m_contenx)*4/5;
		builderDialog.getWindow().setAttributes(params);
		TextView txt_message_title = (TextView) builderDialog.getWindow().findViewById(R.id.tv_title);
		TextView txt_message_content = (TextView) builderDialog.getWindow().findViewById(R.id.tv_info);
		txt_message_title.setText("注册提示");
		txt_message_content.setText("首次投诉建议，需进行手机号注册!\n\n是否使用北纬25°当前账号：\n" + sp.getString("mobile", "") + "？");
		txt_message_content.setTextSize(18);
		
		LinearLayout ll_info = (LinearLayout) builderDialog.getWindow().findViewById(R.id.ll_info);
		LinearLayout ll_info_blank = (LinearLayout) builderDialog.getWindow().findViewById(R.id.ll_info_blank);
		
		ll_info.setVisibility(View.VISIBLE);
		ll_info_blank.setVisibility(View.GONE);
		
		Button btn_ok = (Button) builderDialog.getWindow().findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) builderDialog.getWindow().findViewById(R.id.btn_cancel);
		
		btn_ok.setText("确定");
		btn_ok.setTextColor(getContext().getResources().getColor(R.color.blue));
		btn_cancel.setVisibility(View.VISIBLE);
		btn_cancel.setText("取消");
		
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preference must be written before re-entering; otherwise the action would
				// show this dialog again.
				doSetSp();
				builderDialog.cancel();
				if (type.equals("建议")) {
					doRiverSuggest();
				}
				else if (type.equals("投诉")) {
					doRiverComplaint();
				}
			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builderDialog.cancel();
				doRiverLogin(type);
			}
		});
	}
	
	
	private void doSetSp()
	{
		// Copies the stored "mobile" value into "riverway_ownphone", the key that both report
		// actions check first.
		sp.put("riverway_ownphone", sp.getString("mobile", ""));
	}
	
	private void doRiverLogin(String type)
	{
		// Opens the login screen with this class's simple name as the "from" extra.
		Intent intent = new Intent(m_contenx,RiverWayLoginActivity.class);
		intent.putExtra("from", this.getClass().getSimpleName());
		startActivity(intent);
	}
	
	/* 拨打电话 */
	private void doCallConfirm( final String phone,String phone_name) {
		// Fast repeat taps are ignored. Otherwise a dialog asks the user to confirm dialing phone,
		// using phone_name as the label. Confirming starts ACTION_DIAL with a tel: URI, which
		// opens the dialer with the number filled in rather than placing the call.
		if (isFastDoubleClick()) {
			
		}
		else {
			dialogBuilder = new AlertDialog.Builder(m_contenx);
			builderDialog = dialogBuilder.show();
			builderDialog.setCancelable(false);
			builderDialog.getWindow().setContentView(R.layout.commondialog);
			LayoutParams params = builderDialog.getWindow().getAttributes();
			params.width = YongpaiUtils.getScreenWidth(m_contenx)*4/5;
			builderDialog.getWindow().setAttributes(params);
			TextView txt_message_title = (TextView) builderDialog.getWindow().findViewById(R.id.tv_title);
			TextView txt_message_content = (TextView) builderDialog.getWindow().findViewById(R.id.tv_info);
			txt_message_title.setText("提示");
			txt_message_content.setText("确定拨打" + phone_name + "\n电话：" + phone + "吗?");
			txt_message_content.setTextSize(18);
			
			LinearLayout ll_info = (LinearLayout) builderDialog.getWindow().findViewById(R.id.ll_info);
			LinearLayout ll_info_blank = (LinearLayout) builderDialog.getWindow().findViewById(R.id.ll_info_blank);
			
			ll_info.setVisibility(View.VISIBLE);
			ll_info_blank.setVisibility(View.GONE);
			
			Button btn_ok = (Button) builderDialog.getWindow().findViewById(R.id.btn_ok);
			Button btn_cancel = (Button) builderDialog.getWindow().findViewById(R.id.btn_cancel);
			
			btn_ok.setText("确定");
			btn_ok.setTextColor(getContext().getResources().getColor(R.color.blue));
			btn_cancel.setVisibility(View.VISIBLE);
			btn_cancel.setTextColor(getContext().getResources().getColor(R.color.text_color));
			btn_cancel.setText("取消");
			
			btn_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));  
				    startActivity(intent);  
					builderDialog.cancel();
				}
			});
			
			btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					builderDialog.cancel();
				}
			});
		}
	}
}
