/*
 * Shows a translucent loading dialog made of an image, which can animate, and an optional message.
 * onCreate loads the layout, picks up a frame animation from the image's background if it has one,
 * and loads a view animation. show applies the optional icon and message and starts both
 * animations 50 ms later through the handler. dismiss cancels that pending start and stops both
 * animations.
 */
package com.obrenia.yongpai.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pailian.qianxinan.R;

/**
 * 自定义进度条提示框
 *
 */
public class LoadingDialog extends Dialog {

	/**
	 * A Handler created with no arguments binds to the looper of the thread that builds the
	 * dialog, so the delayed start runs on that thread.
	 */
	private Handler handler = new Handler();
	private TextView msg_tv;
	private ImageView iv;
	private AnimationDrawable ad;
	private Animation anim;
	/**
	 * -1 means no icon was given, so show keeps the background set by the layout.
	 */
	private int iconRes = -1;
	private String msg = null;
	private Context context;

	public LoadingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		
	}

	public LoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public LoadingDialog(Context context, int msgIconRes, String msg) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.msg = msg;
		this.iconRes = msgIconRes;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
		setContentView(R.layout.customprogressdialog);
		iv = (ImageView) findViewById(R.id.loadingImageView);
		msg_tv = (TextView) findViewById(R.id.id_tv_loadingmsg);

		// If the background is not a frame animation, ad stays null, and the null checks in show
		// and dismiss skip it.
		if (iv.getBackground() instanceof AnimationDrawable) {
			ad = (AnimationDrawable) iv.getBackground();
		}

		anim = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
	}

	@Override
	public void show() {
		super.show();
		// Setting a new background replaces the drawable, so ad is read again from it. An icon
		// that is not a frame animation sets ad to null.
		if (iconRes != -1) {
			iv.setBackgroundResource(iconRes);
			ad = iv.getBackground() instanceof AnimationDrawable ? (AnimationDrawable) iv.getBackground() : null;
		}
		if (msg != null) {
			msg_tv.setText(msg);
		}
		  // The animations start 50 ms after show returns, not inside show itself.
		  handler.postDelayed(new Runnable() {

		   @Override
		   public void run() {
			    if(ad!=null){
			    	ad.start();
			    }
			   	if(anim!=null){
			   		iv.startAnimation(anim);
			   	}

		   }
		  }, 50);
		  
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing all callbacks cancels a start that has not fired yet, so a dialog dismissed
		// within 50 ms of show never starts its animations.
		handler.removeCallbacksAndMessages(null);
		if(ad!=null){
			ad.stop();
		}
		if(anim!=null){
			iv.clearAnimation();
		}
		
	}

	/**
	 * The text is only stored and reaches the view on the next show, so calling this while the
	 * dialog is visible leaves the shown message unchanged.
	 */
	public void setDialogText(String text){
		this.msg = text;
	}

}
