/*
 * Drives a grid of report media entries held as maps. Entries flagged "photo" show a thumbnail
 * taken from "img" plus an optional delete icon, and every other entry shows a drawn cross
 * instead. Clicks are not handled in the adapter: an inner listener packs the tapped position and
 * that entry's flag into a Bundle and sends it to the caller's Handler under the message id given
 * at construction. The list belongs to the caller, and clearItems strips only photo entries,
 * leaving the rest in place.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrenia.yongpai.view.CrossView;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportStuffGridVideoAdapter extends BaseAdapter {

    private Context m_content;
    private LayoutInflater inflater = null;
    private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>();
    private Handler m_handler;
    private int m_msgID;
    private BitmapUtils bitmapUtils;
    /**
     * Layout used for each cell. It defaults to reportstuff_grid_item, and the five-argument
     * constructor substitutes a layout that must contain the same ids looked up in getView.
     */
    private int m_resource;

    public ReportStuffGridVideoAdapter(Context context, List<Map<String, Object>> items, Handler handler, int msgID) {
        m_items = items;
        m_content = context;
        m_handler = handler;
        m_msgID = msgID;
        inflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);
        m_resource = R.layout.reportstuff_grid_item;
    }

    public ReportStuffGridVideoAdapter(Context context, List<Map<String, Object>> items, Handler handler, int msgID, int resource) {
        m_items = items;
        m_content = context;
        m_handler = handler;
        m_msgID = msgID;
        inflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);
        m_resource = resource;
    }

    public void addItem(Map<String, Object> item) {
        m_items.add(item);
    }

    public void addItems(List<Map<String, Object>> items) {
        m_items = items;
    }

    public void clearItems() {
        //只清空photo项
        for (int i = m_items.size() - 1; i >= 0; i--) {
            String flag = (String) m_items.get(i).get("flag");
            if ("photo".equals(flag)) {
                m_items.remove(i);
            }
        }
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
            // Every call inflates a new cell rather than reusing convertView, which keeps
            // rv_crossImg empty before the cross is added.
            view = inflater.inflate(m_resource, null);

            RelativeLayout rv_photo = view.findViewById(R.id.rv_photo);
            RelativeLayout rv_cross = view.findViewById(R.id.rv_cross);
            RelativeLayout rv_crossImg = view.findViewById(R.id.rv_crossImg);

            ImageView iv_reportstuff_photo = view.findViewById(R.id.iv_reportstuff_photo);
            ImageView iv_reportstuff_delete = view.findViewById(R.id.iv_reportstuff_delete);

            if ("photo".equals((String) m_items.get(position).get("flag"))) {

                rv_cross.setVisibility(View.GONE);
                rv_photo.setVisibility(View.VISIBLE);

                String delFlag = (String) m_items.get(position).get("delflag");
                // Only the exact string "1" in "delflag" reveals the delete icon; a null value or
                // any other string keeps it gone.
                if ("1".equals(delFlag)) {
                    iv_reportstuff_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_reportstuff_delete.setVisibility(View.GONE);
                }

                // If the map has no "img" key, no image is loaded and the layout's default stays.
                if (m_items.get(position).containsKey("img")) {
                    bitmapUtils.configDefaultShowOriginal(false);
                    bitmapUtils.display(iv_reportstuff_photo, (String) m_items.get(position).get("img"));
                }

            } else {
                rv_photo.setVisibility(View.GONE);
                rv_cross.setVisibility(View.VISIBLE);

                CrossView cv = new CrossView(m_content, m_content.getResources().getColor(R.color.reportstuff_crossimg_bgcolor));
                cv.setPwidth(4.0F);
                rv_crossImg.addView(cv);

            }

            // The delete icon and the cross container each get their own listener bound to the
            // same position.
            iv_reportstuff_delete.setOnClickListener(new ImgClickListener(position));
            rv_crossImg.setOnClickListener(new ImgClickListener(position));
        }
        return view;
    }

    /**
     * Keeps only the position, and looks up the entry's flag when the click arrives, so the result
     * reflects the list at that moment.
     */
    class ImgClickListener implements View.OnClickListener {
        private int position;

        public ImgClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Message msg = new Message();
            msg.what = m_msgID;
            Bundle b = new Bundle();
            b.putString("point", String.valueOf(position));
            // A null flag becomes the string "null". Example: a tap on the cross cell at position
            // 4 whose flag is "add" sends point "4" and flag "add".
            b.putString("flag", String.valueOf((m_items.get(position)).get("flag")));
            msg.setData(b);
            m_handler.sendMessage(msg);
        }
    }

}
