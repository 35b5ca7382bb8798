/*
 * Shows a fixed list of education levels as one row each and returns the tapped entry to the
 * caller. data and level are parallel arrays, so index i gives both the title and its level code:
 * "大学" pairs with "21", and "不限" pairs with the empty code. It reuses the
 * activity_job_select_ganwei layout for its ll_content container.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.bean.XueliBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class JobSelectXlActivity extends JobBaseActivity {

    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;

    /**
     * Must keep the same length and order as level; initData reads level[i] for every index of
     * data.
     */
    String[] data = new String[]{"博士", "硕士", "大学", "大专", "中专(中技)", "技校", "高中", "职高", "初中", "小学", "其他", "不限"};
    String[] level = new String[]{"11", "12", "21", "31", "40", "50", "61", "62", "70", "80", "90", ""};

    private List<XueliBean> list = new ArrayList<XueliBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_select_ganwei);
        ViewUtils.inject(this);

        initData();
        // initView must follow initData because it iterates over the filled list.
        initView();

    }

    private void initData() {
       for (int i=0;i<data.length;i++){
           XueliBean xl = new XueliBean();
           xl.setTitle(data[i]);
           xl.setLevel(level[i]);

           list.add(xl);
       }
    }

    private void initView() {
        for (int i = 0; i < list.size(); i++) {
            LinearLayout ll_child = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.item_job_select_child, null);
            setData(ll_child, list.get(i).getTitle());
            ll_child.setOnClickListener(new MyListener(list.get(i)));
            ll_content.addView(ll_child);
        }
    }

    private void setData(LinearLayout child_item, String child_data) {
        TextView child_text = (TextView) child_item
                .findViewById(R.id.tv_item_job_select_child);
        child_text.setText(child_data);

        ImageView arrow = (ImageView)child_item.findViewById(R.id.item_job_select_arrow);
        // Hidden with GONE because these rows have no sub-level to open.
        arrow.setVisibility(ImageView.GONE);
    }
    
    class MyListener implements View.OnClickListener{
    	XueliBean xueli;
    	public MyListener(XueliBean xueli){
    		this.xueli = xueli;
    	}

		@Override
		public void onClick(View v) {
			// Hands the chosen XueliBean back under "xueli" with RESULT_OK and closes.
			android.content.Intent intent = new android.content.Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("xueli", xueli);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
    	
    }


    @Override
    protected String initTitleCenterString() {
        return "选择文化程度";
    }
}
