/*
 * Renders each exchange item as a list row. It reuses a recycled row or inflates the layout id
 * given to the constructor, finds the child views through ViewHolder.get, and fills them from the
 * item. The image is loaded through BitmapUtils. The price label is built from score and cash and
 * then coloured span by span. The visibility of iv_left follows the item's leftCount, and
 * ImgClickListener passes a fixed position to the listener given to the constructor.
 */
package com.obrenia.yongpai.adapter.score.shopzone;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.score.shopzone.ExchangeListItemBean;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

public class ScorezoneScoreAdapter extends ArrayAdapter<ExchangeListItemBean> {

	private OnItemArrowClickListener mListener;
	private int mResource;
	private BitmapUtils ImageLoader2;

	
	public interface OnItemArrowClickListener {
		public void doDetail(int position);
	}
	
	public ScorezoneScoreAdapter(Context context, int textViewResourceId, List<ExchangeListItemBean> objects, int number, OnItemArrowClickListener listener) {
		super(context, textViewResourceId, objects);
		mResource = textViewResourceId;
		ImageLoader2 = new BitmapUtils(context);
		mListener = listener;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		getCount();
		ExchangeListItemBean user = getItem(position);
		ImageView iv;
		ImageView iv_left;
		TextView tv;
		TextView tv_value;
		if (convertView == null) {
			// The layout is inflated only when no recycled row is passed in; otherwise the old row
			// is refilled, so each view below is set on every call.
			convertView = LayoutInflater.from(getContext()).inflate(mResource, null);
		}
		
		iv = ViewHolder.get(convertView, R.id.iv_item_image);
		iv_left = ViewHolder.get(convertView, R.id.iv_left);
		tv = ViewHolder.get(convertView, R.id.tv_item_title);
		tv_value = ViewHolder.get(convertView, R.id.tv_item_value);
		if (!StringUtils.isEmpty(user.getImage())) {
			ImageLoader2.display(iv, user.getImage());
		} else {
			// Clearing the drawable stops a recycled row from showing the previous item's image.
			iv.setImageDrawable(null);
		}
		tv.setText(user.getTitle());
		// Example: score 100 with cash 5 gives "100 + ¥" plus the formatted cash, with length 3;
		// score 100 with no cash gives "100积分"; no score and no cash gives just "积分".
		String mVale = "";
		int length = 0;
		if(user.getScore() > 0)
		{
			mVale+=user.getScore();
			// length marks where the score digits end and stays 0 when there is no score part, and
			// that choice selects the colouring branch below.
			length = mVale.length();
			if(user.getCash() > 0)
			{
				mVale+=" + ";
			}
		}
		if(user.getCash() > 0)
		{
			mVale+="¥"+OrderNewspaperMainActivity.changeMoney(user.getCash(), "0.00");
		}
		else
		{
			mVale+="积分";
		}
		
		SpannableStringBuilder style = new SpannableStringBuilder(mVale);

		if(length > 0)
		{
			style.setSpan(new ForegroundColorSpan(0xFF3974EA), 0, length,
		             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if(user.getCash() > 0)
			{
				// The two characters right after the score are the space and plus sign added
				// above; the trailing space falls into the next span.
				style.setSpan(new ForegroundColorSpan(0xFF3974EA), length, length+2,
			             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			if(mVale.length() > length)
			{
				style.setSpan(new ForegroundColorSpan(0xFF3974EA), length+2, mVale.length(),
			             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		else
		{
			// With no score, one span covers the whole text, whether that text is the cash amount
			// or the bare unit.
			style.setSpan(new ForegroundColorSpan(0xFF3974EA), length, mVale.length(),
		             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		tv_value.setText(style);
		
		// iv_left is shown only when leftCount is 0 or below.
		if(user.getLeftCount() > 0)
		{
			iv_left.setVisibility(View.GONE);
		}
		else
		{
			iv_left.setVisibility(View.VISIBLE);
		}
		
		

		return convertView;
	}

	/**
	 * Click handler that keeps the row position it was built with and passes it to doDetail on the
	 * adapter's listener.
	 */
	class ImgClickListener implements View.OnClickListener {
		private int position;

		public ImgClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			mListener.doDetail(position);

		}
	}

}
