/*
 * Shows the signed-in user's comments in a pull-to-refresh XListView. They are fetched page by
 * page with POST requests carrying the user id, page size, page number and stored token. Each
 * successful page is appended to comments, the list the adapter reads, and pageNo then advances. A
 * refresh resets pageNo to 1 and sets is_refresh, so the next stored page replaces the rows
 * instead of adding to them. Server codes choose between storing data, a no-comments message, an
 * error message or opening login.
 */
package com.obrenia.yongpai.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.adapter.PersonalCommentGBXXAdapter;
import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.beanJson.PersonalCommentJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PersonalCommentActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private XListView mListView;
	private PersonalCommentGBXXAdapter adapter;

	private List<PersonalComment> comments = new ArrayList<PersonalComment>();
	private int pageSize = 20;
	private int pageNo = 1;
	private String userId;
	private boolean is_first = true;

	private Handler mHandler = new Handler();

	private boolean is_refresh = false;

	private List<String> videoIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal_comment);

		userId = sp.getString("user_id","");

		initView();
	}

	private void initView() {

		// The progress dialog is shown once before the first request; both callbacks dismiss it.
		pd.show();

		mListView = (XListView) findViewById(R.id.listview_personal_comment);

		adapter = new PersonalCommentGBXXAdapter(this,R.layout.personal_comment_gbxx_item, comments);
		mListView.setAdapter(adapter);

		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		sendRequestForMyComment();
	}

	@Override
	public void onRefresh() {

		int tmp = pageSize;

		// After n pages are loaded, pageNo is n+1, so page 1 is asked for with size 20 × n to
		// cover every loaded row; pageNo 4 gives a single request of size 60.
		if (pageNo != 1)
			pageSize = pageSize * (pageNo - 1);

		pageNo = 1;
		sendRequestForMyComment();

		// Set after sending: the response is handled later in a callback, where saveFromJsonData
		// sees the flag and replaces the old rows.
		is_refresh = true;
	}

	@Override
	public void onLoadMore() {
		sendRequestForMyComment();
	}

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

	private void sendRequestForMyComment() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("pageSize", pageSize + "");
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("token", getToken());
		hu.send(HttpRequest.HttpMethod.POST,
				"http://news-api.example/news/api/qianxinan/get_my_gb_comments",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							// Dismissal is wrapped so that an error there cannot stop the response
							// from being handled.
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {

							onLoad();
							Gson gson = new Gson();
							PersonalCommentJson json = gson.fromJson(
									responseInfo.result, PersonalCommentJson.class);

							int ret = Integer.parseInt(json.getRet());
							// Checked before saveFromJsonData increments pageNo, so receiving the
							// last page turns loading more off.
							if (json.getPageTotal() == pageNo) {
								mListView.setPullLoadEnable(false);
							}
							switch (ret) {

								case 0:
									saveFromJsonData(json.getData());
									break;

								case 101:
									ToastUtils.showMessage(
											PersonalCommentActivity.this,
											"无个人评论");
									mListView.setPullLoadEnable(false);
									break;

								case 200:
									ToastUtils.showMessage(
											PersonalCommentActivity.this,
											"系统异常");
									break;
								case 300:// 登录失效
									TurnToLoginActivity();
									break;
								default:
									if (json.getMsg() != null) {
										ToastUtils.showMessage(
												PersonalCommentActivity.this,
												json.getMsg());
									}
									break;
							}
						} catch (Exception e) {
							ToastUtils.showMessage(
									PersonalCommentActivity.this, e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						onLoad();
						try {
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void TurnToLoginActivity() {
		Intent intent = new Intent(this, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		// The login screen opens for a result under MyUserLoginActivity.LOGIN, with an extra
		// marking it as started from another screen.
		startActivityForResult(intent, MyUserLoginActivity.LOGIN);
		ToastUtils.showMessage(this, "请先登录");
	}

	private String getToken() {
		return sp.getString("token","");
	}

	private void saveFromJsonData(List<PersonalComment> data) {

		// Only the first page stored after a refresh clears the old rows and videoIds; the flag is
		// then reset, so later pages append.
		if (is_refresh) {
			comments.clear();
			videoIds.clear();
			is_refresh = false;
		}

		comments.addAll(data);
		adapter.notifyDataSetChanged();
		// pageNo advances by one for each stored page, whatever page size was used.
		pageNo++;
	}

	@Override
	protected String initTitleCenterString() {
		return "我的评论";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
}
