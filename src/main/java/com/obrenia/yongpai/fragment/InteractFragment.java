/*
 * Shows three child fragments in a ViewPager behind three title-bar tabs, indexed 0, 1 and 2, and
 * keeps the highlighted tab and the visible page in step. Tab clicks and page swipes both write
 * pageCurrentIndex and then call changeTab, which restyles the old and new tabs and moves the
 * pager only when the index actually changed. When the user is logged in, the right title-bar
 * button fetches their circle list into m_items and shows it in a dialog. Picking an entry opens
 * the post editor for that circle. Two full-screen hint popups keep appearing until their content
 * is tapped, which clears a preference flag.
 */
package com.obrenia.yongpai.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrenia.yongpai.activity.interactnew.InteractWritePostActivity;
import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.adapter.interact.InteractCirclefriendAdapter;
import com.obrenia.yongpai.adapter.score.orders.ScoreOrderMainFragmentAdapter;
import com.obrenia.yongpai.bean.interact.CircleFriendBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.CircleFriendListJson;
import com.obrenia.yongpai.fragment.Interact.InteractCirclefriendsFragment;
import com.obrenia.yongpai.fragment.Interact.InteractConcernFragment;
import com.obrenia.yongpai.fragment.Interact.InteractHotpostFragment;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 交互 fragment
 */
public class InteractFragment extends CommonFragment {

	@ViewInject(R.id.tv_title_bar_interact_hotpost)
	private TextView tv_title_bar_interact_hotpost;

	@ViewInject(R.id.tv_title_bar_interact_concern)
	private TextView tv_title_bar_interact_concern;

	@ViewInject(R.id.tv_title_bar_interact_circlefriends)
	private TextView tv_title_bar_interact_circlefriends;

	@ViewInject(R.id.mViewPager)
	private ViewPager mViewPager;

	private AlertDialog.Builder dialogBuilder;
	/**
	 * Builder and dialog are rebuilt on every successful circle fetch; the item click and close
	 * listeners cancel whichever dialog was built last.
	 */
	private Dialog builderDialog;

	/**
	 * Shared with circle_adapter, which is built once over this same list. doSetCircle clears and
	 * refills it, and doPickCircle reads it by dialog row position, so rows and indices match.
	 */
	private List<CircleFriendBean> m_items = new ArrayList<CircleFriendBean>();

	private List<Fragment> fragments = new ArrayList<Fragment>();

	private ScoreOrderMainFragmentAdapter adapter;
	private int pageCurrentIndex = 0;
	/**
	 * Starting at -1 makes the first changeTab call pass its inequality check. Tab 0 is then
	 * highlighted, and changeTabLastBg does nothing for -1 because it falls to default.
	 */
	private int pageLastIndex    = -1;
	private InteractCirclefriendAdapter circle_adapter;
	private PopupWindow popupWindow;
	/**
	 * Both popups are created lazily on first show and then reused, so their content views are
	 * inflated at most once per fragment instance.
	 */
	private PopupWindow popupWindow2;

	@Override
	public View setFragmentView(LayoutInflater factory, ViewGroup viewGroup) {
		return factory.inflate(R.layout.fragment_interact, viewGroup, false);
	}

	@Override
	public void initView() {
		// Injection must come first, because every @ViewInject field below is null until this call
		// binds it from mRootView.
		ViewUtils.inject(this, mRootView);
		setBt_right_display(View.VISIBLE);
		// The adapter is bound to m_items itself, so later refills in doSetCircle reach the dialog
		// list without creating a new adapter.
		circle_adapter = new InteractCirclefriendAdapter(m_contenx, m_items);
		tv_title_bar_interact_hotpost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pageCurrentIndex = 0;
				changeTab();
			}
		});
		tv_title_bar_interact_concern.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pageCurrentIndex = 1;
				changeTab();
			}
		});
		tv_title_bar_interact_circlefriends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pageCurrentIndex = 2;
				changeTab();
			}
		});

		// The pager gets its adapter and pages here, before changeTab tries to move it and to
		// highlight tab 0.
		initFragment();
		changeTab();
		// The preference defaults to true, so the hint shows on every entry until a tap on the
		// popup content stores false.
		if (sp.getBoolean("circle_channel_load_first", true)) {
			showPopupWindow(tv_title_bar_interact_hotpost);
		}
	}

	private void changeTab() {
		// Re-selecting the current tab does nothing. This check, together with the one in
		// changePageView, ends the loop in which setCurrentItem fires onPageSelected, which then
		// calls changeTab again.
		if (pageLastIndex != pageCurrentIndex) {
			changeTabLastBg(pageLastIndex);
			changeTabCurrentBg(pageCurrentIndex);
			pageLastIndex = pageCurrentIndex;
			changePageView();
		}
	}

	@Override
	protected void iniBtn_rightOnClickListener() {
		if (null != bt_titlebar_right) {
			bt_titlebar_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Rapid repeated taps are ignored, so two requests and two dialogs are not
					// started.
					if (!isFastDoubleClick()) {
						if (sp.getBoolean("isLogined", false)) {
							doRequestCircleFriendList();
						} else {
							jumpLoginActivity();
						}
					}
				}
			});
		}
	}

	/**
	 * Asks for the first page of 10 circles with lastModify 0, using the stored user id and token,
	 * which default to empty strings. The progress dialog shown here is hidden in onClosePress.
	 */
	private void doRequestCircleFriendList() {
		pd.show();
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("pageNo", String.valueOf(1));
		params.addBodyParameter("pageSize", String.valueOf(10));
		params.addBodyParameter("lastModify", String.valueOf(0));
		params.addBodyParameter("userId", sp.getString("user_id",""));
		params.addBodyParameter("token", sp.getString("token",""));
		InvokeRequest<CircleFriendListJson> request = new InvokeRequest<CircleFriendListJson>(new InvokeRequestListener() {
			@Override
			public void onFinished(boolean success, BaseJson json) {
				CircleFriendListJson circleFriendListJson = (CircleFriendListJson) json;
				// Only successful responses are used. The list may still be null or empty, and
				// doSetCircle handles both cases.
				if (success) {
					doSetCircle(circleFriendListJson.getData());
				}
			}
			@Override
			public void onClosePress() {
				pd.hide();
			}
		});
		request.send(hu, "http://news.example/news2/api/app/get_send_ring",params, CircleFriendListJson.class);
	}

	/**
	 * A non-empty list replaces m_items and opens a non-cancelable dialog; a null or empty list
	 * shows a toast instead. The width is 4/5 of the screen, so a 1080 px wide screen gives an 864
	 * px dialog.
	 */
	private void doSetCircle(List<CircleFriendBean> data) {
		if (null != data && !data.isEmpty()) {
			m_items.clear();
			m_items.addAll(data);
			dialogBuilder = new AlertDialog.Builder(m_contenx);
			// The dialog is shown first and its window content is then replaced with the custom
			// layout. For that reason, the title, list and button are looked up through the
			// window.
			builderDialog = dialogBuilder.show();
			builderDialog.setCancelable(false);
			builderDialog.getWindow().setContentView(R.layout.pickcircledialog);
			WindowManager.LayoutParams params = builderDialog.getWindow().getAttributes();
			params.width = YongpaiUtils.getScreenWidth(m_contenx) * 4 / 5;
			builderDialog.getWindow().setAttributes(params);
			TextView titleView = (TextView) builderDialog.getWindow().findViewById(R.id.tv_title);
			OtherListView listView = (OtherListView) builderDialog.getWindow()
					.findViewById(R.id.lv_pick);
			listView.setAdapter(circle_adapter);
			titleView.setText("我的圈子");
			Button button = (Button) builderDialog.getWindow().findViewById(R.id.btn_ok);
			button.setText("关闭");
			button.setTextColor(getContext().getResources().getColor(R.color.blue));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i,
						long l) {
					// The dialog is cancelled before navigating. Position i is the tapped row and
					// indexes m_items directly.
					builderDialog.cancel();
					doPickCircle(i);
				}
			});
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					builderDialog.cancel();
				}
			});
		} else {
			ToastUtils.showMessage(m_contenx, "请先加入圈子");
		}
	}

	private void doPickCircle(int i) {
		// The bounds check guards against a stale position. Login is checked again because the
		// user may have logged out since the list was fetched.
		if (null != m_items && i < m_items.size()) {
			if (sp.getBoolean("isLogined", false)) {
				Intent intent = new Intent(m_contenx, InteractWritePostActivity.class);
				intent.putExtra("circleId", m_items.get(i).getId());
				startActivity(intent);
			} else {
				jumpLoginActivity();
			}
		}
	}

	private void jumpLoginActivity() {
		Intent intent = new Intent(m_contenx, MyUserLoginActivity.class);
		// Marks the login screen as launched from another screen.
		intent.putExtra("invoke_by_other_activity", true);
		startActivity(intent);
	}

	private void changeTabLastBg(int lastIndex) {
		// Returns the previous tab to white text on a transparent border. Any index other than 0
		// to 2, such as the initial -1, changes nothing.
		switch (lastIndex) {
			case 0: {
				tv_title_bar_interact_hotpost
						.setTextColor(getResources().getColor(com.ht.expandtabview.R.color.white));
				tv_title_bar_interact_hotpost
						.setBackgroundResource(R.drawable.border_transparent_bg);
				break;
			}
			case 1: {
				tv_title_bar_interact_concern
						.setTextColor(getResources().getColor(com.ht.expandtabview.R.color.white));
				tv_title_bar_interact_concern
						.setBackgroundResource(R.drawable.border_transparent_bg);
				break;
			}
			case 2: {
				tv_title_bar_interact_circlefriends
						.setTextColor(getResources().getColor(com.ht.expandtabview.R.color.white));
				tv_title_bar_interact_circlefriends
						.setBackgroundResource(R.drawable.border_transparent_bg);
				break;
			}
			default:
				break;
		}
	}

	private void changeTabCurrentBg(int currentIndex) {
		// Highlights the newly selected tab with title-bar colored text on a white bordered
		// background. Only 0 to 2 have a case.
		switch (currentIndex) {
			case 0: {
				tv_title_bar_interact_hotpost
						.setTextColor(getResources().getColor(R.color.bg_titlebar));
				tv_title_bar_interact_hotpost
						.setBackgroundResource(R.drawable.border_white_all_bg);
				break;
			}
			case 1: {
				tv_title_bar_interact_concern
						.setTextColor(getResources().getColor(R.color.bg_titlebar));
				tv_title_bar_interact_concern
						.setBackgroundResource(R.drawable.border_white_all_bg);
				break;
			}
			case 2: {
				tv_title_bar_interact_circlefriends
						.setTextColor(getResources().getColor(R.color.bg_titlebar));
				tv_title_bar_interact_circlefriends
						.setBackgroundResource(R.drawable.border_white_all_bg);
				break;
			}
			default:
				break;
		}
	}

	private void changePageView() {
		// Moves the pager only when it isn't already on the page. Without this, a swipe would call
		// setCurrentItem on the page just selected.
		if (mViewPager.getCurrentItem() != pageCurrentIndex) {
			mViewPager.setCurrentItem(pageCurrentIndex);
		}
	}

	/**
	 * 初始化 Fragment
	 */
	private void initFragment() {

		// The order of the adds sets the page indices: hot posts 0, concern 1, circle friends 2.
		// These must match the indices the tab listeners assign.
		fragments.add(new InteractHotpostFragment());
		fragments.add(new InteractConcernFragment());
		fragments.add(new InteractCirclefriendsFragment());
		adapter = new ScoreOrderMainFragmentAdapter(getChildFragmentManager(), fragments);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}
			@Override
			public void onPageSelected(int i) {
				pageCurrentIndex = i;
				changeTab();
				// Reaching the last page, index 2, shows the second hint while its own first-load
				// flag is still true.
				if (i == fragments.size()-1) {
					if (sp.getBoolean("circle_join_load_first",true)) {
						showPopupWindow2(tv_title_bar_interact_hotpost);
					}
				}
			}
			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		mViewPager.setCurrentItem(0);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Forwards the resume to the child fragment at the pager's current position. This relies
		// on fragments holding the pages in pager order.
		fragments.get(mViewPager.getCurrentItem()).onResume();
	}


	/**
	 * The popup is sized to the full window and anchored at the bottom. A background drawable is
	 * set because PopupWindow needs one for outside touches to dismiss it. Dismissing by an
	 * outside touch does not clear the flag, so the hint returns next time.
	 */
	private void showPopupWindow(View view) {
		if (null == popupWindow) {
			LayoutInflater inflater = (LayoutInflater) m_contenx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.interact_popwindow_cricle, null);

			LinearLayout ll_pop_content = ViewHolder.get(contentView, R.id.ll_pop_content);

			ll_pop_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (null != popupWindow) {
						// The flag is written before dismissing, so only a tap on the content
						// stops the hint from reappearing.
						sp.put("circle_channel_load_first", false);
						popupWindow.dismiss();
					}
				}
			});
			int h = DataUtils.getWindowsHeight(getActivity());
			int w = DataUtils.getWindowsWidth(getActivity());
			popupWindow = new PopupWindow(contentView, w, h);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Same pattern as showPopupWindow, but it uses a different layout, anchors at the top and uses
	 * the circle_join_load_first flag.
	 */
	private void showPopupWindow2(View view) {
		if (null == popupWindow2) {
			LayoutInflater inflater = (LayoutInflater) m_contenx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.interact_popwindow_criclefriend, null);

			LinearLayout ll_pop_content = ViewHolder.get(contentView, R.id.ll_pop_content);

			ll_pop_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (null != popupWindow2) {
						// Clears only this popup's flag. The channel hint's flag is independent.
						sp.put("circle_join_load_first", false);
						popupWindow2.dismiss();
					}
				}
			});
			int h = DataUtils.getWindowsHeight(getActivity());
			int w = DataUtils.getWindowsWidth(getActivity());
			popupWindow2 = new PopupWindow(contentView, w, h);
		}
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		popupWindow2.showAtLocation(view, Gravity.TOP, 0, 0);

	}

}
