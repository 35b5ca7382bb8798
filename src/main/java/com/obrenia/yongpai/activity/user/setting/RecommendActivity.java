/*
 * Shows the logged-in user's invitation code and shares a download link that carries it. onCreate
 * builds the share link, text and logo once through UmShareUtils, reading the code from the sp
 * preferences inherited from BaseActivity. Tapping the recommend button opens the share board, and
 * results from other apps are passed back to the share SDK.
 */
package com.obrenia.yongpai.activity.user.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.Helper.DoubleClickUtil;
import com.obrenia.yongpai.zhukun.UmShare.UmShareUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

public class RecommendActivity extends BaseActivity implements View.OnClickListener {
	private UmShareUtils shareUtils;
	private String URL;
	@ViewInject(R.id.tv_recommend_code)
	TextView tv_recommend_code;
	@ViewInject(R.id.tv_recommend_friend)
	TextView tv_recommend_friend;
	@ViewInject(R.id.ll_sm_content)
	LinearLayout ll_sm_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_yp);
		ViewUtils.inject(this);
		initData();
		initUmShare();
	}

	private void initData() {
		// Logged-out users get no code panel, and the code used for sharing is then whatever is
		// stored, possibly empty.
		if (sp.getBoolean("isLogined", false)) {
			ll_sm_content.setVisibility(View.VISIBLE);
			tv_recommend_code.setText(sp.getString("user_recommed_code", ""));
		} else {
			ll_sm_content.setVisibility(View.GONE);
		}
	}

	private void initUmShare() {
		// The version follows "Android" with no separator, so a release of "9" produces
		// "sytem=Android9".
		URL = "http://news-api.example/newsh5/page/download/index.html"+"?mycode="+ sp.getString("user_recommed_code", "")
		+"&sytem=Android"
		+Build.VERSION.RELEASE
		+"&build="
		+YongpaiUtils.getVersionCode(RecommendActivity.this)
		+"&model="
		+Build.BRAND;
		
		String code = sp.getString("user_recommed_code", "");
		// 图片获取
		UMImage image = new UMImage(RecommendActivity.this, R.mipmap.beiwei_logo);
		// The invitation code is added to the text only when one is stored.
		String content = TextUtils.isEmpty(code) ? "看北纬25°，赚积分，抢大礼！"
				: "我的邀请码[" + sp.getString("user_recommed_code", "") + "]" + "看北纬25°，赚积分，抢大礼！";
		shareUtils = new UmShareUtils(this, null, URL, content, "看北纬25°，新闻故事时时送", image);
		
	}

	@Override
	protected String initTitleCenterString() {
		return "推荐北纬25°";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	@OnClick({ R.id.tv_recommend_friend})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_recommend_friend:
			// Taps that DoubleClickUtil.isFastClick reports as repeats are dropped, so the board
			// opens once per burst of taps.
			if (DoubleClickUtil.isFastClick()) {
				return;
			}
			openShareFun();
			break;
		default:
			break;
		}

	}

	private void openShareFun() {
		if (shareUtils != null) {
			shareUtils.openShareboard();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the Umeng SDK, which needs them to finish shares that went through
		// other apps.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
