/*
 * Base for the job-query fragments. onCreate binds the host activity and builds the shared
 * helpers, and the visibility callbacks drive the two abstract refresh hooks.
 */
package com.obrenia.yongpai.JobPart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obrenia.yongpai.JobPart.Apis.JobApis;
import com.obrenia.yongpai.JobPart.activity.JobQueryActivity;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;

/**
 * 对fragment的一个基类的包装，为了使传递过来的activity为一个自定义的activity
 */

public abstract class JobBaseFragment extends Fragment {

	public String fragmentName;
	protected HttpUtils hu;
	protected BitmapUtils bu;
	protected SpUtils sp;
	protected DbUtils db;
	protected JobQueryActivity activity;
	protected View mRootView;
	protected JobApis apis;

	protected LoadingDialog pd;

	public JobBaseFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a JobQueryActivity or this cast throws ClassCastException. Subclasses
		// rely on every helper being set here before onCreateView runs.
		activity = (JobQueryActivity) getActivity();
		pd = new LoadingDialog(activity);
		sp = SpUtils.getInstance(activity);
		db = DBHelper.getInstance(activity);
		bu = new BitmapUtils(activity);
		bu.configThreadPoolSize(5);
		hu = HttpHelper.getInstance();
		// The user agent is applied again to the HttpHelper instance each time a fragment is
		// created.
		hu.configUserAgent(YongpaiUtils.getUserAgent(activity));
		apis = new JobApis(activity);
		fragmentName = this.getClass().getSimpleName();
	}

	/**
	 * activity回调fragment可见时调用
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// When the fragment is shown again, the view is refreshed before the data is reloaded.
			refreshView();
			refreshData();
		}
	}

	/**
	 * 刷新区域
	 */
	public abstract void refreshView();

	@Override
	public void onResume() {
		super.onResume();
		// Resuming refreshes only the view; data is reloaded only through onHiddenChanged(false).
		refreshView();
	}

	public abstract void refreshData();
}
