/*
 * A full-screen popup that inflates a bottom menu layout with a cancel item and two optional
 * labelled items. The constructor wires cancel to dismiss and shows save and clear only when it is
 * given non-empty text for them. Callers then attach their own listeners to the public tvsave and
 * tvclear fields and call show.
 */
package com.obrenia.yongpai.zhukun.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pailian.qianxinan.R;

public class MenuBottomView extends PopupWindow {
    
    private View contentView;
    
    private Activity activity;
    
    public static final int CAMERA_TAKE = 1;
    public static final int CAMERA_SELECT = 2;
	public TextView tvcancle;
	public TextView tvsave;
	public TextView tvclear;
    
    
    @SuppressLint("InflateParams")
    public MenuBottomView(final Context context,String save,String clear)
    {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        
        // The context must be an Activity, since its layout inflater is used here and its window's
        // decor view is used in show.
        activity = (Activity) context;
        contentView = activity.getLayoutInflater().inflate(
                R.layout.menubottom_layout, null);
        
        setContentView(contentView);
        
        setFocusable(true);
        // A background drawable together with focusability lets the popup take the back key and
        // outside touches as dismissal.
        setBackgroundDrawable(new BitmapDrawable());
        
        tvcancle = (TextView) contentView.findViewById(R.id.tv_cancle);
        tvcancle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        
        tvsave = (TextView) contentView.findViewById(R.id.tv_save);
        // Null or empty text hides the item with GONE, so it also takes no space in the layout.
        if(null != save && !save.isEmpty())
        {
        	tvsave.setText(save);
        	tvsave.setVisibility(View.VISIBLE);
        }else{
        	tvsave.setVisibility(View.GONE);
        }
        
        tvclear = (TextView) contentView.findViewById(R.id.tv_clear);
        if(null != clear && !clear.isEmpty())
        {
        	tvclear.setText(clear);
        	tvclear.setVisibility(View.VISIBLE);
        }else{
        	tvclear.setVisibility(View.GONE);
        }
        
       
    }
    
    public void show()
    {
       
        // Anchored to the activity's decor view at bottom centre with zero offset; because the
        // popup fills the screen, placement inside it comes from the layout.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
