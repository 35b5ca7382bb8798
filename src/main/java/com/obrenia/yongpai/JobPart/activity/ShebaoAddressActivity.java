/*
 * Fetches a two-level list of institutions, turns it into data for a two-column wheel picker, and
 * forwards the chosen handling center's code and name to the next screen. onCreate queues the
 * parent request on a single-thread executor. Its success reaches netHandler, which stores the
 * parents and queues one child request per parent. Once every child request has succeeded,
 * getedJigouData builds area_items, area_subitems and a starting selection. The picker reports the
 * user's choice through handler, and doSetArea writes it to the field and to selectJyzsCode, which
 * the next button sends on.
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
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.bean.JigouBean;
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
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设保申报界面——备案地址
 *
 */
public class ShebaoAddressActivity extends JobBaseActivity implements View.OnClickListener{
	/**以下为视图****/
	/**经办中心**/
	@ViewInject(R.id.tv_shebao_jyzs)
	TextView tv_jyzs;
	
	/**提交按钮**/
	@ViewInject(R.id.btn_next)
	Button btn_next;
	
	/**提示**/
	@ViewInject(R.id.tv_attention_msg)
	TextView tv_attention_msg;
	
	/****以下为控制位****/
	/**发送请求的线程池**/
	ExecutorService threadService;
	
	/**网络请求**/
	private final Handler netHandler=new MyNetHandler(this);
	/**
	 * Holds the activity weakly, so a pending network message does not keep a finished activity in
	 * memory. It drops messages once the activity is gone or the executor has been shut down in
	 * onDestroy.
	 */
	private static class MyNetHandler extends Handler{
		private final WeakReference<ShebaoAddressActivity> mActivity;
		public MyNetHandler(ShebaoAddressActivity activity) {
			mActivity=new WeakReference<ShebaoAddressActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			// 在这里处理Message
			if (mActivity.get()==null||mActivity.get().threadService.isShutdown()) {
				return;
			}
			switch (msg.what) {
			case GET_PARENT_JIGOU_SUC:
				// The parent list must be stored before the child requests start, because each
				// NetRunnable reads it by index.
				mActivity.get().parentJigouList=(List<JigouBean>)msg.obj;
				mActivity.get().getChildJigouData();
				break;
			// Sent only after all child requests have succeeded, so childJigouList has one filled
			// entry per parent when the lists are assembled.
			case GET_CHILD_JIGOU_SUC:
				mActivity.get().getedJigouData();
				break;
			default:
				break;
			}
		}
	}
	
	/**常规Message**/
	private final Handler handler=new MyHandler(this);
	/**
	 * Receives the messages posted by the wheel picker, whose codes are handed to it in onClick; a
	 * selection arrives as four strings in the message bundle.
	 */
	private static class MyHandler extends Handler{
		private final WeakReference<ShebaoAddressActivity> mActivity;
		public MyHandler(ShebaoAddressActivity activity) {
			mActivity=new WeakReference<ShebaoAddressActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			// 在这里处理Message
			if (mActivity.get()==null) {
				return;
			}
			switch (msg.what) {
			case PERSON_PICK_AREA_BACK:
				mActivity.get().doSetArea(msg.getData().getString("itemKey"),
						msg.getData().getString("itemValue"),
						msg.getData().getString("itemsubKey"),
						msg.getData().getString("itemsubValue"));
				break;
			// Brings back the navigation bar that was hidden when the picker opened.
			case CLOSE_POPUPWINDOW:
				mActivity.get().showVirtualKey();
				break;
			default:
				break;
			}
		}
	}
	
	private static final int PERSON_PICK_AREA_BACK=7;
	private static final int CLOSE_POPUPWINDOW=8;
	
	/**
	 * Zero clears every system UI flag, so passing it to setSystemUiVisibility shows the
	 * navigation bar again.
	 */
	private int virtualKeyBar=0;
	
	/**上级机构列表**/
	private List<JigouBean> parentJigouList;
	/**下级机构列表**/
	private List<List<JigouBean>> childJigouList=new ArrayList<List<JigouBean>>();
	
	/**网络获取接口调用标记**/
	public static final int GET_PARENT_JIGOU_SUC=5;
	public static final int GET_CHILD_JIGOU_SUC=6;
	
	private List<TextView> textLists=new ArrayList<TextView>();
	
	/**子机构获取成功总数**/
	private int childSucCount=0;
	
	/**弹窗**/
	private WheelPickDate pickDate_popupWindow=null;
	/**接口，数据,键值对**/
	String area_itemKey;
	String arem_subitemKey;
	/**
	 * Parallel lists: area_items.get(i) is a parent row with areaname and areacode, and
	 * area_subitems.get(i) holds that parent's child rows with subname and subcode.
	 */
	private List<Map<String,Object>> area_items=new ArrayList<Map<String,Object>>();
	private List<List<Map<String,Object>>> area_subitems=new ArrayList<List<Map<String,Object>>>();
	/**
	 * Tell the picker which map key to display and which one holds the code for each column; both
	 * are filled in getedJigouData.
	 */
	private Map<String,Object> itemKeyValueColumn=new HashMap<String,Object>();
	private Map<String,Object> subitemKeyValueColumn=new HashMap<String,Object>();
	private WheelPickCommon pick_popupWindow;

	private WheelPickMonth_PopupWindow pickMonth_popupWindow;
	
	/**上一界面返回的申报信息**/
	ShebaoDetailBean DetailBean;
	
	/**
	 * Deletes every whitespace character, so "a b\n" becomes "ab"; null gives an empty string.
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
		setContentView(R.layout.activity_shebao_address);
		ViewUtils.inject(this);
		// One worker thread, so the queued request tasks run one after another in submission
		// order.
		threadService=Executors.newSingleThreadExecutor();
		addEditText();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing both queues drops messages already posted; after shutdownNow, MyNetHandler also
		// ignores any that arrive later.
		if (netHandler!=null) {
			netHandler.removeCallbacksAndMessages(null);
		}
		if (handler!=null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (threadService!=null) {
			threadService.shutdownNow();
		}
	}
	
	/**机构信息组装**/
	private void getedJigouData(){
		// Parents lacking a name or code are left out, and so are parents none of whose children
		// has both. An index into area_items therefore need not match one into parentJigouList.
		// Example: parents A with two valid children, B with none and C with one give area_items
		// [A, C] and area_subitems [[a1, a2], [c1]].
		for (int i = 0; i < parentJigouList.size(); i++) {
			if (!StringUtils.isEmpty(parentJigouList.get(i).getName())&&
					!StringUtils.isEmpty(parentJigouList.get(i).getCode())) {
				Map<String,Object> itemData=new HashMap<String,Object>();
				itemData.put("areaname", parentJigouList.get(i).getName());
				itemData.put("areacode", parentJigouList.get(i).getCode());
				List<Map<String,Object>> subitemDataList=new ArrayList<Map<String,Object>>();
				boolean isHaveSubItem=false;
				// childJigouList.get(i) belongs to parentJigouList.get(i), because each
				// NetRunnable writes the slot reserved for its own parent index.
				for (int j = 0; j < childJigouList.get(i).size(); j++) {
					if (!StringUtils.isEmpty(childJigouList.get(i).get(j).getCode())&&
							!StringUtils.isEmpty(childJigouList.get(i).get(j).getName())) {
						Map<String,Object> subitemData=new HashMap<String,Object>();
						subitemData.put("subname", childJigouList.get(i).get(j).getName());
						subitemData.put("subcode", childJigouList.get(i).get(j).getCode());
						subitemDataList.add(subitemData);
						isHaveSubItem=true;
					}
				}
				if (isHaveSubItem) {
					//当上级机构的下级机构数量有值才显示该上级机构
					area_items.add(itemData);
					area_subitems.add(subitemDataList);
				}
			}
		}
		itemKeyValueColumn.put("key", "areaname");
		itemKeyValueColumn.put("value", "areacode");
		subitemKeyValueColumn.put("key", "subname");
		subitemKeyValueColumn.put("value", "subcode");
		// With no usable parent the selection keys stay null, and tapping the field keeps showing
		// the loading toast.
		if (area_items.isEmpty()) {
			return;
		}
		// When the bean carries a handling-center code, the loops look for a child with that
		// subcode and select it; a later match overwrites an earlier one.
		if (DetailBean!=null&&DetailBean.getJyzs()!=null) {
			/*遍历寻找默认项*/
			for (int i = 0; i < area_subitems.size(); i++) {
				for (int j = 0; j < area_subitems.get(i).size(); j++) {
					String subCode=area_subitems.get(i).get(j)
							.get(subitemKeyValueColumn.get("value")+"")
							.toString();
					if (subCode.equals(DetailBean.getJyzs()) ) {
						//判断申请人详细信息带回来的经办中心是否有在下级列表内，有则后续设置为默认选项
						String subItemStr=area_subitems.get(i).get(j)
								.get(subitemKeyValueColumn.get("key")+"")
								.toString();
						String parentItemValueStr=area_items.get(i)
								.get(itemKeyValueColumn.get("value")+"")
								.toString();
						String parentItemStr=area_items.get(i)
								.get(itemKeyValueColumn.get("key")+"")
								.toString();
						// A match fills the text field and selectJyzsCode, so the next button can
						// proceed without the picker being opened.
						doSetArea(parentItemStr,parentItemValueStr,subItemStr,subCode);
						//上级机构
						area_itemKey=parentItemStr;
						//下级机构(经办中心)
						arem_subitemKey=subItemStr;
					}  
				}
			}
			/*遍历找不到默认值则用列表第一项*/
			if (area_itemKey==null||arem_subitemKey==null) {
				// Needs at least one parent with at least one child; an empty area list returns
				// earlier.
				area_itemKey=(String)area_items.get(0).get(itemKeyValueColumn.get("key")+"");
				arem_subitemKey=(String)area_subitems.get(0).get(0).get(subitemKeyValueColumn.get("key")+"");
			}
		}else{
			// Here, and when no child matched above, the first parent and its first child become
			// only the picker's starting position. tv_jyzs stays empty and selectJyzsCode stays
			// null until the user picks.
			area_itemKey=(String)area_items.get(0).get(itemKeyValueColumn.get("key")+"");
			arem_subitemKey=(String)area_subitems.get(0).get(0).get(subitemKeyValueColumn.get("key")+"");
		}
	}
	
	/**
	 * Stores the pick as the picker's next starting position, shows the child's name and keeps its
	 * code for the next screen.
	 */
	private void doSetArea(String pItem,String pItemValue,String sItem,String sItemValue){
		area_itemKey=pItem;
		arem_subitemKey=sItem;
		tv_jyzs.setText(sItem);
		selectJyzsCode=sItemValue;
	}
	
	private String selectJyzsCode;
	
	private void getChildJigouData(){
		if (parentJigouList!=null&&parentJigouList.size()>0) {
			for (int i = 0; i < parentJigouList.size(); i++) {
				// A null entry per parent reserves slot i, so each NetRunnable can set its result
				// by index whatever order the responses arrive in.
				childJigouList.add(null);
				threadService.execute(new NetRunnable(i));
			}
		}
	}
	
	class NetRunnable implements Runnable{
		
		int parentIndex;
		
		public NetRunnable(int parentIndex) {
			this.parentIndex=parentIndex;
		}

		@Override
		public void run() {
			apis.getJigou(parentJigouList.get(parentIndex), new ActionCallBackListener<List<JigouBean>>() {
				
				@Override
				public void onSuccess(List<JigouBean> data) {
					childJigouList.set(parentIndex, data);
					childSucCount=childSucCount+1;
					// The count reaches the parent total only when every request succeeds. A
					// single failure leaves it short, so the picker data is never built.
					if (childSucCount==parentJigouList.size()) {
						//所有子机构获取成功再通过Handler通知获取成功
						Message msg=new Message();
						msg.what=GET_CHILD_JIGOU_SUC;
						netHandler.sendMessage(msg);
					}
				}
				
				@Override
				public void onFailure(int errorEvent, String message) {
					//交由基类Handler提示错误信息
					Message msg=new Message();
					msg.what=GET_DATE_FAIL;
					msg.obj=message;
					mHandler.sendMessage(msg);
				}
			});
		}}
	
	private void initData(){
		threadService.execute(new Runnable() {
			
			@Override
			public void run() {
				// Passes null instead of a parent, unlike NetRunnable, and the result is treated
				// as the parent list.
				apis.getJigou(null, new ActionCallBackListener<List<JigouBean>>() {
					
					@Override
					public void onSuccess(List<JigouBean> data) {
						Message msg=new Message();
						msg.what=GET_PARENT_JIGOU_SUC;
						msg.obj=data;
						netHandler.sendMessage(msg);
					}
					
					@Override
					public void onFailure(int errorEvent, String message) {
						//交由基类Handler提示错误信息
						Message msg=new Message();
						msg.what=GET_DATE_FAIL;
						msg.obj=message;
						mHandler.sendMessage(msg);
					}
				});
			}
		});
	}
	
	private void addEditText(){
		textLists.add(tv_jyzs);
	}
	
	@OnClick({R.id.btn_next,R.id.tv_shebao_jyzs})
	public void onClick(View v){
		switch (v.getId()) {
		//跳转至申报界面
		case R.id.btn_next:
			// Only a non-blank field lets the user continue. In this class tv_jyzs is written only
			// by doSetArea, which sets selectJyzsCode at the same time.
			if (!tv_jyzs.getText().toString().trim().equals("")) {
				Intent intent=new Intent(ShebaoAddressActivity.this,ShebaoShengbaoActivity.class);
				intent.putExtra("selectJyzsCode", selectJyzsCode);
				intent.putExtra("selectJyzsName", tv_jyzs.getText().toString().trim());
				startActivity(intent);
			}else{
				ToastUtils.showMessage(ShebaoAddressActivity.this, "请先选择申报地点");
			}
			break;
		case R.id.tv_shebao_jyzs:
			// area_items stays empty until getedJigouData has found a usable parent, so a tap
			// before then shows the loading toast instead.
			if (area_items != null && area_items.size() > 0) {
				// The picker gets handler and both message codes so it can post the selection and
				// its closing back here; it opens at area_itemKey and arem_subitemKey.
				pick_popupWindow = new WheelPickCommon(this,
						handler, PERSON_PICK_AREA_BACK, CLOSE_POPUPWINDOW,
						area_items, area_subitems, area_itemKey, arem_subitemKey,
						itemKeyValueColumn, subitemKeyValueColumn);
				pick_popupWindow.showAtLocation(
						(View) findViewById(R.id.sv_shebao), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						0, 0);
				pick_popupWindow.setOutsideTouchable(true);
				// The navigation bar stays hidden while the picker is open; CLOSE_POPUPWINDOW
				// brings it back through showVirtualKey.
				hiddenVirtualKey();
				hideInput();
			} else {
				ToastUtils.showMessage(ShebaoAddressActivity.this, "正在获取数据...");
			}
			break;
		default:
			break;
		}
	}
	
	private void hiddenVirtualKey(){
		// 获取当前Activity下的DecorView
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					View decorView = getWindow().getDecorView();
					decorView.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide navigation bar
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	private void showVirtualKey(){
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				View decorView = getWindow().getDecorView();
				decorView.setSystemUiVisibility(virtualKeyBar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//隐藏软键盘
	private void hideInput(){
		// Hides the soft keyboard of whichever view has focus; with no focused view or no window
		// token it does nothing.
		try {
			View view = ShebaoAddressActivity.this.getCurrentFocus();
			if (view != null) {
				IBinder token = view.getWindowToken();
				if (token != null) {
					((InputMethodManager) ShebaoAddressActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(token,
									InputMethodManager.HIDE_NOT_ALWAYS);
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
	protected void getDateFail(Object o) {
		// Shows the failure text as a toast; o must not be null.
		ToastUtils.showMessage(ShebaoAddressActivity.this, o.toString());
	}

}
