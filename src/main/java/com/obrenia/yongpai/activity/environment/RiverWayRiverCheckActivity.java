/*
 * Shows one river inspection record, read-only: the RiverCheckListBean passed as the serializable
 * extra "check" is copied field by field into eleven text views under a green title bar.
 */
package com.obrenia.yongpai.activity.environment;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.bean.environment.RiverCheckListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

/**
 * 水情巡检
 */
public class RiverWayRiverCheckActivity extends CommonActivity {

	@ViewInject(R.id.ll_parent_view)
	private LinearLayout ll_parent_view;// 主布局
	@ViewInject(R.id.tv_item_title0)
	private TextView tv_item_title0;
	@ViewInject(R.id.tv_item_title1)
	private TextView tv_item_title1;
	@ViewInject(R.id.tv_item_title2)
	private TextView tv_item_title2;
	@ViewInject(R.id.tv_item_title3)
	private TextView tv_item_title3;
	@ViewInject(R.id.tv_item_title4)
	private TextView tv_item_title4;
	@ViewInject(R.id.tv_item_title5)
	private TextView tv_item_title5;
	@ViewInject(R.id.tv_item_title6)
	private TextView tv_item_title6;
	@ViewInject(R.id.tv_item_title7)
	private TextView tv_item_title7;
	@ViewInject(R.id.tv_item_title8)
	private TextView tv_item_title8;
	@ViewInject(R.id.tv_item_title9)
	private TextView tv_item_title9;
	@ViewInject(R.id.tv_item_title10)
	private TextView tv_item_title10;

	/**
	 * Null when the launching intent carries no "check" extra; in that case the text views keep
	 * their layout contents.
	 */
	private RiverCheckListBean check;//河巡对象

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView, so the record is already set whenever initView runs.
		check = (RiverCheckListBean) getIntent().getSerializableExtra("check");
		setContentView(R.layout.activity_river_way_river_check);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		setRl_titleBackgroundColor(Color.parseColor("#24b562"));
		setTitleText("巡查记录");

		if (check != null) {
			tv_item_title0.setText(check.getRiverName());
			tv_item_title1.setText(check.getSubmitter());
			tv_item_title2.setText(check.getSubmitDate());
			// Rows three to eight show getQ1 to getQ6 in order; the last two rows show getOther
			// and getHandle.
			tv_item_title3.setText(check.getQ1());
			tv_item_title4.setText(check.getQ2());
			tv_item_title5.setText(check.getQ3());
			tv_item_title6.setText(check.getQ4());
			tv_item_title7.setText(check.getQ5());
			tv_item_title8.setText(check.getQ6());
			tv_item_title9.setText(check.getOther());
			tv_item_title10.setText(check.getHandle());
		}
	}

}
