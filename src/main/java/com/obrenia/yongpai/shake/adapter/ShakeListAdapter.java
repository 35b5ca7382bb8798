/*
 * Adapter that draws a list of ShakeListJson entries, each row showing an image, a status label, a
 * title and a start~end time range. Rows are reused through convertView, with a ViewHolder kept as
 * the view's tag, so each inflated row looks up its child views only once. The list is held by
 * reference and read on every call.
 */
package com.obrenia.yongpai.shake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.shake.json.ShakeListJson;
import com.pailian.qianxinan.R;
import com.pl.yongpai.Factory;
import com.pl.yongpai.IBitmapUtils;
import com.pl.yongpai.helper.UIHelper;

import java.util.List;

public class ShakeListAdapter extends BaseAdapter{
	private List<ShakeListJson> shakeList;
	private Context context;
	private LayoutInflater inflater;
	private IBitmapUtils ImageLoader2;
	
	public ShakeListAdapter(List<ShakeListJson> shakeList,Context context) {
		super();
		this.shakeList = shakeList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		ImageLoader2 = Factory.getBitmapUtils(context);
	}
	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so the list view asks for no positions and the
		// unguarded get calls below are not reached.
		if(shakeList!=null&&!shakeList.isEmpty()){
			return shakeList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return shakeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not stay fixed when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder  = null ;
		if(convertView == null){
			viewHolder  = new ViewHolder();
			// With a null parent, the layout_ attributes on the row layout's root are not applied
			// when it is inflated.
			convertView = inflater.inflate(R.layout.item_shakelist,null) ;
			viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic) ;
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status) ;
			viewHolder.tv_title  = (TextView) convertView.findViewById(R.id.tv_title) ;
			viewHolder.tv_time   = (TextView) convertView.findViewById(R.id.tv_time) ;
			convertView.setTag(viewHolder) ;
		}else{
			viewHolder = (ViewHolder) convertView.getTag() ;
		}
		ShakeListJson shakeListJson = shakeList.get(position) ;
		// Status 0 shows not started, 1 in progress and 2 ended. Any other value leaves the
		// label's text and background as they were, which for a reused row means the previous
		// item's.
		switch (shakeListJson.getStatus()) {
		case 0:
			viewHolder.tv_status.setText("未开始") ;
			viewHolder.tv_status.setBackgroundResource(R.drawable.border_gray);
			break;
		case 1:
			viewHolder.tv_status.setText("进行中") ;
			viewHolder.tv_status.setBackgroundResource(R.drawable.border_green);
			break ;
		case 2:
			viewHolder.tv_status.setText("已结束") ;
			viewHolder.tv_status.setBackgroundResource(R.drawable.border_gray);
			break;
		default:
			break;
		}
		//使用UIHelper加载图片，默认显示摇一摇图标
		UIHelper.displayImage(context, viewHolder.iv_pic, shakeListJson.getImage(), R.drawable.shake_icon);
		viewHolder.tv_title.setText(shakeListJson.getTitle()) ;
		String startTime = shakeListJson.getStart_time() ;
		String endTime = shakeListJson.getEnd_time() ;
 		// If either time is null, string concatenation writes the word null on that side of the
 		// tilde.
 		viewHolder.tv_time.setText(startTime+"~"+endTime) ;
		return convertView;
	}
	
	class ViewHolder{
		private TextView tv_status ;
		private ImageView iv_pic ;
		private TextView tv_title  ;
		private TextView tv_time ;
	}

}
