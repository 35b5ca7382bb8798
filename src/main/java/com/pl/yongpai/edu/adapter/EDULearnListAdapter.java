/*
 * Adapts a flat list of video list entries into list rows that each show two entries side by side.
 * getCount reports half the entry count, rounded up. getView takes the slice of at most two
 * entries for its row from the shared list, filling the left half from the first entry and the
 * right half from the second. Row views are reused through a holder stored as a keyed tag, and a
 * tap on either half passes that half's entry to the listener given to setOnItemClickListener.
 */
package com.pl.yongpai.edu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.pailian.qianxinan.R;
import com.pl.yongpai.edu.bean.EDUVideoListJson;
import com.pl.yongpai.helper.UIHelper;

import java.util.List;

/**
 * Shows the items two per row.
 */
public class EDULearnListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    /**
     * Held by reference: the caller adds and clears entries in this same list and then calls
     * notifyDataSetChanged.
     */
    private List<EDUVideoListJson> list;
    private Context context;
    /**
     * Read at bind time, so a row bound while it is null gets no click handlers; set it before any
     * data is shown.
     */
    private MyClickListener clickListener;

    public void setOnItemClickListener(MyClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public EDULearnListAdapter(Context context, List<EDUVideoListJson> list)
    {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // Counts rows, not entries: an odd count gets one extra row for the lone last entry, e.g.
        // 5 entries give 5/2 + 1 = 3 rows and 4 give 2, while null or empty gives 0.
        if (list != null && list.size() > 0)
        {
            if (list.size() % 2 > 0)
                return (list.size() / 2) + 1;
            else
                return list.size() / 2;
        } else
        {
            return 0;
        }
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ViewHolder holder;
        // A recycled view without this keyed tag is inflated fresh instead of being cast, so the
        // holder read below always comes from this layout.
        if (view == null || view.getTag(R.layout.item_learn_education) == null)
        {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_learn_education, null);

            holder.ivDefaultLeft = (ImageView) view
                    .findViewById(R.id.iv_default_left);
            holder.tvTitleLeft = (TextView) view.findViewById(R.id.tv_title_left);
            holder.tvTypeLeft = (TextView) view.findViewById(R.id.tv_type_left);
            holder.ivDefaultRight = (ImageView) view
                    .findViewById(R.id.iv_default_right);
            holder.tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
            holder.tvTypeRight = (TextView) view.findViewById(R.id.tv_type_right);
            holder.llLeft = (LinearLayout) view.findViewById(R.id.ll_left);
            holder.llRight = (LinearLayout) view.findViewById(R.id.ll_right);

            view.setTag(R.layout.item_learn_education, holder);
        } else
            holder = (ViewHolder) view.getTag(R.layout.item_learn_education);
        // Only the first row gets a top gap of 20 pixels; resetting the other rows to zero clears
        // padding left on a recycled first-row view.
        if (position == 0)
        {
            view.setPadding(0, 20, 0, 0);
        } else
        {
            view.setPadding(0, 0, 0, 0);
        }

        // Number of entries left for this row, capped at two: with 5 entries, row 1 gets min(5 -
        // 2, 2) = 2 and row 2 gets 5 - 4 = 1, so its sublist is [4, 5).
        int xiabiao = list.size() - position * 2 >= 2 ? 2 : list.size() - position * 2;

        List<EDUVideoListJson> newsInfolist = list.subList(position * 2,
                position * 2 + xiabiao);

        if (newsInfolist.size() > 0)
        {
            holder.llLeft.setVisibility(View.VISIBLE);

            UIHelper.displayImage(
                    context,
                    holder.ivDefaultLeft,
                    newsInfolist.get(0).getImage(),
                    R.drawable.default_news_img_1);

            holder.tvTitleLeft.setText(newsInfolist.get(0).getTitle());

            // Type 0 gets the video label and every other type gets the article label.
            if (newsInfolist.get(0).getType() == 0)
                holder.tvTypeLeft.setText("视频");
            else
                holder.tvTypeLeft.setText("文章");

            final EDUVideoListJson leftNews = newsInfolist.get(0);

            // The handler captures this row's entry and replaces any handler left from an earlier
            // binding of the recycled view.
            if (clickListener != null)
            {
                holder.llLeft.setOnClickListener(new OnQxyClickListener()
                {
                    @Override
                    public void onQxyClick(View view)
                    {
                        clickListener.onMyClick(leftNews);
                    }
                });
            }


            // With one entry left, the right half is made INVISIBLE rather than GONE, so it still
            // takes its space in the row.
            if (newsInfolist.size() > 1)
            {
                holder.llRight.setVisibility(View.VISIBLE);
                final EDUVideoListJson rightNews = newsInfolist.get(1);

                UIHelper.displayImage(context, holder.ivDefaultRight,
                        newsInfolist.get(1).getImage(), R.drawable.default_news_img_1);
                holder.tvTitleRight.setText(newsInfolist.get(1).getTitle());

                if (newsInfolist.get(1).getType() == 0)
                    holder.tvTypeRight.setText("视频");
                else
                    holder.tvTypeRight.setText("文章");

                if (clickListener != null)
                {
                    holder.llRight.setOnClickListener(new OnQxyClickListener()
                    {
                        @Override
                        public void onQxyClick(View v)
                        {
                            clickListener.onMyClick(rightNews);
                        }
                    });
                }

            } else
                holder.llRight.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Caches the eight child views of one row, so rebinding a recycled view skips the findViewById
     * lookups.
     */
    class ViewHolder
    {
        private LinearLayout llLeft, llRight;
        private ImageView ivDefaultLeft;
        private TextView tvTitleLeft, tvTypeLeft;
        private TextView tvTypeRight, tvTitleRight;
        private ImageView ivDefaultRight;
    }

    /**
     * Receives the entry whose half of a row was tapped.
     */
    public interface MyClickListener
    {
        void onMyClick(EDUVideoListJson newsInfo);
    }
}
