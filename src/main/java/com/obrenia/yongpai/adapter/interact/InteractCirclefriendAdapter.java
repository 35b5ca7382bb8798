/*
 * Adapts a list of CircleFriendBean items into interact_circlefriend_item rows showing each
 * circle's icon, name and joined-people count. A red 新 badge appears when the item's new tag
 * equals 1. Icons load through a BitmapUtils instance created in the constructor, and an empty
 * icon string falls back to default_news_img_1. Child views are cached in a ViewContainer on the
 * row's tag, so recycled rows skip the lookups.
 */
package com.obrenia.yongpai.adapter.interact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.interact.CircleFriendBean;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class InteractCirclefriendAdapter extends BaseAdapter{
    
    private Context m_content;
    private List<CircleFriendBean>  m_items = new ArrayList<CircleFriendBean>();
    private LayoutInflater inflater = null;
    /**
     * Image loader created once per adapter, with default_news_img_1 as its load-failed image.
     */
    private BitmapUtils ImageLoader2;
    
    static class ViewContainer {
    	public CircleImageView iv_circle_icon;
    	public TextView tv_circle_name;
    	public TextView tv_circle_join_people;
        public TextView tv_join;  //加入
    };
    
    public InteractCirclefriendAdapter(Context cx, List<CircleFriendBean>  items)
    {
        m_content = cx;
        m_items = items;
        inflater = LayoutInflater.from(m_content);
        ImageLoader2 = new BitmapUtils(cx);
        ImageLoader2.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
    }
     
    
    
    @Override
    public int getCount() {
        return m_items.size();
    }

    @Override
    public Object getItem(int i) {
        return m_items.get(i);
    }

    /**
     * The item id is just the position, so ids shift when items are removed or reordered.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
    	ViewContainer viewContainer;
        if( view == null) {
        	viewContainer = new ViewContainer();
            view = inflater.inflate(R.layout.interact_circlefriend_item, null);
            viewContainer.iv_circle_icon = ViewHolder.get(view, R.id.iv_circle_icon);
            viewContainer.tv_circle_name = ViewHolder.get(view, R.id.tv_circle_name);
            viewContainer.tv_circle_join_people = ViewHolder.get(view, R.id.tv_circle_join_people);
            viewContainer.tv_join = ViewHolder.get(view, R.id.tv_join);
            view.setTag(viewContainer);
        }
        else             
        {
        	viewContainer = (ViewContainer)view.getTag();
        }
        
        // An empty icon string skips the loader and sets the default image directly, which also
        // replaces any icon a recycled row showed for an earlier item.
        if(!StringUtils.isEmpty(m_items.get(i).getIcon()))
        {
        	ImageLoader2.display(viewContainer.iv_circle_icon, m_items.get(i).getIcon());
        }
        else
        {
        	viewContainer.iv_circle_icon.setImageResource(R.drawable.default_news_img_1);
        }
        
        viewContainer.tv_circle_name.setText(m_items.get(i).getName());
        viewContainer.tv_circle_join_people.setText(String.valueOf(m_items.get(i).getJoin_people()));
        
         if(1 == m_items.get(i).getNewtag())
         {
        	 viewContainer.tv_join.setVisibility(View.VISIBLE);
        	 viewContainer.tv_join.setText("新");
        	 viewContainer.tv_join.setBackgroundResource(R.drawable.border_redbg_10);
        	 viewContainer.tv_join.setTextColor(m_content.getResources().getColor(R.color.my_item_sub_title_red_color));
         }
         else
         {
        	 // Rows that are not new hide the badge but still reset its text, background and
        	 // colour, so a recycled view that once showed 新 carries no leftover styling.
        	 viewContainer.tv_join.setVisibility(View.GONE);
        	 viewContainer.tv_join.setText("");
        	 viewContainer.tv_join.setBackgroundResource(R.drawable.border_white_all_bg);
        	 viewContainer.tv_join.setTextColor(m_content.getResources().getColor(com.ht.expandtabview.R.color.white));
         }
        
        return view;
    }
    
   
}
