/*
 * Fragment form of the personal comment list, which loads pages through CommentApi instead of
 * building its own requests. The root view is built once and reused across onCreateView calls.
 * Data loads through autoRefresh when the view is ready and the fragment is visible, or later when
 * it becomes visible while it still has no rows. A refresh fetches every loaded row again as page
 * 1 and sets is_refresh, so the result replaces the list; the next page number is then worked out
 * from the row count.
 */
package com.obrenia.yongpai.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrenia.yongpai.adapter.PersonalCommentAdapter;
import com.obrenia.yongpai.api.CommentApi;
import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.fragment.BaseFragment;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 评论
 */
public class PersonalCommentFragment extends BaseFragment implements
		XListView.IXListViewListener {

	/**
	 * Set once initView has wired up the list; setUserVisibleHint auto-refreshes only while it is
	 * true, which also covers a hint that arrives before the view exists.
	 */
	private boolean isPrepared;

	@ViewInject(R.id.listview_personal_comment)
	private XListView mListView;
	private PersonalCommentAdapter adapter;

	private List<PersonalComment> comments = new ArrayList<PersonalComment>();
	private int pageSize = 20;
	private int pageNo = 1;

	private boolean is_refresh = false;

	private List<String> videoIds = new ArrayList<String>();

	private CommentApi commentApi;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		LogUtils.w(getClass().getSimpleName()+"-----------------onCreateView");
		// With no container there is nothing to attach to, so no view is created.
		if (container == null) {
			return null;
		}
		// mRootView is kept between calls, so injection, CommentApi creation and initView happen
		// only the first time.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.activity_personal_comment, container,
					false);
			//通过xUtils注入视图
			ViewUtils.inject(this, mRootView);
			commentApi = new CommentApi(getActivity());

			initView();
		}

		//缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}

		return mRootView;
	}

	private void initView() {

		adapter = new PersonalCommentAdapter(getActivity(), R.layout.personal_comment_item, comments);
		mListView.setAdapter(adapter);

		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		isPrepared = true;
		//如果View准备完毕，并且用户可用的情况下，主动获取网络数据。
		if (getUserVisibleHint()){
			mListView.autoRefresh();
		}
		LogUtils.w(getClass().getSimpleName()+"-----------------initView");
	}

	@Override
	public void onRefresh() {

		int tmp = pageSize;

		// For example, pageNo 3 means two pages are loaded, so page 1 is requested with size 40 to
		// cover them.
		if (pageNo != 1)
			pageSize = pageSize * (pageNo - 1);

		pageNo = 1;
		sendRequestForMyComment();
		// pageSize is restored right after the call, because its value was already passed to
		// my_comment_v3; saveFromJsonData then divides by the normal size.
		pageSize = tmp;

		is_refresh = true;
	}

	@Override
	public void onLoadMore() {
		sendRequestForMyComment();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	private void sendRequestForMyComment() {
		commentApi.my_comment_v3(pageSize,pageNo, new ActionCallBackListener<PageJson<List<PersonalComment>>>() {
			@Override
			public void onSuccess(PageJson<List<PersonalComment>> json) {

				onLoad();
				if( 1==pageNo){
					mListView.setRefreshTime(getTime());
				}

				// Uses the pageNo that was requested, before saveFromJsonData recomputes it:
				// pageTotal 5 with pageNo 2 keeps load-more enabled.
				mListView.setPullLoadEnable(json.getPageTotal() > pageNo);
				saveFromJsonData(json.getData());
			}

			@Override
			public void onFailure(int errorEvent, String message) {
				onLoad();
				switch (errorEvent) {
					case 110:// 无数据
						// Clearing isPrepared stops later visibility changes from fetching an
						// empty list again; a pending refresh still empties the rows on screen.
						isPrepared = false;
						if (is_refresh) {
							comments.clear();
							videoIds.clear();
							adapter.notifyDataSetChanged();
							is_refresh = false;
						}
						ToastUtils.showMessage(getActivity(), "无个人评论");
						break;
					case 300:// 登录失效
						TurnToLoginActivity();
						break;
					default:
						if (message != null) {
							ToastUtils.showMessage(getActivity(), message);
						}
						break;
				}
			}
		});
	}

	private void TurnToLoginActivity() {
		Intent intent = new Intent(getActivity(), MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		startActivityForResult(intent, MyUserLoginActivity.LOGIN);
		ToastUtils.showMessage(getActivity(), "请先登录");
	}

	private void saveFromJsonData(List<PersonalComment> data) {

		if (is_refresh) {
			comments.clear();
			videoIds.clear();
			is_refresh = false;
		}

		comments.addAll(data);
		adapter.notifyDataSetChanged();
		// The next page comes from the row count: 60 rows at size 20 give page 4, while 45 rows
		// give page 3, so a partly filled last page is requested again.
		pageNo = comments.size() / pageSize + 1;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtils.w(getClass().getSimpleName()+"-----------------setUserVisibleHint="+isVisibleToUser);
		// Auto-refresh on becoming visible runs only when the list is empty and the view is
		// already prepared.
		if (getUserVisibleHint() && comments.isEmpty()&&isPrepared) {
			//可见且尚无数据时加载
			mListView.autoRefresh();
		}
	}

	@Override
	public void refreshData() {

	}

	@Override
	public void refreshView() {

	}
}
