/*
 * Shows the sports personal center, with the user's avatar and nickname when the stored login flag
 * is set, and sends taps on the order, repair and collection rows to their screens, or to the
 * login screen when the user is not logged in. onResume reads the login state again so the header
 * follows a login or logout made elsewhere.
 */
package com.obrenia.yongpai.sport.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 体育个人中心界面
 */
public class SportUserCenterActivity extends BaseActivityV2 implements
		View.OnClickListener {

	@ViewInject(R.id.sport_login)
	private LinearLayout sport_login;
	@ViewInject(R.id.sport_venueorder)
	private LinearLayout sport_venueorder;
	@ViewInject(R.id.sport_guaranteeorder)
	private LinearLayout sport_guaranteeorder;
	@ViewInject(R.id.sport_venuecollection)
	private LinearLayout sport_venuecollection;
	@ViewInject(R.id.cv_sport_login)
	private CircleImageView cv_sport_login;
	@ViewInject(R.id.tv_sport_login)
	private TextView tv_sport_login;

	private Context mContext;

	/**
	 * Copy of the "isLogined" preference, reloaded on every onResume; the order, repair and
	 * collection rows are gated on it.
	 */
	private boolean isLogin;

	private String USER_ID;

	private CharSequence defaultLoginText;
	private Drawable defaultLoginImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_usercenter);
		ViewUtils.inject(this);
		// Captured before the header is overwritten with user data, so onResume can restore the
		// logged-out look.
		defaultLoginText = tv_sport_login.getText();
		defaultLoginImage = cv_sport_login.getDrawable();
		mContext = this;
		isLogin = sp.getBoolean("isLogined", false);
		USER_ID = sp.getString("user_id", null);

		if (isLogin) {
			bu.display(cv_sport_login,
					sp.getString("user_image_url", null));
			tv_sport_login.setText(sp.getString("user_nickname", null));
		}
		setOnClickListenter(new int[] { R.id.sport_login, R.id.sport_venueorder,
				R.id.sport_guaranteeorder, R.id.sport_venuecollection });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sport_login:
			// The login row does nothing once the user is logged in.
			if (!isLogin) {
				Login();
			}
			break;
		case R.id.sport_venueorder:
			if (isLogin) {
				Intent intent = new Intent(mContext,
						SportVenueOrderActivity.class);
				startActivity(intent);
			} else {
				Login();
			}

			break;
		case R.id.sport_guaranteeorder:
			if (isLogin) {
				Intent intent = new Intent(mContext,
						SportRepairActivity.class);
				startActivity(intent);
			} else {
				Login();
			}

			break;
		case R.id.sport_venuecollection:
			if (isLogin) {
				Intent intent = new Intent(mContext,
						SportVenueCollectionActivity.class);
				startActivity(intent);
			} else {
				Login();
			}
			break;
		default:
			break;
		}
	}

	private void Login() {
		Intent intent = new Intent(mContext, MyUserLoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the header is set twice on first display.
		isLogin = sp.getBoolean("isLogined", false);
		if (isLogin) {
			bu.display(cv_sport_login,
					sp.getString("user_image_url", null));
			tv_sport_login.setText(sp.getString("user_nickname", null));
		} else {
			// Without the saved defaults, a logout would leave the previous user's avatar and
			// nickname showing.
			cv_sport_login.setImageDrawable(defaultLoginImage);
			tv_sport_login.setText(defaultLoginText);
		}
	}

	@Override
	protected String initTitleCenterString() {
		return "个人中心";
	}

	@Override
	protected int initTitleTextColor() {
		return com.ht.expandtabview.R.color.black;
	}

	@Override
	protected int initTitleBackGroundColor() {
		return com.ht.expandtabview.R.color.white;
	}

	@Override
	protected boolean isBackButtonBlack() {
		return true;
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
}
