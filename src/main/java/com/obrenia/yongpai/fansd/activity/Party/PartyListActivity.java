/*
 * Shows a paginated list of parties with pull-to-refresh and load-more. Every onResume rebuilds
 * the list and fetches page 1 through onRefresh. onLoadMore advances the page counter kept in
 * PartyUtil, and each failure or empty page rolls it back. Fetching needs a logged-in user,
 * otherwise the login screen is opened and this screen closes if login is not completed. After a
 * successful load, a party id passed in the intent opens that party's detail screen once.
 */
package com.obrenia.yongpai.fansd.activity.Party;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.PartyData;
import com.obrenia.yongpai.fansd.activity.Json.PartyJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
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
import java.util.Map;

public class PartyListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.lv_baoming)
	private XListView partyList;
	/**
	 * Rows from all loaded pages accumulate here; only onRefresh empties it.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	private PartyXAdapter adapter;
	/**
	 * Id of a party to open automatically; cleared after first use so later loads do not reopen
	 * it.
	 */
	private String newsDetailPartyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoming);
		// An "hdId" extra takes precedence over "newsDetailPartyId".
		if (getIntent().getStringExtra("hdId") != null) {
			newsDetailPartyId = getIntent().getStringExtra("hdId");
		} else {
			newsDetailPartyId = getIntent().getStringExtra("newsDetailPartyId");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from detail or login always reloads from page 1.
		ViewUtils.inject(this);
		initXList();
		onRefresh();
	}

	private void initXList() {
		partyList.setPullRefreshEnable(true);
		partyList.setPullLoadEnable(true);
		partyList.setAutoLoadEnable(true);
		partyList.setXListViewListener(this);
		partyList.setRefreshTime("5");
	}

	private void getPartyData() {
		showLoadingDialog();
		// The loading dialog is shown before this check, so it is also up while the login screen
		// opens.
		if (sp.getBoolean("isLogined", false)) {
			partyListHttpPost(sp.getString("user_id", ""),
					sp.getString("token", ""),
					PartyUtil.TurnToString(PartyUtil.PAGENO),
					PartyUtil.TurnToString(10));
		} else {
			TurnToLoginActivity();
		}
	}

	private void TurnToLoginActivity() {
		Intent intent = new Intent(this, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		ToastUtils.showMessage(this, "请您先登录");
		startActivityForResult(intent, MyUserLoginActivity.LOGIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// leave only when the login asked for here was not completed
		if(requestCode == MyUserLoginActivity.LOGIN && resultCode != MyUserLoginActivity.LOGIN_SUC){
			// A completed login does nothing here; onResume then runs and reloads the list.
			this.finish();
		}
	}

	private void partyListHttpPost(String userId, String token,
			String pageNo, String pageSize) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("token", token);
		params.addBodyParameter("pageNo", pageNo);
		params.addBodyParameter("pageSize", pageSize);
		
		hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/qianxinan/party_list", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						shutupLoadingDialog();
						analysisJsonToList(arg0);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showMessage(PartyListActivity.this, "网络请求失败");
						// Undoes the increment from onLoadMore: a failed request for page 3 sets
						// the counter back to 2, so the next load-more asks for page 3 again.
						if (PartyUtil.PAGENO != 1) {
							PartyUtil.DeInCreasePageNo();
						}
						onLoadComplete();
					}

					private void analysisJsonToList(ResponseInfo<String> arg0) {
						PartyJson json = new Gson().fromJson(arg0.result,
								PartyJson.class);
						switch (json.getRet()) {
						case PartyJsonRet.SUCCESS:
							// Each party becomes a map keyed by PartyClass constants and is
							// appended after rows from earlier pages.
							for (int i = 0; i < json.getData().size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put(PartyClass.PARTYID,
										json.getData().get(i).getId());
								map.put(PartyClass.PARTYTITLE, json.getData()
										.get(i).getTitle());
								map.put(PartyClass.PARTYIMGURL, json.getData()
										.get(i).getImgurl());
								map.put(PartyClass.PARTYBAGINTIME, json
										.getData().get(i).getBegintime());
								map.put(PartyClass.PARTYENDTIME, json.getData()
										.get(i).getEndtime());
								map.put(PartyClass.PARTYMONEY, json.getData()
										.get(i).getMoney());
								map.put(PartyClass.PERSONCOUNT, json.getData()
										.get(i).getPersonCount());
								map.put(PartyClass.BAOMINGSTATUS, json
										.getData().get(i).getBaomingStatus());
								map.put(PartyClass.DETAILURL, json.getData()
										.get(i).getDetailUrl());
								map.put(PartyClass.BMID, json.getData().get(i)
										.getBmId());
								map.put(PartyClass.OID, json.getData().get(i)
										.getOid());
								map.put(PartyClass.NAME, json.getData().get(i)
										.getName());
								map.put(PartyClass.PHONE, json.getData().get(i)
										.getPhone());
								map.put(PartyClass.ADDRESS, json.getData().get(i)
										.getAddress());
								map.put(PartyClass.REMARK, json.getData().get(i)
										.getRemark());
								listItem.add(map);
							}
							setPartyListData();
							break;
						case PartyJsonRet.ACCOUNTUNUSAL:
							// Reopens login; a login left unfinished then closes this screen via
							// onActivityResult.
							TurnToLoginActivity();
							ToastUtils.showMessage(PartyListActivity.this,
									"帐号异常 请您先登录");
							break;
						case PartyJsonRet.DATAISNULL:
							ToastUtils.showMessage(PartyListActivity.this,
									"暂无新活动");
							// On page 1 this only shows the toast. If load-more asked for page 3
							// and got no data, the counter goes back to 2 and load-more stays off
							// until the next refresh.
							if (PartyUtil.PAGENO != 1) {
								PartyUtil.DeInCreasePageNo();
								partyList.setPullLoadEnable(false);
							}
							onLoadComplete();
							break;
						case PartyJsonRet.PARAMERROR:
						case PartyJsonRet.SYSTEMUNUSAL:
						case PartyJsonRet.USERNOTEXIST:
						default:
							if (json.getMsg() != null) {
								ToastUtils.showMessage(
										PartyListActivity.this, json.getMsg());
							} else {
								ToastUtils.showMessage(
										PartyListActivity.this, "未知异常");
							}
							// Any other code also rolls back a load-more page so the same page is
							// retried next time.
							if (PartyUtil.PAGENO != 1) {
								PartyUtil.DeInCreasePageNo();
							}
							onLoadComplete();
							break;
						}

					}
				});
	}

	private void setPartyListData() {
		
		// A fresh adapter over the shared listItem shows every page loaded so far.
		adapter = new PartyXAdapter(this, listItem,
				R.layout.listview_baoming_item, null, null, bu);
		partyList.setAdapter(adapter);
		onLoadComplete();
		if (newsDetailPartyId != null) {
			for (int i = 0; i < listItem.size(); i++) {
				Map<String, Object> map = listItem.get(i);
				// Ids are compared as strings, so the intent's id must match the decimal form of
				// the party's integer id.
				Integer itemId = (Integer) map.get(PartyClass.PARTYID);
				if (newsDetailPartyId.equals(String.valueOf(itemId))) {
					Intent intent = new Intent(PartyListActivity.this,
							PartyDetialActivity.class);
					intent.putExtra("partydetialurl", "" + map.get(PartyClass.DETAILURL));
					intent.putExtra("status", ((Integer) map.get(PartyClass.BAOMINGSTATUS)).intValue());
					intent.putExtra("money", "" + map.get(PartyClass.PARTYMONEY));
					intent.putExtra("hdId", "" + map.get(PartyClass.PARTYID));
					intent.putExtra("BMID", "" + map.get(PartyClass.BMID));
					intent.putExtra("productName", "" + map.get(PartyClass.PARTYTITLE));
					startActivity(intent);
					// Cleared so that later pages and refreshes do not open the detail screen
					// again.
					newsDetailPartyId = null;
					break;
				}
			}
		}
	}

	private void showLoadingDialog() {
		initLoadingDialog();
		pd.show();
	}

	private void initLoadingDialog() {
		if (pd == null) {
			pd = new LoadingDialog(this);
		} else if (pd.isShowing()) {
			pd.dismiss();
		}
		pd.setDialogText("正在加载报名列表...");
	}

	private void shutupLoadingDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		// Re-enables load-more, which an earlier empty page may have turned off.
		partyList.setPullLoadEnable(true);
		if (listItem == null) {
			listItem = new ArrayList<HashMap<String, Object>>();
		} else {
			listItem.clear();
		}
		// Resets the page counter before the fetch, so pull-to-refresh always starts from the
		// first page.
		PartyUtil.TurnPageNoToInitial();
		getPartyData();
	}

	@Override
	public void onLoadMore() {
		// Advances the page before fetching; failure paths step it back.
		PartyUtil.InCreasePageNo();
		getPartyData();
	}

	private void onLoadComplete() {
		// Ends both pull indicators, refreshes the adapter once it exists, and hides the dialog,
		// so every reply path finishes here.
		partyList.stopRefresh();
		partyList.stopLoadMore();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		shutupLoadingDialog();
	}

	@Override
	protected String initTitleCenterString() {
		return "报名";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
}
