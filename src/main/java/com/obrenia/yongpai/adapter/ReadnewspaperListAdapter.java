/*
 * Feeds an expandable list with newspaper groups and their sub-entries, held in two parallel lists
 * of string-keyed maps. m_items holds one map per group, and m_subitems holds that group's list of
 * child maps at the same index. The list view takes its sizes from getGroupCount and
 * getChildrenCount, then getGroupView and getChildView build rows from the "vernum" and "vertitle"
 * entries. Callers change or replace both lists through the add and clear methods. The two lists
 * must stay the same length, because every child lookup indexes m_subitems by group position.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReadnewspaperListAdapter extends BaseExpandableListAdapter {

    private Context m_content;
    private LayoutInflater inflater = null;
    /**
     * The constructor replaces this list with the caller's list, so the adapter and its caller
     * share one list object and a change made by either is seen by both.
     */
    private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>();
    private List<List<Map<String, Object>>> m_subitems = new ArrayList<List<Map<String, Object>>>();

    public ReadnewspaperListAdapter(Context context, List<Map<String, Object>> items, List<List<Map<String, Object>>> subitems) {
        this.m_items = items;
        this.m_subitems = subitems;
        this.m_content = context;
        inflater = LayoutInflater.from(context);
    }

    public void addItem(Map<String, Object> item) {
        m_items.add(item);
    }

    public void addItems(List<Map<String, Object>> items) {
        // Takes the given list in place of the current one without copying it, so a later
        // clearItems empties the caller's list.
        this.m_items = items;
    }

    public void clearItems() {
        m_items.clear();
    }

    public void addSubItem(List<Map<String, Object>> item) {
        m_subitems.add(item);
    }

    public void addSubItemByGroupPosition(int groupPosition, List<Map<String, Object>> item) {
        // List.set needs an entry to exist already at groupPosition, so addSubItem must have
        // filled that slot first; otherwise an IndexOutOfBoundsException is thrown.
        m_subitems.set(groupPosition, item);
    }

    public void addSubItems(List<List<Map<String, Object>>> subitems) {
        this.m_subitems = subitems;
    }

    public void clearSubItems() {
        m_subitems.clear();
    }

    public void clearSubItem(int groupPosition) {
        // Empties the group's child list in place and keeps its slot, so the group index stays
        // valid and getChildrenCount then returns 0 for it.
        m_subitems.get(groupPosition).clear();
    }

    @Override
    public int getGroupCount() {
        return m_items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return m_subitems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return m_items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return m_subitems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when entries are added or removed, so they are
        // reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;

        if (inflater != null) {
            // convertView is not reused; each call inflates a new group row.
            view = inflater.inflate(R.layout.newspaper_list_item, null);

            TextView vertitle = view.findViewById(R.id.vernum);
            TextView vernum = view.findViewById(R.id.vertitle);
            ImageView arrawimgview = view.findViewById(R.id.arrawimgview);

            // The text with id vernum shows the map's "vernum" value and the text with id vertitle
            // shows "vertitle"; the two local variables carry each other's names.
            vertitle.setText((String) m_items.get(groupPosition).get("vernum"));
            vernum.setText((String) m_items.get(groupPosition).get("vertitle"));
            // An expanded group gets the selected background and a down arrow, and a collapsed one
            // gets a transparent background and a right arrow, so each redraw matches the current
            // state.
            if (isExpanded) {
                view.setBackgroundColor(m_content.getResources().getColor(R.color.newspaper_item_selected_bg));
                arrawimgview.setImageResource(R.drawable.arrow_down);
            } else {
                view.setBackgroundResource(android.R.color.transparent);
                arrawimgview.setImageResource(R.drawable.arrow_right);
            }
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;

        // If the child list is missing or empty, no row is inflated and null is returned.
        if (inflater != null && m_subitems.get(groupPosition) != null) {
            if (m_subitems.get(groupPosition).size() > 0) {
                view = inflater.inflate(R.layout.newspaper_list_subitem, null);

                TextView vertitle = view.findViewById(R.id.vernum);
                TextView vernum = view.findViewById(R.id.vertitle);
                // Each key is checked before use, so a child map without "vernum" or "vertitle"
                // leaves that text at the layout's default.
                if (m_subitems.get(groupPosition).get(childPosition).containsKey("vernum")) {
                    vertitle.setText((String) m_subitems.get(groupPosition).get(childPosition).get("vernum"));
                }
                if (m_subitems.get(groupPosition).get(childPosition).containsKey("vertitle")) {
                    vernum.setText((String) m_subitems.get(groupPosition).get(childPosition).get("vertitle"));
                }
            }
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
