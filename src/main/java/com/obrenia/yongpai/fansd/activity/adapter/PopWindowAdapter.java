/*
 * Adapter for a popup's RecyclerView that shows one text row per string in the list and colors the
 * row matching the current selection. The tag picks which fixed set the selected position is read
 * from: "time" uses the time set, and anything else uses the item set. A click on a row reports
 * its adapter position to the listener set through setOnItemClickListener.
 */
package com.obrenia.yongpai.fansd.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PopWindowAdapter extends RecyclerView.Adapter<PopWindowAdapter.ViewHolder> {

    private List<String> list;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Fixed option sets indexed by selectPosition, so the position must be 0 to 2 or get throws
     * IndexOutOfBoundsException.
     */
    private static final List<String> itemSet = new ArrayList<String>(Arrays.asList("全部", "收入", "支出"));
    private static final List<String> timeSet = new ArrayList<String>(Arrays.asList("今日", "本周", "本月"));
    private int selectPosition;
    private String tag;

    public PopWindowAdapter(List<String> list, Context context,String tag,int position){
        super();
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.tag = tag;
        this.selectPosition = position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_popwindow_score,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.tv_item.setText(list.get(i));
        String selectItem = "";
        String selectTime = "";
        // Only one of the two strings is filled. For example, tag "time" with position 2 gives
        // selectTime "本月", so only the row "本月" gets the score_detail_text color.
        if(tag.equals("time")){
            selectTime = timeSet.get(selectPosition);
        }else{
            selectItem = itemSet.get(selectPosition);
        }
        // An empty selectItem is matched as "全部", so with the time tag a row reading "全部" would
        // also be highlighted.
        if ((selectItem.equals("") ? "全部" : selectItem).equals(list.get(i)) || selectTime.equals(list.get(i))){
            viewHolder.tv_item.setTextColor(context.getResources().getColor(R.color.score_detail_text));
        }else {
            viewHolder.tv_item.setTextColor(context.getResources().getColor(R.color.scroe_unselect_text));
        }

        // The click handler is attached at bind time, so a listener set later reaches only rows
        // bound after that. The captured position i is what gets reported.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new OnMyClickListener<Integer>(i) {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(i);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        if(list == null || list.size() <= 0){
            return 0;
        }
        return list.size();
    }


    //事件回调接口
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int i);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    private OnRecyclerViewItemClickListener mOnItemClickListener;


    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_item;
        public ViewHolder(View view){
            super(view);
            tv_item = view.findViewById(R.id.tv_item);
        }
    }
}
