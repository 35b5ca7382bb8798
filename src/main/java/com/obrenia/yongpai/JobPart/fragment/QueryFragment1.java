/*
 * Shows a two-level list of GongZhongBean categories in an ExpandableListView. initData clears
 * both lists and fetches the parent level on a worker thread. Results are appended to group, which
 * the adapter shares by reference, and a MSG_PARENT message makes the handler call
 * notifyDataSetChanged on its looper thread. Tapping a parent opens JobQueryListActivity for that
 * code.
 */
package com.obrenia.yongpai.JobPart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.activity.JobQueryListActivity;
import com.obrenia.yongpai.JobPart.adapter.MyExpandableAdapter;
import com.obrenia.yongpai.JobPart.bean.GongZhongBean;
import com.obrenia.yongpai.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class QueryFragment1 extends JobBaseFragment implements MyExpandableAdapter.OnQueryListener {
	@ViewInject(R.id.listview_job)
	ExpandableListView listView;

	MyExpandableAdapter adapter;
	public static final int MSG_PARENT=101;
	public static final int MSG_CHILD=102;

	List<GongZhongBean> group=new ArrayList<GongZhongBean>();//父组数据
	ArrayList<ArrayList<GongZhongBean>> childs=new ArrayList<ArrayList<GongZhongBean>>();//子项数据

	/**
	 * Bound to the looper of the thread that constructs the fragment. Only MSG_PARENT triggers a
	 * refresh; other codes such as MSG_CHILD just reach the superclass.
	 */
	private Handler mHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_PARENT:
					adapter.notifyDataSetChanged();
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		LinearLayout inflate =
				(LinearLayout) inflater.inflate(R.layout.fragment_job_gangwei,
						container, false);
		ViewUtils.inject(this, inflate);
		mRootView = inflate;
		// initData runs before initView creates the adapter. This works when the handler shares
		// this thread's looper, because the MSG_PARENT message can only be handled after this
		// method returns.
		initData();
		initView();
		return inflate;
	}

	@Override
	public void refreshView() {

	}

	/**
	 * 在子线程中请求一级岗位数据
	 */
	private void initData() {

		group.clear();
		childs.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				apis.getGanweiParent(new ActionCallBackListener<List<GongZhongBean>>() {
					@Override
					public void onSuccess(List<GongZhongBean> data) {
						group.addAll(data);
						Message message=new Message();
						message.what=MSG_PARENT;
						mHandler.sendMessage(message);
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						ToastUtils.showMessage(activity, "失败");
					}
				});
			}
		}).start();
	}

	@Override
	public void refreshData() {

	}

	/**
	 * 对所有的子项都发请求
	 */
	private void sendRequestForChild() {
		// childs should be empty beforehand, because each runnable's constructor appends a null
		// slot. With three groups, childs becomes [null, null, null] and each worker later
		// replaces its own index.
		for (int i = 0; i < group.size(); i++) {
			new Thread(new myRequestRunnable(i)).start();
		}
	}

	@Override
	public void onParentQuery(String data) {
		// Builds a query bean carrying only the tapped code, with count forced to 0, and passes it
		// under the ganwei key.
		GongZhongBean m=new GongZhongBean();
		m.setCode(data);
		m.setCount(0);
		Intent intent=new Intent(activity, JobQueryListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ganwei",m);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onChildQuery(String data) {

	}

	private void initView() {
		listView.setGroupIndicator(null);
		adapter=new MyExpandableAdapter(getActivity(), group, childs);
		adapter.setmOnQueryListener(this);
		listView.setAdapter(adapter);

	}
	class myRequestRunnable implements Runnable {
		/**
		 * Index into both group and childs; the worker writes its result back to this same slot.
		 */
		int location;//存储对应的parent位置
		public myRequestRunnable(int location) {
			childs.add(null);
			this.location=location;
		}

		@Override
		public void run() {
			apis.getGanweiChild(group.get(location).getCode(), new ActionCallBackListener<List<GongZhongBean>>() {
				@Override
				public void onSuccess(List<GongZhongBean> data) {
					ArrayList<GongZhongBean> tempdata=new ArrayList<>();
					tempdata.addAll(data);
					// Replacing a slot instead of appending keeps children aligned with their
					// parent, whatever order the threads finish in.
					childs.set(location,tempdata);
					Message message=new Message();
					message.what=MSG_CHILD;
					mHandler.sendMessage(message);
				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {
					ToastUtils.showMessage(activity, errorMessage);
				}
			});
		}
	}

}
