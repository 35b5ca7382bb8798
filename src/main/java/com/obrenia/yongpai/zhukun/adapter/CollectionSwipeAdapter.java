/*
 * Shows Collection items in a SwipeListView, one title per row, with a delete button and a delete
 * image on each row. When the last position is rendered, the adapter calls the registered
 * OnListPositonListenr so the owner can react. Either delete control on a row closes that row's
 * swipe and then asks the SwipeListView to dismiss that position.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.obrenia.yongpai.bean.Collection;
import com.pailian.qianxinan.R;

import java.util.List;

public class CollectionSwipeAdapter extends ArrayAdapter<Collection> {

	private int resourceId;

	private TextView title;

	/**
	 * This is the same list given to ArrayAdapter; its size identifies the last position.
	 */
	private List<Collection>  Collections;

	

	public CollectionSwipeAdapter(Context context, int textViewResourceId,
			List<Collection> objects,SwipeListView mSwipeListView) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
		this.mSwipeListView=mSwipeListView;
		Collections=objects;
	}
	
	private OnListPositonListenr listener;
	
	public OnListPositonListenr getListener() {
		return listener;
	}
	
	public void setListener(OnListPositonListenr listener) {
		this.listener = listener;
	}
	
	public interface OnListPositonListenr{
		public void ToLastItem();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// This fires every time the last row is drawn, so a redraw of that row calls ToLastItem
		// again; setListener must be called before the list renders.
		if (position == Collections.size()-1){
			listener.ToLastItem();
		}
		Collection collection = getItem(position); // 获取当前项的实例
		View view = LayoutInflater.from(getContext()).inflate(resourceId, null);

		title = (TextView) view.findViewById(R.id.tv_collection_title);

		title.setText(collection.getTitle());
		
		Button btn_delete=(Button)view.findViewById(R.id.btn_delete);
		ImageView img_delete=(ImageView)view.findViewById(R.id.img_delete);
		
		// One listener per row captures this row's position and serves both delete controls.
		DeleteListenner deleteListenner=new DeleteListenner(position);
		btn_delete.setOnClickListener(deleteListenner);
		img_delete.setOnClickListener(deleteListenner);

		return view;
	}
	
	
	
	
	class DeleteListenner implements android.view.View.OnClickListener{
		private int position;

		public DeleteListenner(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			// The swipe is closed before the same position is dismissed.
			mSwipeListView.closeAnimate(position);
			mSwipeListView.dismiss(position);
		}
		
	}
	
	private SwipeListView mSwipeListView;

}
