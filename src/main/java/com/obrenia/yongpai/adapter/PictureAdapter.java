/*
 * Supplies a gallery of Leader images, loading each imgUrl through the shared BitmapUtils into a
 * gallery_item row. The item at selectItem is drawn larger with 1-pixel padding and every other
 * item at the smaller size, and setSelectItem triggers a redraw only when the selection changes.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrenia.yongpai.bean.Leader;
import com.obrenia.yongpai.utils.DataUtils;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import java.util.List;

/**
 * 图文资讯界面图库适配器
 * 
 */
public class PictureAdapter extends BaseAdapter {
	private Context context;
	private List<Leader> list;
	private BitmapUtils bu;// 帮助类

	/**
	 * The four sizes are fixed in the constructor from dp values, 85x120 unselected and 100x140
	 * selected, converted to pixels for this context.
	 */
	private int preImageWidth;// 图片未被选中时的宽度
	private int preImageHight;// 图片未被选中时的高度
	private int postImageWidth;// 图片被选中时的宽度
	private int postImageHight;// 图片被选中时的高度
	/**
	 * Starts at 0, so the first image is drawn enlarged until setSelectItem is called.
	 */
	private int selectItem;

	public PictureAdapter(Context context, BitmapUtils bu, List<Leader> list) {
		this.context = context;
		this.list = list;
		this.bu = bu;
		// 图片的相关宽高
		this.preImageWidth = DataUtils.dip2px(context, 85);
		this.preImageHight = DataUtils.dip2px(context, 120);
		this.postImageWidth = DataUtils.dip2px(context, 100);
		this.postImageHight = DataUtils.dip2px(context, 140);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int selectItem) {
		// Skipping an equal value avoids a redraw when the same item is selected again.
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold mViewHold = null;
		if (convertView == null) {
			mViewHold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.gallery_item, null);
			// The holder is stored on a new row and read back from a reused one.
			convertView.setTag(mViewHold);
		} else {
			mViewHold = (ViewHold) convertView.getTag();
		}
		mViewHold.mImageView = (ImageView) convertView.findViewById(R.id.iv_gallery_item);
		bu.display(mViewHold.mImageView, list.get(position).getImgUrl());
		// 设置Gallery中图片的大小
		if (selectItem == position) {
			mViewHold.mImageView.setLayoutParams(new LinearLayout.LayoutParams(postImageWidth, postImageHight));
			mViewHold.mImageView.setPadding(1, 1, 1, 1);
		} else {
			mViewHold.mImageView.setLayoutParams(new LinearLayout.LayoutParams(preImageWidth, preImageHight));
			mViewHold.mImageView.setPadding(0, 0, 0, 0);
		}

		return convertView;
	}

	/**
	 * 视图控件
	 */
	static class ViewHold {
		private ImageView mImageView;
	}
}
