/*
 * Shows one live event as two swipeable pages: a detail page and a chat page of comments. A
 * scrolling tab strip sits above the pages, and a bottom bar lets the user write a comment or a
 * reply, favourite the event and share it. onCreate reads the Live object and the starting page
 * index from the intent and creates the shared helpers and both fragments, then initView wires the
 * adapter, the tabs and the comment box. Tab taps and swipes both end in onPageSelected, which
 * restyles the tab strip and starts or stops the comment refresh. Actions that need a login send
 * the user to the login screen with startActivityForResult, and the detail fragment is refreshed
 * when that screen returns. Back presses, resume, destroy and configuration changes are passed to
 * VideoUIHelper.
 */
package com.obrenia.yongpai.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.ResponseCommentComit;
import com.obrenia.yongpai.live.api.LiveApi;
import com.obrenia.yongpai.live.bean.Live;
import com.obrenia.yongpai.live.bean.LiveComment;
import com.obrenia.yongpai.live.jsonBean.LiveCommentParent;
import com.obrenia.yongpai.utils.CommentLiveUtils;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.videoplayer.VideoUIHelper;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.obrenia.yongpai.zhukun.UmShare.UmShareUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.pl.base.utils.StatusBarUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 现场
 */
public class LivePageActivity extends AppCompatActivity implements
		View.OnClickListener {

	/**
	 * Helpers created in onCreate; db is fetched again after the login screen returns.
	 */
	protected LoadingDialog pd;
	protected SpUtils sp;
	protected DbUtils db;
	protected BitmapUtils bu;
	protected HttpUtils hu;

	public static final String LIVE = "live";

	/**
	 * Favourite state shown by the icon; it is flipped at once on tap and then corrected by the
	 * server reply. lastCollectClick holds the time of the last accepted tap for the one second
	 * throttle.
	 */
	private boolean is_collect;
	private long lastCollectClick;
	private boolean is_auto_pause;

	@ViewInject(R.id.btn_commentlayout_write_comment)
	private RelativeLayout btn_write_comment;
	@ViewInject(R.id.et_write_comment_content)
	private EditText et_write_comment_content;
	@ViewInject(R.id.iv_write_comment_shouchang)
	public ImageView iv_shoucang;
	@ViewInject(R.id.iv_write_comment_share)
	public ImageView iv_share;
	@ViewInject(R.id.rl_write_comment_cancle)
	private RelativeLayout rl_write_comment_cancle;
	@ViewInject(R.id.rl_write_comment_commit)
	private RelativeLayout rl_write_comment_commit;
	@ViewInject(R.id.rl_write_comment_default)
	private RelativeLayout rl_write_comment_default;
	@ViewInject(R.id.ll_write_comment_opened)
	private LinearLayout ll_write_comment_opened;
	/**
	 * Bound to the same view id as et_write_comment_content, so both fields refer to one EditText:
	 * text cleared through one field is what the other reads.
	 */
	@ViewInject(R.id.et_write_comment_content)
	private EditText et_content;
	@ViewInject(R.id.tv_write_comment_title)
	private TextView tv_write_comment_title;
	@ViewInject(R.id.tv_write_comment_commit)
	private TextView tv_write_comment_commit;

	private LiveApi liveApi;
	public Live mLive;
	private CommentLiveUtils commentUtils;
	/**
	 * Null means the commit button posts a plain comment; showWriteComment(LiveCommentParent) sets
	 * it so the commit becomes a reply to that comment.
	 */
	private LiveCommentParent parentComment;
	private InputMethodManager imm;

	// tab内容
	@ViewInject(R.id.mColumnHorizontalScrollView)
	private HorizontalScrollView mColumnHorizontalScrollView;
	@ViewInject(R.id.mRadioGroupContainer)
	private LinearLayout mRadioGroupContainer;
	@ViewInject(R.id.mViewPager)
	private ViewPager mViewPager;

	/**
	 * Screen width in pixels, used by selectTab to centre the chosen tab in the scroll view.
	 */
	private int mScreenWidth = 0;
	private int columnSelectIndex = 0;
	/**
	 * Single place where a page change takes effect, whether it came from a swipe, a tab tap or a
	 * call to setCurrentItem.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int i) {

			hideInput();

			selectTab(i);

			LogUtils.d("onPageSelected===========" + i);

			// Page 0 is the detail fragment and page 1 the chat fragment, matching the order of
			// the fragments list. Leaving chat stops its refresh, and entering chat reloads the
			// comments.
			if (i == 0)
				liveCommentFragment.stopRefresh();
			else if (1 == i)
				liveCommentFragment.refreshData();
		}
	};

	/**
	 * Tab titles; the order must match the fragments list, because a tab's child index is used as
	 * its page index.
	 */
	private String[] arr_title = "直播,聊天".split(",");
	private List<Fragment> fragments;
	private LivePageAdapter pageAdapter;
	private UmShareUtils shareUtils;

	private LiveDetailFragment liveDetailFragment;

	private LiveCommentFragment liveCommentFragment;

	// --------------------------------------------tab内容—— end

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_livepage);
		ViewUtils.inject(this);
		StatusBarUtil.setTranslucent(this);

		mScreenWidth = DataUtils.getWindowsWidth(this);

		// Defaults to page 0 when the intent has no pageIndex extra.
		columnSelectIndex = this.getIntent()
				.getIntExtra("pageIndex", columnSelectIndex);
		// Can be null if the extra is missing; commenting and favouriting both check for null
		// before using it.
		mLive = (Live) this.getIntent().getSerializableExtra(LIVE);

		pd = new LoadingDialog(this);
		sp = SpUtils.getInstance(this);
		db = DBHelper.getInstance(this);
		bu = new BitmapUtils(this);
		hu = HttpHelper.getInstance();
		bu.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
		// Registered with the application here and removed in onDestroy.
		AppApplication.add(this);
		liveApi = new LiveApi(this);
		commentUtils = new CommentLiveUtils(this, db);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		fragments = new ArrayList<Fragment>();
		liveDetailFragment = new LiveDetailFragment();

		liveCommentFragment = new LiveCommentFragment();

		fragments.add(liveDetailFragment);
		fragments.add(liveCommentFragment);

		// Created before initView; onResume, onDestroy, onBackPressed and onConfigurationChanged
		// all call it, so it must exist for the whole lifetime of the activity.
		videoUIHelper = new VideoUIHelper(this);

		initView();

	}

	private void initView() {

		// 创建adapter
		pageAdapter = new LivePageAdapter(this.getSupportFragmentManager(),
				fragments);
		mViewPager.setAdapter(pageAdapter);
		mViewPager.addOnPageChangeListener(pageListener);

		// The tab views must exist before selectTab runs, because selectTab looks up the tab by
		// its child index.
		initTabColumn();
		selectTab(columnSelectIndex);

		// When the index is 0 this may not fire onPageSelected, so the selectTab call above styles
		// the first tab directly.
		mViewPager.setCurrentItem(columnSelectIndex);

		// 根据输入内容切换提交按钮状态
		et_write_comment_content.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.length() > 0) {
					normalSubmit();
				} else {
					hintSubmit();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});

	}

	// 隐藏输入框
	private void hideInput() {

		try {
			View view = getCurrentFocus();
			if (view != null) {
				IBinder windowToken = view.getWindowToken();
				if (windowToken != null) {
					// "input_method" is the value of Context.INPUT_METHOD_SERVICE, and flag 2 is
					// InputMethodManager.HIDE_NOT_ALWAYS. Any exception is printed and ignored, so
					// hiding the keyboard never stops the caller.
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");

					inputMethodManager.hideSoftInputFromWindow(
							windowToken, 2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建栏目项
	 */
	private void initTabColumn() {

		// Cleared first so that running this again does not duplicate the tabs.
		mRadioGroupContainer.removeAllViews();
		int count = arr_title.length;

		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not dp.
			params.leftMargin = 45;
			params.rightMargin = 15;
			LinearLayout tv_layout_parent = (LinearLayout) LayoutInflater
					.from(this).inflate(R.layout.item_menu_top, null);
			TextView tv = (TextView) tv_layout_parent
					.findViewById(R.id.tv_item_menu_top);
			tv.setTextColor(getResources().getColor(
					com.ht.expandtabview.R.color.black));
			tv.setText(arr_title[i]);
			// Finds its own position by comparing each child with the clicked view, then only
			// moves the pager; onPageSelected does the restyling.
			tv_layout_parent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View clickedView) {
					for (int i = 0; i < mRadioGroupContainer.getChildCount(); i++) {

						if (mRadioGroupContainer.getChildAt(i) == clickedView) {

							hideInput();

							mViewPager.setCurrentItem(i);

						}
					}
				}
			});
			// Inserted at index i, so a child's index equals its page index.
			mRadioGroupContainer.addView(tv_layout_parent, i, params);
		}
	}

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int id) {

		this.columnSelectIndex = id;
		// Waits for a layout pass so the tab's width and left edge are measured, and removes the
		// listener so the scroll runs only once for each call.
		final View checkView = mRadioGroupContainer.getChildAt(id);
		// mColumnHorizontalScrollView->移动到适当位置
		checkView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						checkView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						checkView.post(new Runnable() {
							@Override
							public void run() {

								int mItemWitdh = checkView.getMeasuredWidth();

								int l = checkView.getLeft();
								// Scroll offset that centres the tab: for left 300, width 120 and
								// screen 1080, this is 300 + 60 - 540 = -180, which the scroll
								// view clamps to 0.
								int i = l + mItemWitdh / 2 - mScreenWidth / 2;
								mColumnHorizontalScrollView.smoothScrollTo(i,
										0);
							}
						});

					}
				});

		for (int i = 0; i < mRadioGroupContainer.getChildCount(); i++) {

			View childView = mRadioGroupContainer.getChildAt(i);
			TextView tvTop = (TextView) childView
					.findViewById(R.id.tv_item_menu_top);
			TextView tvBottom = (TextView) childView
					.findViewById(R.id.tv_item_menu_bottom);
			boolean select;

			// Every tab is restyled on each call: the chosen one gets the larger text size, blue
			// text and a blue underline, and all the others are reset to the normal look.
			if (i == id) {
				select = true;
				int dimenInt = getResources().getDimensionPixelOffset(
						R.dimen.menu_top_text_size_checked);
				// The unit is pixels, matching getDimensionPixelOffset.
				tvTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenInt);
				tvTop.setTextColor(0xff3974ea);

				tvBottom.setBackgroundResource(R.drawable.border_blue);
			} else {
				select = false;
				int normalSize = getResources().getDimensionPixelOffset(
						R.dimen.menu_top_text_size);
				tvTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
				tvTop.setTextColor(getResources().getColor(
						com.ht.expandtabview.R.color.black));

				tvBottom.setBackgroundResource(com.obrenia.yongpai.R.color.transparent);
			}
			tvTop.setSelected(select);

		}
	}

	// //////////////tab内容-- end
	/**
	 * 请求提交评论(有些评论是这里回复其他用户）
	 */
	private void sendRequestForCommit(final String parCommentId) {

		// Returns without any message when no live object was passed in.
		if (mLive == null) {
			return;
		}

		final String content = et_content.getText().toString().trim();
		if (content.length() < 1) {

			ToastUtils.showMessage(this, "您还未填写评论");
			return;
		}

		// The dialog is shown before the request and dismissed in both callbacks.
		pd.setDialogText("正在提交");
		pd.show();
		liveApi.comment_live(mLive.getLiveid(), parCommentId, content,
				new ActionCallBackListener<ResponseCommentComit>() {

					@Override
					public void onSuccess(ResponseCommentComit data) {

						try {
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The comment is stored locally only when the server returns an id. The
						// user's avatar, nickname and login type come from SpUtils, and commentid
						// is set only for replies.
						if (!TextUtils.isEmpty((data.getId()))) {
							// 成功后保存到本地数据中
							LiveComment comment = new LiveComment();

							if (!TextUtils.isEmpty(parCommentId))
								comment.setCommentid(parCommentId);

							comment.setLocalTime(System.currentTimeMillis());
							comment.setLiveid(mLive.getLiveid());

							comment.setId("" + data.getId());

							comment.setIcon(sp.getString("user_image_url", ""));
							comment.setNickname(sp.getString("user_nickname",
									""));

							comment.setComment(content);

							comment.setType(sp.getString("user_login_type",
									"local"));

							try {
								commentUtils.saveOrUpdateLocalComment(comment);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}

						// Shown whether or not an id came back, since the request itself
						// succeeded.
						ToastUtils.showMessage(LivePageActivity.this, "评论成功");
						// 隐藏写评论界面
						closeWriteComment();

						// On the detail page, moving to chat lets onPageSelected reload the
						// comments; on the chat page they are reloaded directly. Both paths
						// refresh the list.
						if (mViewPager.getCurrentItem() == 0)
							mViewPager.setCurrentItem(1, true);
						else
							liveCommentFragment.refreshData();

					}

					@Override
					public void onFailure(int errorEvent, String message) {

						try {
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Codes 101 to 103 are treated as account problems and send the user to
						// log in. 4000, 4001 and any other code show the server message.
						switch (errorEvent) {
						case 101:
						case 102:
						case 103:
							ToastUtils.showMessage(LivePageActivity.this,
									"账号异常,请重新登录");
							TurnToLoginActivity();

							break;
						case 4000:
						case 4001:
							ToastUtils.showMessage(LivePageActivity.this,
									message);

							break;
						default:
							ToastUtils.showMessage(LivePageActivity.this,
									message);
						}

					}

				});
	}

	@OnClick({ R.id.iv_back, R.id.iv_write_comment_shouchang,
			R.id.iv_write_comment_share, R.id.btn_commentlayout_write_comment,
			R.id.rl_write_comment_cancle, R.id.rl_write_comment_commit })
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_back:
			hideInput();
			finish();
			break;
		case R.id.iv_write_comment_shouchang:
			// 收藏

			if (sp.getBoolean("isLogined", false)) {

				if (mLive != null) {
					long now = System.currentTimeMillis();
					// Example: accepted taps at 5000 ms and then 5600 ms differ by 600, so the
					// second is rejected. A rejected tap does not update lastCollectClick, so the
					// gap is always measured from the last accepted tap. The initial value of 0
					// lets the first tap through.
					if ((now - lastCollectClick) < 1000) {
						ToastUtils.showMessage(this,
								R.string.toast_click_frequently);
						return;
					}
					lastCollectClick = now;

					is_collect = !is_collect;
					refreshCollectIcon();

					liveApi.live_collection(mLive.getLiveid(),
							new ActionCallBackListener<BaseJson>() {

								@Override
								public void onSuccess(BaseJson data) {

									// A ret of "1" means the event is now not favourited, and any
									// other number means it is. A non-numeric ret makes
									// Integer.valueOf throw.
									if (Integer.valueOf(data.getRet()) == 1)
										is_collect = false;
									else
										is_collect = true;

									refreshCollectIcon();

									ToastUtils.showMessage(LivePageActivity.this, data.getMsg());

								}

								@Override
								public void onFailure(int errorEvent,
										String message) {

									// 操作失败还原
									is_collect = !is_collect;
									// The optimistic flip was undone just above, so the icon
									// returns to its state before the tap.
									refreshCollectIcon();

									switch (errorEvent) {
									case 101:
									case 102:
									case 103:
										TurnToLoginActivity();

										break;
									default:
										ToastUtils.showMessage(LivePageActivity.this,
												"操作失败，请稍后再试");
									}
								}

							});

				}

			} else {
				TurnToLoginActivity();
			}

			break;

		case R.id.iv_write_comment_share:

			// Stays null until initUmShare is called, so the share button does nothing before
			// then.
			if (shareUtils != null)
				shareUtils.openShareboard();
			break;

		case R.id.btn_commentlayout_write_comment:

			if (sp.getBoolean("isLogined", false)) {
				showWriteComment();
			} else {
				TurnToLoginActivity();
			}
			break;
		case R.id.rl_write_comment_cancle:

			closeWriteComment();

			break;

		case R.id.rl_write_comment_commit:

			if (sp.getBoolean("isLogined", false)) {

				// parentComment decides between a new comment and a reply.
				if (parentComment == null)
					// 评论活动
					sendRequestForCommit();
				else
					// 回复別人的评论
					sendRequestForCommit(parentComment.getId());
			} else {
				TurnToLoginActivity();
			}

			break;

		}
	}

	// 提交直播间评论
	private void sendRequestForCommit() {

		// A null parent id posts a top-level comment on the live event.
		sendRequestForCommit(null);

	}

	// 关闭写评论界面
	private void closeWriteComment() {

		try {
			View currentFocus = getCurrentFocus();
			if (currentFocus != null) {
				IBinder windowToken = currentFocus.getWindowToken();
				// HIDE_NOT_ALWAYS again; the same call appears in hideInput.
				imm.hideSoftInputFromWindow(windowToken, 2);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ll_write_comment_opened.setVisibility(View.GONE);
		rl_write_comment_default.setVisibility(View.VISIBLE);

		// Clearing the text fires the text watcher, which greys out and disables the commit
		// button.
		et_write_comment_content.setText("");
		et_write_comment_content.clearFocus();
	}

	// 显示写评论界面
	public void showWriteComment() {
		// Cleared so that a reply target left from an earlier reply is not used for a plain
		// comment.
		parentComment = null;
		// 弹出输入法
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		rl_write_comment_default.setVisibility(View.GONE);
		ll_write_comment_opened.setVisibility(View.VISIBLE);
		tv_write_comment_title.setText("写评论");
		et_write_comment_content.requestFocus();
		// The cleared text and the explicit hintSubmit call below both leave the commit button
		// disabled until the user types.
		et_write_comment_content.setText("");
		et_write_comment_content.setHint(getString(R.string.comment_to_hint));

		hintSubmit();
	}

	// 显示写评论界面(点击评论后，回复）
	public void showWriteComment(LiveCommentParent comment) {
		// comment must not be null, because its nickname is read below for the title.
		parentComment = comment;
		// 弹出输入法
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		rl_write_comment_default.setVisibility(View.GONE);
		ll_write_comment_opened.setVisibility(View.VISIBLE);
		tv_write_comment_title.setText("回复" + comment.getNickname());
		et_write_comment_content.requestFocus();
		et_write_comment_content.setText("");
		et_write_comment_content.setHint(getString(R.string.comment_to_hint));

		hintSubmit();
	}

	private void hintSubmit() {

		tv_write_comment_commit.setTextColor(Color.parseColor("#AAAAAA"));
		tv_write_comment_commit.postInvalidate();
		// Disabled, so taps on commit are ignored until normalSubmit runs.
		rl_write_comment_commit.setEnabled(false);

	}

	private void normalSubmit() {
		tv_write_comment_commit.setTextColor(Color.parseColor("#333333"));
		tv_write_comment_commit.postInvalidate();

		rl_write_comment_commit.setEnabled(true);
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the application and releases the video helper before the superclass
		// teardown.
		AppApplication.remove(this);

		videoUIHelper.onDestroy();
		super.onDestroy();
	}

	/**
	 * 转向登录界面
	 */
	private void TurnToLoginActivity() {
		Intent intent = new Intent(this, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		// LOGIN is matched in onActivityResult to refresh after login.
		startActivityForResult(intent, MyUserLoginActivity.LOGIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Passed to UMShareAPI first, so share flows started from this screen receive their
		// results.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

		// Only the request code is checked, not resultCode, so the detail page refreshes even if
		// the user left the login screen without logging in.
		if (MyUserLoginActivity.LOGIN == requestCode) {

			db = DBHelper.getInstance(this);
			// 刷新数据
			liveDetailFragment.onRefresh();

		}

	}

	public VideoUIHelper videoUIHelper;

	/**
	 * 根据详情中的对象构造分享工具
	 */
	public void initUmShare(Live livew) {

		// Share text falls back to the title when the subtitle is empty.
		String text = TextUtils.isEmpty(livew.getSubtitle()) ? livew.getTitle()
				: livew.getSubtitle();

		shareUtils = new UmShareUtils(this, livew.getLiveid(),
				livew.getForwardUrl(), livew.getTitle(), text, livew.getTb1());
	}

	/**
	 * 刷新收藏状态
	 */
	private void refreshCollectIcon() {
		if (is_collect) {
			iv_shoucang.setImageResource(R.drawable.shoucang_p);
		} else {
			iv_shoucang.setImageResource(R.drawable.shoucang_n);
		}

	}

	@Override
	public void onBackPressed() {
		// The video helper gets the first chance to handle back; the activity closes only if the
		// helper returns false.
		if (videoUIHelper.onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoUIHelper.onResume();

	}

	/**
	 * 根据直播id打开直播页
	 * 
	 * @param context
	 * @param liveId
	 */

	public static void startActivity(Context context, String liveId) {

		Intent intent = new Intent(context, LivePageActivity.class);
		// NEW_TASK lets a context that is not an activity start this screen. The Live object
		// carries only its id.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Live live = new Live();
		live.setLiveid(liveId);
		intent.putExtra(LIVE, live);
		context.startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		videoUIHelper.onConfigurationChanged(newConfig);
	}

}
