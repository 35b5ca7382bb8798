/*
 * Shows a list of venue orders as rows, reusing inflated row views through a ViewHolder stored in
 * each view's tag. Binding a row parses the order's booking date and creation time into
 * milliseconds. It then uses the pay status and the current clock to choose the status text and
 * whether the action button is shown. Tapping the button opens SportPutOrderActivity with the
 * order's payment fields and a refund flag taken when the row was bound. bookTime and createTime
 * are static, so every adapter instance shares them, and each bind overwrites them.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.obrenia.yongpai.sport.activity.SportPutOrderActivity;
import com.obrenia.yongpai.sport.bean.LocalOrderInfo;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class VenueOderAdapter extends BaseAdapter{

	private List<LocalOrderInfo> lists;
	private Context mContext;
	private BitmapUtils bu;
	/**
	 * Set during each bind and copied into a local before the click listener is built, so a later
	 * row's bind cannot change an earlier row's flag.
	 */
	private boolean isRefund;
	/**
	 * Milliseconds at the start of the booking day; the refund button is shown only while the
	 * current time is below this.
	 */
	private static long bookTime;
	/**
	 * Milliseconds of the order's creation, used for the ten-minute payment window.
	 */
	private static long createTime;
	
	public VenueOderAdapter(Context context,List<LocalOrderInfo> lists) {
		this.mContext=context;
		this.lists=lists;
		bu = new BitmapUtils(mContext);
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}
	
	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The row layout is inflated only when there is no recycled view; otherwise the cached
		// holder is reused from the tag.
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sport_vennueorder,null);
			holder.iv_sport_venueorder_pic = (ImageView) convertView.findViewById(R.id.iv_sport_venueorder_pic);
			holder.tv_sport_venueorder_name = (TextView) convertView.findViewById(R.id.tv_sport_venueorder_name);
			holder.tv_sport_venueorder_state = (TextView) convertView.findViewById(R.id.tv_sport_venueorder_state);
			holder.tv_sport_venueorder_matches = (TextView) convertView.findViewById(R.id.tv_sport_venueorder_matches);
			holder.tv_sport_venueorder_date = (TextView) convertView.findViewById(R.id.tv_sport_venueorder_date);
			holder.tv_sport_venueorder_price = (TextView) convertView.findViewById(R.id.tv_sport_venueorder_price);
			holder.tv_sport_venueorder_operation = (TextView) convertView.findViewById(R.id.tv_sport_venueorder_operation);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final LocalOrderInfo bean = lists.get(position);
		// Reset to the unpaid text first so a recycled row does not keep the previous order's
		// status; statuses 1 and 2 overwrite it below.
		holder.tv_sport_venueorder_state.setText("未支付");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		LogUtils.v(bean.getBook_date());
		LogUtils.v(bean.getCreate_time());
		try {
			Calendar cal=Calendar.getInstance();
			// The first ten characters in the form yyyy.MM.dd lose their dots and gain "000000",
			// giving yyyyMMdd000000, which is midnight at the start of the booking day.
			cal.setTime(sdf.parse(bean.getBook_date().substring(0, 10).replace(".", "")+"000000"));
			bookTime = cal.getTimeInMillis();
			// On a ParseException both times keep the last values stored, since nothing is reset
			// in the catch.
			cal.clear();
			// A creation time of the form yyyy-MM-dd HH:mm:ss, with dashes, the space and colons
			// removed, becomes yyyyMMddHHmmss to match the pattern.
			cal.setTime(sdf.parse(bean.getCreate_time().replace("-", "").replace(" ", "").replace(":", "")));
			createTime = cal.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Paid orders can be refunded only before the booking day begins.
		if(bean.getPay_status().equals("1")) {
			holder.tv_sport_venueorder_state.setText("已支付");
			if(System.currentTimeMillis()<bookTime) {
				isRefund=true;
				holder.tv_sport_venueorder_operation.setText("退款");
				holder.tv_sport_venueorder_operation.setVisibility(View.VISIBLE);
			}else {
				isRefund=false;
				holder.tv_sport_venueorder_operation.setVisibility(View.GONE);
			}
		}else if(bean.getPay_status().equals("0")){
			isRefund=false;
			// The window is 10*60*1000 = 600000 ms, so an order created 9 minutes ago (540000 ms)
			// still shows the pay button and one created 11 minutes ago does not.
			if(System.currentTimeMillis()-createTime<10*60*1000) {
				holder.tv_sport_venueorder_operation.setText("付款");
				holder.tv_sport_venueorder_operation.setVisibility(View.VISIBLE);
			}else {
				holder.tv_sport_venueorder_operation.setVisibility(View.GONE);
			}
			
		}else if(bean.getPay_status().equals("2")) {
			holder.tv_sport_venueorder_state.setText("已退款");
			holder.tv_sport_venueorder_operation.setVisibility(View.GONE);
		}
		
		// BitmapUtils loads the image from the order's img value into the row's ImageView.
		bu.display(holder.iv_sport_venueorder_pic, bean.getImg());
		holder.tv_sport_venueorder_name.setText(bean.getName());
		holder.tv_sport_venueorder_matches.setText("场次："+bean.getBook_time());
		holder.tv_sport_venueorder_date.setText("日期： "+bean.getBook_date());
		holder.tv_sport_venueorder_price.setText("价格： ¥"+bean.getPay_amount()+"/"+"场次");
		
		// refund state of this item, captured when the row is bound
		final boolean refund = isRefund;
		// Setting the listener on every bind replaces the one left on a recycled view, so a tap
		// always uses this row's bean and refund flag.
		holder.tv_sport_venueorder_operation.setOnClickListener(new OnQxyClickListener() {
			
			@Override
			public void onQxyClick(View v) {
				Intent intent=new Intent(mContext,SportPutOrderActivity.class);
				intent.putExtra("ISREFUND", refund);
				intent.putExtra("AMOUNT", bean.getPay_amount());
				intent.putExtra("PAYMODE", bean.getPay_mode());
				intent.putExtra("LINKER", bean.getLinker());
				intent.putExtra("ORDERNUMBER", bean.getOrder_number());
				intent.putExtra("MOBILE", bean.getMobile());
				mContext.startActivity(intent);
				Toast.makeText(mContext, "跳转付款",Toast.LENGTH_SHORT).show();
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds the looked-up child views so a recycled row skips the findViewById calls.
	 */
	private class ViewHolder{
		ImageView iv_sport_venueorder_pic;
		TextView tv_sport_venueorder_name;
		TextView tv_sport_venueorder_state;
		TextView tv_sport_venueorder_matches;
		TextView tv_sport_venueorder_date;
		TextView tv_sport_venueorder_price;
		TextView tv_sport_venueorder_operation;
	}
}
