/*
 * Shows the signed-in user's recommendation list in a pull-to-refresh XListView and loads it one
 * page at a time. initView and onRefresh both go through initData, which clears the list and
 * requests page pageNo; onLoadMore requests the next page without clearing. When ret is 0 the page
 * is appended and pageNo moves on, so pageNo names the next page to fetch.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.BeanJson.NewBaseJson;
import com.obrenia.yongpai.zhukun.Model.GbRecommentList;
import com.obrenia.yongpai.zhukun.adapter.GbwojianAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GbxxPersonalWojianActivity extends BaseActivity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.xlv_wojian)
	XListView mListView;
	@ViewInject(R.id.lv_wojian)
	ListView lv_wojian;
	private Context mContext;
	/**
	 * Shared with the adapter, which renders it, so each change here needs a notifyDataSetChanged
	 * call.
	 */
	private ArrayList<GbRecommentList> listWojian = new ArrayList<GbRecommentList>();
	private GbwojianAdapter adapter;
	protected int pageNo = 1;
	protected int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wojian_list);
		mContext=this;
		ViewUtils.inject(this);
		initView();
	}
	
	private void initView() {
		pd.show();
		// The request is sent before the adapter exists. This works because initData checks for a
		// null adapter, and saveWojianData only uses the adapter once the response arrives later.
		initData();
		adapter = new GbwojianAdapter(this,
				R.layout.item_gbxx_jiaoliu, listWojian);
		mListView.setAdapter(adapter);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());

	}
	@Override
	public void onRefresh() {
		int pageSize = this.pageSize;
		// A refresh reloads everything loaded so far as one page. With pageNo 3 and pageSize 20,
		// page 1 is asked for with size 40. The larger size is kept, so the next load-more asks
		// for page 2 of size 40, which is items 41 to 80.
		if (this.pageNo != 1) {
			this.pageSize *= this.pageNo - 1;
		}
		this.pageNo = 1;
		initData();
	}

	

	/**
	 * 网络访问数据
	 */
	private void initData() {
		listWojian.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		sendRequestForWojianList();

	}

	/**
	 * 数据请求
	 */
	private void sendRequestForWojianList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", getUserId_2());
		params.addBodyParameter("token", getToken());
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("pageSize", pageSize + "");
		hu.send(HttpRequest.HttpMethod.POST,
				"http://api.example/news/api/qianxinan/get_my_recommend_list", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if(pd!=null){pd.dismiss();}
						onLoad();
						Gson gson = new Gson();
						try {
							NewBaseJson<List<GbRecommentList>> json = gson
									.fromJson(
											arg0.result,
											new TypeToken<NewBaseJson<List<GbRecommentList>>>() {
											}.getType());
							int pageTotal = json.getPageTotal();
							// This runs before saveWojianData increments pageNo, so pull-to-load
							// is turned off when the page just returned is the last one.
							if (pageTotal == pageNo) {
								mListView.setPullLoadEnable(false);
							}
							// Only ret 0 appends data. Ret 100 shows a toast that there are no
							// recommendations, and any other code is ignored.
							switch (Integer.parseInt(json.getRet())) {
							case 0:
								saveWojianData(json.getData());
								break;
							case 100:
								ToastUtils.showMessage(GbxxPersonalWojianActivity.this, "无个人推荐");
								break;
							}
						} catch (Exception e) {
							// A reply that fails to parse is only logged, and the list stays as it
							// was.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if(pd!=null){pd.dismiss();}	
						// Stops the refresh and load-more spinners so the list can be pulled again
						// after a failure.
						onLoad();

					}
				});

	}

	private String getToken() {
		return sp.getString("token", "");
	}

	private String getUserId_2() {
		return sp.getString("user_id", "");
	}

	@Override
	public void onLoadMore() {
		sendRequestForWojianList();

	}

	/**
	 * 刷新停止
	 */
	protected void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	protected String initTitleCenterString() {
		return "我的推荐";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	protected void saveWojianData(List<GbRecommentList> data) {
		listWojian.addAll(data);
		adapter.notifyDataSetChanged();
		// pageNo advances only when a page is appended, so a failed reply or a non-zero code makes
		// the next load-more ask for the same page again.
		pageNo++;
	}
}
