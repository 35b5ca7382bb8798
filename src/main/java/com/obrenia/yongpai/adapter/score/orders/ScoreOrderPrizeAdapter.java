/*
 * Binds RewardHistoryBean entries to rows showing reward time, image, title and reward date. Each
 * item's getIsExpried flag selects both the row layout and the text colors, and a tap on the
 * ll_prize_arraw area passes the row position to the OnItemArrowClickListener through
 * ImgClickListener. The colors are resolved once in the constructor and reused for every row.
 */
package com.obrenia.yongpai.adapter.score.orders;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.score.orders.RewardHistoryBean;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ScoreOrderPrizeAdapter extends ArrayAdapter<RewardHistoryBean> {

    private List<RewardHistoryBean> mItems = new ArrayList<RewardHistoryBean>();
    private int mResource;
    private Context mContext;
    private int mPageSize = 10;
    private BitmapUtils imageLoader;
    private OnItemArrowClickListener mListener;
    /**
     * All three colors are computed in the constructor: two come from fixed hex strings, and
     * yellow comes from the context's color resources.
     */
    private int yellowColor;
    private int defaultColor;
    private int expriedColor;

    public ScoreOrderPrizeAdapter(Context context, int resource, List<RewardHistoryBean> objects, int pageSize,
                                  OnItemArrowClickListener listener) {
        super(context, resource, objects);
        this.mResource = resource;
        this.mContext = context;
        this.mItems = objects;
        this.mPageSize = pageSize;
        imageLoader = new BitmapUtils(mContext);
        this.mListener = listener;
        defaultColor = Color.parseColor("#101010");
        expriedColor = Color.parseColor("#666666");
        yellowColor = context.getResources().getColor(R.color.yellow);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call because the layout depends on the item: a flag
        // value of 1 selects score_order_prize_overtime_item, and any other value uses mResource.
        View view;
        if (this.mItems.get(position).getIsExpried() == 1) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.score_order_prize_overtime_item, null);
        } else {
            view = LayoutInflater.from(getContext()).inflate(mResource, null);
        }

        TextView tv_prize_time = (TextView) ViewHolder.get(view, R.id.tv_prize_time);
        ImageView iv_prize = (ImageView) ViewHolder.get(view, R.id.iv_prize);
        TextView tv_prize_name = (TextView) ViewHolder.get(view, R.id.tv_prize_name);
        LinearLayout ll_prize_arraw = (LinearLayout) ViewHolder.get(view, R.id.ll_prize_arraw);
        TextView tv_prize_time_get = (TextView) ViewHolder.get(view, R.id.tv_prize_time_get);
        TextView tv_prize_time_title = (TextView) ViewHolder.get(view, R.id.tv_prize_time_title);
        TextView tv_prize_tip = (TextView) ViewHolder.get(view, R.id.tv_prize_tip);


        tv_prize_time.setText(this.mItems.get(position).getRewardTime());

        // The image is loaded only when the URL string is non-empty; otherwise iv_prize keeps
        // whatever the inflated layout sets.
        if (!StringUtils.isEmpty(this.mItems.get(position).getImage())) {
            imageLoader.display(iv_prize, this.mItems.get(position).getImage());
        }

        tv_prize_name.setText(this.mItems.get(position).getTitle());


        // A flag of 0 makes the tip yellow and the other four texts defaultColor; any other value
        // gives all five texts expriedColor.
        if (this.mItems.get(position).getIsExpried() == 0) {
            tv_prize_tip.setTextColor(yellowColor);
            tv_prize_time.setTextColor(defaultColor);
            tv_prize_name.setTextColor(defaultColor);
            tv_prize_time_get.setTextColor(defaultColor);
            tv_prize_time_title.setTextColor(defaultColor);

        } else {
            tv_prize_tip.setTextColor(expriedColor);
            tv_prize_time.setTextColor(expriedColor);
            tv_prize_name.setTextColor(expriedColor);
            tv_prize_time_get.setTextColor(expriedColor);
            tv_prize_time_title.setTextColor(expriedColor);
        }

        tv_prize_time_get.setText(this.mItems.get(position).getRewardDate());

        // Only the ll_prize_arraw area is clickable, and a fresh ImgClickListener captures the
        // current position for doDetail.
        ll_prize_arraw.setOnClickListener(new ImgClickListener(position));
        return view;
    }

    class ImgClickListener implements View.OnClickListener {

        private int position;

        public ImgClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            mListener.doDetail(position);
        }
    }

    /**
     * This callback is given to the constructor; doDetail receives the index into the item list of
     * the tapped row.
     */
    public interface OnItemArrowClickListener {
        void doDetail(int position);
    }

}
