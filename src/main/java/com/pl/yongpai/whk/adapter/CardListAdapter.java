/*
 * Adapts a list of CardJson items to card rows of the item_whk_cardlist layout. Each row's
 * background follows the card name's prefix. The right-hand area shows either a check marker or a
 * status image, depending on isApply. The icon is shown only when its URL is non-null. The holder
 * is stored under the item_whk_cardlist tag key, so a recycled view without that key is
 * re-inflated.
 */
package com.pl.yongpai.whk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;
import com.pl.yongpai.whk.json.CardJson;

import java.util.List;

public class CardListAdapter extends BaseAdapter {
	private List<CardJson> list;
	private Context context;
	private LayoutInflater inflater;
	
	public CardListAdapter(List<CardJson> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		if(list != null && list.size() > 0) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null || (convertView != null && convertView.getTag(R.layout.item_whk_cardlist) == null)) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_whk_cardlist, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			// This id comes from the zxing library's R class, not the app's. The view is held as a
			// TextView, and only its visibility and background are changed.
			holder.cbCheck = (TextView) convertView.findViewById(com.ht.zxing_library.R.id.cb_check);
			
			convertView.setTag(R.layout.item_whk_cardlist, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.layout.item_whk_cardlist);
		}
		
		CardJson cardJson = list.get(position);
		// Names that begin with the literal prefix get the whk_img_wenhuaka background. Every
		// other name, including an empty one, gets whk_img_yinhangka. A null card name throws at
		// startsWith.
		if(cardJson.getCardName().startsWith("文化卡")) {
			holder.rlItem.setBackgroundResource(R.drawable.whk_img_wenhuaka);
		} else {
			holder.rlItem.setBackgroundResource(R.drawable.whk_img_yinhangka);
		}
		holder.tvName.setText(list.get(position).getCardName());
		// For applied cards the status image is hidden and the check shown. Status 0 gives it the
		// border drawable and status 1 the filled one. Any other status keeps whatever background
		// the reused check view already had. Non-applied cards show the status image and hide the
		// check.
		if(cardJson.isApply()) {
			holder.ivStatus.setVisibility(View.GONE);
			holder.cbCheck.setVisibility(View.VISIBLE);
			if(cardJson.getStatus() == 0) {
				holder.cbCheck.setBackgroundResource(R.drawable.border_whk_list_check);
			} else if(cardJson.getStatus() == 1) {
				holder.cbCheck.setBackgroundResource(R.drawable.background_whk_card);
			}
		} else {
			holder.cbCheck.setVisibility(View.GONE);
			holder.ivStatus.setVisibility(View.VISIBLE);
		}
		// Only a null icon hides the ImageView. Any non-null value, even an empty string, makes it
		// visible and is handed to displayImage.
		if(cardJson.getIcon() != null) {
			holder.ivIcon.setVisibility(View.VISIBLE);
			UIHelper.displayImage(context, holder.ivIcon, cardJson.getIcon());
		} else {
			holder.ivIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView tvName;
		private ImageView ivStatus;
		private ImageView ivIcon;
		private RelativeLayout rlItem;
		private TextView cbCheck;
	}
}
