/*
 * Shows every field of one job entry, passed in the Intent as a serializable "ganwei" extra, and
 * uses the entry's gwms value as the screen title. initData fills each TextView, reformats two
 * compact digit strings with dashes, builds one line from three count fields and makes the phone
 * number open the dialer. The extra must be present, because initData uses ganwei without a null
 * check.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.bean.GanweiDetailBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

public class JobDetailActivity extends JobBaseActivity {

	@ViewInject(R.id.tv_job_dwmc)
	TextView tv_dwmc;
	@ViewInject(R.id.tv_job_gwms)
	TextView tv_gwms;
	@ViewInject(R.id.tv_job_zydq)
	TextView tv_zydq;
	@ViewInject(R.id.tv_job_jzrq)
	TextView tv_jzrq;
	@ViewInject(R.id.tv_job_cjsj)
	TextView tv_cjsj;
	@ViewInject(R.id.tv_job_zprs)
	TextView tv_zprs;
	@ViewInject(R.id.tv_job_yqxl)
	TextView tv_yqxl;
	@ViewInject(R.id.tv_job_nlsx)
	TextView tv_nlsx;
	@ViewInject(R.id.tv_job_dyms)
	TextView tv_dyms;
	@ViewInject(R.id.tv_job_xxqk)
	TextView tv_xxqk;
	@ViewInject(R.id.tv_job_ssqk)
	TextView tv_ssqk;
	@ViewInject(R.id.tv_job_bz)
	TextView tv_bz;
	@ViewInject(R.id.tv_job_lxr)
	TextView tv_lxr;
	@ViewInject(R.id.tv_job_lxdh)
	TextView tv_lxdh;
	@ViewInject(R.id.tv_job_msdd)
	TextView tv_msdd;
	@ViewInject(R.id.tv_job_fjjt)
	TextView tv_fjjt;
	private GanweiDetailBean ganwei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_detail);
		ViewUtils.inject(this);
		initData();
	}

	private void initView() {

	}

	private void initData() {

		// Read after setContentView, so the base title bar already exists for changeTitleText
		// below.
		ganwei = (GanweiDetailBean) getIntent()
				.getSerializableExtra("ganwei");

		// A null value becomes an empty title, which is also what initTitleCenterString supplied
		// at first.
		String title = (ganwei.getGwms() == null || ganwei.getGwms().equals("")) ? ""
				: ganwei.getGwms();

		changeTitleText(title);

		tv_dwmc.setText(ganwei.getDwmc());
		tv_gwms.setText(ganwei.getGwms());
		tv_zydq.setText(ganwei.getZydq());
		// Expects at least six characters. Inserting at 6 before 4 keeps the first index valid, so
		// 20150301 becomes 201503-01 and then 2015-03-01.
		StringBuilder jzrq = new StringBuilder(ganwei.getJzrq());
		jzrq.insert(6, "-");
		jzrq.insert(4, "-");
		tv_jzrq.setText(jzrq);
		StringBuilder cjsj = new StringBuilder(ganwei.getCjsj());
		cjsj.insert(6, "-");
		cjsj.insert(4, "-");
		tv_cjsj.setText(cjsj);
		// Each of the three counts is left out when it equals "0" and is otherwise followed by its
		// label. For example, counts 0, 2 and 1 give 2人(男)1人(女). All three values must be
		// non-null.
		String zprs = (ganwei.getZprs().equals("0") ? "" : ganwei.getZprs()
				+ "人(不限)")
				+ (ganwei.getZprsm().equals("0") ? "" : ganwei.getZprsm()
						+ "人(男)")
				+ (ganwei.getZprsw().equals("0") ? "" : ganwei.getZprsw()
						+ "人(女)");
		tv_zprs.setText(zprs);
		tv_yqxl.setText(ganwei.getYqxl());

		// Shows the two bounds joined by a double dash, for example 18--35.
		tv_nlsx.setText(ganwei.getNlxx() + "--" + ganwei.getNlsx());
		tv_dyms.setText(ganwei.getDyms());
		tv_xxqk.setText(ganwei.getXxqk());
		tv_ssqk.setText(ganwei.getSsqk());
		// Falls back to 无 so that this field is never blank.
		if (ganwei.getBz() == null || ganwei.getBz().equals("")) {
			tv_bz.setText("无");
		} else {
			tv_bz.setText(ganwei.getBz());
		}

		tv_lxr.setText(ganwei.getLxr());
		tv_lxdh.setText(ganwei.getLxdh());
		tv_msdd.setText(ganwei.getMsdd());
		tv_fjjt.setText(ganwei.getFjjt());
		
		tv_lxdh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the text as shown and skips the intent when it is empty. ACTION_DIAL only
				// opens the dialer with the number filled in; it does not place the call.
				if(!tv_lxdh.getText().toString().isEmpty()){
				Uri uri = Uri.parse("tel:"+tv_lxdh.getText().toString());  
			      Intent intent = new Intent(Intent.ACTION_DIAL, uri);  
			      startActivity(intent);
				}
			}
		});
	}

	@Override
	protected String initTitleCenterString() {

		return "";
	}

}
