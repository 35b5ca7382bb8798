/*
 * Shows a message that cannot be cancelled; it is content by default, and setSucContent must
 * change it before the dialog is first shown, because onCreate copies it into the view only once.
 */
package com.obrenia.yongpai.fansd.activity.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pailian.qianxinan.R;

/**
 * 这个类用于展示提示信息的窗口界面
 * 默认显示的信息是 ：报名成功
 * 调用方法 setSucContent（）修改
 */
public class ZhiFuSucDialog extends Dialog{
	
	/** 默认显示的提示文字 */
	private String content="报名成功";
	
	/** 上下文展示 */
	private Activity context;

	/** 展示成功的文字 */
	private TextView sucContent;
	
	public ZhiFuSucDialog(Context context) {
		super(context);
	}
	
	public ZhiFuSucDialog(Context context, int theme ,Activity context2) {
		super(context, theme);
		// The Activity passed here is the one the button later finishes; the other constructors
		// leave it null.
		this.context=context2;
	}

	protected ZhiFuSucDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	/** 手动设置提示窗口的内容 */
	public void setSucContent(String str){
		content=str;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_suc);
		//不需要手机的返回键去取消窗口
		setCancelable(false);
		
		sucContent=(TextView) findViewById(R.id.succontent);
		sucContent.setText(content);
		
		TextView more_suc = (TextView) findViewById(R.id.more_suc);//跟多中奖
		
		more_suc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gives the hosting Activity result code 19982 and finishes it, then closes this
				// dialog.
				context.setResult(19982);
				context.finish();
				cancel();
			}
		});
	}
	
}
