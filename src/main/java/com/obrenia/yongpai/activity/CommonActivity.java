/*
 * Gives activities whose layout file already contains a title bar a shared setup. setContentView
 * inflates the layout normally, then creates the helpers, finds the title views by id inside
 * rl_titlebar_title, colors them and wires the left and right buttons. It finally calls the
 * subclass's initView, so every helper field stays null until setContentView runs. The remaining
 * methods toggle title parts, switch between portrait and a full-screen landscape, hide the soft
 * keyboard, hide or restore the navigation bar, reject rapid repeat clicks and check the network
 * with an optional toast.
 */
package com.obrenia.yongpai.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.pailian.qianxinan.R;
import com.pl.base.utils.StatusBarUtil;

public abstract class CommonActivity extends AppCompatActivity {
	protected Context m_contenx;
	protected BitmapUtils bu;
	protected HttpUtils hu;
	protected SpUtils sp;
	protected DbUtils db;
	protected String accountID;
	protected boolean inverseFlag = false;// 颜色是否反转 true反转 false正常
	protected RelativeLayout rl_titlebar_title = null;
	protected View bt_titlebar_left = null;
	protected View bt_titlebar_right = null;
	/**
	 * Can be an ImageView or a TextView; setInverseTitle styles it according to which one it is.
	 */
	protected View img_titlebar_left = null;
	protected View img_titlebar_right = null;
	protected TextView tv_titlebar_title = null;
	private String activityName;
	protected LoadingDialog pd = null;
	private Dialog mAlertDialog = null;
	/**
	 * System UI visibility flags captured in setContentView; showVirtualKey writes them back.
	 */
	private int virtualKeyBar = 0;
	private Uri db_path=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the context is set here; the rest of the setup waits for setContentView.
		m_contenx = this;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates first, so the lookups in intTitleView can find views from the layout.
		super.setContentView(layoutResID);
		activityName = this.getClass().getSimpleName();
		sp = SpUtils.getInstance(this);
		pd = new LoadingDialog(CommonActivity.this);
		db = DBHelper.getInstance(this);
		bu = new BitmapUtils(CommonActivity.this);
		bu.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
		hu = new HttpUtils(8000,YongpaiUtils.getUserAgent(this));
		// Paired with AppApplication.remove in onDestroy.
		AppApplication.add(this);
		accountID = sp.getString("accountId","");
		// Runs before the title views are looked up, so it only affects fields that are already
		// set; intTitleView applies it again after the lookup.
		setInverseTitle();
		intTitleView();
		// initView runs last, so subclasses can use sp, hu, db and the title views inside it.
		initView();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Snapshot is taken before StatusBarUtil.setTranslucent runs and is used later to
			// restore the bars.
			virtualKeyBar = getWindow().getDecorView().getSystemUiVisibility();
		}
//设置透明状态栏
		StatusBarUtil.setTranslucent(this);
	}

	/**
	 * Each part is styled only if its view was found. The side views are styled by type: an
	 * ImageView gets the back-arrow background and a TextView gets a color state list.
	 */
	protected void setInverseTitle() {
		// 反色处理
		if (inverseFlag) {
			// 背景反色
			if (rl_titlebar_title != null) {
				this.setRl_titleBackgroundColor(getResources().getColor(com.ht.expandtabview.R.color.white));
			}
			// 标题颜色
			if (tv_titlebar_title != null) {
				tv_titlebar_title.setTextColor(getResources().getColor(R.color.main_title_text));
			}
			// 左边按钮反色
			if (img_titlebar_left != null) {
				if (img_titlebar_left instanceof ImageView) {
					this.setImg_left_BackgroundResource(R.drawable.back_black);
				} else if (img_titlebar_left instanceof TextView) {
					this.setText_left_TextColor(R.drawable.titlebar_text_black);
				}

			}
			// 右边按钮反色
			if (img_titlebar_right != null) {
				if (img_titlebar_right instanceof ImageView) {
					this.setImg_right_BackgroundResource(R.drawable.back_black);
				} else if (img_titlebar_right instanceof TextView) {
					this.setText_right_TextColor(R.drawable.titlebar_text_black);
				}
			}
		} else {
			// 背景反色
			if (rl_titlebar_title != null) {
				this.setRl_titleBackgroundColor(getResources().getColor(com.ht.expandtabview.R.color.white));
			}
			// 标题颜色
			if (tv_titlebar_title != null) {
				tv_titlebar_title.setTextColor(getResources().getColor(R.color.main_title_text));
			}
			// 左边按钮反色
			if (img_titlebar_left != null) {
				if (img_titlebar_left instanceof ImageView) {
					this.setImg_left_BackgroundResource(R.drawable.back_black);
				} else if (img_titlebar_left instanceof TextView) {
					this.setText_left_TextColor(R.drawable.titlebar_text_black);
				}

			}
			// 右边按钮反色
			if (img_titlebar_right != null) {
				if (img_titlebar_right instanceof ImageView) {
					this.setImg_right_BackgroundResource(R.drawable.back_black);
				} else if (img_titlebar_right instanceof TextView) {
					this.setText_right_TextColor(R.drawable.titlebar_text_black);
				}
			}
		}

	}

	/**
	 * 初始化标题控件
	 */
	private void intTitleView() {
		// Every lookup is optional; a layout without rl_titlebar_title leaves all title fields
		// null, and the later steps skip them.
		rl_titlebar_title = (RelativeLayout) this.findViewById(R.id.rl_titlebar_title);
		if (rl_titlebar_title != null) {
			bt_titlebar_left = rl_titlebar_title.findViewById(R.id.bt_titlebar_left);
			bt_titlebar_right = rl_titlebar_title.findViewById(R.id.bt_titlebar_right);
			tv_titlebar_title = (TextView) rl_titlebar_title.findViewById(R.id.tv_titlebar_title);
			img_titlebar_left = rl_titlebar_title.findViewById(R.id.img_titlebar_left);
			img_titlebar_right = rl_titlebar_title.findViewById(R.id.img_titlebar_right);
		}

		setInverseTitle();
		// Default state is the left button shown and the right button hidden; subclasses show the
		// right one with setBt_right_display.
		this.setTitleBarDefault();

		this.iniBtn_leftOnClickListener();
		this.iniBtn_rightOnClickListener();
	}

	/**
	 * 设置标题背景
	 */
	protected void setRl_titleBackgroundColor(int colors) {
		// No null check here, so callers must make sure rl_titlebar_title was found.
		rl_titlebar_title.setBackgroundColor(colors);
	}

	/**
	 * 设置左边按钮样式
	 */
	protected void setImg_left_BackgroundResource(int resid) {
		if (img_titlebar_left != null) {
			img_titlebar_left.setBackgroundResource(resid);
		}
	}

	/**
	 * 默认的左右颜色状态 颜色布局文件类型
	 */
	protected void setText_left_TextColor(int resid) {
		if (img_titlebar_left != null) {

			// resid must name an XML color selector. A failed parse, or a view that is not a
			// TextView, is caught and printed, and the parser is closed in finally on every path.
			XmlResourceParser colorXml = getResources().getXml(resid);
			ColorStateList csl = null;
			try {
				csl = ColorStateList.createFromXml(getResources(), colorXml);
				((TextView) img_titlebar_left).setTextColor(csl);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				colorXml.close();
			}
		}
	}

	/**
	 * 设置右边按钮样式
	 */
	protected void setImg_right_BackgroundResource(int resid) {
		if (img_titlebar_right != null) {

			img_titlebar_right.setBackgroundResource(resid);
		}
	}

	/**
	 * 默认的右边颜色状态
	 */
	protected void setText_right_TextColor(int resid) {
		if (img_titlebar_right != null) {

			// Same steps as setText_left_TextColor, applied to the right-side view.
			XmlResourceParser colorXml = getResources().getXml(resid);
			ColorStateList csl = null;
			try {
				csl = ColorStateList.createFromXml(getResources(), colorXml);
				((TextView) img_titlebar_right).setTextColor(csl);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				colorXml.close();
			}
		}
	}

	/**
	 * 设置Text文本值
	 */
	protected void setText_TextValue(View view, CharSequence text) {
		// Any view that is not a TextView, including null, is ignored.
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	/**
	 * 返回
	 */
	protected void iniBtn_leftOnClickListener() {
		// By default the left button closes the activity; subclasses can override this to change
		// that.
		if (bt_titlebar_left != null) {
			bt_titlebar_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 右边按钮点击实现
	 */
	protected void iniBtn_rightOnClickListener() {
		// By default the right button also closes the activity; subclasses can override this to
		// give it its own action.
		if (bt_titlebar_right != null) {

			bt_titlebar_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 设置默认按钮显示
	 */
	private void setTitleBarDefault() {
		if (bt_titlebar_left != null) {
			bt_titlebar_left.setVisibility(View.VISIBLE);
		}
		if (bt_titlebar_right != null) {
			bt_titlebar_right.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题内容
	 */
	protected void setTitleText(String titleStr) {
		if (tv_titlebar_title != null){
			tv_titlebar_title.setText(titleStr);
		}
	}

	/**
	 * 设置标题是否显示
	 */
	public void setRl_title_display(int vivible) {
		if (rl_titlebar_title != null) {
			setVisibility(rl_titlebar_title, vivible);
		}
	}

	/**
	 * 设置左边按钮是否显示
	 */
	public void setBtn_left_display(int vivible) {
		if (bt_titlebar_left != null) {
			setVisibility(bt_titlebar_left, vivible);
		}
	}

	/**
	 * 设置右边按钮是否显示
	 */
	public void setBt_right_display(int vivible) {
		if (bt_titlebar_right != null) {
			setVisibility(bt_titlebar_right, vivible);
		}
	}

	/**
	 * 设置标题文字是否显示
	 */
	public void setTv_title_display(int vivible) {
		if (tv_titlebar_title != null) {
			setVisibility(tv_titlebar_title, vivible);
		}
	}

	/* 设置View显示状态 */
	private void setVisibility(View view, int visibility) {
		view.setVisibility(visibility);
	}


	/**
	 * Static, so the time is shared by all CommonActivity instances: a click on one screen within
	 * 1000 ms of an accepted click on another counts as a repeat.
	 */
	private static long lastClickTime;
	protected   boolean isFastDoubleClick() {

		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Example: a click at 5000 ms stores 5000 and returns false. A click at 5600 gives 600, so
		// it returns true and keeps 5000. A click at 6100 gives 1100, so it returns false and
		// stores 6100. A difference of 0 or less returns false and stores the new time.
		if ( 0 < timeD && timeD < 1000) {
			return true;
		}

		lastClickTime = time;
		return false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ToastUtils.showMessage(CommonActivity.this, "当前应用已经内存不足，请注意。。。");
	}

	@Override
	public void onDestroy() {
		try {
			// pd is only created in setContentView; if that never ran, the null dereference is
			// caught so removal and super.onDestroy still happen.
			pd.dismiss();
		} catch (Exception e) {
			e.printStackTrace();

		}
		AppApplication.remove(this);
		super.onDestroy();
	}

	public abstract void initView();

	/**
	 * 设置屏幕方向
	 */
	@SuppressLint("NewApi")
	protected void doSetScreenOrientation(int requestedOrientation) {
		// Portrait shows the title bar and leaves full screen; landscape hides it and enters full
		// screen with no layout limits; any other value just sets the orientation.
		if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			if (rl_titlebar_title != null) {
				rl_titlebar_title.setVisibility(View.VISIBLE);
			}
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			if (rl_titlebar_title != null) {
				rl_titlebar_title.setVisibility(View.GONE);
			}
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attr);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		setRequestedOrientation(requestedOrientation);
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideInput() {
		// Acts on whichever view has focus; with no focused view or no window token nothing
		// happens. HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open.
		try {
			View controlFocus = this.getCurrentFocus();
			if (controlFocus != null) {
				IBinder ibinder = controlFocus.getWindowToken();
				if (ibinder != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ibinder,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {
			// A failure is shown to the user as a toast of the exception text instead of being
			// thrown.
			ToastUtils.showMessage(CommonActivity.this, e.toString());
		}

	}

	/**
	 * 隐藏虚拟键盘
	 */
	@SuppressLint("NewApi")
	protected void hiddenVirtualKey() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Replaces all current flags with HIDE_NAVIGATION alone; showVirtualKey puts back
				// the snapshot taken in setContentView.
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
			ToastUtils.showMessage(CommonActivity.this, e.toString());
		}
	}

	/**
	 * 显示虚拟键盘
	 */
	@SuppressLint("NewApi")
	protected void showVirtualKey() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Restores the flags captured in setContentView, undoing hiddenVirtualKey along
				// with any other flag changes made since.
				getWindow().getDecorView().setSystemUiVisibility(virtualKeyBar);
			}
		} catch (Exception e) {
			ToastUtils.showMessage(CommonActivity.this, e.toString());
		}
	}



	/**
	 * 网络是否连接上的状态
	 */
	protected boolean isNetConnect(boolean isToast) {
		// When offline and isToast is true, a network-error toast is shown before false is
		// returned.
		boolean isNetConnect = YongpaiUtils.isNetworkConnected(m_contenx);
		if (isNetConnect) {
			return true;
		} else {
			if (isToast) {
				ToastUtils.showMessage(m_contenx, R.string.toast_error_network);
			}
			return false;
		}
	}

}
