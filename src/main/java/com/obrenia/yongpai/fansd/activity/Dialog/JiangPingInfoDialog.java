/*
 * Shows the result of one prize draw: a message, an image and an action button chosen from status,
 * win, title, imgURL and btnText. Callers set these through the setters before the dialog is
 * shown, because init reads them only once, in onCreate. Status 0 gives the winning layout; any
 * other value gives a non-winning layout, with a few codes handled specially. Clicking the button
 * clears ChouJiangActivity.isClicked, may open a follow-up screen, and then closes the dialog,
 * which also pops up a TimerDialog countdown.
 */
package com.obrenia.yongpai.fansd.activity.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.activity.shouhuoaddress.SelectShouHuoAddressActivity;
import com.obrenia.yongpai.fansd.activity.ChouJiangActivity;
import com.obrenia.yongpai.zhukun.Activity.settings.UserInfoSettingActivity;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

public class JiangPingInfoDialog extends Dialog {

	/**
	 * 奖品的数量来控制
	 */
	private int count ;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * 奖品的名字
	 */
	private String title ;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	private String imgURL;
	public String getImgURL() {
		return imgURL;
	}
	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}
	/**
	 * 领奖的规则来控制的
	 */
	private String win;

	/**
	 * 抽奖结果的状态，0 表示中奖
	 */
	private int status;
	public String getWin() {
		return win;
	}
	public void setWin(String win) {
		this.win = win;
	}
	/**
	 * 中奖记录的id
	 */
	private int rewardId;
	/**
	 * 下方跳转的按钮
	 */
	private String btnText;
	
	public String getBtnText() {
		return btnText;
	}
	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}
	
	public int getRewardId() {
		return rewardId;
	}
	public void setRewardId(int rewardId) {
		this.rewardId = rewardId;
	}
	
	public JiangPingInfoDialog(Context context) {
		super(context);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private Context context;
	
	public JiangPingInfoDialog(Context context, int theme) {
		super(context, theme);
		this.context =context;
	}

	protected JiangPingInfoDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog);
        init();
    }
	
	public void init(){
		TextView dailog_1 = (TextView) findViewById(R.id.dailog_1);
		TextView dailog_3 = (TextView) findViewById(R.id.dailog_3);
		
		ImageView dailog_2 = (ImageView) findViewById(R.id.dailog_2);//文字上方图片
		BitmapUtils mbmUtils =new BitmapUtils(getContext());
		// Winning case: red text, and the smile image when no URL is given; the literal text
		// "null" is treated the same as a missing title.
		if(status == 0) {
			dailog_1.setVisibility(View.VISIBLE);
			dailog_1.setText(win);
			dailog_3.setTextColor(0xffe60012);
			if (!TextUtils.isEmpty(imgURL)) {
        		mbmUtils.display(dailog_2, imgURL);
        	}else{
        		dailog_2.setImageResource(R.drawable.jf_smile);
        	}
			if(title == null || title.isEmpty() || title.equals("null")){
				dailog_3.setText("");
			}else {
				dailog_3.setText("恭喜你获得" + title);

			}
		}else{
			dailog_1.setVisibility(View.GONE);
			
			dailog_3.setTextColor(0xff333333);
			if (!TextUtils.isEmpty(imgURL)) {
        		mbmUtils.display(dailog_2, imgURL);
        	}else{
        		dailog_2.setImageResource(R.drawable.jf_cry);
        	}
			// Codes 101 and 300 replace the server message with a re-login prompt; any other
			// non-zero code, such as 103, shows win as it is.
			if(status==101 || status==300){
				dailog_3.setText("用户失效，请重新登录");
			}else{
				dailog_3.setText(win);
			}
		}
		TextView dailog_4 = (TextView) findViewById(R.id.dailog_4);
		// Code 103 overrides btnText; otherwise a null or empty btnText leaves whatever text the
		// layout gives the button.
		if (103==status) {
			dailog_4.setText("完善个人信息");
		}else if (btnText!=null && !btnText.isEmpty()) {
			dailog_4.setText(btnText);
		}
		dailog_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ChouJiangActivity.isClicked = false;
				
				// win is checked before btnText. This branch needs win non-null.
				if (win.equals("用户信息不完善")) {
					Intent intent = new Intent(getContext(), UserInfoSettingActivity.class);
					getContext().startActivity(intent);
				}else if ("选择收货地址".equals(btnText)) {
					if (rewardId!=0) {
						Intent intent =new Intent(getContext(),SelectShouHuoAddressActivity.class);
						intent.putExtra("rewardId", rewardId);
						getContext().startActivity(intent);
					}
				}else{
					showTimerDialog();
					// Calls Dialog.cancel directly, skipping the override below, so that only one
					// TimerDialog appears; the other two branches reach the override through
					// cancel() and get their countdown there.
					JiangPingInfoDialog.super.cancel();
					return;
				}
				cancel();
			}
		});
	}
	
	private void showTimerDialog(){
		TimerDialog timerDialog = new TimerDialog(getContext(), R.style.TimerDialog);
		timerDialog.setCanceledOnTouchOutside(false);
		timerDialog.setCancelable(false);
		timerDialog.show();
	}
	
	@Override
	public void cancel() {
		ChouJiangActivity.isClicked = false;
		showTimerDialog();
		super.cancel();
	}
	
	
}
