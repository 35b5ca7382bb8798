/*
 * Lists the available newspapers in a pull-to-refresh grid, loaded through NewsPaperApi. The first
 * load and each pull both go through loadData. Tapping a paper opens NewspaperListActivity with
 * that paper's bean.
 */
package com.obrenia.yongpai.activity.readnewspaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.adapter.ReadnewspaperMainAdapter;
import com.obrenia.yongpai.api.NewsPaperApi;
import com.obrenia.yongpai.bean.readnewspaper.NewsPaperBean;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class NewspaperMainActivity extends BaseActivity {

	private NewsPaperApi newsPaperApi;
	// 报纸集合
	private PullToRefreshGridView pullToRefreshListView = null;
	private ReadnewspaperMainAdapter mainAdapter = null;
	// 数据
	private List<NewsPaperBean> paperList = new ArrayList<NewsPaperBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newspaper_main);
		newsPaperApi = new NewsPaperApi(this);
		
		pullToRefreshListView = (PullToRefreshGridView) findViewById(R.id.lv_newspaper);

		mainAdapter = new ReadnewspaperMainAdapter(this, paperList);
		pullToRefreshListView.setAdapter(mainAdapter);

		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				jumpActivity(position);
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				loadData();
			}
		});

		// Only this first load shows the dialog, which is why both callbacks dismiss it only when
		// it is showing.
		pd.show();
		loadData();

	}

	@Override
	public String initTitleCenterString() {
		return getString(R.string.title_activity_newspaper);
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	private void loadData() {

		// Always asks with a time of 0.
		long nowtime = 0;
		
		newsPaperApi.read_newspapers_list_v3(nowtime, new ActionCallBackListener<ResultJson<List<NewsPaperBean>>>() {

			@Override
			public void onSuccess(ResultJson<List<NewsPaperBean>> json) {
				if(pd.isShowing()){
					pd.dismiss();
				}
				pullToRefreshListView.onRefreshComplete();
				if(json!=null){
					List<NewsPaperBean> data = json.getData();
					// An empty or missing result keeps the papers already shown instead of
					// clearing the grid.
					if(data!=null && !data.isEmpty()){
						paperList.clear();
						paperList.addAll(data);
						mainAdapter.notifyDataSetChanged();
					}
				}
				
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				if(pd.isShowing()){
					pd.dismiss();
				}
				// Ends the pull animation on failure too, so the grid does not stay stuck
				// refreshing.
				pullToRefreshListView.onRefreshComplete();
				ToastUtils.showMessage(NewspaperMainActivity.this, msg);
			}

		});
		
	}

	private void jumpActivity(int position) {
		// The position indexes paperList, the same list backing mainAdapter. The bean goes under
		// "newpaper", the key NewspaperListActivity reads.
		NewsPaperBean data = paperList.get(position);

		Intent intent = new Intent(NewspaperMainActivity.this, NewspaperListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("newpaper", data);
		intent.putExtras(bundle);
		startActivity(intent);

	}

}
