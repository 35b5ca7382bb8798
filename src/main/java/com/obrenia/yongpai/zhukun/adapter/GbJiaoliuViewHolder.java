/*
 * Caches the text views of one list row and applies a mode flag to it. The constructor looks up
 * the views, then hides the recommender name when the flag is 1, then attaches a click listener
 * that opens one of two detail screens chosen by the same flag. The adapters that own these
 * holders fill the views through the getters and later set their own click listener on the same
 * row view, which replaces the one set here.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWojianDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWoxieDetailActivity;
import com.pailian.qianxinan.R;

public class GbJiaoliuViewHolder {

	private TextView tv_title;
	private TextView tv_recomment_name;
	private TextView tv_comment_count;
	private TextView tv_praise_count;
	private TextView tv_time;
	private View view;
	/**
	 * With 0 a click opens the Wojian detail screen and with any other value the Woxie screen;
	 * only exactly 1 also hides the name view.
	 */
	private int flag = 0;
	private Context mContext;

	/**
	 * findWight has to run first, because setData reads tv_recomment_name and would otherwise hit
	 * a null reference.
	 */
	public GbJiaoliuViewHolder(Context c,View view, int f) {
		this.view = view;
		this.flag = f;
		this.mContext = c;
		this.findWight();
		this.setData();
		this.setOnclick();
	}

	public void findWight() {
		tv_title = (TextView) view.findViewById(R.id.tv_recomment_title);
		tv_recomment_name = (TextView) view
				.findViewById(R.id.tv_recomment_person_name);
		tv_comment_count = (TextView) view
				.findViewById(R.id.tv_recomment_comment);
		tv_praise_count = (TextView) view
				.findViewById(R.id.tv_recomment_dianzang_count);
		tv_time = (TextView) view.findViewById(R.id.tv_recomment_time);
	}

	public void setOnclick() {
		view.setOnClickListener(new MyOnClickListener(flag));
	}

	public void setData() {
		// The view is never made visible again here, so a row built with flag 1 keeps its name
		// hidden.
		if (flag==1) {
			tv_recomment_name.setVisibility(View.GONE);
		}
	}

	class MyOnClickListener implements View.OnClickListener {
		/**
		 * The listener takes its own copy of the flag when it is built, so a later setFlag call
		 * does not change which screen it opens.
		 */
		int flag;

		public MyOnClickListener(int f) {
			this.flag = f;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = null;
			if(flag == 0){
				intent = new Intent(mContext, GbxxWojianDetailActivity.class);
			}else{
				intent = new Intent(mContext, GbxxWoxieDetailActivity.class);
			}
			mContext.startActivity(intent);

		}

	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public TextView getTv_title() {
		return tv_title;
	}

	public void setTv_title(TextView tv_title) {
		this.tv_title = tv_title;
	}

	public TextView getTv_recomment_name() {
		return tv_recomment_name;
	}

	public void setTv_recomment_name(TextView tv_recomment_name) {
		this.tv_recomment_name = tv_recomment_name;
	}

	public TextView getTv_comment_count() {
		return tv_comment_count;
	}

	public void setTv_comment_count(TextView tv_comment_count) {
		this.tv_comment_count = tv_comment_count;
	}

	public TextView getTv_praise_count() {
		return tv_praise_count;
	}

	public void setTv_praise_count(TextView tv_praise_count) {
		this.tv_praise_count = tv_praise_count;
	}

	public TextView getTv_time() {
		return tv_time;
	}

	public void setTv_time(TextView tv_time) {
		this.tv_time = tv_time;
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * Only stores the value; the visibility and the listener already applied in the constructor
	 * stay as they were.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

}
