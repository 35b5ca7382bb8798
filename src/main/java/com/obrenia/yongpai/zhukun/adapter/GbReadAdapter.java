/*
 * Binds GbRead items to recycled list rows. getView inflates a row only when no recycled view is
 * given and stores a holder in the view's tag. On every call refreshData overwrites each field, so
 * nothing from the item the row showed before remains. Images load through one BitmapUtils
 * instance created with the adapter.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.Model.GbRead;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import java.util.List;

public class GbReadAdapter extends ArrayAdapter<GbRead> {

	private int mResource;
	private BitmapUtils ImageLoader2;
	public GbReadAdapter(Context context, int resource,List<GbRead> objects) {
		super(context, resource,objects);
		mResource = resource;
		ImageLoader2 = new BitmapUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GbRead read = getItem(position);
		IReadViewHolder holder = null;
		// A null convertView means there is no row to reuse; otherwise the tag set below is taken
		// to hold an IReadViewHolder.
		if (null == convertView) {
			convertView = LayoutInflater.from(getContext()).inflate(mResource,	null);
			holder = new IReadViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (IReadViewHolder) convertView.getTag();
		}
		holder.refreshData(read);
		return convertView;
	}
	class IReadViewHolder{
		View view;
		ImageView iv_read;
		ImageView iv_praise;
		TextView tv_title;
		TextView tv_comment;
		TextView tv_praise;
		TextView tv_time;
		TextView tv_gbxx_hot;

		public IReadViewHolder(View view) {
			this.view = view;
			findWidget();
		}
		public void findWidget(){
			iv_read = (ImageView) view.findViewById(R.id.iv_gbxx_iread);
			iv_praise = (ImageView) view.findViewById(R.id.iv_gbxx_iread_item_dianzang);
			tv_title = (TextView) view.findViewById(R.id.tv_gbxx_iread_title);
			tv_comment = (TextView) view.findViewById(R.id.tv_gbxx_iread_childcomment);
			tv_praise = (TextView) view.findViewById(R.id.tv_gbxx_iread_item_dianzang_count);
			tv_time = (TextView) view.findViewById(R.id.tv_gbxx_iread_item_time);
			tv_gbxx_hot=(TextView)view.findViewById(R.id.tv_gbxx_hot);
		}
		public void refreshData(GbRead read){
			// A null or empty image address shows the bundled fallback picture, so a recycled row
			// does not keep the previous item's image.
			if (read.getTb1()!=null && !read.getTb1().isEmpty()) {
				ImageLoader2.display(iv_read, read.getTb1());
			}else {
				iv_read.setImageResource(R.drawable.gbxx_pai_02);
			}
			tv_title.setText(read.getTitle());
			// Appending "" turns the value into a string, so a numeric count is not taken by
			// setText(int) as a resource id.
			tv_comment.setText(read.getPinlun()+"");
			tv_praise.setText(read.getPraise()+"");
			tv_time.setText(read.getUpdatetime());
			// Both branches set visibility explicitly because a recycled row may have shown a tag
			// before; a non-empty tag also gets a background built from the item's tag color.
			if (TextUtils.isEmpty(read.getTag())){
				tv_gbxx_hot.setVisibility(View.GONE);
			}else{
				tv_gbxx_hot.setVisibility(View.VISIBLE);
				tv_gbxx_hot.setText(read.getTag());
				tv_gbxx_hot.setBackgroundDrawable(YongpaiUtils.createLableBg(read.getTagColor()));
			}
		}
	}
}
