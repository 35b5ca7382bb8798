/*
 * Abstract fragment base that builds its root view once and returns that same view each time the
 * fragment's view is recreated. On the first onCreateView it takes the view from setFragmentView
 * and sets up helpers. It then finds an optional title bar, styles it, shows the left button and
 * hides the right one, and wires both buttons to finish the activity. initView runs last, so
 * subclasses see a ready title bar. The class also stores the window's system UI flags, which
 * showVirtualKey restores after hiddenVirtualKey. Further helpers cover title text and visibility,
 * a double-click guard shared by every instance, hiding the soft keyboard and a network check.
 */
package com.obrenia.yongpai.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.pailian.qianxinan.R;

public abstract class CommonFragment extends Fragment {

	public abstract View setFragmentView(LayoutInflater inflater,ViewGroup container);
	public abstract void initView();

	protected Context m_contenx;
	private String fragmentName;

	protected LoadingDialog pd = null;
	protected SpUtils sp;
	protected DbUtils db;
	protected HttpUtils hu;
	protected BitmapUtils bu;
	protected View mRootView;

	protected boolean inverseFlag=false;

	protected RelativeLayout rl_titlebar_title = null; 
	protected View bt_titlebar_left = null; 
	protected View bt_titlebar_right = null; 
	protected View img_titlebar_left=null;
	protected View img_titlebar_right=null;
	protected TextView tv_titlebar_title = null;

	private static long lastClickTime; 

	private Dialog mAlertDialog=null;
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		fragmentName=this.getClass().getSimpleName();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Later calls find mRootView set and skip this block, so setFragmentView, helper setup and
		// initView run once per fragment instance. m_contenx and the helpers stay null until the
		// first call.
		if(mRootView==null){
			mRootView=setFragmentView(inflater,container);
			m_contenx=getActivity();

			sp = SpUtils.getInstance(m_contenx);
			pd = new LoadingDialog(m_contenx);
			db =DBHelper.getInstance(m_contenx);
			bu = new BitmapUtils(m_contenx); 
			bu.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
			// A new client is built for each fragment, with an 8000 ms connection timeout and the
			// app's user agent.
			hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(m_contenx));

			// The title bar is set up before initView, so a subclass's initView can read the title
			// views and override the default visibility and click handling.
			intTitleView();
			initView();

			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				// Captures the system UI flags in effect when the view is first built;
				// showVirtualKey later writes them back. The call needs API 11, hence the version
				// check.
				virtualKeyBar=getActivity().getWindow().getDecorView().getSystemUiVisibility();
			}
		}
		// The cached view may still be attached to the container of an earlier view creation.
		// Returning it without detaching would make the framework throw an IllegalStateException
		// when it adds a view that already has a parent.
		ViewGroup parent = (ViewGroup) mRootView.getParent();  
		if (parent != null) {  
			parent.removeView(mRootView);  
		}  
		return mRootView; 
	}

	/**
	 * The background is white and the title text dark in both branches. The branches differ in the
	 * styles of the left text and of the right icon and text.
	 */
	protected void setInverseTitle(){
		if(inverseFlag){
			if(rl_titlebar_title!=null)
				setRl_titleBackgroundColor(getResources().getColor(com.ht.expandtabview.R.color.white));
			
			if(tv_titlebar_title!=null)
				tv_titlebar_title.setTextColor(getResources().getColor(R.color.main_title_text));
			
			if(img_titlebar_left!=null){
				// The left and right title views can be images or text. An image gets a background
				// drawable, text gets a colour selector, and views of any other type keep their
				// look.
				if (img_titlebar_left instanceof ImageView) {
					setImg_left_BackgroundResource(R.drawable.back_black);
				}else if(img_titlebar_left instanceof TextView){
					setText_left_TextColor(R.drawable.titlebar_text_black);
				}
			}
			
			if(img_titlebar_right!=null){
				if(img_titlebar_right instanceof ImageView){
					setImg_right_BackgroundResource(R.drawable.back_black);
				}else if(img_titlebar_right instanceof TextView){
					setText_right_TextColor(R.drawable.titlebar_text_black);
				}
			}
			
		}else{
			if(rl_titlebar_title!=null)
				setRl_titleBackgroundColor(getResources().getColor(com.ht.expandtabview.R.color.white));
			
			if(tv_titlebar_title!=null)
			tv_titlebar_title.setTextColor(getResources().getColor(R.color.main_title_text));
			
			if(img_titlebar_left!=null){
				if (img_titlebar_left instanceof ImageView) {
					setImg_left_BackgroundResource(R.drawable.back_black);
				}else if(img_titlebar_left instanceof TextView){
					setText_left_TextColor(R.drawable.titlebar_text_white);
				}
			}
			
			if(img_titlebar_right!=null){
				if(img_titlebar_right instanceof ImageView){
					setImg_right_BackgroundResource(R.drawable.back_white);
				}else if(img_titlebar_right instanceof TextView){
					setText_right_TextColor(R.drawable.titlebar_text_white);
				}
			}
			
		}
	}
	
	//初始化标题
	private void intTitleView(){
		// Every title view is optional. If the layout has no title bar, all these fields stay
		// null, and each helper that checks for null does nothing.
		rl_titlebar_title = (RelativeLayout)mRootView.findViewById(R.id.rl_titlebar_title);
		if(rl_titlebar_title!=null){
			bt_titlebar_left = rl_titlebar_title.findViewById(R.id.bt_titlebar_left);
			bt_titlebar_right = rl_titlebar_title.findViewById(R.id.bt_titlebar_right);
			tv_titlebar_title = (TextView)rl_titlebar_title.findViewById(R.id.tv_titlebar_title);
			
			img_titlebar_left=rl_titlebar_title.findViewById(R.id.img_titlebar_left);
			img_titlebar_right=rl_titlebar_title.findViewById(R.id.img_titlebar_right);
		}

		setInverseTitle();
		setTitleBarDefault();
		iniBtn_leftOnClickListener();		//左
		iniBtn_rightOnClickListener();	//右
	}
	
	/**
	 * Has no null check, unlike the other helpers, so callers must first make sure the title bar
	 * exists, as setInverseTitle does.
	 */
	protected void setRl_titleBackgroundColor(int color){
		rl_titlebar_title.setBackgroundColor(color);
	}
	
	protected void setImg_left_BackgroundResource(int resid){
		if(img_titlebar_left!=null){
			img_titlebar_left.setBackgroundResource(resid);
		}
	}
	
	protected void setText_left_TextColor(int resid){
		if(img_titlebar_left!=null){
			// resid must name an XML colour-state resource. It is parsed into a ColorStateList and
			// applied to the view, which is cast to TextView. A parse failure is only logged and
			// leaves the colour unchanged, and the finally block closes the parser in every case.
			XmlResourceParser parser = getResources().getXml(resid); 
			ColorStateList cslist;
			try {
				cslist = ColorStateList.createFromXml(getResources(), parser);
				((TextView)img_titlebar_left).setTextColor(cslist); 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				parser.close();
			}
		}
	}
	
	protected void setImg_right_BackgroundResource(int resid){
		if(img_titlebar_right!=null){
			img_titlebar_right.setBackgroundResource(resid);
		}
	}
	
	protected void setText_right_TextColor(int resid){
		if(img_titlebar_right!=null){
			XmlResourceParser parser = getResources().getXml(resid); 
			ColorStateList cslist;
			try {
				cslist = ColorStateList.createFromXml(getResources(), parser);
				((TextView)img_titlebar_right).setTextColor(cslist); 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				parser.close();
			}
		}
	}
	
	/**
	 * Views that are not TextViews are ignored without an error.
	 */
	protected void setText_TextValue(View view,CharSequence text){
		if(view instanceof TextView){
			((TextView)view).setText(text);
		}
	}
	
	protected void iniBtn_leftOnClickListener(){
		if(bt_titlebar_left != null){
			bt_titlebar_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both title buttons finish the host activity by default; subclasses override
					// these methods to give a button another action.
					getActivity().finish();
				}
			});
		}
	}

	protected void iniBtn_rightOnClickListener(){
		if(bt_titlebar_right!=null){
			bt_titlebar_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
	}
	
	/**
	 * After this the right button stays hidden until a subclass shows it with setBt_right_display.
	 */
	private void setTitleBarDefault(){
		if(bt_titlebar_left!=null)
			setVisibility(bt_titlebar_left, View.VISIBLE);
		if(bt_titlebar_right!=null)
			setVisibility(bt_titlebar_right, View.GONE);
	}
	
	protected void setTitleText(String title){
		if(tv_titlebar_title!=null){
			tv_titlebar_title.setText(title);
		}
	}
	
	//隐藏、显示titlebarView
	public void setRl_title_display(int disPlay){
		if(rl_titlebar_title!=null)
			setVisibility(rl_titlebar_title, disPlay);
	}
	
	public void setBtn_left_display(int disPlay){
		if(bt_titlebar_left!=null)
			setVisibility(bt_titlebar_left, disPlay);
	}
	
	public void setBt_right_display(int disPlay){
		if(bt_titlebar_right!=null)
			setVisibility(bt_titlebar_right, disPlay);
	}
	
	public void setTv_title_display(int disPlay){
		if(tv_titlebar_title!=null)
			setVisibility(tv_titlebar_title, disPlay);
	}
	
	private void setVisibility(View view,int disPlay){
		view.setVisibility(disPlay);
	}
	

	/**
	 * lastClickTime is static, so the guard spans every fragment of this type. Example: a click at
	 * 10,000 ms sets the time, and a click at 10,500 gives 500 and returns true without updating
	 * it. A click at 11,100 then gives 1,100, returns false and stores 11,100. A zero or negative
	 * gap, such as two clicks in the same millisecond, counts as not a double click.
	 */
	protected boolean isFastDoubleClick() {
		long time = System.currentTimeMillis(); 
		long timeD = time - lastClickTime; 
		if ( 0 < timeD && timeD < 1000) { 
			return true; 
		}     
		lastClickTime = time; 
		return false; 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// pd is null if onCreateView never ran. The resulting exception is caught here, so
			// destruction still completes.
			pd.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void hideInput() {
		try {
			// The keyboard is hidden only when some view has focus and a window token; any
			// exception is shown as a toast.
			View currentFocus = getActivity().getCurrentFocus();
			if (currentFocus != null) {
				IBinder binder = currentFocus.getWindowToken();
				if (binder != null) {
					InputMethodManager v = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					v.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {
			ToastUtils.showMessage(m_contenx, e.toString());
		}
	}

	/**
	 * Stays 0 if the flags were never captured, and showVirtualKey would then write back 0, the
	 * default with no flags set.
	 */
	private int virtualKeyBar=0;
	//隐藏虚拟硬件按键
	protected void hiddenVirtualKey(){
		try {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				// This replaces all current system UI flags with the hide-navigation flag alone.
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
			ToastUtils.showMessage(m_contenx, e.toString());
		}
	}

	//显示虚拟硬件按键
	protected void showVirtualKey(){
		try {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				getActivity().getWindow().getDecorView().setSystemUiVisibility(virtualKeyBar);
			}
		} catch (Exception e) {
			ToastUtils.showMessage(m_contenx, e.toString());
		}
	}

	/**
	 * showError controls only the toast; the connection state is returned either way.
	 */
	protected boolean isNetConnect(boolean showError){
		boolean flag=YongpaiUtils.isNetworkConnected(m_contenx);
		if(flag)
			return true;
		else{
			if(showError)
				ToastUtils.showMessage(m_contenx, R.string.toast_error_network);
			return false;
		}
	}

	//隐藏标题
	public void hideTitle(){
		if(rl_titlebar_title!=null)
			rl_titlebar_title.setVisibility(RelativeLayout.GONE);
	}

	private Uri db_path=null;
}
