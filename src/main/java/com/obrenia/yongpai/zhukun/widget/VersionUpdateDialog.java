/*
 * Shows a title-less dialog with a version's name as title and its detail as body, plus update and
 * cancel buttons. Update opens DownloadActivity with the download URL and version name, records
 * that name in SpUtils, and cancels the dialog; cancel only closes it.
 */
package com.obrenia.yongpai.zhukun.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.zhukun.Activity.settings.DownloadActivity;
import com.obrenia.yongpai.zhukun.Model.MyVersion;
import com.pailian.qianxinan.R;

public class VersionUpdateDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context mContext;
	private TextView tv_content, tv_title;
	private Button btn_update, btn_cancle;
	private MyVersion myVersion;
	private SpUtils sp;

	public VersionUpdateDialog(Context context, MyVersion version) {
		super(context);
		mContext = context;
		myVersion = version;
		sp = SpUtils.getInstance(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_versionupdate);
		initView();
	}

	/**
	 * Must run after setContentView in onCreate, since the views are looked up in the inflated
	 * layout.
	 */
	private void initView() {
		tv_content = (TextView) findViewById(R.id.tv_version_content);
		tv_title = (TextView) findViewById(R.id.tv_version_title);
		btn_update = (Button) findViewById(R.id.btn_version_update);
		btn_cancle = (Button) findViewById(R.id.btn_version_cancle);
		tv_content.setText(myVersion.getDetail());
		tv_title.setText(myVersion.getVersionName());
		btn_update.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_version_update:
			Intent intent = new Intent(mContext, DownloadActivity.class);
			intent.putExtra("down_url", myVersion.getUrl());
			intent.putExtra("apk_name", myVersion.getVersionName());
			// The same name is passed as apk_name and stored as latest_apk_name before the
			// download screen starts.
			sp.put("latest_apk_name", myVersion.getVersionName());
			mContext.startActivity(intent);
			this.cancel();
			break;
		case R.id.btn_version_cancle:
			this.cancel();
			break;
		}
	}

}
