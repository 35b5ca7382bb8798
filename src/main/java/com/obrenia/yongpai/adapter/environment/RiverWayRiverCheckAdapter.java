/*
 * Fills river check rows with the submit date, river name and submitter of each
 * RiverCheckListBean. Rows are inflated once, their three text views are cached in a ViewContainer
 * tag, and the tag is read back when the list reuses a row.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.environment.RiverCheckListBean;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 河道检疫list之adapter
 */
public class RiverWayRiverCheckAdapter extends ArrayAdapter<RiverCheckListBean> {

	private List<RiverCheckListBean> m_items = new ArrayList<RiverCheckListBean>();
	private int mResource;

	public RiverWayRiverCheckAdapter(Context context, int resource,
			List<RiverCheckListBean> objects ) {
		super(context, resource, objects);
		this.mResource = resource;
		this.m_items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewContainer container = null;
		View view;
		// Lookup happens only for a new row; reused rows skip straight to the tag.
		if (convertView == null) {
			container = new ViewContainer();
			view = LayoutInflater.from(getContext()).inflate(mResource, null);
			container.tv_item_time = ViewHolder.get(view, R.id.tv_item_time);
			container.tv_item_title = ViewHolder.get(view, R.id.tv_item_title);
			container.tv_item_name = ViewHolder.get(view, R.id.tv_item_name);
			view.setTag(container);
		} else {
			view = convertView;
			container = (ViewContainer) view.getTag();
		}
		
		// All three texts are rewritten on every call so a reused row shows none of its former
		// item.
		container.tv_item_time.setText(m_items.get(position).getSubmitDate());
		container.tv_item_title.setText(m_items.get(position).getRiverName());
		container.tv_item_name.setText(m_items.get(position).getSubmitter());
		
		return view;
	}

	static class ViewContainer {
		TextView tv_item_title;//标题
		TextView tv_item_time; //时间
		TextView tv_item_name; //检疫人员
	}
}
