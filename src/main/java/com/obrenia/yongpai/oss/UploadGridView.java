/*
 * Hosts a grid of upload cells. It builds an OtherGridView with four stretched columns and 5 dp
 * gaps, and creates one UpLoadFile list that it shares with an UpLoadAdapter. Each mutator changes
 * that list in place and then calls notifyDataSetChanged, which makes the adapter rebind cells and
 * start pending uploads.
 */
package com.obrenia.yongpai.oss;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.obrenia.yongpai.R;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UploadGridView extends FrameLayout {
    private Context mContext;
    private  OtherGridView photoGrid;
    private UpLoadAdapter adapter;
    private List<UpLoadFile> files;
    public UploadGridView(Context context) {
        super(context);
        init(context);
    }
    public UploadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public UploadGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UploadGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    private void init(Context context) {
        this.mContext = context;
        photoGrid = new OtherGridView(context, null);
        photoGrid.setGravity(Gravity.CENTER);
        photoGrid.setHorizontalSpacing(DataUtils.dip2px(context, 5f));
        photoGrid.setVerticalSpacing(DataUtils.dip2px(context, 5f));
        photoGrid.setSelector(R.color.transparent);
        photoGrid.setNumColumns(4);
        photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // This same list object goes to the adapter, so it must not be reassigned; add, addAll,
        // remove and clear only change its contents.
        files= new ArrayList<>();
        adapter=new UpLoadAdapter(mContext,files);
        photoGrid.setAdapter(adapter);
        addView(photoGrid);
    }
    /**
     * Arguments are in dp and are converted to pixels; zero or a negative value leaves that gap
     * unchanged.
     */
    public void setSpacing(int h,int v){
        if(h>0)photoGrid.setHorizontalSpacing(DataUtils.dip2px(mContext, h));
        if(v>0)photoGrid.setVerticalSpacing(DataUtils.dip2px(mContext, v));
    }
    public void setNumColums(int num){if (num>0)photoGrid.setNumColumns(num);}
    public void add(UpLoadFile file){
        files.add(file);
        adapter.notifyDataSetChanged();
    }
    /**
     * Replaces rather than appends: the list is emptied first, and a null or empty argument leaves
     * it empty.
     */
    public void addAll(List<UpLoadFile> files){
        this.files.clear();
        if(files!=null&&!files.isEmpty()){
            this.files.addAll(files);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Matches by path, not by identity, so every entry with an equal path is removed; a null
     * argument removes nothing but still refreshes the grid.
     */
    public void remove(UpLoadFile file) {
        if(file!=null){
            // Removing through the iterator lets entries be dropped during the loop without a
            // ConcurrentModificationException.
            for (Iterator<UpLoadFile> iterator = this.files.iterator(); iterator.hasNext(); ) {
                UpLoadFile next = iterator.next();
                if(next.getPath().equals(file.getPath())){
                    iterator.remove();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
    public  void clear(){
        this.files.clear();
        adapter.notifyDataSetChanged();
    }
}
