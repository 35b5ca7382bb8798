/*
 * Shows seat grade choices in a RecyclerView with single selection. isClicks runs parallel to
 * seatName: entry i says whether grade i is selected, so it must be at least as long as seatName.
 * A click clears every flag, sets the clicked one, refreshes all rows, and then passes the
 * SeatValue to the listener. The isClicks list is the caller's own object and is changed in place.
 */
package com.pl.yongpai.whk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.pailian.qianxinan.R;
import com.pl.yongpai.whk.json.SeatValue;

import java.util.List;

public class SiteGradeAdapter extends RecyclerView.Adapter<SiteGradeAdapter.ViewHolder> {

	private LayoutInflater inflater;
	private Context context;
	private List<SeatValue> seatName;
	private List<Boolean> isClicks;

	public SiteGradeAdapter(List<SeatValue> seatName, Context context, List<Boolean> isClick) {
		super();
		this.seatName = seatName;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.isClicks = isClick;
	}

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, SeatValue data, int position);
	}

	/**
	 * Stays null until setOnItemClickListener is called. onBindViewHolder attaches a click handler
	 * only when the listener is already set, so rows bound earlier get no click handling until
	 * they are rebound.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView grade;

		public ViewHolder(View arg0) {
			super(arg0);
			grade = (TextView) arg0.findViewById(R.id.tv_seat);
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		View view = inflater.inflate(R.layout.item_whk_buycount, arg0, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holderr, final int position) {
		holderr.grade.setText(seatName.get(position).getValue());
		// The SeatValue is stored as the view's tag so the click callback can read it back from
		// the clicked view.
		holderr.grade.setTag(seatName.get(position));
		// Selected grades get the show border and the first color literal; unselected ones get the
		// no-click border and the second.
		if (isClicks.get(position)) {
			holderr.grade.setBackgroundResource(R.drawable.border_whk_show);
			holderr.grade.setTextColor(Color.parseColor("#c09e5d"));
		} else {
			holderr.grade.setBackgroundResource(R.drawable.border_whk_seat_noclick);
			holderr.grade.setTextColor(Color.parseColor("#dadada"));
		}

		if (mOnItemClickListener != null) {
			holderr.grade.setOnClickListener(new OnQxyClickListener() {

				@Override
				public void onQxyClick(View arg0) {
					// Flags [true,false,false] become [false,false,true] after a click on position
					// 2. The captured position is the one bound when the handler was attached.
					for (int i = 0; i < isClicks.size(); i++) {
						isClicks.set(i, false);
					}
					isClicks.set(position, true);
					// Every row is rebound with the new flags before the listener hears of the
					// click.
					notifyDataSetChanged();
					mOnItemClickListener.onItemClick(arg0, (SeatValue) (arg0.getTag()), position);
				}
			});
		}

	}

	@Override
	public int getItemCount() {
		// The count comes from seatName alone; isClicks is indexed by the same positions.
		return seatName.size();
	}

}
