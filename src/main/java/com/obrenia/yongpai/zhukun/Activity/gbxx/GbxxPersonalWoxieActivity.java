/*
 * Shows the user's reading reviews in a pull-to-refresh XListView, fetched by the stored card
 * number one page at a time. Each returned page is copied into GbWoxieList items. A second request
 * to another endpoint then asks for praise and comment counts for every id in the list, and these
 * are matched back by id. onRefresh reloads all pages loaded so far in a single request, and
 * pageNo is recomputed from the list size after each page.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.BeanJson.GbWoxieDetailJson;
import com.obrenia.yongpai.zhukun.BeanJson.PersonalWoxieJson;
import com.obrenia.yongpai.zhukun.Model.GbWoxieList;
import com.obrenia.yongpai.zhukun.adapter.GbJiaoliuViewHolder;
import com.obrenia.yongpai.zhukun.adapter.GbwoxieAdapter;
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

public class GbxxPersonalWoxieActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private GbwoxieAdapter adapter;
	@ViewInject(R.id.xlv_woxie)
	private XListView mListView;
	@ViewInject(R.id.lv_woxie)
	ListView lv_woxie;
	private int pageSize = 20;
	private int pageNo = 1;
	private ArrayList<GbWoxieList> listWoxie = new ArrayList<GbWoxieList>();
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_woxie_list);
		mContext=this;
		ViewUtils.inject(this);
		initView();
	}
	private void initView() {
		// The adapter is set up before initData so the response callbacks can use it.
		pd.show();
		adapter = new GbwoxieAdapter(this,
				R.layout.item_gbxx_jiaoliu, listWoxie);
		mListView.setAdapter(adapter);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		initData();
	}

	@Override
	public void onRefresh() {
		int pageSize = this.pageSize;
		// With pageNo 3 and pageSize 20, the reload asks for page 1 of size 40. The size is
		// restored right after the call; the parameters are built inside sendRequestForWoxieList,
		// so the request already sent keeps size 40.
		if (this.pageNo != 1) {
			this.pageSize *= this.pageNo - 1;
		}
		this.pageNo = 1;
		listWoxie.clear();
		adapter.notifyDataSetChanged();
		sendRequestForWoxieList();
		this.pageSize = pageSize;

	}

	@Override
	public void onLoadMore() {
		sendRequestForWoxieList();

	}

	/**
	 * 刷新停止
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * 网络访问数据
	 */
	private void initData() {
		listWoxie.clear();
		sendRequestForWoxieList();

	}

	/**
	 * 数据请求
	 */
	private void sendRequestForWoxieList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("cardid", sp.getString("gbxx_card_no", ""));
		params.addBodyParameter("pageSize", pageSize + "");
		params.addBodyParameter("pageNo", pageNo + "");
		hu.send(HttpRequest.HttpMethod.POST, "http://study.example/it2/GET_DSJP.jsp", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if(pd!=null){pd.dismiss();}
						onLoad();
						Gson gson = new Gson();
						try {
							PersonalWoxieJson json = gson.fromJson(arg0.result, PersonalWoxieJson.class);
							int pageTotal = json.getPageTotal();
							// pageNo still names the page just requested, so pull-to-load is
							// turned off when that page is the last one.
							if (pageNo == pageTotal) {
								mListView.setPullLoadEnable(false);
							}
							switch (Integer.parseInt(json.getRet())) {
							case 0:
								saveWoxieData(json.getData());
								break;
							case 100:
								ToastUtils.showMessage(GbxxPersonalWoxieActivity.this, "无读后感");
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if(pd!=null){pd.dismiss();}
						onLoad();

					}
				});

	}

	private void saveWoxieData(List<PersonalWoxieJson.PersonalWoxieList> data){
		// An empty or missing page leaves pageNo unchanged and sends no count request.
		if(data==null||data.size()==0){
			ToastUtils.showMessage(this, "无读后感");
			return;
		}
		for(int i=0;i<data.size();i++){
			GbWoxieList list=new GbWoxieList();
			list.setTitle(data.get(i).getContent());
			list.setArticletime(data.get(i).getArticletime());
			list.setUrl(data.get(i).getUrl());
			list.setGid(data.get(i).getGid());
			listWoxie.add(list);
		}
		// Ids for the whole list are sent, not only those of the new page, so counts for earlier
		// items are fetched again.
		sendRequestForWoxieInfo(getWoxieIds());
		adapter.notifyDataSetChanged();
		// The next page comes from the list size, rounded up. With a size of 20, 40 items give
		// (40+19)/20+1 = 3, and 45 items give 4.
		pageNo = (listWoxie.size() + pageSize - 1) / pageSize + 1;
	}
	private String getWoxieIds(){
		// Joins the gids with commas and no spaces, so ids a, b and c become "a,b,c".
		StringBuilder builder=new StringBuilder();
		for(int i=0;i<listWoxie.size();i++){
			GbWoxieList list=listWoxie.get(i);
			if(i==0){
				builder.append(list.getGid());
			}else{
				builder.append(","+list.getGid());
			}
		}
		return builder.toString();
	}
	
	private void sendRequestForWoxieInfo(String writeids) {
		RequestParams params=new RequestParams();
		params.addBodyParameter("writeids", writeids);
		params.addBodyParameter("android", "1");
		hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/qianxinan/get_write_prais_pinlun", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				try {
					GbWoxieDetailJson json = gson.fromJson(arg0.result, GbWoxieDetailJson.class);
					switch (Integer.parseInt(json.getRet())) {
					case 0:
						saveWoxieDetailInfo(json.getData());
						break;
					}
				} catch (Exception e) {
					// A bad reply is only logged, and the items keep their titles and times
					// without counts.
					e.printStackTrace();
				}
			}
			
			// A failed count request changes nothing; counts only appear after a later page sends
			// a new request.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}
		});
	}

	private void saveWoxieDetailInfo(List<GbWoxieDetailJson.DetailInfo> data) {
		for(int i=0;i<data.size();i++){
			int j=0;
			// This is a linear search for the item whose gid equals the detail's writeid. Each
			// detail scans the list, so the cost grows with both sizes.
			while (j<listWoxie.size()&&!data.get(i).getWriteid().equals(listWoxie.get(j).getGid())) {
				j++;
			}
			// skip details whose item is no longer in the list
			if (j>=listWoxie.size()) {
				continue;
			}
			listWoxie.get(j).setPinlun(data.get(i).getPinlun());
			listWoxie.get(j).setPraise(data.get(i).getPraise());
		}
		// A single redraw is done after all counts have been set.
		adapter.notifyDataSetChanged();
	}
	
	
	
	private void setWoxieData(GbJiaoliuViewHolder holder, GbWoxieList list) {
		holder.getTv_title().setText("" + list.getTitle());
		holder.getTv_time().setText("" + list.getArticletime());
	}
	@Override
	protected String initTitleCenterString() {
		return "我的读后简评";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
}
