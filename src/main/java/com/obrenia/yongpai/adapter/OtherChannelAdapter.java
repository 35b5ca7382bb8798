/*
 * Backs a channel list view from a ChannelItem list, drawing each item's name into a channel_item
 * row. Removal takes two steps: setRemove marks an index whose text is blanked on the next redraw,
 * then remove deletes that index and clears the mark. setVisible(false) likewise blanks the last
 * item's text.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.bean.ChannelItem;
import com.pailian.qianxinan.R;

import java.util.List;

/**
 * 频道栏目适配器
 */
public class OtherChannelAdapter extends BaseAdapter{
	
	public  List<ChannelItem> channelList;
	private Context context;
	private  TextView item_text;
	boolean isVisible = true;
	
	/**
	 * Index whose label is drawn empty until remove() runs; -1 means no item is marked.
	 */
	public  int remove_position = -1;
	
	public OtherChannelAdapter(Context context, List<ChannelItem> channelList) {
		this.context = context;
		this.channelList = channelList;
	}
	
	@Override
	public int getCount() {
		return (null == channelList ? 0 :channelList.size());
	}

	@Override
	public ChannelItem getItem(int position) 
	{
		if (channelList != null && channelList.size() != 0) 
		{
			return channelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		
		View view = LayoutInflater.from(context).inflate(R.layout.channel_item, null);
		item_text = (TextView) view.findViewById(R.id.text_item);
		ChannelItem channel = getItem(position);
		item_text.setText(channel.getName());
		// With isVisible false only the last row is blanked, e.g. in a list of 5 items position 4
		// shows no text.
		if ((!isVisible) && (position == -1 + channelList.size())){
			item_text.setText("");
		}
		if(remove_position == position){
			item_text.setText("");
		}
		return view;
	}
	
	/** 获取频道列表*/
	public List<ChannelItem> getChannnelLst(){
		return channelList;
	}
	
	/** 添加频道*/
	public void addItem(ChannelItem channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}
	
	public void setRemove(int position){
		remove_position = position;
		notifyDataSetChanged();
	}
	
	public void remove(){
		// remove_position must be a valid index here; afterwards the mark resets to -1 so no later
		// row stays blank.
		if (remove_position >-1){
			channelList.remove(remove_position);
		}
		remove_position = -1;
		notifyDataSetChanged();
	}
	
	
	/**
	 * Replaces the backing list without notifying, so the view shows the new list only after a
	 * later refresh.
	 */
	public void setListDate(List<ChannelItem> list) {
		channelList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}
	
	
}
