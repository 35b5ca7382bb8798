/*
 * Screen titled 干部学习 that stacks a custom title bar above the inflated layout and uses three
 * bottom tabs to swap fragments into one container. onCreate builds the view tree first, then
 * creates the shared helpers, binds the tab views by injection and creates the three fragments. It
 * then highlights the learn tab and shows its fragment. The fields fm and transaction are shared
 * between initFragment, onClick and fragmentOnFoucsStatus: a transaction is begun, and then the
 * fragment call commits it. Each fragment instance is created once and reused on every tab switch.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.fansd.activity.fragment.CadreLearnBlockFragment;
import com.obrenia.yongpai.fansd.activity.fragment.CadreStudentBlockFragment;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Fragment.CadreEachBlockFragment;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

public class CadreLearnActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Built inside setContentView and exposed through getTitlebar; it is null until setContentView
	 * has run.
	 */
	private CustomTitleBar titlebar;
	protected LoadingDialog pd;
	protected SpUtils sp;
	protected DbUtils db;
	protected BitmapUtils bu;
	protected HttpUtils hu;
	protected String accountID;
	/**
	 * True picks the coloured title bar with white text and a white back icon, false picks a white
	 * bar with black text. It is read only while the bar is built, so changing it afterwards does
	 * not restyle an existing bar.
	 */
	protected boolean bCommonFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cadrelearn);
		Log.i("java", "fuck2");
		// The order matters: injection needs the view tree that setContentView built, and initView
		// uses the injected tabs and commits the transaction that initFragment opened.
		init();
		ViewUtils.inject(this);

		initFragment();
		initView();
	}

	private void init() {
		pd = new LoadingDialog(this);
		sp = SpUtils.getInstance(this);
		db = DBHelper.getInstance(this);
		bu = new BitmapUtils(this);
		// Connection timeout of 8000 ms, with the app's user agent.
		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));
		// Registers this activity; onDestroy removes it again.
		AppApplication.add(this);

		// Defaults to an empty string when no account id is stored.
		accountID = sp.getString("accountId",
				"");
	}

	@Override
	public void setContentView(int layoutResID) {
		// Vertical root: the title bar wraps its content height at the top, and the inflated
		// layout fills the remaining space below it.
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundResource(R.color.bg);
		titlebar = new CustomTitleBar(this);
		if (bCommonFlag)
			titlebar.setBackgroundResource(R.color.bg_titlebar);
		else
			titlebar.setBackgroundResource(R.color.white);
		// Must follow the creation of titlebar, because it installs the left button, the title
		// text and the two right buttons into it; both right buttons are null here.
		initTitleView();
		View content = getLayoutInflater().inflate(layoutResID, null);
		root.addView(titlebar, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		root.addView(content, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		super.setContentView(root);
	}

	private void initTitleView() {
		titlebar.setBt_left(initTitleLeftButton());
		titlebar.setBt_right(initTitleRightButton());
		titlebar.setBt_right2(initTitleRightButton2());
		titlebar.setTv_center(initTitleText());
	}

	protected TextView initTitleText() {
		TextView tv = new TextView(this);
		tv.setText(initTitleCenterString());
		if (bCommonFlag)
			tv.setTextColor(getResources().getColor(android.R.color.white));
		else
			tv.setTextColor(getResources().getColor(android.R.color.black));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelOffset(R.dimen.text_size_title));
		return tv;
	}

	private String initTitleCenterString() {
		return "干部学习";
	}

	protected View initTitleRightButton() {
		return null;
	}

	protected View initTitleRightButton2() {
		return null;
	}

	/**
	 * The back icon variant follows bCommonFlag, and a tap simply finishes the activity.
	 */
	protected View initTitleLeftButton() {
		ImageView iv = new ImageView(this);
		if (bCommonFlag)
			iv.setImageResource(R.drawable.back_white_n);
		else
			iv.setImageResource(R.drawable.detail_back_n);
		iv.setScaleType(ImageView.ScaleType.CENTER);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		return iv;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed and dropped before the activity is destroyed.
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
		AppApplication.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key always finishes the activity and is reported as handled; every other key
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		}
		if (result)
			return result;
		return super.onKeyDown(keyCode, event);
	}

	@ViewInject(R.id.learn_block)
	private TextView learnBlock;
	@ViewInject(R.id.student_block)
	private TextView studentBlock;
	@ViewInject(R.id.each_block)
	private TextView eachBlock;
	private FragmentManager fm;
	private FragmentTransaction transaction;
	private CadreLearnBlockFragment cadreLearnBlockFragment;
	private CadreStudentBlockFragment cadreStudentBlockFragment;
	private CadreEachBlockFragment cadreEachBlockFragment;

	public CustomTitleBar getTitlebar() {
		return titlebar;
	}

	/**
	 * 获取fragmentmanager并创建各板块fragment
	 */
	private void initFragment() {
		fm = getSupportFragmentManager();
		// This transaction is committed by the first fragmentOnFoucsStatus call in initBottomBar,
		// which shows the learn fragment.
		transaction = fm.beginTransaction();
		cadreStudentBlockFragment = new CadreStudentBlockFragment();
		cadreLearnBlockFragment = new CadreLearnBlockFragment();
		cadreEachBlockFragment = new CadreEachBlockFragment();
	}

	private void initView() {
		initBottomBar();
		setListener();

	}

	private void setListener() {

	}

	private void initBottomBar() {
		learnBlock.setOnClickListener(this);
		studentBlock.setOnClickListener(this);
		eachBlock.setOnClickListener(this);
		// The learn tab starts highlighted; the other two keep the colour from the layout until a
		// click resets them.
		viewOnFoucsStatus(learnBlock);
		fragmentOnFoucsStatus(cadreLearnBlockFragment);
	}

	/**
	 * Replaces whatever is in the container and commits the current transaction. A transaction can
	 * be committed only once, so a new one must be begun before each call. A null fragment leaves
	 * the transaction uncommitted.
	 */
	private void fragmentOnFoucsStatus(Fragment fragment)
			throws IllegalStateException {
		if (fragment != null) {
			transaction.replace(R.id.fragment_cadrelearn, fragment);
			transaction.commit();
		}
	}

	/**
	 * Opens LearnISeeActivity; the View parameter lets it act as a click handler.
	 */
	public void goToISee(View v) {
		startActivity(new Intent(this, LearnISeeActivity.class));
	}

	@Override
	public void onClick(View v) {
		fm = getSupportFragmentManager();
		// A fresh transaction for every click, since the previous one has already been committed;
		// an id matching no tab leaves it open and unused.
		transaction = fm.beginTransaction();

		switch (v.getId()) {
		// Every tab follows the same pattern: reset all tab colours to grey, show that tab's
		// fragment, then colour the tab red.
		case R.id.learn_block: // 学习板块
			defaultBottomBar(); // 底部tab全部还原
			fragmentOnFoucsStatus(cadreLearnBlockFragment);
			viewOnFoucsStatus(learnBlock);
			break;
		case R.id.student_block: // 学员板块
			defaultBottomBar(); // 底部tab全部还原
			fragmentOnFoucsStatus(cadreStudentBlockFragment);
			viewOnFoucsStatus(studentBlock);
			break;
		case R.id.each_block:
			defaultBottomBar(); // 底部tab全部还原
			fragmentOnFoucsStatus(cadreEachBlockFragment);
			viewOnFoucsStatus(eachBlock);
			break;
		default:
			break;
		}
	}

	private void viewOnFoucsStatus(TextView view) {
		// The selected tab turns red (#e60012); defaultBottomBar sets all three back to grey
		// (#858585).
		view.setTextColor(Color.parseColor("#e60012"));
	}

	private void defaultBottomBar() {
		// 底部tab文字颜色全部还原
		learnBlock.setTextColor(Color.parseColor("#858585"));
		studentBlock.setTextColor(Color.parseColor("#858585"));
		eachBlock.setTextColor(Color.parseColor("#858585"));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
