/*
 * Binds StudentLinks to rows inflated from a layout the caller gives, showing each item's title
 * and hiding the divider line under the last row.
 */
package com.obrenia.yongpai.adapter.cadrestudy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.cadrestudy.StudentLinks;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class CadreStudentFragmentAdapter extends ArrayAdapter<StudentLinks> {
	private List<StudentLinks> mItems = new ArrayList<StudentLinks>();
	private int mResource;
	public CadreStudentFragmentAdapter(Context context, int resource, List<StudentLinks> objects) {
		super(context, resource, objects);
		this.mItems = objects;
		this.mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewContainer viewContainer;
		if (convertView == null) {
			viewContainer = new ViewContainer();
			// ViewHolder.get stores its SparseArray in the tag, and the setTag below replaces it
			// with the ViewContainer, which recycled rows then read back.
			convertView = LayoutInflater.from(getContext()).inflate(mResource, null);
			viewContainer.iv_gbxx_xyq = (ImageView)ViewHolder.get(convertView, R.id.iv_gbxx_xyq);
			viewContainer.tv_gbxx_xyq_title = (TextView)ViewHolder.get(convertView, R.id.tv_gbxx_xyq_title);
			viewContainer.view_line = ViewHolder.get(convertView, R.id.view_line);
			convertView.setTag(viewContainer);
		} else {
			viewContainer = (ViewContainer) convertView.getTag();
		}
		
		viewContainer.tv_gbxx_xyq_title.setText(mItems.get(position).getTitle());
		// Visibility is set in both branches, so a row that was last and is later reused at
		// another position shows its divider again.
		if(position == mItems.size()-1){
			viewContainer.view_line.setVisibility(View.GONE);
		}else{
			viewContainer.view_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public static class ViewContainer {
		ImageView iv_gbxx_xyq;
		TextView tv_gbxx_xyq_title;
		View view_line;
	}
}
