/*
 * Binds NoticeBean rows into views inflated from the layout resource given at construction. Each
 * row gets a tag label chosen from the row's type string, plus the notice text. Child views are
 * cached on the row view's tag, so recycled views skip the lookups.
 */
package com.obrenia.yongpai.adapter.interact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.interact.NoticeBean;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

//支持圈公告adapter
public class InteractCircleNoticeAdapter extends ArrayAdapter<NoticeBean> {

	/**
	 * Layout resource id from the constructor, inflated for each new row view.
	 */
	private int mResource;
	private List<NoticeBean> m_items = new ArrayList<NoticeBean>();
	private Context m_content;

	public InteractCircleNoticeAdapter(Context context, int resource,
			List<NoticeBean> objects) {
		super(context, resource, objects);
		this.mResource = resource;
		this.m_content = context;
		this.m_items = objects;
	}

	/**
	 * Holds one row's two text views and is stored as that row view's tag.
	 */
	static class ViewContainer {
		public TextView tv_notice_name;
		public TextView tv_notice_tag;
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewContainer viewContainer;
		if (convertView == null) {
			viewContainer = new ViewContainer();
			convertView = LayoutInflater.from(getContext()).inflate(mResource,
					null);
			viewContainer.tv_notice_tag = ViewHolder.get(convertView,
					R.id.tv_notice_tag);
			viewContainer.tv_notice_name = ViewHolder.get(convertView,
					R.id.tv_notice_name);
			convertView.setTag(viewContainer);
		} else {
			viewContainer = (ViewContainer) convertView.getTag();
		}

		// Type "0" gets the red 置顶 label and any other type gets the blue 公告 label. Both branches
		// set text, colour and background, so a recycled view never keeps the other style.
		if (m_items.get(position).getType().equals("0")) {
			viewContainer.tv_notice_tag.setText("置顶");
			viewContainer.tv_notice_tag.setTextColor(m_content.getResources()
					.getColor(R.color.my_item_sub_title_red_color));
			viewContainer.tv_notice_tag
					.setBackgroundResource(R.drawable.border_redbg_10);
		} else
		{
			viewContainer.tv_notice_tag.setText("公告");
			viewContainer.tv_notice_tag.setTextColor(m_content.getResources()
					.getColor(R.color.circle_blue_color));
			viewContainer.tv_notice_tag
					.setBackgroundResource(R.drawable.border_bluebg_3);
		}

		viewContainer.tv_notice_name.setText(m_items.get(position).getNotice());


		return convertView;
	}
}
