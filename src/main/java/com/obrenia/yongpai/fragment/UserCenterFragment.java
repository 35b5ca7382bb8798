/*
 * Drives the user-center screen. It shows login state, avatar, level and score with a progress
 * bar, and unread-count badges, and it routes taps to other screens, most of them only after
 * login. onCreateView inflates, injects and wires the layout once and then reuses it. onResume
 * rereads the stored login state through initView, refreshes badges from stored counts and, when
 * logged in, loads level data through userApi. Background work (the avatar probe thread and the
 * progress Timer) only posts messages, and the handler applies the view changes; scanner and login
 * or settings results come back through onActivityResult, which may pass scanned text on to
 * sendQrRequest.
 */
package com.obrenia.yongpai.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ht.zxing_library.android.CaptureActivity;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.NewsPushLogActivity;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.activity.personal.PersionalCommentNewActivity;
import com.obrenia.yongpai.activity.personal.PersonalCollectActivity;
import com.obrenia.yongpai.activity.user.setting.FeedBackNewActivity;
import com.obrenia.yongpai.activity.user.setting.RecommendActivity;
import com.obrenia.yongpai.api.UserApi;
import com.obrenia.yongpai.beanJson.ClientMeJson;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.beanJson.ScanResultJson;
import com.obrenia.yongpai.beanJson.usercenter.LevelBaseBean;
import com.obrenia.yongpai.fansd.activity.CadreLearnBindingActivity;
import com.obrenia.yongpai.fansd.activity.Party.PartyListActivity;
import com.obrenia.yongpai.fragment.baoliao.BaoliaoFragment;
import com.obrenia.yongpai.fragment.baoliao.BaoliaoListFragment;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.gbxx.GbxxHomeActivity;
import com.obrenia.yongpai.gbxx.PagerFragment;
import com.obrenia.yongpai.utils.CipherUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.MyTopPopWindow;
import com.obrenia.yongpai.utils.PopWindowUtils;
import com.obrenia.yongpai.utils.SignUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.UserCenterSeekBar;
import com.obrenia.yongpai.widget.SignSuccessWindow;
import com.obrenia.yongpai.zhukun.Activity.settings.AccountSettingActivity;
import com.obrenia.yongpai.zhukun.Activity.settings.MySettingActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.obrenia.yongpai.zhukun.UmShare.UmShareUtils;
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
import com.pl.base.utils.SpUtils;
import com.pl.yongpai.news.activity.PushListActivity;
import com.pl.yongpai.shake.ShakeActivity;
import com.pl.yongpai.whk.activity.VerificationActity;
import com.pl.yongpai.whk.activity.WhkPayActivity;
import com.tbruyelle.rxpermissions.RxPermissions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**用户中心*/
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Created lazily by showPopWindow and then reused. The popup branches in onClick call dismiss
	 * on it, so they rely on it having been shown at least once.
	 */
	private MyTopPopWindow topPopWindow;
	/**
	 * Cached copy of the isLogined flag, refreshed by initView on every resume. Most onClick
	 * branches check it to choose between the target screen and the login screen.
	 */
	private boolean isLogined;
	private String userId;
	@ViewInject(R.id.pb_progress)
	UserCenterSeekBar pb_progress;
	@ViewInject(R.id.tv_count)//积分数
	private TextView tv_count;
	@ViewInject(R.id.tv_level)//等级名称
	private TextView tv_level;
	@ViewInject(R.id.tv_grade)//等级
	private TextView tv_grade;
	
    @ViewInject(R.id.tv_vip_title)//VIP标志
	private TextView tv_vip_title;
	
	@ViewInject(R.id.tv_gradeInfo)//差多少成长升级
	private TextView tv_gradeInfo;
	@ViewInject(R.id.tv_add)
	private TextView tv_add;
    @ViewInject(R.id.ll_login_msg)
    private LinearLayout ll_login_msg;
	@ViewInject(R.id.tv_my_news_dot)
	private TextView tv_my_news_dot;
	@ViewInject(R.id.tv_my_comment_dot)
	private TextView tv_my_comment_dot;
	@ViewInject(R.id.tv_my_baoliao_dot)
	private TextView tv_my_baoliao_dot;

	@ViewInject(R.id.rl_top)
	RelativeLayout rl_uc_title;

	private UserApi userApi;
	/** 获取用户图像URL **/
	private String ImageUrl;
	/** 自动获取图片 **/
	@ViewInject(R.id.personal_img_login)
	private CircleImageView userimage;

	@ViewInject(R.id.iv_userinfo_arrow)
	private ImageView iv_userinfo_arrow;

	@ViewInject(R.id.ll_out_login)
    private LinearLayout ll_out_login;
	@ViewInject(R.id.ll_vip)
	private RelativeLayout ll_vip;
	private boolean isFirstOpen;
	private final static int URL_IMAGE = 1;
	public final static int LOCAL_IMAGE = 2;
	private final static int PROGRESS = 0x000b;
	private final static int CANCLEPROGRESS = 0x0080;
	private Timer timer;
	/**
	 * Current step of the first-visit progress animation. getLevelInfo resets it to 5, and each
	 * PROGRESS tick that stays within the target doubles it.
	 */
	private int number;
	private final static int MYUSERCENTER = 0x0400;
	/**
	 * onActivityResult uses this request code to tell scanner results apart from MYUSERCENTER
	 * results.
	 */
	public static int REQUEST_CODE_SCAN = 10140;

	private boolean isPrepared;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates the
	 * fragment. The Timer task and the avatar probe thread therefore hand their view updates to it
	 * instead of touching views from their own threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 直接设置imageView的网络图片
			case URL_IMAGE:
				LogUtils.w("um:" + ImageUrl);
				// ImageUrl answered the probe, so it is handed to bu together with the avatar
				// view.
				bu.display(userimage, ImageUrl);
				break;
			case LOCAL_IMAGE:
				userimage.setImageResource(R.drawable.user);
				break;

			case PROGRESS:
				// Each tick shows number and doubles it until it passes the target in arg1. With
				// curScore 30 and needScore 70 the max is 100 and the bar steps 5, 10, 20. The
				// next value, 40, exceeds 30, so the bar jumps to 30, the timer stops and
				// usercenter_firstin is stored as false, which makes later visits skip the
				// animation.
				if (number <= msg.arg1) {
					pb_progress.setProgress(number);
					number = number + number;
				} else {
					pb_progress.setProgress(msg.arg1);
					timer.cancel();
					isFirstOpen = false;
					sp.put("usercenter_firstin", false);
				}
				break;
			// Sent by onActivityResult on result code 10240. The thumb is redrawn after the bar is
			// reset to 0.
			case CANCLEPROGRESS:
				pb_progress.setProgress(0);
				pb_progress.updateThumb();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is created.
		if (container == null) {
			return null;
		}
		// The root view is inflated, injected and wired only once. Later calls reuse it, and
		// isPrepared records that this has happened.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_user_center, container, false);
			ViewUtils.inject(this, mRootView);
			initView(mRootView);
			setButtonClict(mRootView);
			userApi = new UserApi(getActivity());
			isPrepared = true;
		}
		// A reused root may still be attached to its previous parent. Detaching it first avoids
		// returning a view that already has a parent.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		// The cast requires the host activity to be HomeActivity. Its shared title bar is hidden
		// while this screen shows its own top area.
		HomeActivity activity = (HomeActivity) this.activity;
		activity.getTitlebar().setVisibility(View.GONE);
		return mRootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Loads level data through userApi and fills in the score, level name, LV and VIP labels and
	 * the remaining-score text, then sets up the progress bar.
	 */
	private void getLevelInfo() {
      number = 5;
		userApi.myLevel(new ActionCallBackListener<LevelBaseBean>() {
			@Override
			public void onSuccess(LevelBaseBean data) {
				tv_count.setText(data.getData().getCurScore());
				tv_level.setVisibility(View.VISIBLE);
				tv_level.setText(data.getData().getCurTag());
				tv_grade.setText("LV" + data.getData().getCurLevel());
			    tv_vip_title.setText("VIP"+data.getData().getCurLevel());
				// A missing needScore is shown as 0 remaining.
				if (data.getData().getNeedScore() == null) {
					tv_gradeInfo.setText("升级还需要" + "0" + "成长值");
				} else {
					tv_gradeInfo.setText("升级还需要" + data.getData().getNeedScore() + "成长值");
				}
				String needScore = data.getData().getNeedScore();
				int curId, largeId;
				// With no needScore the bar is shown full, at 100 of 100. Otherwise the max is
				// curScore plus needScore and the position is curScore, both read with
				// Integer.parseInt, which throws on non-numeric text.
				if (needScore == null) {
					curId = 100;
					largeId = 100;
				} else {
					curId = Integer.parseInt(data.getData().getCurScore());
					largeId = Integer.parseInt(data.getData().getCurScore())
							+ Integer.parseInt(data.getData().getNeedScore());
				}
				// Any animation left from an earlier call is cancelled before a new Timer replaces
				// it, so only one task posts PROGRESS messages.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				pb_progress.setMax(largeId);
				isFirstOpen = sp.getBoolean("usercenter_firstin", true);
				// The bar animates only while usercenter_firstin is true. The task posts every 100
				// ms from the timer thread, and the handler decides when to stop.
				if (isFirstOpen == true) {
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Message message = new Message();
							message.what = PROGRESS;
							message.arg1 = curId;
							message.arg2 = largeId;
							handler.sendMessage(message);
						}
					}, 0, 100L);
				} else {
					// On later visits the bar is set to its final position at once, and the fresh
					// Timer is cancelled without any task.
					timer.cancel();
					pb_progress.setProgress(curId);
				}
			}

			@Override
			public void onFailure(int errorEvent, String message) {

			}

		});
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void setButtonClict(View view) {
		final RelativeLayout more_layout = (RelativeLayout) view.findViewById(R.id.layout_btn_login);
		RelativeLayout mLlHuodong = (RelativeLayout) view.findViewById(R.id.rl_daodu_demo);
		RelativeLayout mLlBaoliao = (RelativeLayout) view.findViewById(R.id.rl_read_paper);
		RelativeLayout mLlOrder = (RelativeLayout) view.findViewById(R.id.rl_report_stuff);
		tv_add.setOnClickListener(this);
		more_layout.setOnClickListener(this);
		mLlHuodong.setOnClickListener(this);
		mLlBaoliao.setOnClickListener(this);
		mLlOrder.setOnClickListener(this);

	}

	@Override
	@OnClick({ R.id.rl_feedback, R.id.baoming, R.id.userinfo_pushnews, R.id.userinfo_comment, R.id.rl_qr,
			R.id.tv_personal_collect, R.id.iv_userinfo_scan, R.id.cadre_learn, R.id.rl_order_paper, R.id.rl_mall,R.id.rv_shake,
	        R.id.userinfo_help,R.id.ll_vip})
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// The scan item dismisses the popup and, having no break, falls through to the rl_qr
		// branch, so both ask for the camera permission and start the scanner.
		case R.id.iv_userinfo_scan:
			topPopWindow.dismiss();
		case R.id.rl_qr:
			// The scanner starts only after CAMERA is granted. Its result returns to
			// onActivityResult under REQUEST_CODE_SCAN.
			new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(b ->{
				if (b){
					startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_CODE_SCAN);
				}else{
					ToastUtils.showMessage(activity,"请打开相机权限");
				}
			});

			break;
		// Opens ScoreFragment inside FragmentActivity with a title bar titled 商城.
		case R.id.rl_mall:
			Bundle b = new Bundle();
			b.putBoolean(FragmentActivity.ISREQUESTTITLEBAR, true);
			b.putString(FragmentActivity.TITLE, "商城");
			FragmentActivity.start(getActivity(), ScoreFragment.class, b);
			break;

		case R.id.tv_add:
			showPopWindow();
			break;
		// Logged-in users go to account settings and others go to login. Both are started under
		// MYUSERCENTER, so onActivityResult sees their result codes.
		case R.id.layout_btn_login:
			if (isLogined) {
				intent = new Intent(getActivity(), AccountSettingActivity.class);
			} else {
				intent = new Intent(getActivity(), MyUserLoginActivity.class);
			}
			startActivityForResult(intent, MYUSERCENTER);
			break;
			
			/**
			 * 推送新闻
			 */
		case R.id.userinfo_pushnews:
			if (isLogined) {
				intent = new Intent(getActivity(), NewsPushLogActivity.class);
				// Opening the push list also zeroes its stored badge count (type 2).
				clearDot(2);
			} else {
				intent = new Intent(getActivity(), MyUserLoginActivity.class);
			}
			startActivityForResult(intent, MYUSERCENTER);
			break;
			/**
			 * 评论
			 */
		case R.id.userinfo_comment:
			if (isLogined) {
				intent = new Intent(getActivity(), PersionalCommentNewActivity.class);
				intent.putExtra("pageIndex", 1);
				clearDot(0);
			} else {
				intent = new Intent(getActivity(), MyUserLoginActivity.class);
				ToastUtils.showMessage(activity,"请您先登录");
			}
			startActivityForResult(intent, MYUSERCENTER);
			break;
		case R.id.tv_personal_collect:
			if (isLogined) {
				intent = new Intent(getActivity(), PersonalCollectActivity.class);
			} else {
				intent = new Intent(getActivity(), MyUserLoginActivity.class);
				ToastUtils.showMessage(activity,"请您先登录");
			}
			startActivityForResult(intent, MYUSERCENTER);
			break;
		case R.id.rl_order_paper:
			if (isLogined) {
				intent = new Intent(getActivity(), OrderNewspaperMainActivity.class);
			} else {
				intent = new Intent(getActivity(), MyUserLoginActivity.class);
			}
			startActivityForResult(intent, MYUSERCENTER);
			break;
		case R.id.baoming://报名
			// Reads the login flag from sp rather than the cached isLogined, and opens the list
			// without a request code.
			if (sp.getBoolean("isLogined", false)) {
				startActivity(new Intent(getActivity(), PartyListActivity.class));
			} else {
				startActivityForResult(new Intent(getActivity(), MyUserLoginActivity.class), MYUSERCENTER);
			}
			break;
		case R.id.cadre_learn:
			if (isLogined) {
				// Users whose is_save_cadre flag is false go to the binding screen first; the
				// others go straight to the learning home.
				if (!sp.getBoolean("is_save_cadre", false)) {
					intent = new Intent(getActivity(), CadreLearnBindingActivity.class);
				} else {
					intent = new Intent(getActivity(), GbxxHomeActivity.class);
				}
			} else {
				intent = new Intent(getActivity(), MyUserLoginActivity.class);
			}
			startActivityForResult(intent, MYUSERCENTER);
			break;
			case R.id.rl_report_stuff:
                if (isLogined) {
                    // Builds a two-tab pager whose tab labels and fragment class names are matched
                    // by position, so both arrays must keep the same length and order.
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("tab", new String[]{"报  料", "已报料"});
                    bundle.putStringArray("fragments", new String[]{
                            BaoliaoFragment.class.getName(),BaoliaoListFragment.class.getName()});
                    PagerFragment.Style style = new PagerFragment.Style();
                    style.res_bg = R.color.main_title_bg;
                    style.res_iv_left = R.drawable.back_black;
                    style.res_titlebar_bg = R.color.main_title_bg;
                    style.res_rg_bg = R.drawable.bg_tab_blue;
                    style.res_right_textcolor = R.color.main_title_bg;
                    style.res_rb_textcolor = R.color.text_tab_item_selector;
                    style.rg_padding = 1;

                    bundle.putSerializable("style", style);
                    bundle.putBoolean(FragmentActivity.ISINTERUPTBACKEVENT, true);
                    FragmentActivity.start(getActivity(), PagerFragment.class, bundle);
                } else {
                    startActivityForResult(new Intent(getActivity(), MyUserLoginActivity.class), MYUSERCENTER);
                }

			   break;
			case R.id.rl_daodu_demo:
                Intent recommendIntent = new Intent(getActivity(),RecommendActivity.class);
                startActivity(recommendIntent);
                break;
			case R.id.rl_feedback:
				intent = new Intent(getActivity(),FeedBackNewActivity.class);
				intent.putExtra("pageIndex",0);
				startActivity(intent);
				break;
		case R.id.userinfo_help:
			intent = new Intent(getActivity(),FeedBackNewActivity.class);
			intent.putExtra("pageIndex",1);
			startActivity(intent);
			break;
		case R.id.rv_shake:
			if (isLogined) {
				new RxPermissions(activity).request(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(b1 -> {
					if (b1){
						startActivity(new Intent(getContext(), ShakeActivity.class));
					}else{
						ToastUtils.showMessage(activity,"请打开定位权限");
					}
				});
			} else {
				startActivityForResult(new Intent(getActivity(), MyUserLoginActivity.class), MYUSERCENTER);
			}
			break;
		// fra_uc_btn_set and ll_level_share are in neither the @OnClick list nor setButtonClict.
		// They dismiss topPopWindow first, so it must already exist.
		case R.id.fra_uc_btn_set:
			intent = new Intent(getActivity(), MySettingActivity.class);
			topPopWindow.dismiss();
			startActivityForResult(intent, MYUSERCENTER);
			break;
		// Opens PushListActivity titled 搜索 with a fixed news list address.
		case R.id.ll_vip:
			PushListActivity.start(getActivity(),"搜索","http://newsapi.example/news/api/qianxinan/push/news?batchId=1537170017988");
			break;
			// Sharing requires a login because the shared link carries userId.
			case R.id.ll_level_share:
				topPopWindow.dismiss();
				if (isLogined){
					openShare();
				}else {
					startActivityForResult(new Intent(getActivity(), MyUserLoginActivity.class), MYUSERCENTER);
				}
				break;
		default:
			break;
		}
	}

	/**
	 * Builds the level page link with the cached userId as its query parameter and opens the share
	 * board, passing the same fixed label twice.
	 */
	private void openShare(){
		String link ="http://newsapi.example/qxn_newsh5/rank/my_level?userId="+userId;
		UmShareUtils umShareUtils = new UmShareUtils(getActivity(), "", link, "会员等级体系", "会员等级体系");
		umShareUtils.openShareboard();
	}

	/**
	 * Opens CommonWebViewActivity with the given url and title and an empty type, started through
	 * getContext().
	 */
	private void turnWebView(String url, String title) {
		Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("type", "");
		getContext().startActivity(intent);
	}

	/**
	 * Creates the popup once, with this fragment as its listener, and closes it whenever its
	 * content view loses focus.
	 */
	private void showPopWindow() {
		if (topPopWindow == null) {
			topPopWindow = new MyTopPopWindow(getActivity(), this);
			topPopWindow.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						topPopWindow.dismiss();
					}
				}
			});
		}
		topPopWindow.setFocusable(true);
		// Measuring with unspecified specs gives the content view a size before
		// PopWindowUtils.calculatePopWindowPos uses it. The x position is then moved 20 px to the
		// left.
		topPopWindow.getContentView().measure(0, 0);
		int[] location = PopWindowUtils.calculatePopWindowPos(tv_add, topPopWindow.getContentView());
		location[0] -= 20;
		// On API level 24 exactly, the popup is placed at the computed top-right position. On
		// every other level it drops below tv_add, shifted left by the popup width.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
			topPopWindow.showAtLocation(tv_add, Gravity.TOP | Gravity.RIGHT, location[0], location[1]);
		} else {
			topPopWindow.showAsDropDown(tv_add, -topPopWindow.getWidth(), 0);
		}
		topPopWindow.update();
	}
	/**
	 * Reads user_id, the login flag, the nickname and the avatar address from sp and switches the
	 * header between its logged-in and logged-out layouts.
	 */
	private void initView(final View view) {
		userId = sp.getString("user_id", "");
		// Calling run() rather than start() executes this body on the calling thread, so these
		// view changes happen synchronously. Only the avatar probe it ends with runs on a new
		// thread.
		new Thread(new Runnable() {
			public void run() {
				isLogined = sp.getBoolean("isLogined", false);
				String nickname = sp.getString("user_nickname", "");
				TextView user_login = (TextView) view.findViewById(R.id.personal_tv_login);
                new Message();
				if (isLogined) {
					user_login.setText(nickname);
					ImageUrl = sp.getString("user_image_url", "");
					iv_userinfo_arrow.setVisibility(View.VISIBLE);
                    ll_login_msg.setVisibility(View.VISIBLE);
                    ll_vip.setVisibility(View.VISIBLE);
                    ll_out_login.setVisibility(View.GONE);
				} else {
					user_login.setText("请登录");
					iv_userinfo_arrow.setVisibility(View.GONE);
					// A null ImageUrl makes the probe fail, so the default drawable is shown.
					ImageUrl = null;
                    ll_login_msg.setVisibility(View.GONE);
                    ll_vip.setVisibility(View.GONE);
                    ll_out_login.setVisibility(View.VISIBLE);
				}
				TestImageUrlConnectAndDisPlayUserImage();
			}
		}).run();
	}

	/** 为ImageView设置图片 **/
	private void TestImageUrlConnectAndDisPlayUserImage() {
		// Probes ImageUrl on a new thread by opening its input stream with a 5 s read timeout.
		// Success posts URL_IMAGE; any exception, including the MalformedURLException from a null
		// or empty address, posts LOCAL_IMAGE.
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				try {
					URL url = new URL(ImageUrl);
					URLConnection connection = url.openConnection();
					connection.setReadTimeout(5000);
					connection.getInputStream().close();
					message.what = URL_IMAGE;
				} catch (Exception e) {
					message.what = LOCAL_IMAGE;
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Every resume rebuilds the header from stored login state and refreshes the badges, so
	 * changes made on other screens show up here. Level data is loaded only when logged in, and
	 * the statistics page span opened here is closed in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initView(mRootView);
		StatService.onPageStart(activity, fragmentName);
		freshSubDot();
		isFirstOpen = sp.getBoolean("usercenter_firstin", true);
        if (sp.getBoolean("isLogined", false))
		getLevelInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(activity, fragmentName);
	}

	/**
	 * 获取未读的推送数
	 */
	private void freshClientMe() {
		// Sends the stored lastModify stamp for this user, or 0 when none is stored. It then saves
		// the returned counts and the new stamp under keys prefixed with the user id, such as
		// 12:huiping for user 12. Only the comment badge is updated here.
		final String userId = sp.getString("user_id", "");
		userApi.client_me(sp.getLong(userId + ":lastModify", 0L), new ActionCallBackListener<ClientMeJson>() {
			@Override
			public void onSuccess(ClientMeJson data) {
				sp.put(userId + ":tuisong", data.getTuisong());
				sp.put(userId + ":baoliao", data.getBaoliao());
				sp.put(userId + ":huiping", data.getHuiping());
				sp.put(userId + ":lastModify", data.getLastModify());
				if (data.getHuiping() > 0) {
					tv_my_comment_dot.setVisibility(View.VISIBLE);
					tv_my_comment_dot.setText(data.getHuiping() + "");
				} else {
					tv_my_comment_dot.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int errorEvent, String message) {
				ToastUtils.showMessage(getActivity(),message);
			}
		});
	}

	private void freshSubDot() {
		// When logged out, userId stays null, and string concatenation turns it into keys such as
		// null:tuisong, so counts are read under that prefix.
		String userId = null;
		if (sp.getBoolean("isLogined", false)) {
			userId = sp.getString("user_id", "");
		}
		int baoliaoCount = sp.getInt(userId + ":baoliao", 0);
		int huipingCount = sp.getInt(userId + ":huiping", 0);
		int tuisongCount = sp.getInt(userId + ":tuisong", 0);
        LogUtils.w("huipingCount:" + huipingCount);

		// Each badge shows its count when that count is positive and is hidden otherwise.
		if (tuisongCount > 0) {
			tv_my_news_dot.setVisibility(View.VISIBLE);
			tv_my_news_dot.setText(tuisongCount + "");
		} else {
			tv_my_news_dot.setVisibility(View.GONE);
		}

		if (huipingCount > 0) {
			tv_my_comment_dot.setVisibility(View.VISIBLE);
			tv_my_comment_dot.setText(huipingCount + "");
		} else {
			tv_my_comment_dot.setVisibility(View.GONE);
		}
	}

	/**
	 * 0 是评论 1是报料 2是推送
	 * 清除红点
	 * @param type
	 */
	private void clearDot(int type) {
		// Zeroes the stored count for the chosen type and sets the badge text to 0 without hiding
		// it. freshSubDot hides the badge on the next resume because the stored count is then 0.
		// Any type other than 0, 1 or 2 does nothing.
		String userId = sp.getString("user_id", "");
		switch (type) {
		case 0:
			sp.put(userId + ":huiping", 0);
			tv_my_comment_dot.setText("0");
			break;

		case 1:
			sp.put(userId + ":baoliao", 0);
			tv_my_baoliao_dot.setText("0");
			break;
		case 2:
			sp.put(userId + ":tuisong", 0);
			tv_my_news_dot.setText("0");
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 0 is handled as a scan with content, 1 as no code read, and any other value
		// as an unrecognized code.
		if (requestCode == REQUEST_CODE_SCAN) {
			if (resultCode == 0) {
				if (data != null) {
					String content = data.getStringExtra("codedContent");
					LogUtils.w(content);
					// The whk_ prefixes are acted on only when is_shop is set. The text after the
					// first colon is passed on, so whk_ticket:A7 gives COUPONSID A7.
					if (SpUtils.get(getContext(), "is_shop", false)){
						if (content.startsWith("whk_user:")){
                            Intent intent = new Intent(getContext(), WhkPayActivity.class);
                            intent.putExtra("user_id", content.substring(content.indexOf(':') + 1));
                            startActivity(intent);
                        }else if (content.startsWith("whk_ticket:")){
                            Intent intent = new Intent(getContext(), VerificationActity.class);
                            intent.putExtra("COUPONSID", content.substring(content.indexOf(':') + 1));
                            startActivity(intent);
                        }
					}
					// Any content starting with whk, handled or not, is kept away from
					// sendQrRequest.
					if (!content.startsWith("whk")){
						sendQrRequest(content);
					}

				}
			} else if (resultCode == 1) {
				ToastUtils.showMessage(getActivity(),"未读取二维码");
			}else {
				ToastUtils.showMessage(getActivity(),"无法识别二维码");
			}
		} else if (requestCode == MYUSERCENTER) {
			// On result code 1214 the score views are shown again and a sign-in is posted. Its
			// window is dismissed after 2000 ms by a one-shot Timer that then cancels itself.
			if (resultCode == 1214 || resultCode == 1214) {
				tv_count.setVisibility(View.VISIBLE);
				tv_level.setVisibility(View.VISIBLE);
				tv_grade.setVisibility(View.VISIBLE);
				SignUtils.postSign(userApi, getContext(), new ActionCallBackListener<SignSuccessWindow>() {
					@Override
					public void onSuccess(SignSuccessWindow data) {
						final Timer closeTimer = new Timer();
						closeTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (data.isShowing()) {
									data.dismiss();
								}
								closeTimer.cancel();
							}
						}, 2000);
					}

					@Override
					public void onFailure(int errorEvent, String message) {

					}
				});
			}
			// On 10240 the level display is cleared to zero and usercenter_firstin is set back to
			// true, so the next getLevelInfo animates again.
			if (resultCode == 10240) {
				Message message = new Message();
				message.what = CANCLEPROGRESS;
				handler.sendMessage(message);
				tv_count.setVisibility(View.GONE);
				tv_level.setVisibility(View.GONE);
				tv_grade.setVisibility(View.GONE);
				tv_gradeInfo.setText("升级还需要" + "0" + "成长值");
				tv_vip_title.setText("VIP0");
				pb_progress.setProgress(0);
				isFirstOpen = true;
				sp.put("usercenter_firstin", true);
			}
		}
	}

	/*URL解析*/
	private void sendQrRequest(String content){
		// Empty content is ignored. Content starting with yp is handled only for the userinfo
		// qrcode prefix, and any other content is opened as an address in the web view with type
		// qr.
		if (!TextUtils.isEmpty(content)){
			if (content.startsWith("yp")){
				if (content.startsWith("yp://qrcode/userinfo")){
					if (sp.getBoolean("isLogined", false)){
						String params = "usrid=";
						// The target id is everything after the first usrid=. If that text is
						// absent, indexOf gives -1 and the substring starts at index 5.
						String usrid = content.substring(content.indexOf(params)+params.length());
						Map<String,Object> maps = new HashMap<>();
						maps.put("from",sp.getString("user_id",""));
						maps.put("to",usrid);
						// The sign is computed before it is put into the map, so it covers only
						// from and to.
						maps.put("sign",getSign(maps));
						RequestParams requestParams = HttpHelper.generateQueryParams(maps);
						// The yongpai header carries the upper-cased MD5 of a client key, computed
						// by CipherUtil.
						requestParams.addHeader("yongpai", CipherUtil.MD5("YOUR_CLIENT_KEY").toUpperCase());
						hu.send(HttpRequest.HttpMethod.GET, "http://newsapi.example/news2/api/qianxinan/qrcode/userinfo",
								requestParams, new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										Gson gson = new Gson();
										LogUtils.w(responseInfo.result);
										ResultJson<ScanResultJson> json = gson.fromJson(responseInfo.result,
												new TypeToken<ResultJson<ScanResultJson>>() {}.getType());
										// A ret of 0 with event view opens the returned action
										// address in the web view, and event click does nothing.
										// Any other ret shows msg.
										if ("0".equals(json.getRet())) {
											if ("view".equals(json.getData().getEvent())) {
												Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
												intent.putExtra("url", json.getData().getAction());
												intent.putExtra("title", "用户信息");
												intent.putExtra("type", "qr");
												startActivity(intent);
											} else if ("click"
													.equals(json.getData().getEvent())) {
											}
										} else {
											ToastUtils.showMessage(getActivity(),json.getMsg());
										}
									}
									@Override
									public void onFailure(HttpException error, String msg) {
										ToastUtils.showMessage(getActivity(),msg);
									}
								});

					}else {
						ToastUtils.showMessage(getActivity(),"请先登录");
					}

				}
			}else {
				Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
				intent.putExtra("url",content);
				intent.putExtra("type","qr");
				startActivity(intent);
			}
		}
	}
	/*二维码请求签名*/
	private String getSign(Map<String,Object> params){
		// Sorts the keys in ascending String.compareTo order and concatenates each key with its
		// value, without separators. It then appends a salt and passes the string to
		// CipherUtil.generatePassword. For from=12 and to=34 the input is from12to34 followed by
		// the salt. Every value must be non-null, because toString is called on it.
		List<String> list = new ArrayList<>(params.keySet());
		Collections.sort(list, new Comparator<String>() {
		      @Override
		      public int compare(String o1, String o2) {
		          return o1.compareTo(o2);
		      }
		});
		StringBuffer sb = new StringBuffer();
		for (String key : list){
			sb.append(key + params.get(key).toString());
		}
		sb.append("YOUR_SIGN_SALT");
		return CipherUtil.generatePassword(sb.toString());
	}
	@Override
	public void refreshData() {

	}

	@Override
	public void refreshView() {

	}
}
