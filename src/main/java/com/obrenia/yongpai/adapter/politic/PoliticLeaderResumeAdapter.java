/*
 * Binds a list of PoliticalResumeItemBean entries to list rows, showing each entry's start date
 * and info text. Rows alternate between the layout passed to the constructor and
 * politic_leader_resume_item2, and only the last row shows its ll_blank view.
 */
package com.obrenia.yongpai.adapter.politic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.politic.PoliticalResumeItemBean;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class PoliticLeaderResumeAdapter extends ArrayAdapter<PoliticalResumeItemBean> {

    private Context mContext;
    private List<PoliticalResumeItemBean> mItems = new ArrayList<PoliticalResumeItemBean>();
    private int mResource;

    public PoliticLeaderResumeAdapter(Context context, int resource, List<PoliticalResumeItemBean> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.mResource = resource;
        this.mItems = objects;
    }

    /**
     * A new row is inflated on every call because the layout is picked by the parity of the
     * position: positions 0, 2 and 4 use mResource, while 1, 3 and 5 use the second layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Even and odd rows use different layouts
        View view;
        if (position % 2 == 0) {
            view = LayoutInflater.from(getContext()).inflate(mResource, null);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.politic_leader_resume_item2, null);
        }

        TextView tv_month = (TextView) ViewHolder.get(view, R.id.tv_month);
        TextView tv_month_desc = (TextView) ViewHolder.get(view, R.id.tv_month_desc);
        View ll_blank = ViewHolder.get(view, R.id.ll_blank);

        tv_month.setText(mItems.get(position).getStartDate());
        tv_month_desc.setText(mItems.get(position).getInfo());
        // With 3 items, only position 2 shows ll_blank, and every other row sets it to GONE
        // explicitly.
        if (position == mItems.size() - 1) {
            ll_blank.setVisibility(View.VISIBLE);
        } else {
            ll_blank.setVisibility(View.GONE);
        }

        return view;
    }

}
