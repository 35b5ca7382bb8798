/*
 * Lists records fetched for the user info that getUserInfo returns, one inflated row per record
 * with a formatted date, a name, a coloured status label and a detail text. onCreate binds the
 * views, starts the scrolling notice and creates a single-thread executor. initUserInfo fetches
 * user info on that executor, and its success triggers initData, which fetches the records for
 * those users and posts the result or error to the inherited mHandler. getDataSuc appends the
 * records and rebuilds the rows, while getDateFail shows the empty-state layout. A RESULT_OK from
 * a record's detail screen reloads the list.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.bean.ShebaoDetailBean;
import com.obrenia.yongpai.JobPart.bean.UserInfoBean;
import com.obrenia.yongpai.JobPart.widget.AutoScrollTextView;
import com.obrenia.yongpai.base.MyActivityManager;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShebaoRecordListActivity extends JobBaseActivity implements
		View.OnClickListener {
	protected LoadingDialog pd;
	@ViewInject(R.id.btn_shenqing)
	Button btn_shenqing;
	@ViewInject(R.id.ll_shebao_record_list)
	LinearLayout ll_shebao_list;
	@ViewInject(R.id.ll_no_record)
	LinearLayout ll_no_record;
	@ViewInject(R.id.tv_sbjl)
	TextView tv_sbjl;
	@ViewInject(R.id.TextViewNotic)
	AutoScrollTextView noticeTextView;
	/**
	 * Holds the records drawn by initView. initData clears it before each fetch and getDataSuc
	 * appends the new batch, so a reload does not duplicate rows.
	 */
	List<ShebaoDetailBean> stateList = new ArrayList<ShebaoDetailBean>();
	/**
	 * Maps the status codes 1, 2, 3, 21, 31 and 50 to their labels. A code outside these gives a
	 * null label in initView.
	 */
	Map<Integer, String> stateMap = new HashMap<Integer, String>();
	/**
	 * Filled by initUserInfo and passed unchanged to every getShebaoList call, including reloads
	 * from onActivityResult.
	 */
	List<UserInfoBean> userInfos = new ArrayList<UserInfoBean>();

	/**
	 * One background thread runs both fetches in submission order. It is shut down in onDestroy.
	 */
	ExecutorService threadService;

	public static final int GET_DATE_SUC = 101;

	@Override
	protected String initTitleCenterString() {
		return "\u521b\u4e1a\u8005\u793e\u4f1a\u4fdd\u9669\u8865\u8d34";
	}

	/**
	 * Opens ShebaoShengbaoActivity for the captured record, passing it as "data" with "from" set
	 * to "1". The outcome comes back to onActivityResult under request code 101.
	 */
	class myOnclickListener implements View.OnClickListener {
		ShebaoDetailBean stateBean;

		public myOnclickListener(ShebaoDetailBean stateBean) {
			this.stateBean = stateBean;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ShebaoRecordListActivity.this,
					ShebaoShengbaoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", stateBean);
			bundle.putString("from", "1");
			intent.putExtras(bundle);
			startActivityForResult(intent, 101);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shebao_record);
		MyActivityManager.getInstance().pushOneActivity(this);
		ViewUtils.inject(this);
		noticeTextView.init(getWindowManager());
		noticeTextView.startScroll();
		pd = new LoadingDialog(this);
		threadService = Executors.newSingleThreadExecutor();
		initUserInfo();
	}

	@Override
	protected void onDestroy() {
		// shutdown lets a queued fetch finish but rejects any later execute call, which is why
		// initUserInfo checks isShutdown before chaining into initData.
		threadService.shutdown();
		super.onDestroy();
	}

	private void initUserInfo() {
		pd.setDialogText("\u6b63\u5728\u52a0\u8f7d...");
		pd.show();
		// The Thread object serves only as a Runnable here. The executor's own thread calls its
		// run method, and the Thread itself is never started.
		threadService.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				apis.getUserInfo(new ActionCallBackListener<List<UserInfoBean>>() {

					@Override
					public void onSuccess(List<UserInfoBean> uData) {
						userInfos.addAll(uData);
						// After onDestroy, initData would submit to a shut-down executor, and
						// execute would throw RejectedExecutionException, so this check skips that
						// case.
						if (!threadService.isShutdown()) initData();
					}

					@Override
					public void onFailure(int errorEvent, String message) {
						getDateFail(message);
					}
				});
			}
		}));
	}

	private void initData() {
		// The old rows stay on screen until getDataSuc calls initView, because only stateList is
		// cleared here.
		stateList.clear();
		stateMap.put(1, "\u9884\u5ba1");
		stateMap.put(2, "\u9884\u5ba1\u4e0d\u8fc7");
		stateMap.put(3, "\u9884\u5ba1\u8865\u4ef6");
		stateMap.put(21, "\u53d7\u7406");
		stateMap.put(31, "\u5ba1\u6838\u901a\u8fc7");
		stateMap.put(50, "\u529e\u7ed3");
		threadService.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				apis.getShebaoList(userInfos,
						new ActionCallBackListener<List<ShebaoDetailBean>>() {

							@Override
							public void onSuccess(List<ShebaoDetailBean> data) {
								// Results go to mHandler as a message with what set to
								// GET_DATE_SUC and the list in obj. GET_DATE_FAIL and mHandler are
								// inherited from JobBaseActivity.
								Message msg = new Message();
								msg.what = GET_DATE_SUC;
								msg.obj = data;
								mHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(int errorEvent,
									String message) {
								Message msg = new Message();
								msg.what = GET_DATE_FAIL;
								msg.obj = message;
								mHandler.sendMessage(msg);
							}
						});
			}
		}));
	}

	private void initView() {
		// Every call rebuilds all rows from stateList, so views from a previous load never stay
		// next to new ones.
		ll_shebao_list.removeAllViews();
		for (int i = 0; i < stateList.size(); i++) {
			LinearLayout ll_item = (LinearLayout) LayoutInflater
					.from(this).inflate(R.layout.item_shebao_record, null);
			TextView tv_item_time = (TextView) ll_item
					.findViewById(R.id.tv_shebao_item_time);
			TextView tv_item_name = (TextView) ll_item
					.findViewById(R.id.tv_shebao_item_name);
			TextView tv_item_state = (TextView) ll_item
					.findViewById(R.id.tv_shebao_item_state);
			TextView tv_item_detail = (TextView) ll_item
					.findViewById(R.id.tv_shebao_item_detail);
			ShebaoDetailBean stateBean = stateList.get(i);
			// A non-empty value needs at least eight characters. Characters 0-3, 4-5 and 6-7 are
			// each followed by a fixed suffix, so "ABCDEFGH" becomes "ABCD" + suffix + "EF" +
			// suffix + "GH" + suffix. An empty value leaves the time text as the layout sets it.
			if (!stateBean.getShrq().equals("")) {
				StringBuilder sBuilder = new StringBuilder(stateBean.getShrq()
						.substring(0, 4)).append("\u5e74")
						.append(stateBean.getShrq().substring(4, 6))
						.append("\u6708").append(stateBean.getShrq().substring(6, 8))
						.append("\u65e5");
				tv_item_time.setText(sBuilder.toString());
			}
			tv_item_name.setText(stateBean.getShr());
			// Codes 1 and 21 share a background colour with any unknown code, while 2, 3, 31 and
			// 50 each have their own.
			switch (stateBean.getShzt()) {
			case 1:
				tv_item_state
						.setBackgroundColor(getResources().getColor(
								R.color.shebao_record_item_text_yusheng));
				break;
			case 2:
				tv_item_state
						.setBackgroundColor(getResources().getColor(
								R.color.shebao_record_item_text_yushengbuguo));
				break;
			case 3:
				tv_item_state
						.setBackgroundColor(getResources().getColor(
								R.color.shebao_record_item_text_yushengbujian));
				break;
			case 21:
				tv_item_state
						.setBackgroundColor(getResources().getColor(
								R.color.shebao_record_item_text_yusheng));
				break;
			case 31:
				tv_item_state
						.setBackgroundColor(getResources().getColor(
								R.color.shebao_record_item_text_tongguo));
				break;
			case 50:
				tv_item_state
						.setBackgroundColor(getResources().getColor(
								R.color.shebao_record_item_text_banjie));
				break;
			default:
				tv_item_state
						.setBackgroundColor(getResources().getColor(
								R.color.shebao_record_item_text_yusheng));
				break;
			}
			tv_item_state.setText(stateMap.get(stateBean.getShzt()));
			tv_item_detail.setText(stateBean.getShsm());
			// stateList.get(i) is the same object as stateBean, so each row's listener holds its
			// own record.
			ll_item.setOnClickListener(new myOnclickListener(stateList.get(i)));
			ll_shebao_list.addView(ll_item);
			// This is set inside the loop, so the header becomes visible only when at least one
			// record exists.
			tv_sbjl.setVisibility(View.VISIBLE);
		}
	}

	@Override
	@OnClick({ R.id.btn_shenqing })
	public void onClick(View v) {
		// Only btn_shenqing is handled. xUtils binds this method to it through the OnClick
		// annotation during ViewUtils.inject.
		switch (v.getId()) {
		case R.id.btn_shenqing:
			Intent intent = new Intent(this, ShebaoAddressActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void getDateFail(Object msg) {
		if (pd.isShowing()) {
			pd.dismiss();
		}
		// ll_no_record is shown only on failure. A successful empty result shows neither rows nor
		// this layout.
		ll_no_record.setVisibility(View.VISIBLE);
	}

	@Override
	protected void getDataSuc(Object msg) {
		if (pd.isShowing()) {
			pd.dismiss();
		}
		// The unchecked cast requires msg to be the List<ShebaoDetailBean> carried in a
		// GET_DATE_SUC message.
		stateList.addAll((List<ShebaoDetailBean>) msg);
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted, and only RESULT_OK triggers a reload. The reload reuses
		// the stored user info rather than fetching it again.
		if (resultCode == RESULT_OK) {
			initData();
		}
	}
}
