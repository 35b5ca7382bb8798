/*
 * Drives an expandable list where childs.get(i) holds the sub-entries of group.get(i), so the two
 * lists are matched by index. Group rows show a title and count, and a tap on their title area
 * passes the group code to OnQueryListener.onParentQuery. Child rows show a title and a non-zero
 * count. Tapping a child row opens JobQueryListActivity with the child bean under "ganwei", while
 * tapping its query text calls onParentQuery with the child's code. Every row is inflated anew,
 * with convertView ignored, and onChildQuery is not called from this class.
 */
package com.obrenia.yongpai.JobPart.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.activity.JobQueryListActivity;
import com.obrenia.yongpai.JobPart.bean.GongZhongBean;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class MyExpandableAdapter extends BaseExpandableListAdapter {

	private OnQueryListener mOnQueryListener;
	private Context context;
	private List<GongZhongBean> group;
	private List<ArrayList<GongZhongBean>> childs;

	public MyExpandableAdapter(Context context, List<GongZhongBean> group,
			List<ArrayList<GongZhongBean>> childs) {

		this.context = context;
		this.group = group;
		this.childs = childs;
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null or empty childs gives every group 0 children. Otherwise childs needs an entry for
		// each group index, or get throws IndexOutOfBoundsException.
		return childs != null && childs.size() > 0 ? childs.get(groupPosition)
				.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Only the inner list is null-checked here, so a null childs throws.
		return childs.get(groupPosition) != null ? childs.get(groupPosition)
				.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child reports id 0, in line with hasStableIds returning false, so ids
		// cannot tell rows apart.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GongZhongBean gongZhongBean = group.get(groupPosition);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.item_job_group, null);
		ImageView indicateImage = (ImageView) layout
				.findViewById(R.id.iv_group_indicate);
		TextView titleTv = (TextView) layout.findViewById(R.id.tv_group_title);
		TextView countTv = (TextView) layout.findViewById(R.id.tv_group_count);
		TextView queryTv = (TextView) layout.findViewById(R.id.tv_group_query);
		LinearLayout titleLayout = (LinearLayout) layout.findViewById(R.id.ll_job_group);
		titleLayout.setOnClickListener(new ParentQueryListenr(
				gongZhongBean.getCode()));
		indicateImage.setImageResource(R.drawable.arrow_right);
		queryTv.setVisibility(View.GONE);
		titleTv.setText(gongZhongBean.getTitle());
		countTv.setText("("+gongZhongBean.getCount()+")");
		return layout;

	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		GongZhongBean gongZhongBean = childs.get(groupPosition).get(
				childPosition);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.item_job_child, null);
		TextView titleTv = (TextView) layout.findViewById(R.id.tv_child_title);
		TextView countTv = (TextView) layout.findViewById(R.id.tv_child_count);
		TextView queryTv = (TextView) layout.findViewById(R.id.tv_child_query);
		titleTv.setText(gongZhongBean.getTitle());
		// A zero count leaves the count text as the freshly inflated layout has it.
		if (gongZhongBean.getCount() != 0) {
			countTv.setText("("+gongZhongBean.getCount()+")");
		}
		layout.setOnClickListener(new childItemClickListenr(gongZhongBean));
		// The query text reuses ParentQueryListenr, so it reports through onParentQuery with the
		// child's code.
		queryTv.setOnClickListener(new ParentQueryListenr(
				gongZhongBean.getCode()));
		queryTv.setVisibility(View.VISIBLE);
		return layout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public OnQueryListener getmOnQueryListener() {
		return mOnQueryListener;
	}

	public void setmOnQueryListener(OnQueryListener mOnQueryListener) {
		this.mOnQueryListener = mOnQueryListener;
	}

	public interface OnQueryListener {
		void onParentQuery(String code);
		void onChildQuery(String code);
	}

	class ParentQueryListenr implements View.OnClickListener {

		private String code;

		public ParentQueryListenr(String code) {
			this.code = code;
		}

		@Override
		public void onClick(View v) {
			// There is no null check, so setmOnQueryListener must be called before any title area
			// or query text is tapped.
			mOnQueryListener.onParentQuery(code);
		}

	}

	class childItemClickListenr implements View.OnClickListener {

		GongZhongBean gongZhongBean;

		public childItemClickListenr(GongZhongBean gongZhongBean) {
			this.gongZhongBean = gongZhongBean;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, JobQueryListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("ganwei", gongZhongBean);
			intent.putExtras(bundle);
			context.startActivity(intent);

		}

	}
}
