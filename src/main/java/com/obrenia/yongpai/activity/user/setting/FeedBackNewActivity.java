/*
 * Runs a two-page screen with a feedback form and a FAQ list in a ViewPager, under a row of tab
 * headers built from arr_title. onCreate reads the starting page from the "pageIndex" extra.
 * initView then builds the headers and both pages, and initListView binds the FAQ list and fetches
 * its data. Header taps and page swipes both go through the pager into selectTab, which restyles
 * the headers and scrolls the strip to the chosen one. Submitting needs the "isLogined" flag and
 * passing hasComfirm, and a success reply closes the screen.
 */
package com.obrenia.yongpai.activity.user.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.adapter.FeedBackNewPagerAdapter;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdUtil;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.BeanJson.NewBaseJson;
import com.obrenia.yongpai.zhukun.Model.FeedbackFaq;
import com.obrenia.yongpai.zhukun.adapter.FeedbackFaqAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.pl.base.utils.StatusBarUtil;
import com.pl.yongpai.helper.UIHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FeedBackNewActivity extends Activity implements View.OnClickListener {
	// 意见反馈
	private EditText et_mail;
	private EditText et_phone;
	private EditText et_content;
	// 常见问题
	private List<FeedbackFaq> Faqs = new ArrayList<FeedbackFaq>();
	private FeedbackFaqAdapter adapter;

	private Button btn_commit;
	protected SpUtils sp;
	protected LoadingDialog pd;
	protected HttpUtils hu;

	@ViewInject(R.id.feedback_img_back)
	private ImageView feedback_img_back;

	private FeedBackNewPagerAdapter mAdapetr;

	@ViewInject(R.id.mColumnHorizontalScrollView)
	private HorizontalScrollView mColumnHorizontalScrollView;
	@ViewInject(R.id.mViewPager)
	private ViewPager mViewPager;
	@ViewInject(R.id.mRadioGroupContainer)
	private LinearLayout mRadioGroupContainer;
	private ListView lv_faq;
	private View list_line;

	/** 屏幕的宽度 **/
	private int mScreenWidth = 0;
	private String[] arr_title = { "反    馈", "帮    助" };
	/** ViewPage所在的图层索引 **/
	private int columnSelectIndex = 0;

	/**
	 * onPageSelected fires for swipes and for setCurrentItem calls alike, so header styling always
	 * follows the pager through selectTab.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			hideInput();
			selectTab(position);
			LogUtils.d("onPageSelected===========" + position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_new);
		StatusBarUtil.setTranslucent(this);
		ViewUtils.inject(this);
		// The first argument is the connection timeout in milliseconds, and both requests in this
		// class share this client.
		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));
		pd = new LoadingDialog(this);
		sp = SpUtils.getInstance(this);

		mScreenWidth = DataUtils.getWindowsWidth(this);
		// 0 is the feedback page and 1 is the help page, following the order of arr_title and of
		// the pages added in initViewPage.
		columnSelectIndex = getIntent().getIntExtra("pageIndex", 0);

		initView();

		// Must run after initView, because lv_faq and list_line are only assigned inside
		// initViewPage; swapping the order would leave lv_faq null.
		initListView();
	}

	private void initView() {

		mAdapetr = new FeedBackNewPagerAdapter();
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
		initTabColumn();
		// The headers exist by now because initTabColumn ran. Styling here covers the start index
		// 0, where setCurrentItem(0) on a pager already at 0 may not fire onPageSelected.
		selectTab(columnSelectIndex);
		initViewPage();
	}

	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {
		// Clearing first keeps child index i equal to arr_title index i, which selectTab and the
		// click handler rely on.
		mRadioGroupContainer.removeAllViews();
		LinearLayout.LayoutParams params;
		for (int i = 0; i < arr_title.length; i++) {
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The margins are raw pixels, so their look varies with screen density.
			params.leftMargin = 45;
			params.rightMargin = 15;
			LinearLayout item_menu = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_menu_top, null);
			TextView tv_item_menu_top = (TextView) item_menu.findViewById(R.id.tv_item_menu_top);
			TextView tv_item_menu_bottom = (TextView) item_menu.findViewById(R.id.tv_item_menu_bottom);

			tv_item_menu_top.setText(arr_title[i]);
			item_menu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener doesn't capture the loop index, so it searches the children for
					// the tapped view. The matching index goes to the pager, and the page change
					// then calls selectTab.
					for (int i = 0; i < mRadioGroupContainer.getChildCount(); i++) {
						View checkView = mRadioGroupContainer.getChildAt(i);
						TextView tv = (TextView) checkView.findViewById(R.id.tv_item_menu_top);

						if (checkView == v) {
							hideInput();
							mViewPager.setCurrentItem(i);
						}
					}
					
				}
			});
			mRadioGroupContainer.addView(item_menu, i, params);
		}
	}

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		// tab_postion must be a valid child index; getChildAt returns null otherwise, so a
		// "pageIndex" extra above 1 would fail at the next line.
		final View checkView = mRadioGroupContainer.getChildAt(tab_postion);
		// Waits for a layout pass so that the measured width and left edge are real. The listener
		// removes itself so the scroll runs once per selection.
		checkView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				checkView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				checkView.post(new Runnable() {
					@Override
					public void run() {
						int width = checkView.getMeasuredWidth();
						int padding = width / 2;
						// Centres the header on screen: with left 900, width 200 and screen 1080,
						// 900 + 100 - 540 = 460. With left 300 the result is -140, and the scroll
						// view clamps that to its start.
						int scrollPos = checkView.getLeft() + padding - mScreenWidth / 2;
						mColumnHorizontalScrollView.smoothScrollTo(scrollPos, 0);
					}
				});
			}
		});
		for (int i = 0; i < mRadioGroupContainer.getChildCount(); i++) {

			View checkView1 = mRadioGroupContainer.getChildAt(i);
			TextView tv = (TextView) checkView1.findViewById(R.id.tv_item_menu_top);
			TextView tv1 = (TextView) checkView1.findViewById(R.id.tv_item_menu_bottom);
			boolean tab_checked = i == tab_postion;
			if (tab_checked) {
				tv.setTextColor(ContextCompat.getColor(this, R.color.select_text_color));
				// Dimension offsets are already pixels, so the size is set in PX to avoid scaling
				// it twice.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size_checked));
				tv1.setBackgroundResource(R.color.select_line_color);
			} else {
				tv.setTextColor(ContextCompat.getColor(this, R.color.main_title_text));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size));
				tv1.setBackgroundResource(com.obrenia.yongpai.R.color.transparent);
			}
			tv.setSelected(tab_checked);

		}

	}

	private void initViewPage() {
		// The adapter is emptied so the pages are added fresh in header order.
		mAdapetr.clearItems();
		mAdapetr.notifyDataSetChanged();
		LayoutInflater inflater = LayoutInflater.from(this);
		//填反馈的布局
		View feedback_view = inflater.inflate(R.layout.activity_feedback_layout, null);
		// 意见反馈模块
		et_content = (EditText) feedback_view.findViewById(R.id.et_feedback_content);
		et_mail = (EditText) feedback_view.findViewById(R.id.et_feedback_email);
		et_phone = (EditText) feedback_view.findViewById(R.id.et_feedback_phone);
		//账号是手机号则预先填入
		String acc = sp.getString("accountId", null);
		if (!TextUtils.isEmpty(acc)) {
			if (DataUtils.checkMobile(acc)) {
				et_phone.setText(acc);
			}
		}
		btn_commit = (Button) feedback_view.findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		mAdapetr.addItem(feedback_view);
	//填帮助的布局
		View help_view = inflater.inflate(R.layout.activity_helper_layout, null);
		// 常见问题模块
		lv_faq = (ListView) help_view.findViewById(R.id.lv_feedback_faq);
		list_line = help_view.findViewById(R.id.list_line);
		mAdapetr.addItem(help_view);
		
		mAdapetr.notifyDataSetChanged();
		mViewPager.postInvalidate();
		// Shows the starting page once both pages are in the adapter.
		if (mAdapetr.getCount() > 0) {
			mViewPager.setCurrentItem(columnSelectIndex);
		}
	}

	// 初始化帮助Adapter
	private void initListView() {
		// The adapter wraps the Faqs list itself, so the request later fills that same list in
		// place and then notifies.
		adapter = new FeedbackFaqAdapter(this, R.layout.item_feedback_faq, Faqs);
		lv_faq.setAdapter(adapter);
		lv_faq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// position indexes Faqs directly; an item whose path is null is ignored by
				// TurnToFaqPage.
				TurnToFaqPage(Faqs.get(position).getPath());
			}

		});
		// 请求数据
		sendRequestForFaqListData();
	}

	@Override
	@OnClick(R.id.feedback_img_back)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.feedback_img_back:
			hideInput();
			finish();
			break;

		case R.id.btn_commit:
			// When not logged in, it opens the login screen and keeps the form text, so the user
			// must tap submit again afterwards.
			if (sp.getBoolean("isLogined", false)) {
				if (hasComfirm()) {
					hideInput();
					pd.setDialogText("提交中");
					pd.show();
					sendRequestForFeedBack();
				}
			} else {
				// 跳转到登录界面
				Intent intent = new Intent(FeedBackNewActivity.this, MyUserLoginActivity.class);
				intent.putExtra("invoke_by_other_activity", true);
				startActivity(intent);
			}
			break;

		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideInput() {
		try {
			View view = getCurrentFocus();
			if (view != null) {
				IBinder binder = view.getWindowToken();
				if (binder != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证输入内容
	 */
	private boolean hasComfirm() {
		// This counts the trimmed text, the same text that sendRequestForFeedBack sends.
		if (et_content.getText().toString().trim().length() < 10) {
			ToastUtils.showMessage(this, "反馈内容最少10字");
			return false;
		}
		// At least one contact field must be non-empty, and each non-empty one must pass its
		// format check. These checks use untrimmed text, so a field of spaces counts as filled and
		// then fails the format check.
		if (TextUtils.isEmpty(et_phone.getText().toString()) && TextUtils.isEmpty(et_mail.getText().toString())) {
			ToastUtils.showMessage(this, "请填入手机号码或者邮箱其中一项！");
			return false;
		} else {
			if (!et_mail.getText().toString().equals("")) {
				if (!FansdUtil.isEmail(et_mail.getText().toString())) {
					ToastUtils.showMessage(this, "邮箱格式不正确");
					return false;
				}
			}
			if (!et_phone.getText().toString().equals("")) {
				if (!FansdUtil.isMobile(et_phone.getText().toString())) {
					ToastUtils.showMessage(this, "手机格式不正确");
					return false;
				}
			}

			return true;
		}
	}

	// 发送意见反馈
	private void sendRequestForFeedBack() {
		// Only the content is trimmed, matching the 10-character check; email and phone are sent
		// as typed.
		String contentString = et_content.getText().toString().trim();
		String mailString = et_mail.getText().toString();
		String phoneString = et_phone.getText().toString();
		String userId = sp.getString("user_id", "");
		String Token = sp.getString("token", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("content", contentString);
		params.addBodyParameter("token", Token + "");
		params.addBodyParameter("email", mailString);
		params.addBodyParameter("mobile", phoneString);
		
		hu.send(HttpRequest.HttpMethod.POST, "https://news-api.example/news/api/portal/get_feedback", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// A failure to dismiss is only printed and doesn't stop the reply from being
					// handled.
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Gson gson = new Gson();
					MyBaseJson bj = gson.fromJson(responseInfo.result, MyBaseJson.class);
					// A non-numeric or missing ret throws; the catch shows the exception message.
					// 0 closes the screen, 10086 shows the permission notice and any other code
					// shows the server message.
					switch (Integer.parseInt(bj.getRet())) {
					case 0:
						finish();
						break;
					 case 10086:  
				    	UIHelper.showPermissionDenied(FeedBackNewActivity.this, bj.getMsg());
				    	break;  
					default:
						ToastUtils.showMessage(FeedBackNewActivity.this, bj.getMsg());
						break;
					}

				} catch (Exception e) {
					ToastUtils.showMessage(FeedBackNewActivity.this, e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				try {
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastUtils.showMessage(FeedBackNewActivity.this, R.string.toast_error_connect);
			}
		});
	}

	// 请求数据
	private void sendRequestForFaqListData() {
		// Sends a POST with no parameters; the list stays empty until a reply with ret 0 arrives.
		hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/news/api/portal/getFaq", null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<NewBaseJson<List<FeedbackFaq>>>() {
					}.getType();
					NewBaseJson<List<FeedbackFaq>> mis_bj = gson.fromJson(responseInfo.result, type);
					switch (Integer.parseInt(mis_bj.getRet())) {
					case 0:
						Faqs.clear();
						Faqs.addAll(mis_bj.getData());
						adapter.notifyDataSetChanged();
						list_line.setVisibility(View.VISIBLE);
						// Runs after the data is in the adapter so every row is measured.
						setListViewHeightBasedOnChildren(lv_faq, adapter);
						break;
					default:
						if (mis_bj.getMsg() != null) {
							ToastUtils.showMessage(FeedBackNewActivity.this, mis_bj.getMsg());
						}
						break;
					}
				} catch (Exception e) {
					ToastUtils.showMessage(FeedBackNewActivity.this, e.getMessage());
				}
			}

			// A failed request is ignored: no message is shown and the list stays empty.
			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * 根据所有子项的高度计算并设置ListView的完整高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView, ArrayAdapter adapter) {
		if (listView == null) {
			return;
		}

		int totalHeight = 0;
		// Example: 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364. With no rows the
		// formula gives minus one divider height.
		for (int i = 0; i < adapter.getCount(); i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	// HTML内容页
	private void TurnToFaqPage(String path) {
		if (path == null) {
			return;
		}
		// Opens the FAQ path in the shared web view screen under a fixed title; the last argument
		// is passed as given.
		CommonWebViewActivity.startActivity(this, path, "常见问题", "ad");
	}

}
