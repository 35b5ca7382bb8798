/*
 * Array adapter for prize order rows. It inflates the given layout for each row and fills it with
 * the time, image, title and reward date of a ShakeOrderJson. Rows of type 0 get dark text with a
 * yellow tip, and every other type is drawn in grey. The item list is the caller's own list, so
 * changes made there appear after notifyDataSetChanged.
 */
package com.obrenia.yongpai.shake.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.shake.json.ShakeOrderJson;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShakeOrderApadter extends ArrayAdapter<ShakeOrderJson>{
	private int mResource;
	private Context mContext;
	/**
	 * The empty list given here is replaced in the constructor by the caller's list.
	 */
	private List<ShakeOrderJson> mItems =new ArrayList<ShakeOrderJson>();
	private int defaultColor;
	private int expriedColor;
	private int yellowColor;
	public ShakeOrderApadter(Context context, int resource,
			List<ShakeOrderJson> objects) {
		super(context, resource, objects);
		this.mResource = resource ;
		this.mContext = context ;
		this.mItems = objects ;
		// The three text colors are worked out once here, not again for every row.
		defaultColor = Color.parseColor("#101010");
		expriedColor = Color.parseColor("#666666");
		yellowColor  = context.getResources().getColor(R.color.yellow);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// A new view is inflated on every call and convertView is not reused, so each row starts
		// from the layout's defaults.
		View view = inflater.inflate(mResource, null);
		TextView tv_prize_time      = ViewHolder.get(view, R.id.tv_prize_time);
		ImageView iv_prize          = ViewHolder.get(view, R.id.iv_prize);
		TextView tv_prize_name      = ViewHolder.get(view, R.id.tv_prize_name);
		LinearLayout ll_prize_arraw = ViewHolder.get(view, R.id.ll_prize_arraw);
		TextView tv_prize_time_get  = ViewHolder.get(view, R.id.tv_prize_time_get);
		TextView tv_prize_time_title = ViewHolder.get(view, R.id.tv_prize_time_title);
		TextView tv_prize_tip       = ViewHolder.get(view, R.id.tv_prize_tip);
		
		tv_prize_time.setText(mItems.get(position).getTime());
		// With an empty image, no load is started and the freshly inflated image view keeps what
		// the layout sets.
		if(!StringUtils.isEmpty(mItems.get(position).getImage())){
			//使用UIHelper显示图片
			UIHelper.displayImage(mContext, iv_prize, mItems.get(position).getImage());
		}
		tv_prize_name.setText(mItems.get(position).getTitle());
		
		// Type 0 colors the tip yellow and the other four texts dark. Any other type turns all
		// five text views grey, so the color is always set for every view.
		if(mItems.get(position).getType() == 0){
				tv_prize_tip.setTextColor(yellowColor);
				tv_prize_time.setTextColor(defaultColor);
				tv_prize_name.setTextColor(defaultColor);
				tv_prize_time_get.setTextColor(defaultColor);
				tv_prize_time_title.setTextColor(defaultColor);
		}else{
				tv_prize_tip.setTextColor(expriedColor);
				tv_prize_time.setTextColor(expriedColor);
				tv_prize_name.setTextColor(expriedColor);
				tv_prize_time_get.setTextColor(expriedColor);
				tv_prize_time_title.setTextColor(expriedColor);
		}
		tv_prize_time_get.setText(mItems.get(position).getRewardDate());
		return view;
	}
 
}
