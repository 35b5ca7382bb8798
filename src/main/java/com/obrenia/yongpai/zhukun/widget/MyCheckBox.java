/*
 * An image that acts as a check box: flag holds 0 or 1, setChecked keeps it in step with the tick
 * or blank drawable, and the box starts unchecked.
 */
package com.obrenia.yongpai.zhukun.widget;

import android.content.Context;
import android.widget.ImageView;

import com.pailian.qianxinan.R;

public class MyCheckBox extends ImageView {	
	
	private static final int checked = R.drawable.tp_check;
	private static final int unchecked = R.drawable.tp_blank;
	
	private int flag = 0;

	public MyCheckBox(Context context) {
		super(context);
		setImageResource(unchecked);
		flag=0;
	}
	
	public boolean isChecked(){
		return flag == 0 ? false : true;
	}
	
	public void setChecked(boolean check){
		flag = check ? 1 : 0;
		if(check){
			setImageResource(checked);
		}else{
			setImageResource(unchecked);
		}	
	}
}
