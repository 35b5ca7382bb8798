/*
 * Shows a bottom popup with two linked wheels, a main list and a dependent sub list, and reports
 * the chosen entries to a Handler. Each wheel's texts come from caller-supplied maps, read through
 * the field names held in the two column maps under "key" and "value". The sub list shown is
 * m_subitems at the main wheel's index, and it is rebuilt whenever the main wheel moves. Submit
 * sends the selection in a Bundle under m_msgID. Every dismissal, including the one after submit,
 * then sends m_closemsgID.
 */
package com.obrenia.yongpai.JobPart.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.wheel.widget.OnWheelChangedListener;
import com.obrenia.yongpai.wheel.widget.WheelView;
import com.obrenia.yongpai.wheel.widget.adapters.ArrayWheelAdapter;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WheelPickCommon extends PopupWindow implements View.OnClickListener {
	private Activity mContext;
	private Handler m_handler;
	private int m_msgID;
	private int m_closemsgID;
	private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>();
	/**
	 * Parallel to m_items: the entry at index i holds the sub rows for main row i.
	 */
	private List<List<Map<String, Object>>> m_subitems = new ArrayList<List<Map<String, Object>>>();
	private String m_itemKey;
	private String m_subitemKey;
	/**
	 * The "key" and "value" entries name which map fields hold each row's key and display text.
	 */
	private Map<String, Object> m_itemKeyValueColumn;
	private Map<String, Object> m_subitemKeyValueColumn;
	/**
	 * These four lists mirror the wheels by index, so a wheel's current item picks the matching
	 * key and text.
	 */
	private List<String> itemArray= new ArrayList<String>();
	private List<String> itemKeyArray= new ArrayList<String>();
	private List<String> subitemArray= new ArrayList<String>();
	private List<String> subitemKeyArray= new ArrayList<String>();

	private Button btn_submit, btn_cancel;
	private View mMenuView;
	private WheelView wheel_items, wheel_subitems;
	private ViewFlipper viewfipper;

	public WheelPickCommon(Activity context, Handler handler, int msgID,
			int closemsgID, List<Map<String, Object>> items,
			List<List<Map<String, Object>>> subitems,
			String itemKeyValue, String subitemKeyValue,
			Map<String, Object> itemKeyValueColumn,
			Map<String, Object> subitemKeyValueColumn) {
		mContext = context;
		m_handler = handler;
		m_msgID = msgID;
		m_closemsgID = closemsgID;
		m_items = items;
		m_subitems = subitems;

		m_itemKeyValueColumn = itemKeyValueColumn;
		m_subitemKeyValueColumn = subitemKeyValueColumn;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.wheelpickcommon, null);

		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		btn_submit = (Button) mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);

		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		wheel_items = (WheelView) mMenuView.findViewById(R.id.wheel_items);
		wheel_subitems = (WheelView) mMenuView
				.findViewById(R.id.wheel_subitems);
		// Runs before the changing listener is added, so the initial setCurrentItem calls cannot
		// trigger updateData.
		doIniWheel(itemKeyValue, subitemKeyValue);

		OnWheelChangedListener listener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only the main wheel has this listener; moving the sub wheel changes nothing
				// here.
				updateData(wheel_items, wheel_subitems);
			}
		};
		wheel_items.addChangingListener(listener);
		// 将选择器布局添加到动画上
		viewfipper.addView(mMenuView);
		viewfipper.setFlipInterval(6000000);

		// 设置弹出窗体的View
		this.setContentView(viewfipper);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.update();
	}


	/**
	 * 主项切换时刷新子项数据
	 */
	private void updateData(WheelView wheel_items ,WheelView wheel_subitems) {
		int currentItem=wheel_items.getCurrentItem();
		if (m_subitems != null) {
			// The old sub key is read before doIniSubWheel clears subitemKeyArray. That way the
			// same key stays selected if the new sub list also contains it, and otherwise the
			// wheel falls back to index 0.
			int subIndex = wheel_subitems.getCurrentItem();
			doIniSubWheel(currentItem, subIndex >= 0 && subIndex < subitemKeyArray.size()
					? subitemKeyArray.get(subIndex) : "");
		}
	}

	/**
	 * Fills the main wheel from m_items and selects the row whose key equals keyValue, then builds
	 * the sub wheel for that row.
	 */
	private void doIniWheel(String keyValue, String subitemKeyValue) {
		int pos=-1;
		if (m_items != null && m_items.size() > 0) {
			String itemkeyName = (String) m_itemKeyValueColumn.get("key");
			String itemvalueName = (String) m_itemKeyValueColumn.get("value");
			int count = 0;
			boolean bselect = false;
			for (Map<String, Object> map1 : m_items) {
				itemArray.add((String) map1.get(itemvalueName));
				itemKeyArray.add((String) map1.get(itemkeyName));
				// keyValue must be non-null, since equals is called on it.
				if (keyValue.equals((String) map1.get(itemkeyName))) {
					bselect = true;
					pos=count;
				}
				// count stops growing at the first match, so it ends as that row's index. For keys
				// [A,B,C] and keyValue "B", count is 1 after A and stays 1.
				if (!bselect) {
					count++;
				}
			}
			// No match selects the first row.
			if (!bselect) {
				count = 0;
				pos = 0;
			}

			// The wheel adapter is built from the key column, not from itemArray.
			String[] array1 = itemKeyArray.toArray(new String[itemKeyArray.size()]);
			wheel_items.setViewAdapter(new DataArrayAdapter(mContext, array1,count));
			wheel_items.setCurrentItem(count);
		} else {
			wheel_items.setVisibility(View.GONE);
		}
		// 子数据
		doIniSubWheel(pos,subitemKeyValue);

	}

	private void doIniSubWheel(int itemindex, String subitemKeyValue) {
		if (m_subitems != null && m_subitems.size() > 0) {
			String subitemkeyName = (String) m_subitemKeyValueColumn
					.get("key");
			String subitemvalueName = (String) m_subitemKeyValueColumn
					.get("value");
			subitemArray.clear();
			subitemKeyArray.clear();
			int subcount = 0;
			boolean bsubselect = false;
			// itemindex must be a valid index into m_subitems.
			for (Map<String, Object> map2 : m_subitems.get(itemindex)) {
				subitemArray.add((String) map2.get(subitemvalueName));
				subitemKeyArray.add((String) map2.get(subitemkeyName));
				// subitemKeyValue must be non-null. The index is found the same way as in
				// doIniWheel, with 0 when nothing matches.
				if (subitemKeyValue.equals((String) map2.get(subitemkeyName))) {
					bsubselect = true;
				}
				if (!bsubselect) {
					subcount++;
				}
			}
			if (!bsubselect) {
				subcount = 0;
			}

			String[] array2 = subitemKeyArray
					.toArray(new String[subitemKeyArray.size()]);
			wheel_subitems.setViewAdapter(new DataArrayAdapter(mContext,
					array2,subcount));
			wheel_subitems.setCurrentItem(subcount);
		} else {
			wheel_subitems.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			Message msg = new Message();
			msg.what = m_msgID;
			Bundle bundle = new Bundle();
			// Entries go into the Bundle only for visible, non-empty wheels, so a hidden wheel
			// leaves its keys absent.
			if (wheel_items.getVisibility() == View.VISIBLE
					&& itemArray.size()>0) {
				bundle.putString("itemKey", itemKeyArray.get(wheel_items.getCurrentItem()));
				bundle.putString("itemValue", itemArray.get(wheel_items.getCurrentItem()));
			}
			if (wheel_subitems.getVisibility() == View.VISIBLE
					&& subitemArray.size()>0) {
				bundle.putString("itemsubKey", subitemKeyArray.get(wheel_subitems
						.getCurrentItem()));
				bundle.putString("itemsubValue", subitemArray.get(wheel_subitems
						.getCurrentItem()));
			}
			msg.setData(bundle);
			m_handler.sendMessage(msg);
			// dismiss sends the close message after the result message, so the handler receives
			// both, in that order.
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	// 显示dialog
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// 开始动画
		viewfipper.startFlipping();
	}

	@Override
	public void dismiss() {
		// Any dismissal, whether by cancel, submit or losing focus, notifies the handler before
		// the window closes.
		Message msg = new Message();
		msg.what = m_closemsgID;
		m_handler.sendMessage(msg);
		super.dismiss();
	}

	/**
	 * currentValue is fixed at construction, so the black text marks the row selected at setup,
	 * not the one under the wheel later.
	 */
	class DataArrayAdapter extends ArrayWheelAdapter<String> {
		int currentItem;
		int currentValue;

		public DataArrayAdapter(Context context, String[] items,
				int currentValue) {
			super(context, items);
			this.currentValue = currentValue;
			setTextSize(20);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// currentItem holds the index most recently passed to getItem.
			if (currentItem == currentValue) {
				view.setTextColor(this.context.getResources().getColor(
						com.ht.expandtabview.R.color.black));
			}
			view.setTypeface(Typeface.SANS_SERIF);
			view.setMaxLines(2);
			// Each row is 50 dp tall, converted to pixels for this context.
			view.setHeight(DataUtils.dp2px(context, 50.0F));
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// The index is recorded before delegating, so text configured during this call
			// compares against the row being built.
			currentItem = index;
			return super.getItem(index, convertView, parent);
		}
	}
}
