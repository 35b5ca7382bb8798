/*
 * Shows the app's version and opens the dialer for a contact number on tap. onCreate reads this
 * package's PackageInfo and writes its version into tv_version. If the lookup fails, pi stays null
 * and the version text stays as in the layout.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_contact_us_phone)
    TextView tv_phone;
    @ViewInject(R.id.tv_version)
    TextView tv_version;

    private PackageInfo pi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        ViewUtils.inject(this);
        initData();
        PackageManager pm = getPackageManager();
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pi != null) {
            // The text is the version name, then " build ", then the version code.
            tv_version.setText(pi.versionName + " build " + pi.versionCode);
        }
    }

    private void initData() {

    }

    @Override
    @OnClick({R.id.tv_contact_us_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case  R.id.tv_contact_us_phone://点击拨号
                Uri uri = Uri.parse("tel:"+"0000-00000000" );
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
                break;
        }
    }

    @Override
    protected String initTitleCenterString() {
        return "关于";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }
}
