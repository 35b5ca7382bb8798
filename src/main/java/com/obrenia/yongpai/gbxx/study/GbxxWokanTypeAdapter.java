/*
 * Adapts a list of DirectoryBean entries to cells in pairs, each showing the directory name and an
 * icon loaded by its id. getCount rounds odd sizes up so the last pair is complete, and the extra
 * position is shown as a blank cell.
 */
package com.obrenia.yongpai.gbxx.study;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.fansd.activity.Json.DirectoryBean;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;

import java.util.List;

public class GbxxWokanTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<DirectoryBean> mitems;

	public GbxxWokanTypeAdapter(Context mContext,
			List<DirectoryBean> mitems) {
		super();
		this.mContext = mContext;
		this.mitems = mitems;
	}

	@Override
	public int getCount() {
		// Rounds up to even: 5 items report 6 positions, the sixth being a filler for which
		// getItem returns null.
		return mitems.size() % 2 == 0 ? mitems.size()
				: mitems.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if (position > mitems.size() - 1)
			return null;
		return mitems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gbxx_wokan_type, parent, false);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.ll = (RelativeLayout) convertView.findViewById(R.id.ll);
			// The ViewHolder in the tag saves the three lookups when a view is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even positions, the first of each pair, get a 1-pixel-wide divider pinned to their right
		// edge; -1 is the value of RelativeLayout.TRUE.
		if (position % 2 == 0) {
			View line = View.inflate(mContext, R.layout.line_gbxx_gray, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					1, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			holder.ll.addView(line, params);
		}
		// The cell is cleared first; the filler cell keeps it blank and nothing is bound to it.
		holder.tv.setText("");
		holder.iv.setImageDrawable(null);
		if (position <= mitems.size() - 1) {
			DirectoryBean directoryBean = mitems.get(position);
			// A null entry is shown as an empty cell.
			if (directoryBean == null) {
				return convertView;
			}
			String name = directoryBean.getDirectoryName();
			if (!TextUtils.isEmpty(name)) {
				holder.tv.setText(name);
			}
			String id = directoryBean.getDirectoryId();
			if (!TextUtils.isEmpty(id)) {
				// The icon URL is built from the directory id. When the id is empty, the image
				// view stays blank.
				String path = "http://img.news.example/edu/icon/"+ id +".png";
				UIHelper.displayImage(mContext, holder.iv, path, R.drawable.default_news_img_1);
			}
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView iv;
		public TextView tv;
		public RelativeLayout ll;
	}

}
