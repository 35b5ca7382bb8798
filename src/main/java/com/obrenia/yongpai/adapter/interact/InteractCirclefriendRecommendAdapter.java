/*
 * Adapts CircleFriendRecommendBean items into rows inflated from the resource given at
 * construction, showing each circle's icon, name, joined-people count and a join button. Rows
 * whose isJoin equals 1 show a grey 已加入 label with no click handler. Other rows show a red 加入
 * button whose click calls the supplied OnItemJoinClickListener with that row's position. The
 * adapter itself never changes isJoin.
 */
package com.obrenia.yongpai.adapter.interact;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.interact.CircleFriendRecommendBean;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class InteractCirclefriendRecommendAdapter extends ArrayAdapter<CircleFriendRecommendBean> {

    private int mResource;
    private List<CircleFriendRecommendBean>  m_items = new ArrayList<CircleFriendRecommendBean>();
    private Context m_content;
    /**
     * Receives join clicks from ImgClickListener. It is not null-checked, so it must be set
     * whenever unjoined rows can be tapped.
     */
    private OnItemJoinClickListener m_listener;
    private BitmapUtils ImageLoader2;
    
     //interface
    public interface OnItemJoinClickListener
	{
		 public void doJoin(int position);
	}
    
    static class ViewContainer {
    	public CircleImageView iv_circle_icon;
    	public TextView tv_circle_name;
    	public TextView tv_circle_join_people;
        public TextView tv_join;  //加入
    };
    
    public InteractCirclefriendRecommendAdapter(Context context, int resource, List<CircleFriendRecommendBean> objects, 
    		OnItemJoinClickListener listener) {
        super(context, resource, objects);
        this.mResource = resource;
        this.m_content = context;       
        this.m_items = objects;
        this.m_listener = listener;
        
        ImageLoader2 = new BitmapUtils(m_content);
    	ImageLoader2.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewContainer viewContainer;
        if( convertView == null) {
        	viewContainer = new ViewContainer();
            convertView = LayoutInflater.from(getContext()).inflate(mResource, null);
            viewContainer.iv_circle_icon = ViewHolder.get(convertView, R.id.iv_circle_icon);
            viewContainer.tv_circle_name = ViewHolder.get(convertView, R.id.tv_circle_name);
            viewContainer.tv_circle_join_people = ViewHolder.get(convertView, R.id.tv_circle_join_people);
            viewContainer.tv_join = ViewHolder.get(convertView, R.id.tv_join);
            convertView.setTag(viewContainer);
        }
        else
        {
        	viewContainer = (ViewContainer)convertView.getTag();
        }
        
        // An empty icon string bypasses the loader and shows default_news_img_1 directly.
        if(!StringUtils.isEmpty(m_items.get(position).getIcon()))
        {
        	ImageLoader2.display(viewContainer.iv_circle_icon, m_items.get(position).getIcon());
        }
        else
        {
        	viewContainer.iv_circle_icon.setImageResource(R.drawable.default_news_img_1);
        }
        
        viewContainer.tv_circle_name.setText(m_items.get(position).getName());
        viewContainer.tv_circle_join_people.setText(String.valueOf(m_items.get(position).getJoin_people()));
        
        if(1 == m_items.get(position).getIsJoin()) 
        {
        	viewContainer.tv_join.setText("已加入");
        	viewContainer.tv_join.setBackgroundResource(R.drawable.interact_join_bg_button_normal);
        	viewContainer.tv_join.setTextColor(Color.parseColor("#939393"));
        	// Clearing the listener matters because rows are recycled: a view that earlier held an
        	// unjoined item would otherwise keep its old click handler.
        	viewContainer.tv_join.setOnClickListener(null);
        }
         else
         {   	
        	viewContainer.tv_join.setText("加入");
         	viewContainer.tv_join.setBackgroundResource(R.drawable.score_copy_bg_button_enable_normal);
           	viewContainer.tv_join.setTextColor(m_content.getResources().getColor(R.color.my_item_sub_title_red_color)); 
           	// A new listener is made on every bind so that the captured position matches the item
           	// now shown in this view. For example, a view recycled from position 2 to position 9
           	// reports 9.
           	viewContainer.tv_join.setOnClickListener(new ImgClickListener(position));  	
         }
		
        return convertView;
    }

    /**
     * Click handler that keeps the position it was created for and passes it to m_listener.doJoin.
     */
    class ImgClickListener implements  View.OnClickListener{
		private int position;

		public ImgClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			     m_listener.doJoin(position);
		}

	}
}
