/*
 * Search form: a MyCheckGroup chooses sex, other activities return education and area selections,
 * and an EditText takes free text. onClick either starts the selection screens or builds the
 * result intent. onActivityResult stores what the selections return, and the delete controls clear
 * them. Only filled criteria are put into the intent for JobGrQueryListActivity.
 */
package com.obrenia.yongpai.JobPart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obrenia.yongpai.JobPart.activity.JobGrQueryListActivity;
import com.obrenia.yongpai.JobPart.activity.JobSelectAreaActivity;
import com.obrenia.yongpai.JobPart.activity.JobSelectXlActivity;
import com.obrenia.yongpai.JobPart.bean.AreaBean;
import com.obrenia.yongpai.JobPart.bean.GongZhongBean;
import com.obrenia.yongpai.JobPart.bean.XueliBean;
import com.obrenia.yongpai.JobPart.widget.MyCheckGroup;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.ArrayList;

/**
 * 工作查询个人信息的查询界面
 */
public class QueryFragment2 extends JobBaseFragment implements View.OnClickListener {
	public static final String XUELI_LEVEL = "xueli_level";
	public static final String AREA_CODE = "area_code";
	public static final String SEX="sex";
	public static final String GONGZHONG_CODE="gongzhong_code";
	public static final int REQUSET_FOR_XUELI=10101;
	public static final int REQUEST_FOR_GONGZHONG=10102;
	public static final int REQUEST_FOR_AREA=10103;


	@ViewInject(R.id.btn_select_xueli)
	Button btn_xueli;
	@ViewInject(R.id.btn_select_area)
	Button btn_area;

	@ViewInject(R.id.et_select_ganwei)
	EditText et_ganwei;
	private MyCheckGroup checkGroup;
	@ViewInject(R.id.ll_checkbox_container)
	LinearLayout ll_checkbox_container;
	private XueliBean xueli = null;
	private GongZhongBean gongZhongBean=null;
	private AreaBean area=null;
	@ViewInject(R.id.ll_delete_xl)
	LinearLayout ll_delete_xl;
	@ViewInject(R.id.ll_delete_gw)
	LinearLayout ll_delete_gw;
	@ViewInject(R.id.ll_delete_dq)
	LinearLayout ll_delete_dq;


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		LinearLayout inflate = (LinearLayout) inflater.inflate(R.layout.fragment_job_geren, container, false);
		ViewUtils.inject(this, inflate);
		initView();
		return inflate;
	}

	private void initView() {
		// The option order fixes the check ids used in onClick: 0, 1, then 2 for the unrestricted
		// choice.
		String data[] = {"男", "女", "不限"};
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < data.length; i++) {
			arrayList.add(data[i]);
		}
		checkGroup = new MyCheckGroup(activity, arrayList, 0);
		ll_checkbox_container.addView(checkGroup);
	}

	@Override
	public void refreshView() {

	}

	@Override
	@OnClick({R.id.btn_select_xueli, R.id.btn_select_area, R.id.btn_query,
			R.id.ll_delete_dq, R.id.ll_delete_gw, R.id.ll_delete_xl})
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.btn_select_xueli:
				Intent intent = new Intent(activity, JobSelectXlActivity.class);
				// Started on the host activity, so the result reaches the host's onActivityResult,
				// which must forward it here for the selection to be stored.
				activity.startActivityForResult(intent, REQUSET_FOR_XUELI);

				break;
			case R.id.btn_select_area:
				intent = new Intent(activity, JobSelectAreaActivity.class);
				activity.startActivityForResult(intent, REQUEST_FOR_AREA);
				break;
			case R.id.btn_query:
				intent =new Intent(activity, JobGrQueryListActivity.class);
				// Id 2 means no restriction and adds no extra. Otherwise the id is shifted by one,
				// so id 0 sends 1 and id 1 sends 2.
				if (checkGroup.getCheckid()!=2){
					intent.putExtra(SEX,(checkGroup.getCheckid()+1));
				}
				// Blank or whitespace-only text is skipped; otherwise the trimmed text goes under
				// GONGZHONG_CODE.
				if (!et_ganwei.getText().toString().trim().isEmpty()){
					intent.putExtra(GONGZHONG_CODE,et_ganwei.getText().toString().trim());
				}
				// A null selection, whether never chosen or cleared by a delete control, leaves
				// its extra out.
				if (xueli !=null){
					intent.putExtra(XUELI_LEVEL,xueli.getLevel());
				}
				if (area!=null){
					intent.putExtra(AREA_CODE,area.getCode());
				}
				activity.startActivity(intent);
				break;
			case R.id.ll_delete_xl:
				// Clearing hides the delete control, restores the placeholder text and nulls the
				// selection so the next query omits it.
				ll_delete_xl.setVisibility(View.GONE);
				btn_xueli.setText("请选择文化程度");
				xueli=null;

				break;

			case R.id.ll_delete_dq:
				ll_delete_dq.setVisibility(View.GONE);
				btn_area.setText("请选择工作地区");
				area=null;

				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case REQUSET_FOR_XUELI:
				// Only RESULT_OK updates the selection; a cancelled picker leaves the previous
				// choice in place.
				if (resultCode==activity.RESULT_OK){
					// Reads the bean the picker put under the xueli key, then shows its title and
					// reveals the delete control.
					xueli= (XueliBean) data.getSerializableExtra("xueli");
					btn_xueli.setText(xueli.getTitle());
					ll_delete_xl.setVisibility(View.VISIBLE);
				}
				break;
			case REQUEST_FOR_AREA:
				if (resultCode==activity.RESULT_OK){
					// Same pattern for area: the name is shown, while the code is what the query
					// sends.
					area= (AreaBean) data.getSerializableExtra("area");
					btn_area.setText(area.getName());
					ll_delete_dq.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	@Override
	public void refreshData() {

	}
}
