/*
 * Lists a fixed set of work areas as tappable rows and returns the picked one to the caller.
 * initData pairs names and codes from two parallel arrays into AreaBean objects, and initView
 * builds one row per bean in that order. A tap finishes the screen with the area under the "area"
 * key and RESULT_OK.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.bean.AreaBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class JobSelectAreaActivity extends JobBaseActivity {
	String data[] = {"不限","市区","慈溪市","余姚市","奉化市","宁海县","象山县","市外"};
	/**
	 * Paired with data by index, so data[0] gets code "A1". initData walks data's length, so this
	 * array must be at least as long.
	 */
	String level[] = {"A1","A2","82","81","83","26","25","A3"};
	@ViewInject(R.id.ll_content)
	LinearLayout ll_content;
	private List<AreaBean> list = new ArrayList<AreaBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_select_area);
		ViewUtils.inject(this);
		initData();
		initView();
	}

	private void initData() {
		for (int i = 0 ; i < data.length ; i++){
			AreaBean area = new AreaBean();
			area.setName(data[i]);
			area.setCode(level[i]);
			list.add(area);
		}
	}

	private void initView() {
		View child;
		for (int i = 0 ; i < list.size() ; i++){
			child = LayoutInflater.from(this).inflate(R.layout.item_job_select_child, null);
			setData(child,list.get(i).getName());
			child.setOnClickListener(new MyListener(list.get(i)));
			ll_content.addView(child);
		}
	}
	private void setData(View child, String name) {
		TextView tv = (TextView) child.findViewById(R.id.tv_item_job_select_child);
		tv.setText(name);
		ImageView arrow = (ImageView) child.findViewById(R.id.item_job_select_arrow);
		// Arrows are hidden because a tap ends the screen instead of opening another level.
		arrow.setVisibility(View.GONE);
	}
	@Override
	protected String initTitleCenterString() {
		return "选择工作地区";
	}
	class MyListener implements View.OnClickListener{
		/**
		 * Each row's listener holds the AreaBean its row was built from, so a tap returns that
		 * row's area.
		 */
		AreaBean area;
		public MyListener(AreaBean area) {
			this.area = area;
		}
		
		@Override
		public void onClick(View v) {		
			Intent resultIntent=new Intent();
			Bundle areas=new Bundle();
			areas.putSerializable("area", area);
			resultIntent.putExtras(areas);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}
}
