/*
 * Shows a ShebaoDetailBean passed in the "data" extra across eight fields and locks them when its
 * shzt is not 0. The next button sends the same bean, under "shebao", to ShebaoCailiaoActivity.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.bean.ShebaoDetailBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看申请界面——编辑获取申请
 *
 */
public class ShebaoDetailActivity extends JobBaseActivity implements View.OnClickListener{

	/**以下为视图****/
	/**单位全称**/
	@ViewInject(R.id.et_shebao_dwqc)
	EditText et_dwqc;
	/**机构代码**/
	@ViewInject(R.id.et_shebao_jgdm)
	EditText et_jgdm;
	/**证件号码**/
	@ViewInject(R.id.et_shebao_sfz)
	EditText et_sfz;
	/**姓名**/
	@ViewInject(R.id.et_shebao_xm)
	EditText et_xm;
	/**参与类型**/
	@ViewInject(R.id.tv_shebao_cylx)
	TextView tv_cylx;
	/**经办中心**/
	@ViewInject(R.id.tv_shebao_jyzs)
	TextView tv_jyzs;
	/**参保时间**/
	@ViewInject(R.id.tv_shebao_clsj)
	TextView tv_clsj;
	/**人员类别**/
	@ViewInject(R.id.tv_shebao_rylb)
	TextView tv_rylb;
	/**提交按钮**/
	@ViewInject(R.id.btn_next)
	Button btn_next;
	
	/****以下为控制位****/
	/**控制界面可编辑性:1：编辑状态；0：禁止编辑**/
	private int editState;
	
	/**
	 * Views that are disabled when the form is locked.
	 */
	List<TextView> textLists=new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shebao_shengbao);
		ViewUtils.inject(this);
		addEditText();
		initData();
	}
	
	private void addEditText(){
		// Must run after ViewUtils.inject; otherwise the list would hold null views.
		textLists.add(et_dwqc);
		textLists.add(et_jgdm);
		textLists.add(et_sfz);
		textLists.add(et_xm);
		textLists.add(tv_cylx);
		textLists.add(tv_jyzs);
		textLists.add(tv_clsj);
		textLists.add(tv_rylb);
	}
	
	/**界面数据赋值**/
	private void initData(){
		// Requires the "data" extra; without it data is null and the getters throw.
		ShebaoDetailBean data=getShebaoData();
		// A status of 0 keeps the form editable; any other value, for example 2, sets editState to
		// 0 and locks it.
		if (data.getShzt()!=0) {
			editState=0;
		}else{
			editState=1;
		}
		setEditState();
		et_dwqc.setText(data.getDwqc()); 
		et_jgdm.setText(data.getJgdm()); 
		tv_cylx.setText(data.getCylx());
		tv_jyzs.setText(data.getJyzs());
		tv_clsj.setText(data.getClsj());
		et_sfz.setText(data.getSfz());
		et_xm.setText(data.getXm());
		tv_rylb.setText(data.getRylb());
	}
	
	private void setEditState(){
		// Only locking happens here; with editState 1 the views keep the layout's enabled state
		// and hints. Clearing the hints keeps locked empty fields blank.
		if (editState==0) {
			for (TextView editText : textLists) {
				editText.setEnabled(false);
				editText.setHint("");
			}
		}
	}
	
	@OnClick({R.id.btn_next})
	public void onClick(View v){
		switch (v.getId()) {
		//跳转至上传材料界面
		case R.id.btn_next:
			Intent intent=new Intent(ShebaoDetailActivity.this,ShebaoCailiaoActivity.class);
			Bundle bundle=new Bundle();
			// The bean is read from the intent again rather than kept in a field.
			bundle.putSerializable("shebao", getShebaoData());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private ShebaoDetailBean getShebaoData(){
		// Returns null when the "data" extra is absent.
		return (ShebaoDetailBean)getIntent().getSerializableExtra("data");
	}

	@Override
	protected String initTitleCenterString() {
		return "查看申请表";
	}

}
