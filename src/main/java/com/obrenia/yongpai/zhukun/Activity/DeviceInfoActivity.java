/*
 * Shows device and app details, one per TextView, reading each value once from the shared
 * DeviceInfoHelper instance when the activity is created.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.obrenia.yongpai.zhukun.Helper.DeviceInfoHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

/**
 * 显示设备的信息：IMSI，IMEI，sysVersion，DeviceId<br>
 * app版本，屏幕的高和宽，机型，语言，厂商
 */
public class DeviceInfoActivity extends Activity {
	private DeviceInfoHelper helper;

	@ViewInject(R.id.tv_deviceid)
	TextView tv_deviceid;
	@ViewInject(R.id.tv_imei)
	TextView tv_imei;
	@ViewInject(R.id.tv_imsi)
	TextView tv_imsi;
	@ViewInject(R.id.tv_sysversion)
	TextView tv_sysversion;
	@ViewInject(R.id.tv_version)
	TextView tv_version;
	@ViewInject(R.id.tv_screenh)
	TextView tv_screenh;
	@ViewInject(R.id.tv_screenw)
	TextView tv_screenw;
	@ViewInject(R.id.tv_model)
	TextView tv_model;
	@ViewInject(R.id.tv_language)
	TextView tv_language;
	@ViewInject(R.id.tv_vendor)
	TextView tv_vendor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deviceinfo);
		// Injection must come before init, which writes into the injected TextViews.
		ViewUtils.inject(this);
		// The helper is fetched before init because init reads every value from it; the values are
		// not refreshed while the screen stays open.
		helper=DeviceInfoHelper.getInstance(this);
		init();
	}
	private void init(){
		tv_deviceid.setText(helper.getDeviceId());
		tv_sysversion.setText(helper.getSysVersion());
		tv_version.setText(helper.getAppVersion());
		tv_screenh.setText(helper.getScreenH());
		tv_screenw.setText(helper.getScreenW());
		tv_model.setText(helper.getModel());
		tv_language.setText(helper.getLanguage());
		tv_vendor.setText(helper.getVendor());
		tv_imsi.setText(helper.getImsi());
		tv_imei.setText(helper.getImei());
	}
}
