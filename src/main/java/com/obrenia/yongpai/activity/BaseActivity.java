/*
 * Gives activities a title bar built in code, placed above their own layout. onCreate prepares the
 * shared helpers: loading dialog, preferences, database, image loader and an HttpUtils built with
 * 8000 and the app's user agent. It also records the activity with AppApplication. setContentView
 * then wraps the given layout under a CustomTitleBar whose left, right, second-right and center
 * views come from overridable factory methods. Subclasses can listen for in-process broadcasts
 * through registerReceiver and handleReceiver, and onDestroy undoes the dialog, receiver and
 * application registration, with StatService told of every resume and pause.
 */
package com.obrenia.yongpai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;
import com.pl.base.utils.StatusBarUtil;

/**
 * Subclasses must supply the center title text and right button; both are requested during
 * setContentView, so anything they read must be set before that call.
 */
public abstract class BaseActivity extends AppCompatActivity {

	protected Context mContext;
	protected BitmapUtils bu;
	protected HttpUtils hu;
	protected SpUtils sp;
	protected DbUtils db;
	protected String accountID;

	protected boolean bCommonFlag = false;

	private CustomTitleBar titlebar;
	private ImageView bt_left;
	private TextView tv_center;
	protected LoadingDialog pd;
	/**
	 * Read only inside setContentView, so a subclass must set it before calling setContentView;
	 * changing it afterwards does not hide or show the bar.
	 */
	protected boolean isHideTitlebar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		pd = new LoadingDialog(this);
		sp = SpUtils.getInstance(this);
		db = DBHelper.getInstance(this);
		bu = new BitmapUtils(this);
		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));
		bu.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
		// Registers this activity with the application; onDestroy removes it again, so the two
		// calls stay paired.
		AppApplication.add(this);
		// Empty string when no account id is stored; read once here, so later changes in
		// preferences are not seen by this instance.
		accountID = sp.getString("accountId","");
	}

	@Override
	public void setContentView(int layoutId) {
		// Builds the tree as a vertical stack: title bar first at its natural height, then the
		// inflated layout filling the rest.
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundResource(R.color.bg);

		titlebar = new CustomTitleBar(this);
		if (bCommonFlag == false) {
			titlebar.setBackgroundResource(com.ht.expandtabview.R.color.white);
		} else {
			titlebar.setBackgroundResource(com.ht.expandtabview.R.color.white);
		}
		// Runs the factory methods, which subclasses may override, before the content layout is
		// inflated.
		initTitleView();

		// Inflated with no parent, so the layout root's own layout params are dropped and replaced
		// by the MATCH_PARENT values given to addView below.
		View mContextView = getLayoutInflater().inflate(layoutId, null);

		root.addView(titlebar, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		root.addView(mContextView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		super.setContentView(root);
		if (isHideTitlebar) {
			titlebar.setVisibility(View.GONE);
		} else {
			titlebar.setVisibility(View.VISIBLE);
		}

//设置透明状态栏
		StatusBarUtil.setTranslucent(this);
	}

	/**
	 * Hands each factory result to the title bar; initTitleRightButton2 returns null unless
	 * overridden, so by default the second right slot receives null.
	 */
	private void initTitleView() {
		titlebar.setBt_left(initTitleLeftButton());
		titlebar.setBt_right(initTitleRightButton());
		titlebar.setBt_right2(initTitleRightButton2());
		titlebar.setTv_center(initTitleText());
	}

	/**
	 * Works only after setContentView, since tv_center is created by initTitleText during that
	 * call and is null before it.
	 */
	public void changeTitleText(String titleText){

		tv_center.setText(titleText);

	}

	public void changeTitleTextColor(int color){

		tv_center.setTextColor(color);

	}

	/**
	 * bt_left exists only once initTitleLeftButton has run inside setContentView.
	 */
	public void changeLeftButtonImage(int res){

		bt_left.setImageResource(res);

	}

	/**
	 * Takes a color value, not a resource id, unlike the resource background applied in
	 * setContentView.
	 */
	public void changeTitleBg(int bg){

		titlebar.setBackgroundColor(bg);

	}


	// 初始化中间TextView
	protected TextView initTitleText() {
		tv_center = new TextView(this);
		tv_center.setText(initTitleCenterString());
		if (bCommonFlag == false) {
			tv_center.setTextColor(getResources().getColor(
					R.color.main_title_text));
		} else {
			tv_center.setTextColor(getResources().getColor(R.color.main_title_text));
		}
		tv_center.setGravity(Gravity.CENTER);
		// getDimensionPixelOffset already returns whole pixels, so the size is applied as
		// COMPLEX_UNIT_PX to avoid scaling it a second time.
		tv_center.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_size_title));
		return tv_center;

	}

	protected View initTitleLeftButton() {

		bt_left = new ImageView(this);
		if (bCommonFlag == false) {
			bt_left.setImageResource(R.drawable.back_black);
		} else {
			bt_left.setImageResource(R.drawable.back_black);
		}
		bt_left.setScaleType(ScaleType.CENTER);
		// Tapping the arrow closes the activity, the same result as the back key in onKeyDown.
		bt_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		return bt_left;
	}

	/**
	 * Called during setContentView to fill the title; every concrete subclass must supply it.
	 */
	protected abstract String initTitleCenterString();

	/**
	 * Whatever view is returned is placed in the title bar's right slot.
	 */
	protected abstract View initTitleRightButton();

	protected View initTitleRightButton2() {
		return null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume so the statistics service can measure time spent on
		// this screen.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// pd is nulled after dismissing so a second pass through this method cannot dismiss it
		// again.
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
		// Any exception from unregistering is only logged, so removal from AppApplication and
		// super.onDestroy still run.
		try {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
					internalReceiver);
		} catch (Exception e) {
			LogUtils.e("unregisterReceiver exception");
		}

		AppApplication.remove(this);
		super.onDestroy();
	}

	/**
	 * Prefers the visible title text over the class name: a title of "News" wins, while an empty
	 * title falls back to the class name.
	 */
	private String getPageName() {
		String activityName = getRunningActivityName();
		String titleName = tv_center.getText().toString();
		if (!TextUtils.isEmpty(titleName)) {
			activityName = tv_center.getText().toString();
		}
		return activityName;
	}

	/**
	 * 获取正在运行的Activity的名称
	 */
	private String getRunningActivityName() {
		// The activity's toString has the form package.ClassName@hash; for "com.a.NewsActivity@1f"
		// the text between the last dot and the "@" is "NewsActivity".
		String contextString = mContext.toString();
		return contextString.substring(contextString.lastIndexOf(".") + 1,
				contextString.indexOf("@"));
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ToastUtils.showMessage(BaseActivity.this, "当前应用已经内存不足，请注意。。。");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and closes the activity; every other key goes to the default
		// handling.
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			handled = true;
			break;
		}
		if (handled) {
			return handled;
		}
		return super.onKeyDown(keyCode, event);
	}

	public CustomTitleBar getTitlebar() {
		return titlebar;
	}

	/**
	 * Hook for subclasses; only intents with a non-null action reach it, through InternalReceiver.
	 */
	protected void handleReceiver(Context context, Intent intent) {
	}

	// 用于接收广播
	private class InternalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || intent.getAction() == null) {
				return;
			}
			handleReceiver(context, intent);
		}
	}

	/**
	 * Created on the first registerReceiver call and reused afterwards, so onDestroy has a single
	 * instance to unregister.
	 */
	private InternalReceiver internalReceiver;

	/**
	 * A null array does nothing. Each call registers the same receiver again through
	 * LocalBroadcastManager with a new filter of the given actions, so only broadcasts sent within
	 * this process arrive.
	 */
	protected final void registerReceiver(String[] actions) {
		if (actions == null) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		if (internalReceiver == null) {
			internalReceiver = new InternalReceiver();
		}
		LocalBroadcastManager.getInstance(mContext).registerReceiver(internalReceiver, filter);
	}

	/**
	 * 设置屏幕方向
	 */
	protected void doSetScreenOrientation(int requestedOrientation) {
		// Portrait shows the title bar and returns to a normal window; landscape hides the bar and
		// goes full screen with no layout limits; any other value only changes the requested
		// orientation.
		if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			if (getTitlebar() != null) {
				getTitlebar().setVisibility(View.VISIBLE);
			}
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			// Clearing the bit on a copy of the attributes and writing them back is what leaves
			// full screen mode.
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			if (getTitlebar() != null) {
				getTitlebar().setVisibility(View.GONE);
			}
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attr);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		setRequestedOrientation(requestedOrientation);
	}

	private static Boolean isExit = false;
}
