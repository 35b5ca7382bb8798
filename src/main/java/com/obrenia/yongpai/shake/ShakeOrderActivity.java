/*
 * Shows the prize orders of the user stored under user_id in a pull-to-refresh list, fetched page
 * by page with an HTTP POST. initView hands the shared m_items list to the adapter and starts the
 * first load. Pulling down calls refresh(true), which goes back to page 1, and pulling up calls
 * refresh(false), which asks for the current pageindex. doRequestRewardHistory sends the paging
 * and signature fields, parses the JSON reply with Gson and passes the page to loadData, which
 * replaces or appends items and moves pageindex on. Every path ends in onRefreshComplete, either
 * directly or through the NoData message on the handler.
 */
package com.obrenia.yongpai.shake;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.shake.adapter.ShakeOrderApadter;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.BasePageJson;
import com.obrenia.yongpai.shake.json.ShakeOrderJson;
import com.obrenia.yongpai.sport.activity.BaseActivityV2;
import com.obrenia.yongpai.sport.api.HttpUtils_V2;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShakeOrderActivity extends BaseActivityV2{
	@ViewInject(R.id.lv_prize)
	private PullToRefreshListView lv_prize;
	private ShakeOrderApadter adapter ;
	private HttpUtils httpUtils;
	/**
	 * Next page to ask for, starting at 1. It only moves on after a non-empty page has loaded, so
	 * pulling up after the last page asks for that same page again.
	 */
	private int pageindex =1;
	private int pagesize =10;
	/**
	 * The adapter holds this same list, so loadData changes it in place and then calls
	 * notifyDataSetChanged. Reassigning the field would cut the adapter off from new items.
	 */
	private List<ShakeOrderJson> m_items = new ArrayList<ShakeOrderJson>();
	@ViewInject(R.id.ll_no_record)
	private LinearLayout ll_no_record;
	private String lastModify;
	
	private final static int NoData= 180822;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_score_order_prize) ;
		ViewUtils.inject(this);
		httpUtils = new HttpUtils_V2();
		initView();
	}
	
	@Override
	protected String initTitleCenterString() {
		return "中奖纪录" ;
	}
	
	@Override
	protected View initTitleRightButton() {
		return null;
	}
	
	private void initView(){
		ListView listview = lv_prize.getRefreshableView();
		listview.setDivider(null);
		listview.setDividerHeight(0);
		adapter = new ShakeOrderApadter(this, R.layout.score_order_prize_item, m_items);
		lv_prize.setAdapter(adapter);
		
		lv_prize.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh(true);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh(false);
			}
		});
		// The first load counts as a reload, so it starts from page 1 and clears any old items.
		pd.show();
		refresh(true);
	}
	 
	private void doNoDataToast(){
		ToastUtils.showMessage(ShakeOrderActivity.this, "无更多数据");
		// Because of the 500 ms delay, the pull indicator stays open for half a second while the
		// toast shows, before the handler closes it.
		handler.sendEmptyMessageDelayed(NoData, 500);
	}
	
    /**
     * Created on the activity's thread, so handleMessage runs there. NoData only ends the
     * pull-to-refresh state, and any other code is ignored.
     */
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			case NoData:
				setRefreshComplete();
				break;
			default:
				break;
			}
    	}
    };
	
	/**
	 * Opens the detail screen for the row at position and passes the order as an extra, which
	 * needs ShakeOrderJson to be Serializable or Parcelable. A position past the end of m_items
	 * does nothing.
	 */
	private void doJumpOrderDetail(int position){
		if(m_items != null && m_items.size()>position){
			ShakeOrderJson order = m_items.get(position);
			Intent intent = new Intent(this, ShakOrderDetailActivity.class);
			intent.putExtra("order", order);
			this.startActivity(intent);
		}
	}
	
	
	/**
	 * Without a network connection, no request is sent; the dialog and the pull indicator close.
	 */
	private void refresh(boolean isReLoad) {
		if(YongpaiUtils.isNetworkConnected(this)){
			// Only a reload resets the page; a pull-up keeps pageindex where loadData left it.
			if(isReLoad){
				pageindex =1;
			}
			doRequestRewardHistory();
		}else{
			if(pd.isShowing()){
				pd.dismiss();
			}
			handler.sendEmptyMessage(NoData);
		}
	}
	
	private void doRequestRewardHistory(){
		// Each value goes into the body and also into mapparams, and the sign field is computed
		// from mapparams.
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("pageNo",String.valueOf(pageindex));
		params.addBodyParameter("pageSize",String.valueOf(pagesize));
		
		Map<String, Object> mapparams = new HashMap<String, Object>();
		mapparams.put("userId", sp.getString("user_id", ""));
		mapparams.put("token", sp.getString("token", ""));
		// In the signing map, pageNo and pageSize are integers, while the body holds their string
		// forms.
		mapparams.put("pageNo", pageindex);
		mapparams.put("pageSize",pagesize);
		params.addBodyParameter("sign", YongpaiUtils.getSign_V2(mapparams));
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/news/api/client/shake/order/list", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(pd.isShowing()){
					pd.dismiss();
				}
				// A parse error, or a null reply or data object, throws inside this try. The catch
				// then only ends the refresh, leaving items and pageindex unchanged.
				Gson gson = new Gson();
				try {
					BaseJson<BasePageJson<ShakeOrderJson>> orderPage = gson.fromJson(
							responseInfo.result, new TypeToken<BaseJson<BasePageJson<ShakeOrderJson>>>() {
							}.getType());
					BasePageJson<ShakeOrderJson> m_shakePage = orderPage.getData();
					List<ShakeOrderJson> shakeList = m_shakePage.getList();
					// On an empty or null list past page 1, loadData is skipped and pageindex stays put.
					if((shakeList != null && !shakeList.isEmpty()) || pageindex == 1){
						loadData(m_shakePage.getList());
					}else{
						doNoDataToast();
					}
				
				} catch (Exception e) {
					setRefreshComplete();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				if(pd.isShowing()){
					pd.dismiss();
				}
				setRefreshComplete();
			}
		});
	}
	
	
	/**
	 * Example: on page 1 a reply with 10 items clears the list, adds them and sets pageindex to 2.
	 * A later pull-up that returns 5 items appends them and makes it 3. An empty or null first
	 * page hides the list and shows ll_no_record instead.
	 */
	private void loadData(List<ShakeOrderJson> items){
		boolean isKong = false;
		if(pageindex == 1){
			m_items.clear();
			// Notifying right after clear keeps the adapter in step even when the empty-state
			// branch below adds nothing.
			adapter.notifyDataSetChanged();
			if(items == null||items.isEmpty()){
				isKong = true;
			}else{
				pageindex++;
			}
		}else{
			if(items == null || items.isEmpty() ){
				isKong = false;
			}else{
				pageindex++;
			}
		}
		
		if(isKong){
			lv_prize.setVisibility(View.GONE);
			ll_no_record.setVisibility(View.VISIBLE);
		}else{
			m_items.addAll(items);
			adapter.notifyDataSetChanged();
			lv_prize.setVisibility(View.VISIBLE);
			ll_no_record.setVisibility(View.GONE);
		}
		
		setRefreshComplete();
	}
   
	private void setRefreshComplete(){
		lv_prize.onRefreshComplete();
	}
	
}
