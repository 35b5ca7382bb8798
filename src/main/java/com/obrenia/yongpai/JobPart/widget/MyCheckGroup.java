/*
 * Builds a single-choice row or column of image check boxes, each followed by its text label, and
 * reports which box is checked. The constructor stores the labels and orientation and calls
 * initView, which creates one ImageView and one TextView per item. Tapping a box calls setChecked,
 * which swaps the images so only that box shows the checked drawable and stores its index for
 * getCheckid.
 */
package com.obrenia.yongpai.JobPart.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class MyCheckGroup extends LinearLayout{
    List<ImageView>boxes = new ArrayList<ImageView>();
    List<String> items = new ArrayList<String>();
    /**
     * checkid keeps the int default 0 when there are fewer than three items, and then no box
     * starts out checked.
     */
    int uncheckImgId = R.drawable.tp_blank, checkImgId = R.drawable.tp_check, oritation, checkid;

    private Context mContext;
    public MyCheckGroup(Context context, ArrayList<String> items, int orientation) {
        super(context);
        this.items = items;
        this.oritation = orientation;
        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(oritation);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Margins scale with density: at density 2.0 each box gets 60 px on the left and 20 px on
        // the right.
        int leftMargin = (int) (density * 30);
        int rightMargin = (int) (density * 10);
        for (int i = 0; i < items.size(); i++){
            ImageView img = new ImageView(getContext());
            //第三项默认显示为选中
            if(i==2){
                img.setImageResource(checkImgId);
                checkid = i;
            }else{
                img.setImageResource(uncheckImgId);
            }
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChecked(v);
                }
            });
            boxes.add(img);

            TextView tv = new TextView(getContext());
            tv.setText(items.get(i));
            LinearLayout.LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemParams.setMargins(leftMargin, 0, rightMargin, 0);
            addView(img, itemParams);
            addView(tv);
        }
    }

    private void setChecked(View v){

        for (int i = 0; i < boxes.size(); i++){
            if (boxes.get(i).equals(v)){
                boxes.get(i).setImageResource(checkImgId);
                // Before any tap, getCheckid returns 2, the box shown checked at first.
                checkid = i;
            }else{
                boxes.get(i).setImageResource(uncheckImgId);
            }
        }

    }
    public int getCheckid(){
        return checkid;
    }
}
