/*
 * Feeds a RecyclerView grid from a list of maps, one cell per map. The "name" entry becomes the
 * cell text and an optional "img" entry becomes its icon. Each holder registers itself as its
 * row's click listener and forwards the click, with the row position, to the listener set through
 * setOnItemClickListener, if one is set.
 */
package com.obrenia.yongpai.JobPart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Map<String,Object>> m_items = new ArrayList<>();
    private Context m_context;

    public GridAdapter (Context context, List<Map<String,Object>>  items){
        // Keeps the caller's list itself rather than a copy. The initial empty ArrayList is
        // discarded, and later changes to items show after a notify call.
        m_items=items;
        m_context=context;
    }

    //RecyclerView的单项点击响应事件
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //LayoutInflater可以把xml的定义,转换成View的实例
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_jiuye, null, false);
        return new CustomViewHolder(v);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomViewHolder){
            // The "img" value must be an Integer resource id, since the cast unboxes it. "name"
            // must be a String or null.
            if (m_items.get(position).containsKey("img")) {
                ((CustomViewHolder) holder).image.setImageResource((int) m_items.get(position).get("img"));//添加图标
            }
            ((CustomViewHolder) holder).name.setText((String) m_items.get(position).get("name"));//添加项目名称文字
        }
    }

    @Override
    public int getItemCount() {
        return m_items.size();
    }

     //因为要监听RecyclerView的Item的点击事件，包装itemView
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView name;
        public ImageView image;

        public CustomViewHolder(View itemView) {
            super(itemView);
            //将创建的View注册点击事件
            itemView.setOnClickListener(this);
            name = (TextView) itemView.findViewById(R.id.circle_itemname);
            image = (ImageView) itemView.findViewById(R.id.circle_itemimg);
        }

        @Override
        public void onClick(View v) {
            // Clicks made before a listener is set are ignored.
            if(mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

}
