/*
 * Lists report entries as single-line titles taken from each map's "value", cut off with an
 * ellipsis at the end, and shows already-read entries in grey. Read state lives in two places: the
 * item's own "readStatus" entry and ReadStatusHelper, keyed by the item's "key". On the first
 * render of an item without "readStatus", the helper is queried and the answer is stored in the
 * map. On later renders the map value is pushed back to the helper, so once set, the map decides
 * the state.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.readStatus.ReadStatusHelper;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportStuffListAdapter extends BaseAdapter {

    private Context m_content;
    private LayoutInflater inflater = null;
    private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>();

    public ReportStuffListAdapter(Context context, List<Map<String, Object>> items) {
        this.m_items = items;
        this.m_content = context;
        inflater = LayoutInflater.from(context);
    }

    public void addItem(Map<String, Object> item) {
        m_items.add(item);
    }

    public void addItems(List<Map<String, Object>> items) {
        this.m_items = items;
    }

    public void clearItems() {
        m_items.clear();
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
            // Every item needs a non-null "key", because its toString() is used in all the helper
            // calls below.
            Map<String, Object> bean = m_items.get(position);
            view = inflater.inflate(R.layout.item_reportstuff_layout, null);

            TextView vervalue = view.findViewById(R.id.vertitle);
            vervalue.setSingleLine(true);
            vervalue.setEllipsize(TextUtils.TruncateAt.END);
            vervalue.setText((String) m_items.get(position).get("value"));
            Object readStatus = bean.get("readStatus");
            if (readStatus != null) {
                // The value is compared after parsing its string form, so both Integer 1 and "1"
                // count as read; a non-numeric value throws NumberFormatException.
                if (Integer.valueOf(readStatus.toString()) == 1) {
                    vervalue.setTextColor(ContextCompat.getColor(m_content, R.color.text_color_gray));
                    // The state is changed only for an id the helper already has; a read item the
                    // helper does not know is not recorded.
                    if (ReadStatusHelper.hasId(m_items.get(position).get("key").toString())) {
                        ReadStatusHelper.changeState(m_items.get(position).get("key").toString(), 1);
                    }
                } else {
                    vervalue.setTextColor(ContextCompat.getColor(m_content, R.color.text_color_title));
                    // An unread item unknown to the helper is saved with state 0 and the argument
                    // 10; a known one is switched back to 0.
                    if (!ReadStatusHelper.hasId(m_items.get(position).get("key").toString())) {
                        ReadStatusHelper.saveReadStatus(m_items.get(position).get("key").toString(), 0, 10);
                    } else {
                        ReadStatusHelper.changeState(m_items.get(position).get("key").toString(), 0);
                    }
                }
            } else {
                // Passes the same argument 10 as the save call. The result is written into the
                // map, so later renders take the branch above instead of asking the helper again.
                if (ReadStatusHelper.getReadStatus(m_items.get(position).get("key").toString(), 10)) {
                    vervalue.setTextColor(ContextCompat.getColor(m_content, R.color.text_color_gray));
                    bean.put("readStatus", 1);
                } else {
                    vervalue.setTextColor(ContextCompat.getColor(m_content, R.color.text_color_title));
                    bean.put("readStatus", 0);
                }
            }

        }

        return view;
    }


}
