/*
 * Shows a paged list of titled, dated entries for the id passed in the intent, and opens an
 * entry's url in LoadURLActivity when its row is tapped. Each request asks for one page; its JSON
 * is parsed with Gson into SimpleDataJson, and the rows are appended to XListItem, the list the
 * SimpleAdapter is bound to. Pulling down clears that list and reloads page 1, while pulling up
 * advances pageNo and appends the next page. Loading more is switched off once the row count
 * reaches the server's total. A non-zero ret sends the user to the login screen.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.DateUtils;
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

public class ShowSimpleXListActivity extends BaseActivity implements XListView.IXListViewListener {

	@ViewInject(R.id.simpxlist)
	private XListView simpxlist;
	private SimpleAdapter adapter;
	/**
	 * These two keys are used both when filling each row map and in the adapter's from-array, so
	 * they must stay the same in both places.
	 */
	private final String LEFT = "title";
	private final String RIGHT = "value";
	private ArrayList<String> arr_left;
	private ArrayList<String> arr_right;
	/**
	 * Sent with every request, so page N covers rows (N-1)*10+1 to N*10.
	 */
	final int PAGESIZE = 10;
	private int pageNo;
	private String id;
	private String title;

	/**
	 * Holds the rows of every page loaded so far, and the adapter shows this same list object, so
	 * any add or clear appears in the list view after a notify.
	 */
	private ArrayList<HashMap<String, String>> XListItem = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title and id are read before the first request, because both the URL and the header
		// title depend on them.
		setTitleFromIntent(getIntent());
		getId(getIntent());
		pageNo = 1;
		setContentView(R.layout.activity_showsimplexlist);
		ViewUtils.inject(this);
		// The request is asynchronous and returns at once; rows arrive later in onSuccess, after
		// initXList has already run.
		getDataHttpPost(pageNo);
		initXList();

	}

	/**
	 * Http请求
	 * 
	 * @param page
	 */
	private void getDataHttpPost(int page) {
		pd.setDialogText("正在加载...");
		pd.show();
		RequestParams params = new RequestParams();
		hu.send(HttpRequest.HttpMethod.POST, "http://study.example/it2/news.jsp?id=" + id
				+ "&pageSize=" + PAGESIZE + "&pageNo=" + page, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						SimpleDataJson simpldata = gson.fromJson(responseInfo.result,
								SimpleDataJson.class);
						// A ret of 0 means success; every other value takes the re-login branch.
						if (simpldata.getRet() == 0) {// 请求数据成功
							for (int i = 0; i < simpldata.getData().size(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put(LEFT, simpldata.getData().get(i)
										.getTitle());
								// The value key is set only when articletime is non-empty, so
								// undated rows have no value entry in their map.
								if (!simpldata.getData().get(i).getArticletime()
										.equals("")) {
									map.put(RIGHT, DateUtils
											.parseString2String(simpldata
													.getData().get(i)
													.getArticletime(),
													"yyyy年MM月dd日"));
								}
								map.put("url",simpldata.getData().get(i)
										.getUrl());
								XListItem.add(map);
							}
							// Only exact equality is checked: with recTotal 23, pages 1 to 3 bring
							// the size to 10, 20 and then 23, and only the third response disables
							// loading more.
							if (simpldata.getRecTotal() == XListItem.size()) {
								simpxlist.setPullLoadEnable(false);
							}

							// The adapter is created once over the whole accumulated list; later
							// responses only notify it of the changed rows.
							if (adapter == null) {
								adapter = new SimpleAdapter(ShowSimpleXListActivity.this,
										XListItem, R.layout.simple_datashow_twosidetextview,
										new String[] { LEFT, RIGHT }, new int[] {
												R.id.student_info_item_left,
												R.id.student_info_item_right });
								simpxlist.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							// The listener is set again after every successful page and replaces
							// the previous one.
							simpxlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long rowId) {
									// 列表有下拉刷新头，位置需减一
									Intent intent=new Intent(ShowSimpleXListActivity.this,LoadURLActivity.class);
									// Tapping the first data row gives position 1, which reads
									// index 0 of XListItem.
									intent.putExtra("url", XListItem.get(position-1).get("url"));
									intent.putExtra("title",title);
									startActivity(intent);
								}
							});
							if (pd.isShowing())
								pd.dismiss();
						} else {// 需要重新登录
							Toast.makeText(ShowSimpleXListActivity.this, "请重新登录", Toast.LENGTH_SHORT)
									.show();
							if (pd.isShowing()) {
								pd.dismiss();
							}
							Intent intent = new Intent(
									ShowSimpleXListActivity.this,
									MyUserLoginActivity.class);
							startActivity(intent);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ShowSimpleXListActivity.this, "连接超时", Toast.LENGTH_SHORT)
								.show();
						// Page 1 is never stepped back, so pageNo stays at 1 or above.
						if (pageNo > 1) {
							pageNo--;
						}
						if (pd.isShowing()) {
							pd.dismiss();
						}
					}
				});
	}

	/**
	 * Called right after a request is sent rather than when it finishes, so the pull indicators
	 * stop before the data arrives.
	 */
	private void onLoadComplete() {
		simpxlist.stopRefresh();
		simpxlist.stopLoadMore();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void getId(Intent intent) {
		id=intent.getStringExtra("id");
	}

	private void initXList() {
		simpxlist.setPullRefreshEnable(true);
		simpxlist.setPullLoadEnable(true);
		simpxlist.setAutoLoadEnable(true);
		simpxlist.setXListViewListener(this);
		simpxlist.setRefreshTime("2");
	}

	/**
	 * 接收页面标题
	 * 
	 * @param intent
	 */
	private void setTitleFromIntent(Intent intent) {
		title = intent.getStringExtra("title");
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	protected String initTitleCenterString() {
		return title;
	}

	@Override
	public void onRefresh() {
		// Load-more may have been switched off when the previous list reached recTotal, so it is
		// enabled again for the fresh list.
		simpxlist.setPullLoadEnable(true);
		// Cleared before the request so that page 1 replaces the old rows instead of being
		// appended to them.
		XListItem.clear();
		pageNo = 1;
		getDataHttpPost(pageNo);
		onLoadComplete();
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request. A failed request steps it back, so the next pull-up
		// asks for the same page again.
		pageNo++;
		getDataHttpPost(pageNo);
		onLoadComplete();
	}

}
