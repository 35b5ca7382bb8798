/*
 * ListView adapter for score history rows. Each row shows a ScoreDetailBean's type, score and time
 * as text. Row views are reused through a ViewHolder kept in the view's tag, so findViewById runs
 * only when a row is inflated.
 */
package com.obrenia.yongpai.fansd.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.beanJson.score.ScoreDetailBean;
import com.pailian.qianxinan.R;

import java.util.List;

/**
 * 积分明细列表：每行显示积分来源、积分变化和时间。列表由调用方持有，变化后调 notifyDataSetChanged。
 */
public class ScoreDetailAdapter extends BaseAdapter {

    /**
     * The list is not copied, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    private List<ScoreDetailBean> list;
    private LayoutInflater inflater;

    public ScoreDetailAdapter(List<ScoreDetailBean> list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view draws no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public ScoreDetailBean getItem(int position) {
        // Only called for positions below getCount, so the index stays in range.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when there is no view to recycle. Passing false keeps the ListView as the
        // one that attaches the row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_score_detail, parent, false);
            holder = new ViewHolder();
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_detail_type);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_detail_score);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_detail_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScoreDetailBean bean = list.get(position);
        // A null entry keeps whatever text the recycled view already had, so an old row's values
        // can show again.
        if (bean != null) {
            holder.tv_type.setText(String.valueOf(bean.getType()));
            holder.tv_score.setText(String.valueOf(bean.getScore()));
            holder.tv_time.setText(String.valueOf(bean.getTime()));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_type;
        TextView tv_score;
        TextView tv_time;
    }
}
