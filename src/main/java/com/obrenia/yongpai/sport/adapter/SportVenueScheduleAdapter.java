/*
 * Lists a venue's bookable schedule items, shows each one's price, and lets the user pick a time
 * slot and go to the pay-order screen. For each row, only slots whose number is non-empty and not
 * "0" are offered; the first of them sets the shown price. When the item's book number is also
 * non-empty and not "0", the select text opens a PickDialog of those slots and the buy button
 * turns active. A chosen slot is stored on a per-row OnQxyClickListenerImp, and pressing buy packs
 * it with the venue details into an Intent. img, venueName, title and venueId are copied into that
 * listener when the row is bound, so they must be set before the list draws, while date is read
 * from the adapter only when buy is pressed.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ht.expandtabview.ExpandTabView;
import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.obrenia.yongpai.sport.activity.SportPayOrderActivity;
import com.obrenia.yongpai.sport.bean.ScheduleItem;
import com.obrenia.yongpai.sport.bean.WorkTime;
import com.obrenia.yongpai.sport.util.PickDialog;
import com.obrenia.yongpai.sport.util.PickDialogListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportVenueScheduleAdapter extends BaseAdapter {
	private List<ScheduleItem> scheduleList;
	private Context mContext;
	private PickDialog pickDialog;
	private String title;
	private String venueId;
	private String venueName;
	private String img;
	/**
	 * Read when buy is pressed, not when the row is bound, so a later setDate affects rows that
	 * are already shown.
	 */
	private Date date;
	
	
	
	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getVenueName() {
		return venueName;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public String getVenueId() {
		return venueId;
	}

	public void setVenueId(String venueId) {
		this.venueId = venueId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public SportVenueScheduleAdapter(Context mContext, List<ScheduleItem> scheduleList) {
		super();
		this.scheduleList = scheduleList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return scheduleList.size();
	}

	@Override
	public Object getItem(int position) {
		return scheduleList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sport_venue_schedule, null);
			viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			viewHolder.tv_buy = (TextView)convertView.findViewById(R.id.tv_buy);
			viewHolder.tv_select = (TextView)convertView.findViewById(R.id.tv_select);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ScheduleItem item = scheduleList.get(position);
		viewHolder.tv_name.setText(item.getName());
		// Every row starts disabled, with no price and no click handling, so a recycled row loses
		// the booking state of the item it showed before.
		viewHolder.tv_buy.setText("停止预定");
		viewHolder.tv_buy.setEnabled(false);
		viewHolder.tv_buy.setBackgroundResource(R.drawable.border_sport_gray);
		viewHolder.tv_price.setText("");
		viewHolder.tv_select.setText("请选择预定时间");
		viewHolder.tv_select.setOnClickListener(null);
		List<WorkTime> timeItems = item.getTimeItems();
		final ViewHolder holder = viewHolder;
		// Holds only this row's bookable slots; a slot with number "0" or an empty number is left
		// out.
		final List<WorkTime> workTime_able = new ArrayList<WorkTime>();
		if((timeItems != null) && !(timeItems.isEmpty())){
			for(int i=0;i<timeItems.size();i++){
				WorkTime items = timeItems.get(i);
				String number = items.getNumber();
				if(!TextUtils.isEmpty(number) && !("0".equals(number))){
					workTime_able.add(items);
				}
			}
			if(!workTime_able.isEmpty() && workTime_able.get(0)!=null){
				// The price of the first bookable slot; for a price "30", the text reads ¥30/场次.
				holder.tv_price.setText("¥".concat(workTime_able.get(0).getPrice()).concat("/场次"));
				String bookNumber = item.getBookNumber();
				// The item needs a non-empty book number other than "0" as well as a bookable slot
				// before selection and buying are enabled.
				if(!TextUtils.isEmpty(bookNumber) && !("0".equals(bookNumber))){
					// One listener per row binding; the slot picked in the dialog is stored on it,
					// and the buy button uses the same instance.
					final OnQxyClickListenerImp listenter = new OnQxyClickListenerImp(img, venueName,item,title, venueId, holder.tv_select);
					viewHolder.tv_select.setOnClickListener(new OnQxyClickListener() {
						@Override
						public void onQxyClick(View view) {
							// Builds a new dialog on each tap, and its list is filled right after
							// show.
							pickDialog = new PickDialog(mContext, "请选择预定时间", new PickDialogListener() {
								
								@Override
								public void onRightBtnClick() {
									
								}
								
								@Override
								public void onLeftBtnClick() {
									
								}
								
								@Override
								public void onListItemLongClick(int index, String type) {
									
								}
								
								@Override
								public void onListItemClick(int index, WorkTime worktime) {
									// Stores the slot for the buy button and shows its price and
									// start~end time in the row.
									listenter.setWorkTime_label(worktime);
									holder.tv_price.setText("¥".concat(worktime.getPrice()).concat("/场次"));
									holder.tv_select.setText(worktime.getStartTime().concat("~").concat(worktime.getEndTime()));							
								}
								
								@Override
								public void onCancel() {
									
								}
							});
							pickDialog.show();
							pickDialog.initListViewData(workTime_able);
						}
					});
					viewHolder.tv_buy.setEnabled(true);
					viewHolder.tv_buy.setText("立即预定");
					viewHolder.tv_buy.setBackgroundResource(R.drawable.border_sport_yellow);
					viewHolder.tv_buy.setOnClickListener(listenter);
				}
			}
			
		}
		return convertView;
	}
	class ViewHolder{
		public TextView tv_name;
		public TextView tv_price;
		public TextView tv_buy;
		public TextView tv_select;
		public ExpandTabView expandTabView;
	}
	
	
	/**
	 * Click handler for the buy button that keeps the details of one schedule item and, once a
	 * slot is picked, opens SportPayOrderActivity with them.
	 */
	class OnQxyClickListenerImp extends OnQxyClickListener{
		private ScheduleItem schedule;
		private String title;
		private String venueId;
		private String venueName;
		private String img;
		private TextView tv_select;
		private WorkTime workTime_label;
		
		
		
		public WorkTime getWorkTime_label() {
			return workTime_label;
		}

		public void setWorkTime_label(WorkTime workTime_label) {
			this.workTime_label = workTime_label;
		}

		public OnQxyClickListenerImp(String img,String venueName,ScheduleItem schedule, String title,String venueId,TextView tv_select) {
			super();
			this.schedule = schedule;
			this.title = title;
			this.venueId = venueId;
			this.venueName = venueName;
			this.img = img;
			this.tv_select = tv_select;
		}

		@Override
		public void onQxyClick(View v) {
			// Only the view with id tv_buy triggers an action; clicks from any other view do
			// nothing.
			switch (v.getId()) {
			case R.id.tv_buy:
				// Buying without a picked slot shows a prompt instead of opening the order screen.
				if(workTime_label == null){
					ToastUtils.showMessage(mContext, "请选择预定时间");
				}else{
					// The row text goes back to the prompt, but the picked slot stays stored on
					// this listener.
					tv_select.setText("请选择预定时间");
					Intent intent = new Intent(mContext,SportPayOrderActivity.class);
					// These putExtra calls compile only if ScheduleItem and WorkTime are
					// Serializable or Parcelable; Date is Serializable.
					intent.putExtra("SCHEDULE", schedule);
					intent.putExtra("WORKTIME_LABLE", workTime_label);
					intent.putExtra("TITLE", title);
					intent.putExtra("DATE", date);
					intent.putExtra("VENUEID", venueId);
					intent.putExtra("VENUENAME", venueName);
					intent.putExtra("IMG", img);
					mContext.startActivity(intent);
				}
				break;
				
			}
		}
	}
}
