/*
 * Backs a grid of the user's chosen channels that can be reordered by dragging and trimmed in edit
 * mode. exchange moves one channel to the drop index, and setRemove marks a cell that remove later
 * deletes. Those calls and addItem notify the grid and set isListChanged for callers to read.
 * getView blanks the text of the cell just dropped, of the last cell while isVisible is false, and
 * of the cell marked for removal.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.bean.ChannelItem;
import com.pailian.qianxinan.R;

import java.util.List;

/**
 * 用户频道GridView的Adapter
 */
public class CheckedChannelAdapter extends BaseAdapter {

	/** 是否可见 */
	boolean isVisible = true;
	/** 要删除的position */
	public int remove_position = -1;
	/**
	 * 频道列表
	 */
	public List<ChannelItem> channelList;
	
	/** 是否改变 */
	private boolean isChanged = false;
	/** 是否显示放下的item */
	private boolean isItemShow = false;

	/**
	 * Index exchange last dropped onto; getView blanks that cell while isChanged is set.
	 */
	private int holdPosition;
	/**
	 * Reassigned on every getView call, so these only ever point at the most recently built cell.
	 */
	private TextView item_text;
	private ImageView iv_delete;
	private static final String TAG = "DragAdapter";
	/** 频道列表是否已改变 */
	private boolean isListChanged = false;
	private Context context;
	
	/** 是否可以进入编辑模式 */
	private boolean isEditMode = false;

	public CheckedChannelAdapter(Context context, List<ChannelItem> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		return (channelList == null) ? 0 : channelList.size();
	}

	@Override
	public ChannelItem getItem(int position) {
		if(position>=0 && channelList!=null&& channelList.size() >position)
			return channelList.get(position);
		else 
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LayoutInflater mInflater =LayoutInflater.from(context);
		convertView = mInflater.inflate(R.layout.channel_item, null);
		item_text = (TextView) convertView.findViewById(R.id.text_item);
		iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
		ChannelItem channel = getItem(position);
		item_text.setText(channel.getName());
		// 判断是否静态
		if(1==channel.getIs_static()){
			item_text.setEnabled(false);
			iv_delete.setVisibility(View.GONE);
		}else{
			// 根据是否编辑模式，显示删除icon
			if(isEditMode){
				iv_delete.setVisibility(View.VISIBLE);
			}else{
				iv_delete.setVisibility(View.GONE);
			}
		}
		
		// isChanged is cleared after the first render of the drop cell, so the blank shows only on
		// the redraw right after exchange, and not at all while setShowDropItem(true) is in
		// effect.
		if (isChanged && (position == holdPosition) 
				&& !isItemShow) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			isChanged = false;
		}
		if (!isVisible && (position == -1 + channelList.size())) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
		}
		if(remove_position == position){
			item_text.setText("");
		}
		return convertView;
	}

	/** 添加频道列表 */
	public void addItem(ChannelItem channel) {
		channelList.add(channel);
		isListChanged = true;
		notifyDataSetChanged();
	}

	/** 拖动变更频道排序 */
	public void exchange(int dragPostion, int dropPostion) {
		ChannelItem dragItem = getItem(dragPostion);
		if(null==dragItem) return;
		
		Log.d(TAG, "startPostion=" + dragPostion + ";endPosition=" + dropPostion);
		holdPosition = dropPostion;
		// Moving right: insert a copy after the target, then remove the original, whose index the
		// insert did not shift. For example, [A,B,C,D] with drag 1 and drop 3 becomes [A,B,C,D,B],
		// then [A,C,D,B].
		if (dragPostion < dropPostion) {
			channelList.add(dropPostion + 1, dragItem);
			channelList.remove(dragPostion);
		} else {
			channelList.add(dropPostion, dragItem);
			channelList.remove(dragPostion + 1);
		}
		isChanged = true;
		isListChanged = true;
		notifyDataSetChanged();
	}
	
	/** 获取频道列表 */
	public List<ChannelItem> getChannnelLst() {
		return channelList;
	}

	/** 设置删除的position */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/** 删除频道列表 */
	public void remove() {
		// Without a prior setRemove nothing is deleted, but the list is still flagged as changed.
		if (remove_position > -1 )
			channelList.remove(remove_position);
		remove_position = -1;
		isListChanged = true;
		notifyDataSetChanged();
	}

	/** 设置频道列表 */
	public void setListDate(List<ChannelItem> list) {
		// Does not notify, so the grid shows the new list only after notifyDataSetChanged is
		// called.
		channelList = list;
	}

	/** 获取是否可见 */
	public boolean isVisible() {
		return isVisible;
	}
	
	/** 频道列表是否已改变 */
	public boolean isListChanged() {
		return isListChanged;
	}

	/** 设置是否可见 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	/** 设置是否显示放下的item */
	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}

	public void setEditMode(boolean isEdit) {
		isEditMode = isEdit;
	}
	
	public boolean isEditMode() {
		return isEditMode;
	}

}
