/*
 * Shows ScoreMenuBean entries as rows with an icon loaded by BitmapUtils, a title and a subtitle,
 * and reports row taps to the OnItemArrowClickListener given to the constructor. getView binds
 * each row and attaches an ImgClickListener holding that row's position, which the listener then
 * receives through doDetail.
 */
package com.obrenia.yongpai.adapter.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.score.ScoreMenuBean;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreAdapter extends ArrayAdapter<ScoreMenuBean> {

    /**
     * After construction this refers to the same list the caller passed to ArrayAdapter, so
     * getView reads whatever that list holds at bind time.
     */
    private List<ScoreMenuBean> mItems = new ArrayList<ScoreMenuBean>();
    private int mResource;
    private Context mContext;
    private int mPageSize = 10;
    private BitmapUtils imageLoader;
    private OnItemArrowClickListener mListener;

    public ScoreAdapter(Context context, int resource, List<ScoreMenuBean> objects, OnItemArrowClickListener listener) {

        super(context, resource, objects);
        this.mResource = resource;
        this.mContext = context;
        this.mItems = objects;
        imageLoader = new BitmapUtils(mContext);
        this.mListener = listener;

    }

    /**
     * Reuses the recycled row when one is given and inflates mResource otherwise; the icon, title
     * and subtitle are set on every call, so a reused row's old content is overwritten.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            if (position == 0) {
                convertView = LayoutInflater.from(getContext()).inflate(mResource, null);
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(mResource, null);
            }

        }

        TextView score_listview_text = (TextView) ViewHolder.get(convertView, R.id.score_listview_text);
        TextView score_listview_sm_text = (TextView) ViewHolder.get(convertView, R.id.score_listview_sm_text);
        ImageView iv_icon = (ImageView) ViewHolder.get(convertView, R.id.iv_icon);

        mItems.get(position).getTag();
        imageLoader.display(iv_icon, mItems.get(position).getImage());

        score_listview_text.setText(mItems.get(position).getTitle());
        score_listview_sm_text.setText(mItems.get(position).getSubTitle());

        // A new listener is attached on each bind so that the stored position matches the item now
        // shown in a reused row.
        convertView.setOnClickListener(new ImgClickListener(position));
        return convertView;
    }

    class ImgClickListener implements View.OnClickListener {

        private int position;

        public ImgClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // mListener is called without a null check, so a listener must be supplied before any
            // row can be tapped.
            mListener.doDetail(position);
        }
    }

    public interface OnItemArrowClickListener {
        void doDetail(int position);
    }


}
