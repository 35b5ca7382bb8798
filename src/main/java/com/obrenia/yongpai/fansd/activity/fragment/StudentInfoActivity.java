/*
 * Displays one student's record from intent extras: account, name and phone go into fixed text
 * views. Two parallel string lists supply title/value pairs, matched by index. The first pair
 * fills a highlighted header row, and the remaining pairs fill a ListView through a SimpleAdapter.
 * The screen title is a fixed string.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StudentInfoActivity extends BaseActivity {
	
	@ViewInject(R.id.student_account_show)
	private TextView student_account_show;
	@ViewInject(R.id.student_name_show)
	private TextView student_name_show;
	@ViewInject(R.id.student_phone_show)
	private TextView student_phone_show;
	/**
	 * These use the same ids as the text views in the row layout, but here they are found in the
	 * activity layout and serve as the header row.
	 */
	@ViewInject(R.id.student_info_item_left)
	private TextView student_info_item_left;
	@ViewInject(R.id.student_info_item_right)
	private TextView student_info_item_right;


	@ViewInject(R.id.student_info_listview)
	private ListView student_info_listview;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentinfo);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		Intent intent=getIntent();
		student_account_show.setText(intent.getStringExtra("cardId"));
		student_name_show.setText(intent.getStringExtra("name"));
		student_phone_show.setText(intent.getStringExtra("phone"));
		
		// The two lists are paired by index: both must be present and non-empty, and arr_value
		// must be at least as long as arr_title, or the get calls below throw.
		ArrayList<String> arr_title=intent.getStringArrayListExtra("arr_title");
		ArrayList<String> arr_value=intent.getStringArrayListExtra("arr_value");
		// 第一项作为表头，单独高亮显示
		student_info_item_left.setText(arr_title.get(0));
		// Both sides of the header row get the same color.
		student_info_item_left.setTextColor(Color.parseColor("#cd3333"));
		student_info_item_right.setText(arr_value.get(0));
		student_info_item_right.setTextColor(Color.parseColor("#cd3333"));
		ArrayList<HashMap<String, String>> arr_list=new ArrayList<HashMap<String,String>>();
		// The loop starts at 1 because index 0 is already in the header: 4 titles give 3 list
		// rows.
		for(int i=1;i<arr_title.size();i++){
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("title", arr_title.get(i));
			map.put("value", arr_value.get(i));
			arr_list.add(map);
		}
		
		// The keys "title" and "value" must match the keys put into each row map above.
		SimpleAdapter adapter=new SimpleAdapter(this, arr_list, R.layout.simple_datashow_twosidetextview,
				new String[]{"title","value"},
				new int[]{R.id.student_info_item_left,R.id.student_info_item_right});
		student_info_listview.setAdapter(adapter);
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	protected String initTitleCenterString() {
		return "学员个人信息";
	}

}
