/*
 * Shows a full-width popup menu offering to take a photo, pick one from the library, view the
 * current photo, or cancel, and reports the choice through PickListener. The constructor inflates
 * the menu, wraps it in a ViewFlipper set as the popup content and routes every row's clicks to
 * onClick. Each choice calls its listener method and then dismiss, which in turn calls onDismiss,
 * so a listener must be set with setmPickListenr before any row is tapped or the popup closes.
 */
package com.obrenia.yongpai.JobPart.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.pailian.qianxinan.R;

public class PickImage extends PopupWindow implements
		View.OnClickListener {
	public PickListener getmPickListenr() {
		return mPickListenr;
	}
	public void setmPickListenr(PickListener mPickListenr) {
		this.mPickListenr = mPickListenr;
	}
	private final ViewFlipper viewfipper;
	private final View mMenuView;
	private final Activity mContext;
	private final LinearLayout ll_picklibrary, ll_takephoto, ll_cancle, ll_watchphoto;

	//listener
	private PickListener mPickListenr;

	public PickImage(Activity context, boolean canWatchPhoto) {
		super();
		this.mContext = context;
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.shebao_pick_image, null);
		viewfipper = new ViewFlipper(mContext);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ll_watchphoto = (LinearLayout) mMenuView.findViewById(R.id.ll_watchphoto);
		ll_takephoto = (LinearLayout) mMenuView.findViewById(R.id.ll_takephoto);
		ll_picklibrary = (LinearLayout) mMenuView.findViewById(R.id.ll_picklibrary);
		ll_cancle = (LinearLayout) mMenuView.findViewById(R.id.ll_cancle);

		// The view-photo row is removed from the layout with GONE, so the remaining rows close up.
		if (!canWatchPhoto){
			ll_watchphoto.setVisibility(View.GONE);
		}


		ll_watchphoto.setOnClickListener(this);
		ll_takephoto.setOnClickListener(this);
		ll_picklibrary.setOnClickListener(this);
		ll_cancle.setOnClickListener(this);
		viewfipper.addView(mMenuView);
		// The flip interval is 100 * 60 * 1000 = 6,000,000 ms, that is 100 minutes.
		viewfipper.setFlipInterval(100*60*1000);
		this.setContentView(viewfipper);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// A fully transparent background, alpha 0, so only the inflated menu is drawn.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Cancel only dismisses, so the listener sees onDismiss alone.
			case R.id.ll_cancle:{
				dismiss();
			}
			break;
			case R.id.ll_picklibrary:{
				mPickListenr.onSelectPhoto();
				dismiss();
			}
			break;
			case R.id.ll_takephoto:{
				mPickListenr.onTakePhoto();
				dismiss();
			}
			break;
			case R.id.ll_watchphoto:{
				mPickListenr.onWatchPhoto();
				dismiss();
			}
			break;
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Flipping starts only once the popup is shown.
		viewfipper.startFlipping();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		mPickListenr.onDismiss();
	}

	public interface PickListener{
		void onTakePhoto();
		void onSelectPhoto();
		void onWatchPhoto();
		void onDismiss();
	}

}
