/*
 * Lets the user pick one of four text sizes, stored as the percentages 85, 100, 110 and 125 under
 * the "fontSize" key of SpUtils. onResume reads the saved value and checks the matching image. The
 * option rows only change the pending fontSize field and the checked image. Confirm saves the
 * value and returns it to the caller with RESULTCODE_SUCCESS; cancel closes without saving or
 * setting a result.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.utils.SpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.ArrayList;

/**
 * 字体设置界面<br>
 */
public class FontSizeActivity extends Activity implements android.view.View.OnClickListener {
	/**
	 * Result code passed to setResult on confirm, with the chosen size in the "fontSize" extra.
	 */
	public static final int RESULTCODE_SUCCESS = 2015110201;
	public static int click_time = 1;
	@ViewInject(R.id.tv_mini_font_quxiao)
	public TextView tv_quxiao;
	@ViewInject(R.id.tv_mini_font_queding)
	public TextView tv_queding;
	@ViewInject(R.id.ll_fontsize_verylarge)
	LinearLayout ll_fontsize_verylarge;
	@ViewInject(R.id.ll_fontsize_large)
	LinearLayout ll_fontsize_large;
	@ViewInject(R.id.ll_fontsize_normal)
	LinearLayout ll_fontsize_normal;
	@ViewInject(R.id.ll_fontsize_small)
	LinearLayout ll_fontsize_small;
	@ViewInject(R.id.iv_fontsize_verylarge)
	ImageView iv_fontsize_verylarge;
	@ViewInject(R.id.iv_fontsize_large)
	ImageView iv_fontsize_large;
	@ViewInject(R.id.iv_fontsize_normal)
	ImageView iv_fontsize_normal;
	@ViewInject(R.id.iv_fontsize_small)
	ImageView iv_fontsize_small;

	private ArrayList<ImageView> img_buttons = new ArrayList<ImageView>();
	/**
	 * Pending selection, written to preferences only on confirm.
	 */
	private int fontSize;
	protected SpUtils sp;
	private int textSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.minilayout_font);
		ViewUtils.inject(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		sp= SpUtils.getInstance(this);
		fontSize= sp.getInt("fontSize", 100);
		// A missing value reads as 100, the normal size. A value outside the four cases keeps
		// index 3, so the normal image is checked while fontSize holds the stored value until an
		// option is clicked. For example, 110 gives index 2, which checks iv_fontsize_large.
		int index=3;
		switch (fontSize) {
		case 85:
			index=4;
			break;
		case 100:
			index=3;
			break;
		case 110:
			index=2;
			break;
		case 125:
			index=1;
			break;
		default:
			break;
		}
		// Cleared first because onResume runs on every return to the screen and would otherwise
		// append the four images again; the order added here defines indexes 1 to 4.
		img_buttons.clear();
		img_buttons.add(iv_fontsize_verylarge);
		img_buttons.add(iv_fontsize_large);
		img_buttons.add(iv_fontsize_normal);
		img_buttons.add(iv_fontsize_small);
		setCheckImgButton(index);
	}
	/**
	 * 设置ImagButton的选中状态
	 * 
	 * @param index
	 *            选中第几个
	 */
	private void setCheckImgButton(int index) {
		// index is 1-based: the image at i + 1 == index is checked and the rest are reset, so 0 or
		// anything above 4 leaves all of them unchecked.
		for (int i = 0; i < img_buttons.size(); i++) {
			if (i + 1 == index) {
				img_buttons.get(i).setImageResource(R.drawable.fontset_p);
			} else {
				img_buttons.get(i).setImageResource(R.drawable.fontset_n);
			}
		}
	}
	/**
	 * The listed ids are bound to this method by ViewUtils.inject in onCreate.
	 */
	@Override
	@OnClick({ R.id.tv_mini_font_queding, R.id.tv_mini_font_quxiao, R.id.ll_fontsize_verylarge,
			R.id.ll_fontsize_large, R.id.ll_fontsize_normal, R.id.ll_fontsize_small, })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_mini_font_queding:
			sp.put("fontSize", fontSize);
			Intent intent = new Intent();
			intent.putExtra("fontSize", fontSize);
			setResult(RESULTCODE_SUCCESS, intent);
			finish();
			break;
		case R.id.tv_mini_font_quxiao:
			finish();
			break;
		case R.id.ll_fontsize_verylarge:
			setCheckImgButton(1);
			fontSize=125;
			break;
		case R.id.ll_fontsize_large:
			setCheckImgButton(2);
			fontSize=110;
			break;
		case R.id.ll_fontsize_normal:
			setCheckImgButton(3);
			fontSize=100;
			break;
		case R.id.ll_fontsize_small:
			setCheckImgButton(4);
			fontSize=85;
			break;
		default:
			break;
		}
	}

}
