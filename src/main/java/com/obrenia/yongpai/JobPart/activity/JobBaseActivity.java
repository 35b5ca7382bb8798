/*
 * Base for the job screens: it wraps each subclass layout under a custom title bar and creates the
 * loading dialog, API client and preference store they share. Subclasses must call setContentView
 * before touching pd, apis, sp or changeTitleText, because all of them are created there. The
 * title text comes from the abstract initTitleCenterString, which therefore runs during
 * setContentView, before any subclass code that follows that call. A message handler routes two
 * result codes to overridable hooks that do nothing by default.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.Apis.JobApis;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.pailian.qianxinan.R;

public abstract class JobBaseActivity extends FragmentActivity {
	private CustomTitleBar titlebar;
	protected LoadingDialog pd;
	protected JobApis apis;
	protected SpUtils sp;

	/**
	 * Created along with the activity on the main thread, so messages sent from worker threads are
	 * handled on the main thread.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATE_SUC:
				getDataSuc(msg.obj);
				break;
			case GET_DATE_FAIL:
				getDateFail(msg.obj);
				break;

			default:
				break;
			}
		}

	};

	public static final int GET_DATE_SUC = 101;
	public static final int GET_DATE_FAIL = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Replaces the normal content view with a vertical root that holds the title bar above the
	 * inflated layout.
	 */
	@Override
	public void setContentView(int layoutResId) {

		LinearLayout layRoot = new LinearLayout(this);
		layRoot.setOrientation(LinearLayout.VERTICAL);
		layRoot.setBackgroundResource(R.color.bg);

		titlebar = new CustomTitleBar(this);
		titlebar.setBackgroundResource(R.color.job_top_background);

		// Created here rather than in onCreate, so they stay null for any code that runs before
		// setContentView.
		pd = new LoadingDialog(this);
		apis = new JobApis(this);
		sp = SpUtils.getInstance(this);
		initTitleView();

		// Inflated without a parent, so the root layout parameters in the resource are dropped and
		// replaced by the MATCH_PARENT values given to addView.
		View contentView = getLayoutInflater().inflate(layoutResId, null);
		layRoot.addView(titlebar, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Added after the wrap-content title bar, so it takes the height the title bar leaves.
		layRoot.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		super.setContentView(layRoot);
	}

	private void initTitleView() {

		titlebar.setBt_left(initTitleLeftButton());

		titlebar.setTv_center(initTitleText());
	}

	/**
	 * Assigned by initTitleText, so it is null until setContentView has run.
	 */
	private TextView tv_center;

	/**
	 * Throws NullPointerException if called before setContentView, since tv_center is only
	 * assigned there.
	 */
	public void changeTitleText(String text) {
		tv_center.setText(text);
	}

	protected abstract String initTitleCenterString();

	protected TextView initTitleText() {
		tv_center = new TextView(this);
		tv_center.setText(initTitleCenterString());
		tv_center.setTextColor(getResources().getColor(android.R.color.white));
		tv_center.setGravity(Gravity.CENTER);
		// Sets the size in raw pixels, because getDimensionPixelOffset has already converted the
		// dimension to pixels.
		tv_center.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources()
						.getDimensionPixelOffset(R.dimen.text_size_title));
		return tv_center;
	}

	protected View initTitleLeftButton() {
		ImageView title_left = new ImageView(this);

		title_left.setImageResource(R.drawable.back_white_n);
		title_left.setScaleType(ImageView.ScaleType.CENTER);

		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button simply closes this activity.
				finish();
			}
		});
		return title_left;
	}

	public CustomTitleBar getTitlebar() {
		return titlebar;
	}

	protected void getDataSuc(Object t) {
	}

	protected void getDateFail(Object t) {
	}

}
