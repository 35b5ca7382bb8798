/*
 * Pops up a menu for taking a photo, picking from the library or cancelling, and reports the
 * choice through the caller's Handler rather than a listener. The constructor inflates the menu,
 * wraps it in a ViewFlipper and sets up the window. Each click sends a message whose what is the
 * msgID given at construction, with a "type" string in its data, and then dismisses the popup.
 * Every dismiss first sends a second message carrying the close ID, so after a click the handler
 * receives the choice message before the close message.
 */
package com.obrenia.yongpai.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.pailian.qianxinan.R;

/**
 * 选择图片的弹出框
 */
public class PickImage_PopupWindow extends PopupWindow implements
		View.OnClickListener {

	private Activity mContext;
	private ViewFlipper viewfipper;
	private View mMenuView;
	/**
	 * Neither onClick nor dismiss checks m_handler for null before sending through it.
	 */
	private Handler m_handler;
	private int m_msgID;//消息标示
	private int m_closemsgID;//关闭消息

	private LinearLayout ll_takephoto, ll_picklibrary, ll_cancle;



	public PickImage_PopupWindow(Activity context, Handler mhandler, int msgID,int closemsgID) {
		this.mContext = context;
		m_handler = mhandler;
		m_msgID = msgID;
		m_closemsgID = closemsgID;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.reportstuff_pick_image, null);

		//viewfipper初始化
		viewfipper = new ViewFlipper(mContext);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ll_takephoto = (LinearLayout) mMenuView
				.findViewById(R.id.ll_takephoto);
		ll_picklibrary = (LinearLayout) mMenuView
				.findViewById(R.id.ll_picklibrary);
		ll_cancle = (LinearLayout) mMenuView
				.findViewById(R.id.ll_cancle);

		ll_takephoto.setOnClickListener(this);
		ll_picklibrary.setOnClickListener(this);
		ll_cancle.setOnClickListener(this);


		// 将菜单的视图加入到ViewFlipper组件中
		viewfipper.addView(mMenuView);
		// 100 * 60 * 1000 is 6,000,000 ms, or 100 minutes. With a single child, each flip just
		// returns to the same menu view.
		viewfipper.setFlipInterval(100 * 60 * 1000);

		// 设置PickImage_PopupWindow的View
		this.setContentView(viewfipper);
		// 设置PickImage_PopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PickImage_PopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PickImage_PopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置PickImage_PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// update applies the size, focus and background settings above to the popup if it is
		// already showing.
		this.update();
	}

	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		// 实例化Message对象
		Message msg = new Message();
		// 把参数what设为m_msgID
		msg.what = m_msgID;
		// 创建一个Bundle对象，用于保存要传递的参数
		Bundle b = new Bundle();
		// "1" means take a photo, "2" means the library and "3" means cancel. Any other view id
		// leaves the Bundle empty, but the message is still sent and the popup still dismissed.
		switch (v.getId()) {
			case R.id.ll_takephoto:
				// 把参数type设为1
				b.putString("type", "1");
				break;
			case R.id.ll_picklibrary:
				// 把参数type设为2
				b.putString("type", "2");
				break;
			case R.id.ll_cancle:
				// 把参数type设为3
				b.putString("type", "3");
				break;
			default:
				break;
		}
		// 把bundle对象设置给msg
		msg.setData(b);
		// 发送消息给handler
		m_handler.sendMessage(msg);
		// 消除弹出框
		dismiss();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Flipping starts only once the popup is on screen.
		viewfipper.startFlipping();
	}

	@Override
	public void dismiss() {
		//执行关闭操作
		Message msg = new Message();//实例化Message对象
		// The close message carries only its what value and no data.
		msg.what = m_closemsgID;
		m_handler.sendMessage(msg);

		// The close message is queued before the window is actually removed.
		super.dismiss();
	}
}
