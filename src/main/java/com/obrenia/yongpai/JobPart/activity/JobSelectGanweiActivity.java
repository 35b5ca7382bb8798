/*
 * Builds a two-level job position picker: it loads the top-level groups from apis, then requests
 * each group's children on its own thread, and once every child response has been counted it
 * renders all headers and children into ll_content on the main thread. Index 0 of groupList and
 * childList always holds a fixed entry whose only child is "不限" with an empty code. Fetched groups
 * take the indices after it, and childList gets a null slot for each one so onChildDone can fill
 * it by index. Tapping a child whose count is 0 returns it to the caller. Any other child opens
 * JobQueryListActivity with request code 101, and what that screen returns is passed back to the
 * caller.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.bean.GongZhongBean;
import com.obrenia.yongpai.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class JobSelectGanweiActivity extends JobBaseActivity {
	@ViewInject(R.id.ll_content)
	LinearLayout ll_content;

	/**
	 * Index i here lines up with index i in childList; index 0 is the fixed blank-title group.
	 */
	private List<GongZhongBean> groupList = new ArrayList<GongZhongBean>();
	/**
	 * Slots for fetched groups start as null, added in the myRequestRunnable constructor, and are
	 * replaced in onChildDone.
	 */
	private List<ArrayList<GongZhongBean>> childList = new ArrayList<ArrayList<GongZhongBean>>();
	public static final int MSG_CHILD = 102;
	/**
	 * Counts finished child requests, whether they succeeded or failed; the view is built when it
	 * reaches groupList.size() - 1, which is every group except the fixed index 0.
	 */
	private int childDone = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_select_ganwei);
		ViewUtils.inject(this);

		initData();

	}

	private void initData() {
		groupList.clear();
		childList.clear();

		// The fixed group has title "" and code "0", and its single "不限" child has code "", so
		// index 0 never needs a child request.
		GongZhongBean gongzhong2 = new GongZhongBean();
		gongzhong2.setTitle("");
		gongzhong2.setCode("0");
		groupList.add(gongzhong2);

		ArrayList<GongZhongBean> gongzhonglist = new ArrayList<GongZhongBean>();
		GongZhongBean gongzhong = new GongZhongBean();
		gongzhong.setTitle("不限");
		gongzhong.setCode("");
		gongzhonglist.add(gongzhong);
		childList.add(gongzhonglist);

		new Thread(new Runnable() {
			@Override
			public void run() {
				apis.getGanweiParent(new ActionCallBackListener<List<GongZhongBean>>() {

					@Override
					public void onSuccess(List<GongZhongBean> data) {
						// Appended after the fixed entry, so fetched groups occupy indices 1 to n.
						groupList.addAll(data);

						sendRequestForChild();
					}

					@Override
					public void onFailure(int errorEvent, String message) {
						// After a failure no child requests start, so initView is never reached
						// and the list stays empty.
						ToastUtils.showMessage(JobSelectGanweiActivity.this,
								message);
					}
				});
			}
		}).start();
	}

	/**
	 * 获取二级数据
	 */
	private void sendRequestForChild() {
		// Starts at 1 because index 0 is fixed. For example, 3 fetched groups give a size of 4 and
		// threads for indices 1, 2 and 3, and the view is built on the third onChildDone. With no
		// fetched groups, no thread starts and initView never runs.
		for (int i = 1; i < groupList.size(); i++) {
			new Thread(new myRequestRunnable(i)).start();
		}
	}

	/**
	 * Runs only from mHandler after every child response; it adds each group header followed by
	 * that group's children, in index order.
	 */
	private void initView() {
		for (int i = 0; i < groupList.size(); i++) {
			LinearLayout ll_item_group = (LinearLayout) LayoutInflater.from(
					this).inflate(R.layout.item_job_select_ganwei_grop, null);
			// The first header has its divider hidden.
			if (i == 0){
				LinearLayout ll_item_job_divide=(LinearLayout)ll_item_group.findViewById(R.id.ll_item_job_divide);
				ll_item_job_divide.setVisibility(LinearLayout.GONE);
			}
			setGroupView(ll_item_group, groupList.get(i).getTitle());
			ll_content.addView(ll_item_group);
			for (int j = 0; i < childList.size(); j++) {
				// Stops once j passes the last child of group i.
				if (j >= childList.get(i).size()){
					break;
				}
				final GongZhongBean child = childList.get(i).get(j);
				LinearLayout child_item = (LinearLayout) LayoutInflater.from(
						this).inflate(R.layout.item_job_select_child, null);
				// A count of 0 marks a leaf, so its arrow is hidden.
				if (child.getCount()==0){
					ImageView child_arrow = (ImageView)child_item.findViewById(R.id.item_job_select_arrow);
					child_arrow.setVisibility(ImageView.INVISIBLE);
				}
				setChildView(child_item, child.getTitle());
				child_item.setOnClickListener(new MyItemClickListener(child));
				ll_content.addView(child_item);
			}
		}
	}

	class MyItemClickListener implements View.OnClickListener{
		private  GongZhongBean gongzhong;
		public MyItemClickListener(GongZhongBean gongzhong){
			this.gongzhong = gongzhong;
		}

		@Override
		public void onClick(View v) {
			// A leaf is returned under "gongzhong"; any other entry opens the query list under
			// "ganwei", and its result comes back through onActivityResult.
			if (gongzhong.getCount() == 0){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("gongzhong", gongzhong);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent intent = new Intent(JobSelectGanweiActivity.this,JobQueryListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ganwei", gongzhong);
				intent.putExtras(bundle);
				intent.putExtra("is_from_gr", true);
				startActivityForResult(intent,101);
			}
		}
		
	}
	
	private void setChildView(LinearLayout child_item, String child_data) {
		TextView child_text = (TextView) child_item
				.findViewById(R.id.tv_item_job_select_child);
		child_text.setText(child_data);
	}

	private void setGroupView(LinearLayout group_item, String group_data) {
		TextView group_text = (TextView) group_item
				.findViewById(R.id.tv_item_job_select_group);
		group_text.setText(group_data);
	}

	/**
	 * Synchronized because the child threads call it concurrently, and both the set and the
	 * increment must not interleave.
	 */
	private synchronized void onChildDone(int location, ArrayList<GongZhongBean> child_data) {
		childList.set(location, child_data);
		childDone++;
		if (childDone == groupList.size() - 1) {
			// initView touches views, so the work is posted to mHandler instead of being run on
			// the worker thread.
			Message msg = new Message();
			msg.what = MSG_CHILD;
			mHandler.sendMessage(msg);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MSG_CHILD) {
				initView();
			}
			super.handleMessage(msg);
		}
	};

	class myRequestRunnable implements Runnable {
		int location;

		public myRequestRunnable(int location) {
			// Runs on the calling thread inside the sendRequestForChild loop, so slot i exists
			// before thread i starts and childList.set(location, …) finds it.
			childList.add(null);
			this.location = location;
		}

		@Override
		public void run() {
			apis.getGanweiChild(groupList.get(location).getCode(),
					new ActionCallBackListener<List<GongZhongBean>>() {
						@Override
						public void onSuccess(List<GongZhongBean> data) {
							ArrayList<GongZhongBean> child_data = new ArrayList<GongZhongBean>();
							child_data.addAll(data);
							// The view is built once every group's response has arrived.
							onChildDone(location, child_data);
						}

						@Override
						public void onFailure(int errorEvent, String message) {
							ToastUtils.showMessage(
									JobSelectGanweiActivity.this, message);
							// A failure still counts as done, with an empty list, so the view is
							// still built; that group then shows only its header.
							onChildDone(location, new ArrayList<GongZhongBean>());
						}
					});
		}
	}


	@Override
	protected String initTitleCenterString() {
		return "选择岗位";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches only the request started in MyItemClickListener; the entry returned under
		// "gongzhong" is repacked and handed on to this screen's caller.
		if (requestCode==101&&resultCode==RESULT_OK){
			android.content.Intent intent = new Intent();
			Bundle bundle = new Bundle();
			GongZhongBean gongzhong = (GongZhongBean)data.getSerializableExtra("gongzhong");
			bundle.putSerializable("gongzhong", gongzhong);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
