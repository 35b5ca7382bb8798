/*
 * Shows the user's saved news in a swipe list and lets them delete entries. Pages are fetched by
 * POST and appended to collections, the list the adapter reads; the adapter calls ToLastItem near
 * the end of the list to ask for the next page. A long-press dialog or a swipe dismiss sends a
 * delete request and removes the row at once. If the server reports a failed delete, the list is
 * cleared and reloaded from page 1, so shown rows match the server again. Tapping a row opens the
 * news detail screen.
 */
package com.obrenia.yongpai.activity.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.Collection;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.beanJson.CollectionJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.CustomDialog;
import com.obrenia.yongpai.widget.CustomDialogBuildUtil;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.adapter.CollectionSwipeAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's listener so the adapter can ask for the next page through ToLastItem.
 */
public class PersonalCollectActivity extends BaseActivity implements
		CollectionSwipeAdapter.OnListPositonListenr {

	/**
	 * Same list object given to the adapter; every add or remove here is followed by
	 * notifyDataSetChanged so the view stays in step.
	 */
	private List<Collection> collections = new ArrayList<Collection>();
	private CollectionSwipeAdapter mAdapter;
	private SwipeListView mSwipeListView;

	private CustomDialog dialog;

	private int PageSize = 20;
	/**
	 * Next page to request: it advances only after a page with ret 0 is stored, and returns to 1
	 * when a failed delete forces a full reload.
	 */
	private int PageNo = 1;
	private String userId;

	/**
	 * Each EditButtonListener gets a copy of this value and toggles its own copy, so this field
	 * itself stays 0.
	 */
	private int flag = 0;// EditButtonListener

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal_collect);

		mSwipeListView = (SwipeListView) findViewById(R.id.swipe_list);

		mAdapter = new CollectionSwipeAdapter(this,R.layout.collection_swipe_item,collections,mSwipeListView);
		mAdapter.setListener(this);
		mSwipeListView.setAdapter(mAdapter);
		mSwipeListView.setSwipeListViewListener(new MyListener());

		// An empty string is sent as userId when no user is stored.
		userId = sp.getString("user_id","");

		initView();
	}

	/**
	 * Starts true, so ToLastItem requests nothing until the first page response has set it from
	 * the page count.
	 */
	private boolean has_load_all = true;

	private void initView() {

		collections.clear();
		sendRequestForCollect();

		// Kept hidden until the first page response; the success and parse-error paths both make
		// it visible.
		mSwipeListView.setVisibility(View.INVISIBLE);

		mSwipeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {

				showDeleteDialog(position);
				return false;
			}
		});
	}

	private void showDeleteDialog(final int position) {

		dialog = CustomDialogBuildUtil.buildInfoConfirmDialog(this, "",
				"是否删除此项？", "确定", "取消",
				new CustomDialogBuildUtil.DialogClickListener() {
					@Override
					public void onClick(int which) {
						switch (which) {
							case 1:
								// The delete request goes out and the row is removed at once,
								// without waiting for the reply; a failed reply later triggers
								// onDeleteFailed, which rebuilds the list.
								Collection collection = collections.get(position);
								sendRequestForDeleteCollection(collection.getNewsid());
								collections.remove(position);
								mAdapter.notifyDataSetChanged();
								break;
							case 2:
								dialog.cancel();
								break;
						}
					}
				});

		dialog.show();
	}

	/**
	 * 添加标题栏右侧按钮
	 */
	private void addTitleButton() {

		int screenHeight = YongpaiUtils.getScreenHeight(this);
		int iconHeight = screenHeight / 12;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				iconHeight + 5, iconHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The right margin is three fifths of the icon height: a 1200-pixel screen gives 100-pixel
		// icons, a 105 by 100 box and a 60-pixel margin.
		params.setMargins(0, 0, iconHeight * 3 / 5, 0);
		getTitlebar().setBt_custom(initEditbutton(), params);
	}

	private View initEditbutton() {
		TextView editView = new TextView(this,null);
		editView.setText("编辑");
		editView.setTextColor(Color.parseColor("white"));
		editView.setGravity(Gravity.CENTER);
		editView.setSingleLine(true);
		editView.setOnClickListener(new EditButtonListener(editView,flag));
		return editView;
	}

	@Override
	public void ToLastItem() {
		if (!has_load_all)
			sendRequestForCollect();
	}

	public void actionStart(News news) {
		Intent intent = new Intent(this, NewsDetailActivity.class);
		intent.putExtra("news_id", news.getNewsid());
		intent.putExtra("news_title", news.getTitle());
		intent.putExtra("news_sub_title", news.getSubtitle());
		intent.putExtra("news_img", news.getTb1());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("topic_news_id",news.getTopicid());
		startActivity(intent);
	}

	private void sendRequestForDeleteCollection(String newsId) {
		String userId = sp.getString("user_id","");
		RequestParams params = new RequestParams();
		params.addBodyParameter("newsId", newsId);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("token", getToken());
		hu.send(HttpRequest.HttpMethod.POST,
				"https://news-api.example/news/api/qianxinan/delete_collect", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							Gson gson = new Gson();
							MyBaseJson json = gson.fromJson(responseInfo.result,
									MyBaseJson.class);

							// Integer division groups codes by hundreds: "0" to "99" give 0 and
							// count as success, while "101" gives 1 and "300" gives 3, all treated
							// as failure below.
							int ret = Integer.parseInt(json.getRet()) / 100;
							switch (ret) {
								case 0:
									break;
								case 1:
									break;
								case 2:
									break;
								case 3:
									break;
								default:
							}
							if (ret != 0)
								onDeleteFailed();
						} catch (Exception e) {
							onDeleteFailed();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						onDeleteFailed();
					}
				});
	}

	private String getToken() {
		return sp.getString("token","");
	}

	private void onDeleteFailed() {
		ToastUtils.showMessage(this, "删除失败，请再次尝试");
		// Rows were already removed locally, so the whole list is dropped and reloaded from page 1
		// to restore the server's state.
		collections.clear();
		PageNo = 1;
		mAdapter.notifyDataSetChanged();
		sendRequestForCollect();
	}

	private void sendRequestForCollect() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("pageSize", PageSize + "");
		params.addBodyParameter("pageNo", PageNo + "");

		hu.send(HttpRequest.HttpMethod.POST,
				"http://news-api.example/news/api/qianxinan/get_my_collect_v3", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {

							Gson gson = new Gson();
							CollectionJson json = gson.fromJson(responseInfo.result,
									CollectionJson.class);
							int ret = json.getRet();

							// Compared before PageNo is incremented: with pageTotal 3, loading
							// page 3 sets has_load_all, while page 2 leaves it false.
							if (PageNo == json.getPageTotal()) {
								has_load_all = true;
							} else {
								has_load_all = false;
							}
							switch (ret) {
								case 0:

									saveFromJsonData(json);
									PageNo++;
									break;

								case 101:// 没历史记录
									// Code 101 shows a message only on the first page; later pages
									// pass silently.
									if (PageNo == 1) {
										ToastUtils.showMessage(
												PersonalCollectActivity.this,
												"无个人收藏");
									}
									break;
								default:
							}

							mSwipeListView.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							mSwipeListView.setVisibility(View.VISIBLE);
							ToastUtils.showMessage(PersonalCollectActivity.this,
									"加载失败，请再次尝试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						ToastUtils.showMessage(PersonalCollectActivity.this,
								"网络错误，请再次尝试");

					}
				});

	}

	private void saveFromJsonData(CollectionJson json) {

		List<Collection> data = json.getData();

		// New rows are appended after the existing ones, so pages build up in request order.
		for (Collection collection : data) {
			collections.add(collection);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected String initTitleCenterString() {
		return "我的收藏";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	class MyListener extends BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			Collection collection = collections.get(position);

			// The detail screen receives a minimal News that carries only the id and mode type of
			// the tapped row.
			News mNews = new News();
			mNews.setNewsid(collection.getNewsid());
			mNews.setModeType(collection.getType());
			UIHelper.startNewsDetailActivity(PersonalCollectActivity.this, mNews);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {

			// Positions come from highest to lowest, so each removal leaves the indices still to
			// be handled unchanged.
			for (int position : reverseSortedPositions) {
				Collection collection = collections.get(position);
				sendRequestForDeleteCollection(collection.getNewsid());
				collections.remove(position);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	class EditButtonListener implements View.OnClickListener {

		private TextView button;
		private int flag;

		public EditButtonListener(TextView button,int flag) {
			this.button = button;
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {

			// Toggles left swipe between reveal, which shows the row's back view, and none, and
			// switches the label to match.
			switch (flag) {
				case 0:// 未点击
					mSwipeListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
					button.setText("完成");
					flag = 1;
					break;
				case 1:// 已点击
					mSwipeListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_NONE);
					button.setText("编辑");
					flag = 0;
					break;
			}
		}
	}
}
