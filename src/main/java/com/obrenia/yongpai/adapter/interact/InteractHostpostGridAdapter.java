/*
 * Supplies square thumbnail cells for a grid of HotpostimageBean images, three per row across the
 * screen width. The width is read once in the constructor. Each getView sizes the cell's ImageView
 * from that width and loads the bean's image through BitmapUtils.
 */
package com.obrenia.yongpai.adapter.interact;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.interact.HotpostimageBean;
import com.obrenia.yongpai.utils.DataUtils;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class InteractHostpostGridAdapter extends BaseAdapter{
    
    private Context m_content;
    private List<HotpostimageBean>  m_items = new ArrayList<HotpostimageBean>();
    private LayoutInflater inflater = null;
    private int m_screen_width = 0;
    private BitmapUtils ImageLoader2;
    
    /**
     * The context must be an Activity, because the constructor casts it to one to read the screen
     * width.
     */
    public InteractHostpostGridAdapter(Context cx, List<HotpostimageBean>  items)
    {
        m_content = cx;
        m_items = items;
        inflater = LayoutInflater.from(m_content);
        //获取手机屏幕的宽度  
    	m_screen_width = DataUtils.getWindowsWidth((Activity) cx);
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

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A new layout is inflated on every call, and the passed-in view is not reused.
        view = inflater.inflate(R.layout.interact_hotpost_image_item, null);
        ImageView iv_image = ViewHolder.get(view, R.id.iv_hotpost_image_item);
        ViewGroup.LayoutParams PhotoImage_Param = iv_image.getLayoutParams();
        // Width and height are equal: the screen width minus 90 pixels, split three ways. For a
        // 1080-pixel screen, (1080-90)/3 = 330.
        PhotoImage_Param.width = (m_screen_width-90)/3;
        PhotoImage_Param.height = (m_screen_width-90)/3;
        ImageLoader2.display(iv_image, m_items.get(i).getImage());
             
        return view;
    }
    
   
}
