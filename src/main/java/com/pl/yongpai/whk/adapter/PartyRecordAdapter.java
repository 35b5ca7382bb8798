/*
 * Adapts a list of PartyRecordJson items to rows of the item_whk_party layout. A null or empty
 * list gives zero rows. Each bind loads the image, shows start and end times and title, and
 * toggles a reminder label. It then maps the numeric status to a label text and a coloured border.
 * The ViewHolder is cached under the layout id tag key.
 */
package com.pl.yongpai.whk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;
import com.pl.yongpai.whk.json.PartyRecordJson;

import java.util.List;

public class PartyRecordAdapter extends BaseAdapter {
	private Context context;
	private List<PartyRecordJson> list;
	private LayoutInflater inflater;

	public PartyRecordAdapter(Context context, List<PartyRecordJson> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (list != null && !list.isEmpty()) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view is reused only if it already holds a holder under the item_whk_party
		// key; otherwise a row is inflated and its five child views are cached.
		if (view == null || (view != null && view.getTag(R.layout.item_whk_party) == null)) {
			view = inflater.inflate(R.layout.item_whk_party, null);
			holder = new ViewHolder();
			
			holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
			holder.tvRemind = (TextView) view.findViewById(R.id.tv_remind);
			view.setTag(R.layout.item_whk_party, holder);
		} else {
			holder = (ViewHolder) view.getTag(R.layout.item_whk_party);
		}
		PartyRecordJson item = list.get(position);
		// The image URL and the default_news_img_1 drawable are handed to UIHelper.displayImage.
		UIHelper.displayImage(context, holder.ivIcon, item.getImgurl(), R.drawable.default_news_img_1);
		// Start and end times are joined by a hyphen with no spaces.
		holder.tvDate.setText(item.getStart_time() + "-"
				+ item.getEnd_time());
		holder.tvTitle.setText(item.getTitle());
		// The reminder label is shown only when is_whk equals exactly 1; 0 or any other value
		// hides it.
		if(item.getIs_whk() == 1) {			
			holder.tvRemind.setVisibility(View.VISIBLE);
		} else {
			holder.tvRemind.setVisibility(View.GONE);
		}
		
		// Status 0 and 2 both use the gray border, each with its own text, and status 1 uses the
		// green border. Any other value leaves the label text and background as they were on the
		// reused row.
		switch (item.getStatus()) {
		case 0:
			holder.tvStatus.setText("未开始");
			holder.tvStatus.setBackgroundResource(R.drawable.border_whk_party_gray);
			break;
		case 1:
			holder.tvStatus.setText("进行中");
			holder.tvStatus.setBackgroundResource(R.drawable.border_whk_party_green);
			break;
		case 2:
			holder.tvStatus.setText("已结束");
			holder.tvStatus.setBackgroundResource(R.drawable.border_whk_party_gray);
			break;

		default:
			break;
		}
		return view;
	}

	class ViewHolder {
		private ImageView ivIcon;
		private TextView tvTitle;
		private TextView tvDate;
		private TextView tvStatus;
		private TextView tvRemind;
		
	}

}
