/*
 * Lists the contacts of one river, each row showing river name, charge person, contact department
 * and contact person. Phone fields decide whether a row block turns blue, shows its icon and gets
 * an ImgClickListener. A tap then calls doCall on the OnItemInnerClickListener given to the
 * constructor, with the number and a label built here.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.environment.RiverListSubBean;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一河一档 之 子条目 联系人item list 之 adapter
 */
public class RiverWayRiverSubItemAdapter extends ArrayAdapter<RiverListSubBean> {
	
	private List<RiverListSubBean> m_items = new ArrayList<RiverListSubBean>();
	private int mResource;
	/**
	 * Read by every ImgClickListener when it is tapped, so it must be set for rows that have a
	 * phone.
	 */
	private OnItemInnerClickListener m_listener;

	public RiverWayRiverSubItemAdapter(Context context, int resource,
			List<RiverListSubBean> objects, OnItemInnerClickListener listener) {
		super(context, resource, objects);
		this.mResource = resource;
		this.m_items = objects;
		this.m_listener = listener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		ViewContainer container = null;
		View view;
		if(convertView == null){
			container = new ViewContainer();
			view = LayoutInflater.from(getContext()).inflate(mResource, null);
			container.rl_item_title2 = ViewHolder.get(view, R.id.rl_item_title2);
			container.rl_item_title4 = ViewHolder.get(view, R.id.rl_item_title4);
			container.tv_item_title1 = ViewHolder.get(view, R.id.tv_item_title1);
			container.tv_item_title2 = ViewHolder.get(view, R.id.tv_item_title2);
			container.tv_item_title3 = ViewHolder.get(view, R.id.tv_item_title3);
			container.tv_item_title4 = ViewHolder.get(view, R.id.tv_item_title4);
			container.iv_item_title2 = ViewHolder.get(view, R.id.iv_item_title2);
			container.iv_item_title4 = ViewHolder.get(view, R.id.iv_item_title4);
			container.view_line = ViewHolder.get(view, R.id.view_line);
			view.setTag(container);
			
		}else{
			view = convertView;
			container = (ViewContainer)view.getTag();
		}
		// The divider is hidden on the last row only; with three items, position 2 equals 3 - 1
		// and loses its line.
		if(position == m_items.size()-1){
			container.view_line.setVisibility(View.GONE);
		}else{
			container.view_line.setVisibility(View.VISIBLE);
		}
		
		container.tv_item_title1.setText(m_items.get(position).getRiverName());
		container.tv_item_title2.setText(m_items.get(position).getChargePerson());
		container.tv_item_title3.setText(m_items.get(position).getContantDep());
		container.tv_item_title4.setText(m_items.get(position).getContantPeople());
		
		// With a charge phone the text turns blue and a tap passes that phone and the label
		// "二级河长:" followed by the person name.
		if(!StringUtils.isEmpty(m_items.get(position).getChargePhone())){
			container.tv_item_title2.setTextColor(getContext().getResources().getColor(R.color.blue));
			container.rl_item_title2.setOnClickListener(new ImgClickListener(m_items.get(position).getChargePhone(), "二级河长:" + m_items.get(position).getChargePerson()));
			container.iv_item_title2.setVisibility(View.VISIBLE);
		}else{
			container.tv_item_title2.setTextColor(getContext().getResources().getColor(R.color.text_color_title));
			// A reused row could still hold an ImgClickListener from another item, so a no-op
			// listener replaces it when there is no phone.
			container.rl_item_title2.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
				}});
			container.iv_item_title2.setVisibility(View.GONE);
		}
		
		if(!StringUtils.isEmpty(m_items.get(position).getContantPhone())){
			container.tv_item_title4.setTextColor(getContext().getResources().getColor(R.color.blue));
			// The label joins department and person with one space, so department A and person B
			// give "部门:A B".
			container.rl_item_title4.setOnClickListener(new ImgClickListener(m_items.get(position).getContantPhone(), "部门:" + m_items.get(position).getContantDep() + " " + m_items.get(position).getContantPeople()));
			container.iv_item_title4.setVisibility(View.VISIBLE);
		}else{
			container.tv_item_title4.setTextColor(getContext().getResources().getColor(R.color.text_color_title));
			// This no-op listener likewise clears a call listener left on a reused row.
			container.rl_item_title4.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
				}});
			container.iv_item_title4.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	static class ViewContainer{
		RelativeLayout rl_item_title2;
		RelativeLayout rl_item_title4;
		TextView tv_item_title1;
		TextView tv_item_title2;
		TextView tv_item_title3;
		TextView tv_item_title4;
		ImageView iv_item_title2;
		ImageView iv_item_title4;
		View view_line;
	}

	/**
	 * 条目内点击回调接口
	 * */
	public interface OnItemInnerClickListener{
		
		/**
		 * 打电话
		 * */
		void doCall(String call, String name);
	}
	
	//点击打电话
	class ImgClickListener implements View.OnClickListener{
		
		/**
		 * Number and label are fixed when the row is bound, so a tap reports the item that row
		 * showed at that time.
		 */
		private String m_tel;
		private String m_name;
		public ImgClickListener(String tel, String name){
			this.m_tel = tel;
			this.m_name = name;
		}

		@Override
		public void onClick(View v) {
			
			// Delegates to the enclosing adapter's listener; this inner class only holds the
			// arguments.
			m_listener.doCall(m_tel, m_name);
		}
	}
}
