/*
 * Shows a popup with two linked wheels: a main list, and a sublist whose entries depend on the
 * main selection. Each row is a map, and the column maps name which map entry holds the key and
 * which holds the display text. Construction fills both wheels and preselects the given keys.
 * Moving the main wheel rebuilds the sub wheel from the matching list in m_subitems. Submit posts
 * the chosen keys and texts to the handler under msgID, and every dismiss posts closemsgID, so the
 * handler sees the result message before the close message.
 */
package com.obrenia.yongpai.widget;

import android.annotation.SuppressLint;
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

public class WheelPickCommon_PopupWindow extends PopupWindow implements
		View.OnClickListener {

	/**
	 * Wraps the inflated layout, serves as the popup's content view, and starts flipping only when
	 * the popup is shown.
	 */
	private ViewFlipper viewfipper;
	/**
	 * 上下文
	 */
	private Activity mContext;
	private View mMenuView;
	/**
	 * handle
	 */
	private Handler m_handler;
	private int m_msgID;
	/**
	 * 关闭处理
	 */
	private int m_closemsgID;

	private WheelView wheel_items;
	private WheelView wheel_subitems;

	private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>();
	private List<List<Map<String, Object>>> m_subitems = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Hold the row-map entry names under "key" and "value"; each is read only when its matching
	 * list is non-empty.
	 */
	private Map<String, Object> m_itemKeyValueColumn;
	private Map<String, Object> m_subitemKeyValueColumn;

	/**
	 * Display texts and keys of the main wheel, index-aligned with each other and with the wheel
	 * positions.
	 */
	private List<String> itemArray = new ArrayList<String>();
	private List<String> itemKeyArray = new ArrayList<String>();
	/**
	 * Same pairing for the sub wheel; both lists are cleared and refilled each time the sub wheel
	 * is rebuilt.
	 */
	private List<String> subitemArray = new ArrayList<String>();
	private List<String> subitemKeyArray = new ArrayList<String>();
	private String m_itemKey;
	private String m_subitemKey;
	/**
	 * Row height in dp for both wheels; 0 or less keeps the adapter's default height.
	 */
	private int m_itemHeight = 0;

	private Button btn_submit;
	private Button btn_cancel;

	@SuppressLint("InflateParams") @SuppressWarnings("deprecation")
	public WheelPickCommon_PopupWindow(Activity context, Handler handler,
			int msgID, int closemsgID, List<Map<String, Object>> items,
			List<List<Map<String, Object>>> subitems, String itemKey, String subitemKey,
			Map<String, Object> itemKeyValueColumn,
			Map<String, Object> subitemKeyValueColumn, int itemHeight) {
		super();

		this.mContext = context;
		this.m_handler = handler;
		this.m_msgID = msgID;
		this.m_closemsgID = closemsgID;
		this.m_items = items;
		this.m_subitems = subitems;
		this.m_itemKeyValueColumn = itemKeyValueColumn;
		this.m_subitemKeyValueColumn = subitemKeyValueColumn;
		this.m_itemHeight = itemHeight;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.wheelpickcommon, null);

		viewfipper = new ViewFlipper(mContext);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		btn_submit = (Button) mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);

		//设置按钮监听
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		//设置滚轮
		wheel_items = (WheelView) mMenuView.findViewById(R.id.wheel_items);
		wheel_subitems = (WheelView) mMenuView.findViewById(R.id.wheel_subitems);
		// Fills the key and text lists that onClick and updateData later index by wheel position.
		// When items exist, itemKey must be non-null.
		doIniWheel(itemKey, subitemKey);
		// Each change of the main wheel rebuilds the sub wheel for the new main index.
		wheel_items.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateData(wheel_items, wheel_subitems);
			}
		});
		viewfipper.addView(mMenuView);
		viewfipper.setFlipInterval(6000000);
		this.setContentView(viewfipper);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(000000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.update();

	}

	/**
	 * Rebuilds the sub wheel for the main wheel's current index, passing the key shown on the sub
	 * wheel so that entry stays selected if the new sublist also has it; otherwise selection falls
	 * back to 0. The key is read before doIniSubWheel clears subitemKeyArray.
	 */
	private void updateData(WheelView items, WheelView subitems) {
		// 更新数据
		if (null != m_subitems && m_subitems.size() > 0) {
			doIniSubWheel(items.getCurrentItem(), subitemKeyArray.isEmpty() ? null
					: subitemKeyArray.get(subitems.getCurrentItem()));
		}
	}

	/**
	 * 初始化主滚轮，并按选中项初始化子滚轮
	 */
	private void doIniWheel(String itemKey, String subitemKey) {

		// Stays 0 when m_items is empty or no item carries itemKey.
		int itemIndex = 0;
		// When items exist, m_itemKeyValueColumn and itemKey must be non-null, since the loop
		// dereferences both.
		if (null != m_items && m_items.size() > 0) {
			String ik = (String) m_itemKeyValueColumn.get("key");
			String iv = (String) m_itemKeyValueColumn.get("value");
			boolean isExist = false;
			int iIdx = 0;
			for (Map<String, Object> item : m_items) {
				itemArray.add((String) item.get(iv));
				itemKeyArray.add((String) item.get(ik));
				if (itemKey.equals((String) item.get(ik))) {
					isExist = true;
					itemIndex = iIdx;
				}
				// iIdx stops advancing at the first match, so it ends as the first matching index:
				// keys a, b, c with itemKey b leave iIdx at 1, 1, 1 after each step and selIndex
				// 1. A later duplicate reassigns itemIndex the same value.
				if (!isExist)
					iIdx++;
			}
			int selIndex = 0;
			if (isExist)
				selIndex = iIdx;

			DataArrayAdapter adapter = new DataArrayAdapter(mContext,
					itemArray.toArray(new String[itemArray.size()]), selIndex);
			wheel_items.setViewAdapter(adapter);
			wheel_items.setCurrentItem(selIndex);
		} else {
			// A null or empty item list hides the main wheel, and onClick then skips its values.
			wheel_items.setVisibility(View.GONE);
		}
		// Runs even when the main wheel is hidden, in which case sublist 0 is used.
		doIniSubWheel(itemIndex, subitemKey);
	}

	private void doIniSubWheel(int itemIndex, String subitemKey) {
		if (null != m_subitems && m_subitems.size() > 0) {
			String ik = (String) m_subitemKeyValueColumn.get("key");
			String iv = (String) m_subitemKeyValueColumn.get("value");
			boolean isExist = false;
			int iIdx = 0;
			subitemArray.clear();
			subitemKeyArray.clear();
			// m_subitems is read as parallel to m_items: sublist i belongs to main entry i, so it
			// needs at least itemIndex + 1 entries.
			List<Map<String, Object>> subItems = m_subitems.get(itemIndex);
			for (Map<String, Object> item : subItems) {
				subitemArray.add((String) item.get(iv));
				subitemKeyArray.add((String) item.get(ik));
				// A null subitemKey, or one not in this sublist, leaves the selection at 0.
				if (null != subitemKey && subitemKey.equals((String) item.get(ik))) {
					isExist = true;
				}
				if (!isExist)
					iIdx++;
			}

			int selIndex = 0;
			if (isExist)
				selIndex = iIdx;

			DataArrayAdapter subAdapter = new DataArrayAdapter(
					mContext,
					subitemArray.toArray(new String[subitemArray.size()]), selIndex);
			// 给滚动控件设置内容
			wheel_subitems.setViewAdapter(subAdapter);
			wheel_subitems.setCurrentItem(selIndex);
		} else {
			// Without sublists the sub wheel is hidden and submit sends only the main pair.
			wheel_subitems.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.submit:
            Message msg = new Message();
            msg.what = m_msgID;
            Bundle bundle = new Bundle();
            //传递值
            if (wheel_items.getVisibility() == View.VISIBLE && itemArray.size() > 0) {
                bundle.putString("itemKey", itemKeyArray.get(wheel_items.getCurrentItem()));
                bundle.putString("itemValue", itemArray.get(wheel_items.getCurrentItem()));
            }
            if (wheel_subitems.getVisibility() == View.VISIBLE && subitemArray.size() > 0) {
                bundle.putString("itemsubKey", subitemKeyArray.get(wheel_subitems.getCurrentItem()));
                bundle.putString("itemsubValue", subitemArray.get(wheel_subitems.getCurrentItem()));
            }
            msg.setData(bundle);
            m_handler.sendMessage(msg);
            // dismiss also posts closemsgID, so the handler gets this result first and the close
            // message second.
            dismiss();
            break;
        default:
            break;
		}
	}

	/*
	 * 当该弹窗销毁的时候
	 */
	@Override
	public void dismiss() {
		// Every dismissal, whether from a button or any other call to dismiss, posts closemsgID
		// before the window closes.
		Message msg = new Message();
		msg.what = m_closemsgID;
		m_handler.sendMessage(msg);
		super.dismiss();
	}

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Flipping begins only once the popup is on screen.
        viewfipper.startFlipping();
    }

	/**
	 * Colors black the row whose index equals the selection given at construction.
	 */
	class DataArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		int currentValue;

		/**
		 * Constructor
		 */
		public DataArrayAdapter(Context context, String[] items,
				int currentValue) {
			super(context, items);
			this.currentValue = currentValue;
			setTextSize(20);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// 设置当前选项不一样的颜色
			if (currentItem == currentValue) {
				view.setTextColor(context.getResources().getColor(
						com.ht.expandtabview.R.color.black));
			}
			view.setTypeface(Typeface.SANS_SERIF);
			// The height passes through DataUtils.dp2px, so m_itemHeight is given in dp.
			if (m_itemHeight > 0)
				view.setHeight(DataUtils.dp2px(context, m_itemHeight));
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// Records the index before the superclass builds the row, for configureTextView to
			// compare.
			currentItem = index;
			return super.getItem(index, convertView, parent);
		}
	}

}
