/*
 * Fills a grid of directory tiles: each cell inflates a fresh item layout, shows the
 * DirectoryBean's name, takes its background from a fixed eight-colour cycle and gets a height
 * derived from the screen width.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.fansd.activity.Json.DirectoryBean;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pailian.qianxinan.R;

import java.util.List;

public class WokanAdapter extends BaseAdapter {

	private List<DirectoryBean> arr_text;

	private Context context;

	public WokanAdapter(Context context, List<DirectoryBean> arr_text) {
		this.arr_text = arr_text;
		this.context = context;

	}

	/**
	 * Background colours cycled by position; getView indexes this modulo 8, so it must keep eight
	 * entries.
	 */
	private int[] arr_color = { R.color.wokan1, R.color.wokan2, R.color.wokan3,
			R.color.wokan4, R.color.wokan5, R.color.wokan6, R.color.wokan7,
			R.color.wokan8 };

	@Override
	public int getCount() {
		return arr_text.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arr_text.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {

		View inflate = LayoutInflater.from(context).inflate(
				R.layout.gridview_learn_isee_item, null);
		TextView tv_item = (TextView) inflate
				.findViewById(R.id.learn_isee_grid_item);
		String text = arr_text.get(arg0).getDirectoryName();
		tv_item.setText(text);
		// Position 9 gives 9 % 8 = 1, the second colour, wokan2.
		int color = arr_color[arg0 % 8];

		tv_item.setBackgroundResource(color);
		// Height is half of the screen width minus 45dp: a 1080px screen at density 3 gives (1080
		// - 135) / 2 = 472px.
		tv_item.setHeight((YongpaiUtils.getScreenWidth(context) - DataUtils
				.dp2px(context, 45)) / 2);
		return inflate;
	}

}
