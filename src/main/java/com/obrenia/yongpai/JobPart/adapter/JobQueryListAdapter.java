/*
 * Adapts a list of GanweiDetailBean entries into rows showing the description, unit name, a
 * dash-formatted deadline and a total headcount. When a list of at least 20 entries draws the row
 * ten places from its end, the OnLastPositonListener is asked to load more, and addDetailList
 * appends the next batch to the shared backing list. Tapping a row opens JobDetailActivity with
 * the entry, then reports the click through JobApis.pushQyZpDJL on a single-thread executor.
 * Failures are shown as a toast.
 */
package com.obrenia.yongpai.JobPart.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.Apis.JobApis;
import com.obrenia.yongpai.JobPart.activity.JobDetailActivity;
import com.obrenia.yongpai.JobPart.bean.GanweiDetailBean;
import com.obrenia.yongpai.utils.ToastUtils;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JobQueryListAdapter extends ArrayAdapter<GanweiDetailBean> {

	private Context mContext;
	private int mResource;
	private List<GanweiDetailBean> detailList = new ArrayList<GanweiDetailBean>();
	ExecutorService threadService;
	protected JobApis apis;
	private OnLastPositonListener mListener;
	public static final int GET_DATE_SUC = 101;
	public static final int GET_DATE_FAIL = 102;
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case GET_DATE_SUC:
				break;

			case GET_DATE_FAIL:
				break;
			default:
				break;
			}

		}

	};

	public JobQueryListAdapter(Context context, int resource,
			List<GanweiDetailBean> objects) {
		super(context, resource, objects);
		this.mResource = resource;
		mContext = context;
		threadService = Executors.newSingleThreadExecutor();
		apis = new JobApis(mContext);
		// detailList shares the adapter's own list whenever objects is non-null. A null
		// initial list leaves detailList as a separate list that getView never reads.
		if (objects != null) {
			detailList = objects;
		}
	}

	public OnLastPositonListener getmListener() {
		return mListener;
	}

	public void setmListener(OnLastPositonListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getCount and detailList.size agree when the list passed in was non-null. With 20 entries
		// the trigger is position 10, and with 30 it is position 20. mListener must be set before
		// such a list is shown, and the call repeats each time that row is rebound.
		if (getCount() >= 20 && position == detailList.size()-10) {
			mListener.Toloadmore();
		}
		GanweiDetailBean gangweiBean = getItem(position);
		ViewHolder viewHolder;
		// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only for
		// newly inflated rows.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(mResource,
					null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		viewHolder.setData(gangweiBean);
		// A new listener is attached on each bind, so a recycled row opens the entry it now shows,
		// not the one it held before.
		convertView.setOnClickListener(new myOnClickListener(gangweiBean));
		return convertView;
	}
	
	private void pushQyZpDJL(final String nmCode){
		threadService.execute(new Runnable() {
			
			@Override
			public void run() {
				apis.pushQyZpDJL(nmCode, new ActionCallBackListener<String>() {
					
					@Override
					public void onSuccess(String data) {
						Message msg = new Message();
						msg.what = GET_DATE_SUC;
						msg.obj = data;
						mHandler.sendMessage(msg);
					}
					
					@Override
					public void onFailure(int errorEvent, String message) {
						ToastUtils.showMessage(mContext, message);
					}
				});
			}
		});
	}

	class myOnClickListener implements View.OnClickListener {

		private GanweiDetailBean bean;

		public myOnClickListener(GanweiDetailBean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, JobDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("ganwei", bean);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			pushQyZpDJL(bean.getXxbh());
		}
	}

	class ViewHolder {

		private TextView title;
		private TextView area;
		private TextView count_sex;
		private TextView time;
		private View view;

		public ViewHolder(View view) {
			this.view = view;
			findWidget();
		}

		private void findWidget() {
			title = (TextView) view.findViewById(R.id.tv_job_item_title);
			area = (TextView) view.findViewById(R.id.tv_job_item_area);
			count_sex = (TextView) view
					.findViewById(R.id.tv_job_item_count_sex);
			time = (TextView) view.findViewById(R.id.tv_job_item_time);
		}

		private void setData(GanweiDetailBean bean) {
			title.setText(bean.getGwms());
			area.setText(bean.getDwmc());
			StringBuilder sBuilder = new StringBuilder(bean.getJzrq());
			// Inserting at 6 before inserting at 4 keeps the second index valid: "ABCDEFGH"
			// becomes "ABCDEF-GH", then "ABCD-EF-GH". Inserting at 4 first would shift the later
			// position to 7. The value needs at least six characters.
			sBuilder.insert(6, "-");
			sBuilder.insert(4, "-");
			time.setText("\u622a\u6b62:" + sBuilder.toString());
			// All three counts must be integer text, or parseInt throws NumberFormatException. The
			// values "2", "1" and "0" give a shown total of 3 followed by a fixed suffix.
			int nan = Integer.parseInt(bean.getZprs());
			int m = Integer.parseInt(bean.getZprsm());
			int w = Integer.parseInt(bean.getZprsw());
			count_sex.setText((nan+m+w)+ "\u4eba");
		}
	}
	

	/**
	 * This does not call notifyDataSetChanged, so the caller must call it for the new rows to
	 * appear.
	 */
	public void addDetailList(List<GanweiDetailBean> list) {
		this.detailList.addAll(list);
	}

	public interface OnLastPositonListener {
		void Toloadmore();
	}
}
