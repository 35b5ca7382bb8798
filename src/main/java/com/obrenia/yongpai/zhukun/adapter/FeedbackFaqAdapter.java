/*
 * Shows feedback FAQ entries as rows that hold only the title. New rows are inflated from the
 * given layout and recycled rows are reused.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.zhukun.Model.FeedbackFaq;
import com.pailian.qianxinan.R;

import java.util.List;

public class FeedbackFaqAdapter extends ArrayAdapter<FeedbackFaq> {
	private int mResource;
	
	public FeedbackFaqAdapter(Context context, int resource,
			List<FeedbackFaq> objects) {
		super(context, resource, objects);
		mResource = resource;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FeedbackFaq faq = getItem(position);
		View view = null;
		if(convertView == null) {
			// Inflated with no parent, so the layout parameters on the layout's root are not
			// applied.
			view = LayoutInflater.from(getContext()).inflate(mResource, null);
		} else {
			view = convertView;
		}
		// The title view is found again on every bind, because no holder is stored on the row.
		TextView faq_title = (TextView) view.findViewById(R.id.tv_faq_title);
		faq_title.setText(faq.getTitle());
		return view;
	}
}
