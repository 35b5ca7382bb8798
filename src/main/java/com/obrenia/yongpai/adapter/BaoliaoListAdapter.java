/*
 * Renders each report-material item as a single ellipsized line whose color shows whether it has
 * been read, and keeps ReadStatusHelper's store in step with the bean's read flag. When the bean
 * has a flag, that flag decides and is written to the store. When it has none, the stored status
 * decides and is copied back onto the bean, so later binds take the first path.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.bean.reportstuff.StuffListBean;
import com.obrenia.yongpai.readStatus.ReadStatusHelper;
import com.pailian.qianxinan.R;

import java.util.List;

/**
 * 
 * 爆料的素材
 */
public class BaoliaoListAdapter extends BaseAdapter {
	
	private Context m_content = null;
	private List<StuffListBean> m_items;
	private LayoutInflater inflater = null;	
	
	public BaoliaoListAdapter(Context context,List<StuffListBean> listBeans) {
		super();
		m_items = listBeans;
		m_content = context;
		inflater = LayoutInflater.from(context);
		
	}
	@Override
	public int getCount() {
		return m_items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return m_items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { 
		if (inflater == null)
			return null;
		StuffListBean stuff = m_items.get(position);
		// A new row is inflated on every call; the recycled convertView is discarded.
		convertView = inflater.inflate(R.layout.item_reportstuff_layout, null);
		TextView txt1 = (TextView) convertView.findViewById(R.id.vertitle);
		txt1.setSingleLine(true);// 单行数据
		txt1.setEllipsize(TextUtils.TruncateAt.END);// 设置多余字符的省略方式
		txt1.setText(stuff.getData());

		Integer mread = stuff.getRead();
		if(mread != null) {
			// A value of 1 means read and shows gray; any other non-null value counts as unread
			// and is recorded with state 0, adding a store entry with the argument 10 when the id
			// is absent.
			if(Integer.valueOf(mread.toString()) == 1){
				txt1.setTextColor(ContextCompat.getColor(m_content, R.color.text_color_gray));
				if (ReadStatusHelper.hasId(stuff.getId())) {
					ReadStatusHelper.changeState(stuff.getId(), 1);
				}
			}else{
				txt1.setTextColor(ContextCompat.getColor(m_content, R.color.text_color_title));
				if (!ReadStatusHelper.hasId(stuff.getId())) {
					ReadStatusHelper.saveReadStatus(stuff.getId(),
							0, 10);
				} else {
					ReadStatusHelper.changeState(stuff.getId(), 0);
				}
			}
		}else{
			if (ReadStatusHelper.getReadStatus(stuff.getId(),
					10) == true) {
				txt1.setTextColor(ContextCompat.getColor(m_content, R.color.text_color_gray));
				stuff.setRead(1);
			}else{
				txt1.setTextColor(ContextCompat.getColor(m_content, R.color.text_color_title));
				stuff.setRead(0);
			}
		}

		return convertView;
	}
	
	

}
