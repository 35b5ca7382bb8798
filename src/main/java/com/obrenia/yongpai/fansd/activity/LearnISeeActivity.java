/*
 * Shows a grid of directories fetched from a remote endpoint, and tapping one opens its video
 * list. onCreate inflates the layout and injects the annotated grid. initGridView then binds a
 * WokanAdapter to the shared mitems list before getData posts the request. The callback appends
 * parsed entries to that same list and notifies the adapter, so the adapter and mitems must remain
 * the same list object. A tap passes the entry's name and numeric id to VideoListActivity.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.Json.DirectoryBean;
import com.obrenia.yongpai.fansd.activity.Json.DirectoryJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.zhukun.adapter.WokanAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LearnISeeActivity extends BaseActivity {
	
	@ViewInject(R.id.learn_isee_grid)
	private GridView gridView;
	private WokanAdapter adapter;
	private List<DirectoryBean> mitems = new ArrayList<DirectoryBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learnisee);
		// Injection must follow setContentView so the @ViewInject grid is found in the inflated
		// layout; initView dereferences gridView right after.
		ViewUtils.inject(this);
		initView();
	}
	private void initView() {
		initGridView();
		setOnListener();
	}
	
	private void setOnListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores a position beyond the loaded items. The directory id is held as a string
				// and must be numeric for parseInt to turn it into the columnId extra.
				if(mitems.size()>position){
					goToActivityWithTitle(VideoListActivity.class,
							mitems.get(position).getDirectoryName(),
							Integer.parseInt(mitems.get(position).getDirectoryId()));
				}
			}
		});
	}
	
	private void goToActivityWithTitle(Class<? extends BaseActivity> activity,
			String title, int columnId) {
		// The "title" and "columnId" keys are the ones VideoListActivity reads back; columnId
		// falls back to 0 there when absent.
		Intent intent = new Intent(LearnISeeActivity.this, activity);
		intent.putExtra("title", title);
		intent.putExtra("columnId", columnId);
		startActivity(intent);
	}
	
	private void initGridView() {
		adapter = new WokanAdapter(LearnISeeActivity.this, mitems);
		gridView.setAdapter(adapter);
		getData();
	}

	private void getData() {  
		RequestParams rp = new RequestParams();
		// pd and hu come from BaseActivity; the dialog shown here is dismissed in both callbacks.
		pd.show();
		hu.send(HttpRequest.HttpMethod.POST, "http://www.nbstudy.gov.cn/it2/GET_DIRECTORY.jsp", rp, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
					// Dismissal is wrapped so an exception from the dialog does not stop the
					// response from being parsed.
					pd.dismiss();
				}catch(Exception e){
					
				}
				DirectoryJson json = null;
				try {
					json = new Gson().fromJson(responseInfo.result,
							DirectoryJson.class);
					// ret arrives as a string, and "0" means success and hands the data to
					// setData. Any other value shows msg only when it is non-empty. A parse
					// failure or a null json ends in the catch, which toasts the exception
					// message.
					if (Integer.parseInt(json.getRet()) == 0) {
						setData(json.getData());
					} else {
						if(!StringUtils.isEmpty(json.getMsg())){
							ToastUtils.showMessage(LearnISeeActivity.this, json.getMsg());
						}
					}
				} catch (Exception e) {
					ToastUtils.showMessage(LearnISeeActivity.this, e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				try{
					pd.dismiss();
				}catch(Exception e){
					
				}
				ToastUtils.showMessage(LearnISeeActivity.this, msg);
			}
		});
	}
	/**
	 * Appends rather than replaces, so each successful call adds to the items already shown; a
	 * null list leaves the grid unchanged.
	 */
	private void setData(List<DirectoryBean> list) {
		if(list != null) {
			mitems.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected String initTitleCenterString() {
		return "我看";
	}
	@Override
	protected View initTitleRightButton() {
		return null;
	}
}
