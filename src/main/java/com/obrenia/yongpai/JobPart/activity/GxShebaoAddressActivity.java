/*
 * Lets the user choose a declaration place from a two-level list fetched over the network, enter a
 * school name, and pass both to GxShebaoShengbaoActivity. Loading runs on a single-thread
 * executor. The top-level list is fetched first and sent to netHandler, which stores it and then
 * requests each entry's children. When the last child list arrives, netHandler builds the map
 * lists that the wheel picker reads. Tapping the place field opens WheelPickCommon, which reports
 * the choice and its closing through handler; both handlers drop messages once the activity is
 * gone.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.bean.GxJigouBean;
import com.obrenia.yongpai.JobPart.bean.ShebaoDetailBean;
import com.obrenia.yongpai.JobPart.widget.WheelPickCommon;
import com.obrenia.yongpai.JobPart.widget.WheelPickDate;
import com.obrenia.yongpai.base.MyActivityManager;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.WheelPickMonth_PopupWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GxShebaoAddressActivity extends JobBaseActivity implements View.OnClickListener
{
    /**
     * Shows the chosen place name; the next button also checks its text to decide whether a place
     * was picked.
     */
    @ViewInject(R.id.tv_shebao_jyzs)
    TextView tv_jyzs;

	/**
	 * Free-text school name, sent on trimmed as byyxName.
	 */
	@ViewInject(R.id.et_shebao_byyx)
	EditText et_byyx;

	@ViewInject(R.id.btn_next)
	Button btn_next;

    @ViewInject(R.id.tv_attention_msg)
    TextView tv_attention_msg;

	/**
	 * Receives the two load stages, GET_PARENT_JIGOU_SUC and GET_CHILD_JIGOU_SUC, from the request
	 * callbacks. It was created on the main thread, so it runs the next stage there.
	 */
	private final Handler netHandler = new MyNetHandler(this);
	/**
	 * What codes the picker sends back on handler: one for a chosen place, one for the picker
	 * closing.
	 */
	private static final int PERSON_PICK_AREA_BACK = 7, CLOSE_POPUPWINDOW = 8;

	/**
	 * Message codes for netHandler; they go to a different handler than the picker codes above.
	 */
	public static final int GET_PARENT_JIGOU_SUC = 5;
	public static final int GET_CHILD_JIGOU_SUC = 6;

	private final Handler handler = new MyHandler(this);
	/**
	 * System UI flags that showVirtualKey writes back; 0 clears the hide-navigation flag.
	 */
	private int virtualKeyBar = 0;
	ExecutorService threadService;
	/**
	 * Child lists indexed like parentGxJigouList; slot i stays null until the request for parent i
	 * succeeds.
	 */
	private List<List<GxJigouBean>> childGxJigouList = new ArrayList<List<GxJigouBean>>();
	private List<GxJigouBean> parentGxJigouList;
	private List<TextView> textLists = new ArrayList<>();

	/**
	 * Code sent on to the next screen: the child's code when a child is chosen, otherwise the
	 * parent's.
	 */
	private String selectJyzsCode;

	private WheelPickDate pickDate_popupWindow = null;
	private WheelPickMonth_PopupWindow pickMonth_popupWindow;

	private WheelPickCommon pick_popupWindow;
	ShebaoDetailBean DetailBean;
	/**
	 * Picker rows for parents, each a map with areaname and areacode. area_subitems holds, at the
	 * matching position, the child rows with subname and subcode.
	 */
	private List<Map<String, Object>> area_items = new ArrayList<Map<String, Object>>();

	/**
	 * Current parent name, and arem_subitemKey the current child name; both are passed to the
	 * picker as its initial selection.
	 */
	String area_itemKey;
	private List<List<Map<String, Object>>> area_subitems = new ArrayList<List<Map<String, Object>>>();
	String arem_subitemKey;
	/**
	 * These two maps tell the picker which entry holds the label (key) and which holds the code
	 * (value), in parent rows and in child rows.
	 */
	private Map<String, Object> itemKeyValueColumn = new HashMap<String, Object>();
	private Map<String, Object> subitemKeyValueColumn = new HashMap<String, Object>();




	/**
	 * Removes every whitespace character; the first branch of the pattern also matches empty runs,
	 * and replaceAll turns those into nothing. For example, a space, a, space, b and a newline
	 * become "ab", and null gives an empty string.
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().pushOneActivity(this);

		setContentView(R.layout.activity_gxshebao_address);
		// Fills the @ViewInject fields and binds the @OnClick handler. It must run after
		// setContentView and before addEditText reads tv_jyzs.
		ViewUtils.inject(this);
		// A single worker thread, so the parent request and each child request are started one at
		// a time, in the order they were submitted.
		threadService = Executors.newSingleThreadExecutor();
		addEditText();
		initData();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pending messages are removed and the executor is shut down with interrupts; MyNetHandler
		// checks isShutdown, so a reply posted after this does nothing.
		if (this.netHandler != null) netHandler.removeCallbacksAndMessages(null);
		if (this.handler != null) handler.removeCallbacksAndMessages(null);
		if (threadService != null) threadService.shutdownNow();
	}

	/**
	 * Fetches the children of one parent and writes them into the same index of childGxJigouList,
	 * so the order follows the parents whatever order the replies come in. Example with three
	 * parents: slots start as [null, null, null]; if parent 2 answers first, slot 2 is filled and
	 * childSucCount becomes 1; GET_CHILD_JIGOU_SUC is posted only when the count reaches 3. If a
	 * request fails, its failure goes to mHandler and the count stays below the parent count, so
	 * the picker rows are not built.
	 */
	class NetRunnable implements Runnable {

		int parentIndex;
		public NetRunnable(int parentIndex){
			this.parentIndex = parentIndex;
		}

		@Override
		public void run() {
			apis.getGxJigou(parentGxJigouList.get(parentIndex), new ActionCallBackListener<List<GxJigouBean>>() {
				@Override
				public void onSuccess(List<GxJigouBean> obj) {
					childGxJigouList.set(parentIndex,obj);
					childSucCount++;
					if(childSucCount == parentGxJigouList.size()){
						Message message = new Message();
						message.what = GET_CHILD_JIGOU_SUC;
						netHandler.sendMessage(message);
					}
				}

				@Override
				public void onFailure(int errorEvent, String message) {
					Message m = new Message();
					m.what = GET_DATE_FAIL;
					m.obj = message;
					mHandler.sendMessage(m);

				}
			});
		}
	}

	/**
	 * Turns the fetched beans into the map rows the picker reads, then chooses the initial
	 * selection. It runs only after every child request has succeeded, and getChildJigouData
	 * starts requests only for a non-empty parent list, so area_items.get(0) below has an element.
	 */
	private void getedGxJigouData(){
		for(int i = 0;i < parentGxJigouList.size();i++){
			Map<String,Object> parentItem = new HashMap<>();
			parentItem.put("areaname",parentGxJigouList.get(i).getName());
			parentItem.put("areacode",parentGxJigouList.get(i).getCode());
			area_items.add(parentItem);
			List<Map<String,Object>> childList = new ArrayList<>();
			// A parent whose child slot is null gets no entry in area_subitems.
			if(childGxJigouList != null && childGxJigouList.get(i) != null){
				for(int j = 0;j < childGxJigouList.get(i).size(); j++){
					Map<String,Object> childItem = new HashMap<>();
					childItem.put("subname",childGxJigouList.get(i).get(j).getName());
					childItem.put("subcode",childGxJigouList.get(i).get(j).getCode());
					childList.add(childItem);
				}
				area_subitems.add(childList);
			}
		}

		itemKeyValueColumn.put("key", "areaname");
		itemKeyValueColumn.put("value", "areacode");
		subitemKeyValueColumn.put("key", "subname");
		subitemKeyValueColumn.put("value", "subcode");
		// When DetailBean carries a jyzs code, every child row is checked against it. On a match,
		// the field is set to that child and its parent; if several rows match, the last one
		// checked wins.
		if(DetailBean != null && DetailBean.getJyzs() != null)
		{
			for(int i= 0; i < area_subitems.size(); i++)
			{
				for(int j=0; j < area_subitems.get(i).size(); j++)
				{
					// Reads the child code through the column map, that is the subcode entry;
					// every row built above has it.
					String subCode = area_subitems.get(i).get(j).get(subitemKeyValueColumn.get("value").toString()).toString();
					if(subCode.equals(DetailBean.getJyzs()))
					{
						String subName = area_subitems.get(i).get(j).get(subitemKeyValueColumn.get("key").toString()).toString();
						String areaCode = area_items.get(i).get(itemKeyValueColumn.get("value").toString()).toString();
						String areaName = area_items.get(i).get(itemKeyValueColumn.get("key").toString()).toString();

						doSetArea(areaName,areaCode,subName,subCode);
						area_itemKey = areaName;
						arem_subitemKey = subName;
					}
				}
			}
			// No child code matched, so the picker opens on the first parent and its first child,
			// if it has one; this needs at least one parent.
			if (area_itemKey == null || arem_subitemKey == null) {
				area_itemKey = (String) area_items.get(0).get(itemKeyValueColumn.get("key"));
				arem_subitemKey = area_subitems.get(0).isEmpty() ? null : (String) area_subitems.get(0).get(0).get(subitemKeyValueColumn.get("key"));
			}
		} else {
			// With no stored code, the picker starts on the first parent, and on its first child
			// if that parent has any. tv_jyzs stays blank until the user picks.
			area_itemKey = (String) area_items.get(0).get(itemKeyValueColumn.get("key"));
			arem_subitemKey = area_subitems.get(0).isEmpty() ? null : (String) area_subitems.get(0).get(0).get(subitemKeyValueColumn.get("key"));
		}
	}

	/**
	 * Applies a selection: the child name and code are used when both names are non-empty,
	 * otherwise the parent's. For example, ("A", "100", "B", "101") shows B and keeps 101, while
	 * ("A", "100", null, null) shows A and keeps 100. The notice text then depends on the parent
	 * name: one string for either of the first two place names, another for the third, the general
	 * string when the name is null, and no change for any other name.
	 */
	private void doSetArea(String area_itemKey, String selectJyzsCode, String arem_subitemKey, String selectSubJyzsCode) {
		// Stored so the next picker opens on this selection.
		this.area_itemKey = area_itemKey;
		this.arem_subitemKey = arem_subitemKey;
		if (area_itemKey != null && !area_itemKey.isEmpty() && arem_subitemKey != null && !arem_subitemKey.isEmpty()) {
			tv_jyzs.setText(arem_subitemKey);
			this.selectJyzsCode = selectSubJyzsCode;
		} else {
			tv_jyzs.setText(area_itemKey);
			this.selectJyzsCode = selectJyzsCode;
		}

		if(area_itemKey != null) {
			if (area_itemKey.contains("宁海") || area_itemKey.contains("余姚")) {
				tv_attention_msg.setText(getResources().getString(R.string.gx_nhyy_zysx));
			} else if (area_itemKey.contains("慈溪")) {
				tv_attention_msg.setText(getResources().getString(R.string.gx_cx_zysx));
			}
		} else {
			tv_attention_msg.setText(getResources().getString(R.string.gx_tongchou_zysx));
		}
	}

	/**
	 * Number of child requests that have succeeded; NetRunnable compares it with the parent count.
	 * Nothing shown here resets it.
	 */
	private int childSucCount = 0;
	private void getChildJigouData(){
		// A null or empty parent list starts no requests, so GET_CHILD_JIGOU_SUC never comes and
		// tapping the place field keeps showing the loading toast.
		if(parentGxJigouList != null && parentGxJigouList.size() > 0) {
			for (int i = 0; i < parentGxJigouList.size(); i++) {
				// Placeholder so NetRunnable can set slot i; ArrayList.set throws
				// IndexOutOfBoundsException for an index that was never added.
				childGxJigouList.add(null);
				threadService.execute(new NetRunnable(i));
			}
		}
	}

	/**
	 * Requests the top-level list on the executor, with null as the parent, unlike the per-parent
	 * requests in NetRunnable. Success hands the list to netHandler; failure posts GET_DATE_FAIL
	 * with the message to mHandler.
	 */
	private void initData() {
		threadService.execute(new Runnable() {
			@Override
			public void run() {
				apis.getGxJigou(null, new ActionCallBackListener<List<GxJigouBean>>() {
					@Override
					public void onSuccess(List<GxJigouBean> obj) {
						Message message = new Message();
						message.what = GET_PARENT_JIGOU_SUC;
						message.obj = obj;
						netHandler.sendMessage(message);
					}

					@Override
					public void onFailure(int errorEvent, String message) {
						Message m = new Message();
						m.what = GET_DATE_FAIL;
						m.obj = message;
						mHandler.sendMessage(m);
					}
				});
			}
		});
	}

	/**
	 * Collects the picker-backed text views; tv_jyzs is the only one added.
	 */
	private void addEditText() {

		textLists.add(tv_jyzs);
	}

	@OnClick({R.id.tv_shebao_jyzs,R.id.btn_next})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_shebao_jyzs:
				// Only getedGxJigouData fills area_items, so an empty list means loading has not
				// finished.
				if(area_items != null && area_items.size() > 0){
					// A new picker is built on each tap with the current selection. It reports a
					// choice with PERSON_PICK_AREA_BACK and its closing with CLOSE_POPUPWINDOW,
					// both on handler.
					pick_popupWindow = new WheelPickCommon(this, handler, PERSON_PICK_AREA_BACK, CLOSE_POPUPWINDOW, area_items, area_subitems, area_itemKey, arem_subitemKey, itemKeyValueColumn, subitemKeyValueColumn);
					pick_popupWindow.showAtLocation((View) findViewById(R.id.sv_shebao), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
					pick_popupWindow.setOutsideTouchable(true);

					// The navigation bar and the keyboard are hidden while the picker is open;
					// CLOSE_POPUPWINDOW brings the bar back through showVirtualKey.
					hiddenVirtualKey();
					hideInput();
				} else {
					ToastUtils.showMessage(this,"正在获取数据...");
				}
				break;

			case R.id.btn_next:
				String jyzsName = tv_jyzs.getText().toString().trim();
				String byyxName = et_byyx.getText().toString().trim();
				// Both fields must be non-empty. Each of the other three cases gets its own toast:
				// place missing, school missing, or both missing.
				if (!jyzsName.equals("")&&!byyxName.equals(""))
				{
					Intent intent = new Intent(this, GxShebaoShengbaoActivity.class);
					// The next screen gets the code stored by doSetArea, plus the trimmed place
					// and school names.
					intent.putExtra("selectJyzsCode", selectJyzsCode);
					intent.putExtra("selectJyzsName", tv_jyzs.getText().toString().trim());
					intent.putExtra("byyxName", et_byyx.getText().toString().trim());
					startActivity(intent);
				} else if (jyzsName.equals("") && !byyxName.equals(""))
				{
					ToastUtils.showMessage(this, "请先选择申报地点");
				} else if (byyxName.equals("") && !jyzsName.equals(""))
				{
					ToastUtils.showMessage(this, "请先填写院校全称");
				} else
				{
					ToastUtils.showMessage(this, "您还没填写信息");
				}
				break;
		}
	}

	/**
	 * Hides the navigation bar on HONEYCOMB and later; any exception is only logged.
	 */
	private void hiddenVirtualKey() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow()
						.getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Undoes hiddenVirtualKey by writing virtualKeyBar back; it runs when the picker reports that
	 * it closed.
	 */
	private void showVirtualKey() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().getDecorView().setSystemUiVisibility(virtualKeyBar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the soft keyboard of whichever view has focus, and does nothing when there is no
	 * focused view or no window token. HIDE_NOT_ALWAYS leaves a keyboard opened with SHOW_FORCED
	 * on screen.
	 */
	private void hideInput() {
		try {
			InputMethodManager imm;
			View view = getCurrentFocus();
			if (view != null) {
				IBinder token = view.getWindowToken();
				if (token != null) {
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String initTitleCenterString() {
		return "在线申请";
	}

	@Override
	protected void getDateFail(Object data) {
		ToastUtils.showMessage(this, data.toString());
	}

	/**
	 * Static, with a weak reference, so queued messages do not keep the activity reachable;
	 * messages that arrive after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<GxShebaoAddressActivity> mActivity;

		public MyHandler(GxShebaoAddressActivity activity) {
			mActivity = new WeakReference<GxShebaoAddressActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() == null) {
				return;
			}

			switch (msg.what) {
			case PERSON_PICK_AREA_BACK:
				//设置地址选择
				String itemKey = msg.getData().getString("itemKey");
				String itemValue= msg.getData().getString("itemValue");
				String itemsubKey= msg.getData().getString("itemsubKey");
				String itemsubValue= msg.getData().getString("itemsubValue");
				mActivity.get().doSetArea(itemKey,itemValue,itemsubKey,itemsubValue);
				break;
			case CLOSE_POPUPWINDOW:
				mActivity.get().showVirtualKey();
				break;
				default:
					break;
			}
		}
	}

	/**
	 * Runs the load stages in order: the parent list starts the child requests, and the final
	 * child reply builds the picker rows. It ignores messages once threadService has been shut
	 * down in onDestroy.
	 */
	private static class MyNetHandler extends Handler{
		private final WeakReference<GxShebaoAddressActivity> mActivity;

		public MyNetHandler(GxShebaoAddressActivity activity) {
			mActivity = new WeakReference<GxShebaoAddressActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() == null || mActivity.get().threadService.isShutdown()) return;

			switch (msg.what) {
				case GET_PARENT_JIGOU_SUC:
					// The cast relies on initData putting a List<GxJigouBean> in obj.
					mActivity.get().parentGxJigouList = (List<GxJigouBean>)msg.obj;
					mActivity.get().getChildJigouData();
					break;
				case GET_CHILD_JIGOU_SUC:
					mActivity.get().getedGxJigouData();
					break;
				default:
					break;
			}
		}
	}

}
