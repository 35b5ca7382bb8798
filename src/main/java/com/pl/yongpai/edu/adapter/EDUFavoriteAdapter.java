/*
 * Shows favorites, each wrapped in a StatusBean, as rows with a title and an image. Each row also
 * has a checkbox that appears only in edit mode and is ticked when the bean's status is 1. Views
 * are bound through Butter Knife into a ViewHolder kept in the row's tag. setEditMode only stores
 * the flag, so rows change on their next getView.
 */
package com.pl.yongpai.edu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pailian.qianxinan.R;
import com.pl.yongpai.edu.bean.EDUFavorite;
import com.pl.yongpai.edu.bean.StatusBean;
import com.pl.yongpai.helper.UIHelper;

import java.util.List;

public class EDUFavoriteAdapter extends BaseAdapter {
    /**
     * Kept by reference. getCount and getItem read the caller's list directly, so it must not be
     * null.
     */
    private List<StatusBean<EDUFavorite>> list;
    private boolean isEditMode;

    public EDUFavoriteAdapter(Context context,List<StatusBean<EDUFavorite>> list) {
        this.context = context;
        this.list = list;
    }

    private Context context;


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            // Inflating with a null parent and attachToRoot false gives a detached row, which the
            // list view adds itself.
            view = LayoutInflater.from(context).inflate(R.layout.edu_item_favorite, null , false);
            ButterKnife.bind(viewHolder, view);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        StatusBean<EDUFavorite> bean = list.get(position);
        // A null bean leaves the whole recycled row as it was. A null favorite updates only the
        // checkbox, keeping the previous title and image.
        if (bean != null){
            if (isEditMode){
                viewHolder.cb.setVisibility(View.VISIBLE);
            }else{
                viewHolder.cb.setVisibility(View.GONE);
            }
            // The tick is set whether or not edit mode is on, so a reused row never keeps another
            // item's checked state.
            viewHolder.cb.setChecked(bean.getStatus() == 1);
            EDUFavorite favorite = bean.getBean();
            if (favorite != null){
                viewHolder.tv_title.setText(favorite.getTitle());
                UIHelper.displayImage(context,viewHolder.iv,favorite.getImage());
            }
        }
        return view;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    class ViewHolder {
        @BindView(R.id.cb)
        public CheckBox cb;
        @BindView(R.id.iv)
        public ImageView iv;
        @BindView(R.id.tv_title)
        public TextView tv_title;

    }
}
