/*
 * Shows each map's "url" as an image in a reportstuff_image_item row. All rows load through one
 * BitmapUtils built in the constructor and shared by every row.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportStuffImageAdapter extends BaseAdapter {

    private Context m_content;
    private LayoutInflater inflater = null;
    private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>();
    private BitmapUtils bitmapUtils;

    public ReportStuffImageAdapter(Context context, List<Map<String, Object>> items) {
        this.m_items = items;
        this.m_content = context;
        inflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);
    }

    public void addItem(Map<String, Object> item) {
        m_items.add(item);
    }

    public void addItems(List<Map<String, Object>> items) {
        // Replaces the held list with the caller's list rather than copying it, so clearItems
        // afterwards empties that caller's list.
        this.m_items = items;
    }

    public void clearItems() {
        this.m_items.clear();
    }

    @Override
    public int getCount() {
        return m_items.size();
    }

    @Override
    public Object getItem(int position) {
        return m_items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;


        if (inflater != null) {
            // A new row is inflated on every call and convertView is not reused.
            view = inflater.inflate(R.layout.reportstuff_image_item, null);

            ImageView imageView = view.findViewById(R.id.imageView);

            // The show-original setting is applied again before each load, so every image is
            // displayed with it turned off.
            bitmapUtils.configDefaultShowOriginal(false);
            bitmapUtils.display(imageView, (String) m_items.get(position).get("url"));
        }

        return view;
    }


}
