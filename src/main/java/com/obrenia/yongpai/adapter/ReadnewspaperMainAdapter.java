/*
 * Builds one cell per NewsPaperBean for a plain adapter view. The cell shows the paper's icon
 * image, or the paper's name as text when the bean has no icon. Each getView call inflates a fresh
 * newspaper_main_item row, makes one of the two frames visible, and shows or hides a separator
 * line depending on whether the position is even or odd.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrenia.yongpai.bean.readnewspaper.NewsPaperBean;
import com.obrenia.yongpai.widget.RatioImageView;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import java.util.List;

public class ReadnewspaperMainAdapter extends BaseAdapter {

    private Context m_content;
    private LayoutInflater inflater = null;
    /**
     * This is the caller's own list. getCount and getView read it directly, so any change to it
     * shows once the adapter is notified.
     */
    private List<NewsPaperBean> m_items;

    public ReadnewspaperMainAdapter(Context context, List<NewsPaperBean> items) {
        this.m_items = items;
        this.m_content = context;
        inflater = LayoutInflater.from(context);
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
        NewsPaperBean newsPaperBean = m_items.get(position);

        View view = null;

        if (inflater != null) {
            view = inflater.inflate(R.layout.newspaper_main_item, null);

            FrameLayout ll_icon = view.findViewById(R.id.ll_icon);
            FrameLayout ll_name = view.findViewById(R.id.ll_name);
            TextView tv_name = view.findViewById(R.id.tv_name);
            View iv_name_line = view.findViewById(R.id.iv_name_line);
            View iv_icon_line = view.findViewById(R.id.iv_icon_line);

            RatioImageView iv_icon = view.findViewById(R.id.iv_icon);
            iv_icon.setScale(5, 2);

            // When the bean has an icon, the icon frame and image are shown and the name frame is
            // hidden. The image is loaded through a BitmapUtils created for this row alone.
            if (newsPaperBean.getIcon() != null) {
                // Only even positions keep the separator: positions 0 and 2 show iv_icon_line,
                // positions 1 and 3 hide it. The name branch below applies the same rule to
                // iv_name_line.
                if (position % 2 != 0) {
                    iv_icon_line.setVisibility(View.GONE);
                } else {
                    iv_icon_line.setVisibility(View.VISIBLE);
                }
                ll_icon.setVisibility(View.VISIBLE);
                ll_name.setVisibility(View.GONE);
                tv_name.setVisibility(View.GONE);
                iv_icon.setVisibility(View.VISIBLE);
                BitmapUtils bitmapUtils = new BitmapUtils(m_content);
                bitmapUtils.display(iv_icon, newsPaperBean.getIcon());
            } else {
                // With no icon, the name frame and text take the image's place and show
                // getPapername().
                if (position % 2 != 0) {
                    iv_name_line.setVisibility(View.GONE);
                } else {
                    iv_name_line.setVisibility(View.VISIBLE);
                }
                ll_icon.setVisibility(View.GONE);
                ll_name.setVisibility(View.VISIBLE);
                iv_icon.setVisibility(View.GONE);
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(newsPaperBean.getPapername());
            }
        }

        return view;
    }
}
