/*
 * Binds ExchangeHistoryBean entries to rows showing order number, order time, image, title, a
 * price line and a status text. The order status string picks the layout, and the score and cash
 * amounts build one colored SpannableStringBuilder that is written to both value TextViews. Taps
 * on the ll_prize_arraw area report the row position to the OnItemArrowClickListener through
 * ImgClickListener.
 */
package com.obrenia.yongpai.adapter.score.orders;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.score.orders.ExchangeHistoryBean;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ScoreOrderShopAdapter extends ArrayAdapter<ExchangeHistoryBean> {

    private List<ExchangeHistoryBean> mItems = new ArrayList<ExchangeHistoryBean>();
    private int mResource;
    private Context mContext;
    private int mPageSize = 10;
    private BitmapUtils imageLoader;
    private OnItemArrowClickListener mListener;

    public ScoreOrderShopAdapter(Context context, int resource, List<ExchangeHistoryBean> objects, int pageSize,
                                 OnItemArrowClickListener listener) {
        super(context, resource, objects);
        this.mResource = resource;
        this.mContext = context;
        this.mItems = objects;
        this.mPageSize = pageSize;
        imageLoader = new BitmapUtils(mContext);
        this.mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        // The status string "3" selects score_order_shop_overtime_item, and any other value uses
        // mResource; getOrderStatus must be non-null because equals is called on it.
        if (this.mItems.get(position).getOrderStatus().equals("3")) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.score_order_shop_overtime_item, null);
        } else {
            view = LayoutInflater.from(getContext()).inflate(mResource, null);
        }

        TextView tv_orderNo = (TextView) ViewHolder.get(view, R.id.tv_orderNo);
        TextView tv_order_date = (TextView) ViewHolder.get(view, R.id.tv_order_date);
        ImageView iv_item_image = (ImageView) ViewHolder.get(view, R.id.iv_item_image);
        TextView tv_item_title = (TextView) ViewHolder.get(view, R.id.tv_item_title);
        RelativeLayout ll_prize_arraw = (RelativeLayout) ViewHolder.get(view, R.id.ll_prize_arraw);

        // The layout holds two flag and value pairs, the ids ending in B and the plain ones, and
        // both pairs are filled identically below.
        ImageView iv_item_flag_bu = (ImageView) ViewHolder.get(view, R.id.iv_item_flag_B);
        TextView tv_item_value_bu = (TextView) ViewHolder.get(view, R.id.tv_item_value_B);

        LinearLayout ll_cost = (LinearLayout) ViewHolder.get(view, R.id.ll_cost);
        ImageView iv_item_flag = (ImageView) ViewHolder.get(view, R.id.iv_item_flag);
        TextView tv_item_value = (TextView) ViewHolder.get(view, R.id.tv_item_value);
        TextView tv_go_desc = (TextView) ViewHolder.get(view, R.id.tv_go_desc);


        tv_orderNo.setText(this.mItems.get(position).getOrderNo());
        tv_order_date.setText(this.mItems.get(position).getOrderTime());
        if(!StringUtils.isEmpty(this.mItems.get(position).getImage())){
            imageLoader.display(iv_item_image, this.mItems.get(position).getImage());
        }
        tv_item_title.setText(this.mItems.get(position).getTitle());


        // Both flag icons are shown only when the item has a positive score.
        if (this.mItems.get(position).getScore() > 0) {
            iv_item_flag_bu.setVisibility(View.VISIBLE);
            iv_item_flag.setVisibility(View.VISIBLE);

        } else {
            iv_item_flag_bu.setVisibility(View.GONE);
            iv_item_flag.setVisibility(View.GONE);
        }


        // Build "score + ¥cash" text; cnt is the length of the score part
        String changeValue = "";
        // For example, score 120 with cash 5 gives "120 + ¥" followed by changeMoney's text for
        // pattern "0.00", with cnt 3. Score 120 with no cash gives "120". Score 0 with cash 5
        // gives "¥" plus the money text, and cnt stays 0.
        int cnt = 0;
        if (this.mItems.get(position).getScore() > 0) {
            changeValue = "" + this.mItems.get(position).getScore();
            cnt = changeValue.length();
            if (this.mItems.get(position).getCash() > 0) {
                changeValue = changeValue + " + ";
            }
        }
        if (this.mItems.get(position).getCash() > 0) {
            changeValue = changeValue + "¥" + OrderNewspaperMainActivity.changeMoney(this.mItems.get(position).getCash(), "0.00");
        }

        SpannableStringBuilder styleChangeValue = new SpannableStringBuilder(changeValue);

        if (cnt > 0) {
            // For "120 + ¥…", the span [0,3) colors the score and [3,5) colors " +", added only
            // when cash is positive. The span [5,end) then colors the remaining space, the
            // currency sign and the amount.
            styleChangeValue.setSpan(new ForegroundColorSpan(0xffea5a1e), 0, cnt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (this.mItems.get(position).getCash() > 0) {
                styleChangeValue.setSpan(new ForegroundColorSpan(0xff666666), cnt, cnt + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // When cash is not positive, the string is only the score, so its length equals cnt
            // and this span is skipped.
            if (changeValue.length() > cnt) {
                styleChangeValue.setSpan(new ForegroundColorSpan(0xffcd3333), cnt + 2, changeValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // With no positive score, cnt is 0, so the whole cash text takes the same color as the
            // cash part above.
            styleChangeValue.setSpan(new ForegroundColorSpan(0xffcd3333), cnt, changeValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv_item_value_bu.setText(styleChangeValue);
        tv_item_value.setText(styleChangeValue);

        // ll_cost is made visible on every bind, and tv_go_desc shows the item's getStatusFild
        // text.
        ll_cost.setVisibility(View.VISIBLE);
        tv_go_desc.setText(this.mItems.get(position).getStatusFild());


        // mListener must be non-null before a tap, because onClick calls doDetail without a check.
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

    public interface OnItemArrowClickListener {
        void doDetail(int position);
    }

}
