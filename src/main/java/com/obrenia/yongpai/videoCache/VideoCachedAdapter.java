/*
 * Lists finished cached videos, showing each one's thumbnail, title, total size in megabytes, and
 * a checkbox that is visible only in editor mode. The adapter keeps the list reference it is given
 * rather than a copy, so changes to that list show after notifyDataSetChanged.
 */
package com.obrenia.yongpai.videoCache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.RatioGifImageView;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import java.util.List;

/**
 * 视频缓存完成列表页面Adapter
 */
public class VideoCachedAdapter extends BaseAdapter {

    /**
     * Read only in getView, so a change shows after the caller calls notifyDataSetChanged.
     */
    private boolean isEditorMode;

    private Context mContext;
    private List<VideoCacheGbxxBean> cachedList;
    private BitmapUtils ImageLoader2;

    public VideoCachedAdapter(Context mContext, List<VideoCacheGbxxBean> cachedList) {
        this.mContext = mContext;
        this.cachedList = cachedList;
        // Loads the thumbnails from each item's videoImg.
        ImageLoader2 = new BitmapUtils(mContext);
    }

    @Override
    public int getCount() {
        return cachedList.size();
    }

    @Override
    public Object getItem(int position) {
        return cachedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change whenever the list is reordered or shrinks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; the holder stored in the tag
        // saves repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_cached, null);
            holder.cb_item_video_cached = (CheckBox) convertView.findViewById(R.id.cb_item_video_cached);
            holder.iv_item_video_cached = (RatioGifImageView) convertView.findViewById(R.id.iv_item_video_cached);
            holder.tv_item_video_cached_title = (TextView) convertView.findViewById(R.id.tv_item_video_cached_title);
            holder.tv_item_video_cached_size = (TextView) convertView.findViewById(R.id.tv_item_video_cached_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoCacheGbxxBean item = cachedList.get(position);
        // A missing image clears the drawable so a recycled row does not keep the previous video's
        // thumbnail.
        if (item.getVideoImg() != null) {
            ImageLoader2.display(holder.iv_item_video_cached, item.getVideoImg());
        } else {
            holder.iv_item_video_cached.setImageDrawable(null);
        }
        holder.tv_item_video_cached_title.setText(item.getTitle());
        holder.tv_item_video_cached_size.setText(YongpaiUtils.byteToM(item.getTotalSize()) + "M");
        // The checked state is set from the item on every bind; no listener is attached here, so
        // tapping the box does not change the item.
        holder.cb_item_video_cached.setChecked(item.isChecked());
        if (isEditorMode) {
            holder.cb_item_video_cached.setVisibility(View.VISIBLE);
        } else {
            holder.cb_item_video_cached.setVisibility(View.GONE);
        }
        return convertView;
    }

    public boolean isEditorMode() {
        return isEditorMode;
    }

    /**
     * Stores the mode only; rows take the new checkbox visibility when they are next drawn.
     */
    public void setEditorMode(boolean editorMode) {
        this.isEditorMode = editorMode;
    }

    class ViewHolder {
        CheckBox cb_item_video_cached;
        RatioGifImageView iv_item_video_cached;
        TextView tv_item_video_cached_title;
        TextView tv_item_video_cached_size;
    }
}
