/*
 * Builds the rows of the hot-search list, each with a rank number and a title. getView reuses
 * recycled rows through a ViewHolder kept in the view tag, and reads titles from the caller's
 * list.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.bean.NewsHotSearchBean;
import com.pailian.qianxinan.R;

import java.util.List;

/**
 * The hot searches of the search page, numbered in the order the server gives them. The list is
 * kept by reference, so the caller fills it and calls notifyDataSetChanged.
 */
public class NewsJqSearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<NewsHotSearchBean> list;

    public NewsJqSearchAdapter(Context context, List<NewsHotSearchBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public NewsHotSearchBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated against parent without being attached, and their two text views
        // are looked up once and kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_hot_search, parent, false);
            holder = new ViewHolder();
            holder.tv_index = (TextView) convertView.findViewById(R.id.tv_hot_search_index);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_hot_search_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The rank is one-based: position 2 shows "3" and is selected, while position 3 shows "4"
        // and is not. setSelected runs on every bind because a recycled row may keep the state
        // from a top-three position.
        holder.tv_index.setText(String.valueOf(position + 1));
        // The first three are marked as the hottest.
        holder.tv_index.setSelected(position < 3);
        holder.tv_title.setText(getItem(position).getTitle());
        return convertView;
    }

    /**
     * Holds a row's views so that scrolling does not repeat findViewById.
     */
    static class ViewHolder {
        TextView tv_index;
        TextView tv_title;
    }
}
