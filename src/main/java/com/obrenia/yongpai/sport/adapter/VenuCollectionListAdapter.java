/*
 * Shows the user's saved venues as rows with a picture, a star rating, the address, the name and a
 * checkbox. The checkbox shows each item's own checked flag and is visible only in editor mode.
 * setEditorMode just stores the flag, so the caller has to refresh the list for rows to show or
 * hide their boxes. Rows are recycled through a ViewHolder stored as the row's tag.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.sport.bean.LocalCollectionInfo;
import com.obrenia.yongpai.sport.view.Star;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import java.util.List;

/**
 * 场馆收藏 adapter
 */
public class VenuCollectionListAdapter extends BaseAdapter{
	private List<LocalCollectionInfo> list;
	private Context mContext;
	private BitmapUtils ImageLoader2;
	/**
	 * Read during getView to choose VISIBLE or GONE for every row's checkbox.
	 */
	private boolean isEditorMode;

	public VenuCollectionListAdapter(List<LocalCollectionInfo> list,Context context){
		this.list = list;
		this.mContext = context;
		ImageLoader2 = new BitmapUtils(mContext);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sport_venuecollection, null);
			viewHolder.iv_sport_venuecollection_pic = (ImageView)convertView.findViewById(R.id.iv_sport_venuecollection_pic);
			viewHolder.sport_venuecollection_star = (Star)convertView.findViewById(R.id.sport_venuecollection_star);
			viewHolder.tv_sport_venuecollection_addr = (TextView)convertView.findViewById(R.id.tv_sport_venuecollection_addr);
			viewHolder.tv_sport_venuecollection_name = (TextView)convertView.findViewById(R.id.tv_sport_venuecollection_name);
			viewHolder.cb_sport_check = (CheckBox)convertView.findViewById(R.id.tv_sport_check);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The new instance is replaced on the next line by the list's own item.
		LocalCollectionInfo item = new LocalCollectionInfo();
		 item = list.get(position);
		ImageLoader2.display(viewHolder.iv_sport_venuecollection_pic, item.getImg_url());
		// A null score throws NullPointerException and a non-numeric one throws
		// NumberFormatException; an empty score fails the same way.
		viewHolder.sport_venuecollection_star.setStarNum(Double.valueOf(item.getScore()));
		viewHolder.tv_sport_venuecollection_addr.setText(item.getAddress());
		viewHolder.tv_sport_venuecollection_name.setText(item.getName());
		// The box only mirrors the item's flag; nothing set up in this adapter writes a tapped
		// state back to the item.
		viewHolder.cb_sport_check.setChecked(item.isChecked());
		if(isEditorMode){
			viewHolder.cb_sport_check.setVisibility(View.VISIBLE);
		}else{
			viewHolder.cb_sport_check.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	private class ViewHolder{
		ImageView iv_sport_venuecollection_pic;
		Star      sport_venuecollection_star;
		TextView  tv_sport_venuecollection_addr;
		TextView  tv_sport_venuecollection_name;
		CheckBox  cb_sport_check;     //状态改变,显示隐藏状态(0:默认  1:编辑状态)
	}
	public boolean isEditorMode() {
		return isEditorMode;
	}

	/**
	 * Does not notify the list, so rows already shown keep their old checkbox visibility until
	 * they are redrawn.
	 */
	public void setEditorMode(boolean isEditorMode) {
		this.isEditorMode = isEditorMode;
		
	}
	

}
