/*
 * A form screen for one subsidy application: in new-application mode it collects the applicant's
 * answers, checks them and submits them, and with "from" set to "1" it shows a saved record
 * read-only. Option lists arrive on the single-thread executor, ad hoc threads or the inherited
 * apis object, and replies are posted as Messages to netHandler on the main thread. netHandler
 * turns each list into the map lists the wheel pickers read. Picker choices come back through
 * handler and land in the selected-code fields and yes/no flags that has_all_write and
 * getShebaoData read. onCreate must read the intent and create the executor before initData runs,
 * and it calls initWidget last. A second flow takes a photo or picks one from the gallery,
 * compresses and crops it, then uploads it as Base64.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.bean.CodeNameBean;
import com.obrenia.yongpai.JobPart.bean.CylxBean;
import com.obrenia.yongpai.JobPart.bean.JigouBean;
import com.obrenia.yongpai.JobPart.bean.ShebaoDetailBean;
import com.obrenia.yongpai.JobPart.widget.PickImage;
import com.obrenia.yongpai.JobPart.widget.PromptDialog;
import com.obrenia.yongpai.JobPart.widget.WheelPickCommon;
import com.obrenia.yongpai.JobPart.widget.WheelPickDate;
import com.obrenia.yongpai.base.MyActivityManager;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.FileSizeUtil;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.ActionItem;
import com.obrenia.yongpai.widget.QuickAction;
import com.obrenia.yongpai.widget.WheelPickMonth_PopupWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Implements PickImage.PickListener, so the photo chooser's watch, take, select and dismiss
 * callbacks arrive at onWatchPhoto, onTakePhoto, onSelectPhoto and onDismiss below.
 */
public class ShebaoShengbaoActivity extends JobBaseActivity implements
		View.OnClickListener, PickImage.PickListener {

	/**
	 * Message codes handled by netHandler. PUSH_PHOTO_FAIL is also posted for failed institution
	 * and option-list requests, and its handler only shows msg.obj as a toast.
	 */
	public static final int GET_PARENT_JIGOU_SUC = 5 ;
	public static final int GET_CHILD_JIGOU_SUC = 6 ;
	public static final int GET_CYLX_SUC=9;
	public static final int GET_RYLB_SUC=10;
	public static final int PUSH_PHOTO_SUC=101;
	public static final int PUSH_PHOTO_FAIL=102;
	public static final int GET_PHOTO_SUC=103;
	public static final int GET_PHOTO_FAIL=104;
	private static final int ID_NO=0;
	private static final int ID_YES=1;

	private List<JigouBean> parentJigouList ;
	/**
	 * Codes passed to the wheel pickers; handler matches them when a picker reports a choice or
	 * reports that it closed.
	 */
	private final int PICK_CYLX=11;
	private final int PICK_RYLB=12;

	private final int PERSON_PICK_AREA_BACK = 7;
	private final int CLOSE_POPUPWINDOW=8;

    @ViewInject(R.id.ll_top)
    LinearLayout ll_top;

	@ViewInject(R.id.ll_shebao_zt)
	LinearLayout ll_shebao_zt;
	@ViewInject(R.id.et_shebao_dwqc)
	EditText et_dwqc;
	@ViewInject(R.id.et_shebao_xm)
	EditText et_xm;
	@ViewInject(R.id.et_shebao_sfz)
	EditText et_sfz;
	@ViewInject(R.id.btn_next)
	Button btn_next;

	@ViewInject(R.id.tv_shebao_shushi)
	TextView tv_shebao_shushi;
	@ViewInject(R.id.tv_shebao_zysx)
	TextView tv_shebao_zysx;
	@ViewInject(R.id.tv_shebao_zynr)
	TextView tv_shebao_zynr;
	@ViewInject(R.id.tv_shebao_item_name)
	TextView tv_shman;
	@ViewInject(R.id.tv_shebao_item_state)
	TextView tv_state;
	@ViewInject(R.id.tv_shebao_cylx)
	TextView tv_cylx;
	@ViewInject(R.id.tv_shebao_rylb)
	TextView tv_rylb;

	@ViewInject(R.id.ll_shebao_shushi)
	LinearLayout ll_shebao_shushi;
	@ViewInject(R.id.rl_shebao_shushi)
	RelativeLayout rl_shebao_shushi;

	// 就业政商 选项
	String area_itemKey;
	/**
	 * Display names of the chosen parent and child region; getedJigouData and doSetArea keep them
	 * in step with the selection.
	 */
	String arem_subitemKey;
	// 参与类型 选项
	String cylx_itemKey;
	String rylb_itemKey;

	private MyActivityManager mam;
	private PickImage pickImage;
	private String pushnm;
	/**
	 * Review-status code to label map, filled only in initShebaoData and read with getShzt as the
	 * key.
	 */
	Map<Integer,String> stateMap = new HashMap<Integer, String>();
	/**
	 * Set to 2 when an existing record is opened and to 1 after a successful submit.
	 */
	private int pushState;
	private QuickAction quickAction;
	private QuickAction quickActionShishu;
	/**
	 * One index shared by all three yes/no pop-ups: each click un-highlights this position in its
	 * own pop-up, then stores the newly clicked position.
	 */
	private int popupWindowSelect;
	/**
	 * Photos go under the external storage root in this folder, named SAVE_NAME plus the ten-digit
	 * getTimeNow stamp plus FILE_BACK.
	 */
	public static final String SAVE_PATH="/qianxinan/temp";
	public static final String SAVE_NAME="shebao";
    private String savePath;
    private Uri photoUri_savepath;
    /**
     * Camera writes the full-size image here; photoUri_ is a sibling path, prefixed with "_", that
     * receives the compressed copy.
     */
    private Uri photoUri;//（拍照原图）
	private Uri photoUri_;//（压缩后的图片）
	public static final int SELECT_IMG=105;
	public static final int SCALE_IMG = 106;
	public static final int TAKE_PHOTO = 110;
	public static final String FILE_BACK = ".jpg";
	/**
	 * Static and overwritten by each setPicToView call, so it holds the stamp of the most recent
	 * upload's file name.
	 */
	public static String TIME_NOW ;
    public static final String SBNM="sbnm";

    /**
     * The saved record passed in the "data" extra. When it is null the screen is a new
     * application; otherwise the loaders try to match its stored codes.
     */
    ShebaoDetailBean DetailBean;
    /**
     * Initial value given to the date picker, in yyyy-MM-dd form as first set by initDateWidget.
     */
    private String m_CreateDate = null;// 临时保存的CreateDate
	private boolean has_push_photo,has_push_text;
	private String month_create="",month_begin="",month_end="",createdate_begin="",createdate_end="",paperdate_begin="",paperdate_end="";

	/**
	 * Single worker thread, so queued network tasks start one at a time in submission order. It is
	 * shut down in onDestroy.
	 */
	ExecutorService threadService ;

	/**
	 * Fetches the children of one parent institution. parentIndex ties the reply to the matching
	 * slots in parentJigouList and childJigouList.
	 */
	class NetRunnable implements Runnable{

		int parentIndex;
		public NetRunnable(int index) {
			this.parentIndex=index;
		}

		@Override
		public void run() {
			apis.getJigou(parentJigouList.get(parentIndex), new ActionCallBackListener<List<JigouBean>>() {
				@Override
				public void onSuccess(List<JigouBean> data) {
					// set, not add: getChildJigouData reserved slot parentIndex with null, so
					// children stay aligned with their parent even when replies arrive out of
					// order.
					childJigouList.set(parentIndex, data);
					childSucCount++;
					// Only the reply that brings the count up to the parent count posts the
					// message. With 4 parents, the fourth success posts; one failure leaves the
					// count at 3, so the tree is never built.
					if(childSucCount==parentJigouList.size()){
						Message msg=new Message();
						msg.what=GET_CHILD_JIGOU_SUC;
						netHandler.sendMessage(msg);
					}
				}

				@Override
				public void onFailure(int errorCode, String message) {
					Message msg=new Message();
					msg.what=PUSH_PHOTO_FAIL;
					msg.obj=message;
					netHandler.sendMessage(msg);
				}
			});
		}}

	/**
	 * Passed to setSystemUiVisibility to restore the default system UI flags, undoing the
	 * HIDE_NAVIGATION set by hiddenVirtualKey.
	 */
	private int virtualKeyBar=0;

	/**
	 * Intent extra: "1" selects the read-only detail view, and any other value, or none, selects
	 * new application.
	 */
	private String from;
    /**
     * Selected region code and name. The name drives tip texts, the rylb list and the coverage
     * check. The codes, along with the cylx and rylb codes below, are what getShebaoData submits.
     */
    private String selectJyzsCode;
    private String selectJyzsName;
    private String selectCylxCode;
    private String selectRylbCode;
	@ViewInject(R.id.tv_shebao_jyzs)
	TextView tv_jyzs;
	/**
	 * Injected from another module's R class; doSetArea writes the region tip text into it.
	 */
	@ViewInject(com.pl.base.R.id.message)
	TextView tv_message;

	/**
	 * Per-parent child lists, indexed like parentJigouList; slots stay null until their
	 * NetRunnable succeeds.
	 */
	private List<List<JigouBean>> childJigouList = new ArrayList<List<JigouBean>>();
	/**
	 * Fields that has_all_write requires to be non-empty; doSetCylx adds or removes et_dwqc as the
	 * company-name row is shown or hidden.
	 */
	private List<TextView> textLists = new ArrayList<TextView>();
	private int childSucCount=0 ;
	/**
	 * Yes/no answers: -1 until the user picks, 1 for the item with id 1, 0 for the item with id 0.
	 * They are submitted as the strings "-1", "0" or "1".
	 */
	private int isCbm=-1,isYjd=-1,isShishu=-1;
	@ViewInject(R.id.rl_shebao_cbdate)
	RelativeLayout rl_shebao_cbdate;
	@ViewInject(R.id.tv_shebao_cbdate)
	TextView tv_shebao_cbdate;
	@ViewInject(R.id.ll_shebao_cbdate)
	LinearLayout ll_shebao_cbdate;
	@ViewInject(R.id.ll_shebao_dwqc)
	LinearLayout ll_shebao_dwqc;
	@ViewInject(R.id.tv_shebao_clsj)
	TextView tv_clsj;
	/**
	 * Picker rows as maps with keys "cylxName" and "cylxValue". The KeyValueColum map tells
	 * WheelPickCommon that "key" is the label column and "value" the code column. The rylb pair
	 * works the same way.
	 */
	private List<Map<String, Object>> cylx_items = new ArrayList<Map<String, Object>>();
	private Map<String, Object> cylxKeyValueColum = new HashMap<String, Object>();
	private List<Map<String, Object>> rylb_items = new ArrayList<Map<String, Object>>();
	private Map<String, Object> rylbKeyValueColum = new HashMap<String, Object>();
	public static final int PICKMONTH_BEGIN_FLAG = 3;
	private final int PICKDATE_FLAG = 200;
	private WheelPickCommon pick_popupWindow;
	private WheelPickMonth_PopupWindow pickMonth_popupWindow;
	@ViewInject(R.id.ll_shebao_yjje)
	LinearLayout ll_shebao_yjje;
	@ViewInject(R.id.rl_shebao_yjje)
	RelativeLayout rl_shebao_yjje;
	@ViewInject(R.id.tv_shebao_yjje)
	TextView tv_shebao_yjje;
	private QuickAction quickActionYjd;
	private ArrayAdapter<String> arrayAdapter;
	@ViewInject(R.id.et_shebao_lxfs)
	EditText et_lxfs;
	/**
	 * Parallel lists: area_subitems.get(i) holds the child maps of area_items.get(i).
	 */
	private List<Map<String, Object>> area_items = new ArrayList<Map<String, Object>>();
	private List<List<Map<String, Object>>> area_subitems = new ArrayList<List<Map<String, Object>>>();
	private Map<String, Object> itemKeyValueColumn = new HashMap<String, Object>();
	private Map<String, Object> subitemKeyValueColumn = new HashMap<String, Object>();
	/**
	 * Runs on the main thread and receives results from the date and wheel pickers, plus their
	 * close notice.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE_POPUPWINDOW:
				showVirtualKey();
				break;
            case PICKDATE_FLAG:
				// Dashes in the picked date become dots on screen; getShebaoData strips the dots
				// again before upload.
				m_CreateDate = msg.getData().getString("date");
				tv_clsj.setText(m_CreateDate.replace("-", "."));
				break;
			case PICK_CYLX:
					doSetCylx(msg.getData().getString("itemKey"), msg.getData().getString("itemValue"),msg.getData().getString("itemsubKey"), msg.getData().getString("itemsubValue"));
				break;
			case PICK_RYLB:
				// Each list built in setRylb ends with an option whose code is empty. Picking it
				// shows the not-eligible toast and leaves the previous selection in place.
				if(!msg.getData().getString("itemValue").equals("")){
					doSetRylb(msg.getData().getString("itemKey"), msg.getData().getString("itemValue"),msg.getData().getString("itemsubKey"), msg.getData().getString("itemsubValue"));
				}else {
					ToastUtils.showMessage(ShebaoShengbaoActivity.this, "很抱歉，根据您此栏填写内容，您不符合申报条件，谢谢参与。");
				}
				// onClick hid the navigation bar when opening the picker, so it is restored here
				// once a choice is made.
				showVirtualKey();
				break;
			default:
				break;
			}
			
		}
	};

	/**
	 * Builds the rylb options for the region name. The first matching substring wins, so the
	 * branch order decides lists for names containing two region names. Every list ends with a
	 * catch-all entry whose code is "". Needs selectJyzsName non-null; its only caller, initData,
	 * checks that.
	 */
	private void setRylb() {
		List<CodeNameBean> list = new ArrayList<CodeNameBean>() ;
		if(selectJyzsName.contains("慈溪")){
			CodeNameBean cb4 = new CodeNameBean() ;
			cb4.setName("慈溪户籍城镇失业人员");
			cb4.setCode("21");
			list.add(cb4);

			cb4 = new CodeNameBean() ;
			cb4.setName("复退军人");
			cb4.setCode("22");
			list.add(cb4);

			cb4 = new CodeNameBean() ;
			cb4.setName("大中专毕业生");
			cb4.setCode("23");
			list.add(cb4);

			cb4 = new CodeNameBean() ;
			cb4.setName("创业培训合格人员");
			cb4.setCode("24");
			list.add(cb4);

			cb4 = new CodeNameBean() ;
			cb4.setName("非上述类型");
			cb4.setCode("");
			list.add(cb4);
		}else if(selectJyzsName.contains("宁海")){
			CodeNameBean cb4 = new CodeNameBean() ;
			cb4.setName("本地户籍人员");
			cb4.setCode("2");
			list.add(cb4);

			cb4 = new CodeNameBean() ;
			cb4.setName("5年内高校毕业生");
			cb4.setCode("3");
			list.add(cb4);

			cb4 = new CodeNameBean() ;
			cb4.setName("非上述类型");
			cb4.setCode("");
			list.add(cb4);

		}else if(selectJyzsName.contains("象山")){
			CodeNameBean cb4 = new CodeNameBean() ;
			cb4.setName("宁波户籍人员(非5年内高校毕业生)");
			cb4.setCode("1");
			list.add(cb4);

			cb4 = new CodeNameBean() ;
			cb4.setName("5年内高校毕业生");
			cb4.setCode("3");
			list.add(cb4);

			cb4 = new CodeNameBean() ;
			cb4.setName("非上述类型");
			cb4.setCode("");
			list.add(cb4);

		}else if(selectJyzsName.contains("奉化")){
			CodeNameBean cb4 = new CodeNameBean() ;
			cb4.setName("本地户籍人员");
			cb4.setCode("2");
			list.add(cb4);

			cb4 = new CodeNameBean() ;
			cb4.setName("5年内高校毕业生");
			cb4.setCode("3");
			list.add(cb4);

			cb4 = new CodeNameBean() ;
			cb4.setName("非上述类型");
			cb4.setCode("");
			list.add(cb4);

		}else if(selectJyzsName.contains("余姚")){
			CodeNameBean cb4 = new CodeNameBean() ;
			cb4.setName("本地户籍人员");
			cb4.setCode("2");
			list.add(cb4);

			cb4 = new CodeNameBean() ;
			cb4.setName("5年内高校毕业生");
			cb4.setCode("3");
			list.add(cb4);

			cb4 = new CodeNameBean() ;
			cb4.setName("非上述类型");
			cb4.setCode("");
			list.add(cb4);

		}else{
			CodeNameBean cb4 = new CodeNameBean() ;
			cb4.setName("宁波户籍人员(非5年内高校毕业生)");
			cb4.setCode("1");
			list.add(cb4);

			cb4 = new CodeNameBean() ;
			cb4.setName("5年内高校毕业生");
			cb4.setCode("3");
			list.add(cb4);

			cb4 = new CodeNameBean() ;
			cb4.setName("非上述类型");
			cb4.setCode("");
			list.add(cb4);

		}
		// No network request: the list is handed straight to getRylbSuc on the calling thread.
		getRylbSuc(list);
	}

	@SuppressWarnings("unchecked")
	private void getRylbSuc(List<CodeNameBean> rylbList) {
		int size = rylbList.size();
		for(int i=0;i<size;i++){
			Map<String, Object> item = new HashMap<String, Object>();
			//这里根据自己的返回值结构，修改item内容
			item.put("rylbName", rylbList.get(i).getName());
			item.put("rylbValue", rylbList.get(i).getCode());
			rylb_items.add(item);
		}
		rylbKeyValueColum.put("key", "rylbName");
		rylbKeyValueColum.put("value", "rylbValue");
		int len = 0;
		if(DetailBean!=null&&DetailBean.getRylb()!=null){
			len = rylb_items.size();
			for(int i=0;i<len;i++){
				String key = rylb_items.get(i).get((String) rylbKeyValueColum.get("value")).toString();
				String value = key;
				if(value.equals(DetailBean.getRylb())){
					String subKeyName = null;
					String itemKeyName = rylb_items.get(i).get((String) rylbKeyValueColum.get("key")).toString();
					rylb_itemKey = itemKeyName;
					doSetRylb(itemKeyName, value, subKeyName, null);
				}
			}
			//如果初始化之前没有得到正确数据
			if(rylb_itemKey==null){
				String key = ((String) rylb_items.get(0).get((String) rylbKeyValueColum.get("key")));
				rylb_itemKey=key;
			}
		}else{
			String key = ((String) rylb_items.get(0).get((String) rylbKeyValueColum.get("key")));
			rylb_itemKey=key;
		}
	}

	@SuppressWarnings("unchecked")
	private void getCylxSuc(List<CodeNameBean> cylxList) {
		int size = cylxList.size();
		for(int i=0;i<size;i++){
			Map<String, Object> item = new HashMap<String, Object>();
			//这里根据自己的返回值结构，修改item内容
			item.put("cylxName", cylxList.get(i).getName());
			item.put("cylxValue", cylxList.get(i).getCode());
			cylx_items.add(item);
		}
		cylxKeyValueColum.put("key", "cylxName");
		cylxKeyValueColum.put("value", "cylxValue");
		int len = 0;
		if(DetailBean!=null&&DetailBean.getCylx()!=null){
			len = cylx_items.size();
			for(int i=0;i<len;i++){
				String key = cylx_items.get(i).get((String) cylxKeyValueColum.get("value")).toString();
				String value = key;
				if(value.equals(DetailBean.getCylx())){
					String subKeyName = null;
					String itemKeyName = cylx_items.get(i).get((String) cylxKeyValueColum.get("key")).toString();
					cylx_itemKey = itemKeyName;
					// doSetCylx also shows or hides the company-name row, so opening a saved
					// record restores that row for its stored cylx code.
					doSetCylx(itemKeyName, value, subKeyName, null);
				}
			}
			//如果初始化之前没有得到正确数据
			if(cylx_itemKey==null){
				String key = ((String) cylx_items.get(0).get((String) cylxKeyValueColum.get("key")));
				cylx_itemKey=key;
			}
		}else{
			String key = ((String) cylx_items.get(0).get((String) cylxKeyValueColum.get("key")));
			cylx_itemKey=key;
		}
	}

	/**
	 * Created on the main thread, so network callbacks posted here touch views safely. It turns
	 * list replies into picker data and photo replies into state.
	 */
	private Handler netHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CYLX_SUC:
				getCylxSuc((List<CodeNameBean>) msg.obj);
				break;
			case GET_PARENT_JIGOU_SUC:
				// After onDestroy the executor rejects new tasks with RejectedExecutionException,
				// so a late parent list is dropped instead of fanned out.
				if (threadService.isShutdown()) break;
				parentJigouList=(List<JigouBean>) msg.obj ;
				getChildJigouData();
				break;
			case GET_CHILD_JIGOU_SUC:
				getedJigouData();
				break;
			case PUSH_PHOTO_SUC:
				showPhoto((Bitmap) msg.obj);
				ToastUtils.showMessage(ShebaoShengbaoActivity.this, "上传成功");
				break;
			case PUSH_PHOTO_FAIL:
				ToastUtils.showMessage(ShebaoShengbaoActivity.this, (String) msg.obj);
				break;
			case GET_PHOTO_SUC:
				// Keeping the server copy lets onWatchPhoto open the viewer; showPhoto only
				// records that a photo exists.
				imgBase64 = (String) msg.obj;
				Bitmap btp = base64ToBitmap(imgBase64);

				showPhoto(btp);
				break;
			default:
				break;
			}

		}
	};
    private String imgBase64;
	private WheelPickDate pickDate_popupWindow = null;
	/**
	 * Yes/no labels.
	 */
	private String[] arr = {"是", "否"};

	/**
	 * @Description bitmap转base64
	 */
	public static String imgToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			byte[] imgBytes = out.toByteArray();
			return replaceBlank(Base64.encodeToString(imgBytes, Base64.DEFAULT));
		} catch (Exception e) {
			return null;
		} finally {
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Description base64转bitmap
	 */
	public static Bitmap base64ToBitmap(String imgBase64) {
		byte[] bytes = Base64.decode(imgBase64, Base64.DEFAULT);

		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * @Description 去掉空白字符
	 */
	public static String replaceBlank(String str) {
		if (str != null) {
			return Pattern.compile("\\s*|\t|\r|\n").matcher(str).replaceAll("");
		}
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		setContentView(R.layout.activity_shebao_shengbao);
		ViewUtils.inject(this);
		threadService = Executors.newSingleThreadExecutor() ;
		addEditText();

		from = getIntent().getStringExtra("from");
		selectJyzsCode = getIntent().getStringExtra("selectJyzsCode");
		selectJyzsName = getIntent().getStringExtra("selectJyzsName");
		String titleString ;
		// The title follows the mode: "1" opens the detail view and anything else the
		// new-application form.
		if(from!=null&&from.equals("1")){
			titleString="查看申报详情";
		}else{
			titleString="在线申请";
		}
		changeTitleText(titleString);

		// DetailBean is read before initData, so the synchronous setRylb call inside initData and
		// the callbacks that arrive later can all match against it.
		DetailBean=(ShebaoDetailBean)getIntent().getSerializableExtra("data");
		initData();
		initDateWidget();
		initPopupWindow();

        // An existing record brings its nm, used to fetch its uploaded photo and later as the key
        // for new photo uploads.
        if(DetailBean!=null){
            pushState=2;
			pushnm=DetailBean.getNm();
			getPhotoCailiao();
			initShebaoData();
        }

		initWidget();
	}

	@Override
	protected void onDestroy() {
		// shutdown lets already queued tasks run but rejects new submissions, which netHandler
		// tests with isShutdown.
		threadService.shutdown();
		super.onDestroy();
	}
	/**
	 * 初始化Widget
	 */
	private void initWidget() {

		if(from!=null&&from.equals("1")){
			ll_top.setVisibility(View.VISIBLE);
			ll_shebao_zt.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.GONE);
			tv_shebao_zysx.setVisibility(View.GONE);
			tv_shebao_zynr.setVisibility(View.GONE);

			// Only et_dwqc depends on this if; the next lines run unconditionally.
			if(ll_shebao_dwqc.getVisibility()==View.VISIBLE)
				et_dwqc.setEnabled(false);
			et_lxfs.setEnabled(false);
			et_sfz.setEnabled(false);
			et_xm.setEnabled(false);
			tv_cylx.setEnabled(false);
			tv_jyzs.setEnabled(false);
			tv_rylb.setEnabled(false);
			tv_clsj.setEnabled(false);
			ll_shebao_cbdate.setEnabled(false);
			ll_shebao_yjje.setEnabled(false);
			ll_shebao_shushi.setEnabled(false);

			rl_shebao_cbdate.setEnabled(false);
			rl_shebao_yjje.setEnabled(false);
			rl_shebao_shushi.setEnabled(false);

		}else{
			ll_top.setVisibility(View.GONE);
			ll_shebao_zt.setVisibility(View.GONE);
			btn_next.setVisibility(View.VISIBLE);
			tv_shebao_zysx.setVisibility(View.VISIBLE);
			tv_shebao_zynr.setVisibility(View.VISIBLE);

			// Only the next line depends on this if; the indented lines after it run
			// unconditionally.
			if(ll_shebao_dwqc.getVisibility()==View.VISIBLE)
				et_dwqc.setEnabled(true);
				et_lxfs.setEnabled(true);
				et_sfz.setEnabled(true);
				et_xm.setEnabled(true);
				tv_cylx.setEnabled(true);
				tv_jyzs.setEnabled(true);
				tv_rylb.setEnabled(true);
				tv_clsj.setEnabled(true);
			ll_shebao_cbdate.setEnabled(true);
			ll_shebao_yjje.setEnabled(true);
			ll_shebao_shushi.setEnabled(true);

			rl_shebao_cbdate.setEnabled(true);
			rl_shebao_yjje.setEnabled(true);
			rl_shebao_shushi.setEnabled(true);

		}
	}
	/**
	 * Builds the three yes/no pop-ups. All three share the same two ActionItem objects, where id 1
	 * means yes and id 0 means no, and the click handlers turn that id into the matching flag.
	 */
	private void initPopupWindow() {
		popupWindowSelect = 0;
		ActionItem action_shi = new ActionItem(1, "是");
		ActionItem action_fou = new ActionItem(0, "否");

		initCbDate(action_shi, action_fou);

		initYjd( action_shi, action_fou);

		initShishu( action_shi, action_fou);

	}
	/**
	 * The arrow drawable's bounds run from (0, 2dp) to (18dp, 18dp): 18dp wide, 16dp tall and
	 * shifted 2dp down to line up with the text.
	 */
	private void initCbDate(ActionItem action_shi, ActionItem action_fou) {
		Drawable drawable = getResources().getDrawable(R.drawable.arrow_bottom);
		drawable.setBounds(0, DataUtils.dp2px(ShebaoShengbaoActivity.this, 2),
				DataUtils.dp2px(ShebaoShengbaoActivity.this, 18),
				DataUtils.dp2px(ShebaoShengbaoActivity.this, 18));
		tv_shebao_cbdate.setCompoundDrawables(null, null, drawable, null);
		tv_shebao_cbdate.setPadding(0, 0, DataUtils.dp2px(this, 3), 0);

		quickAction = new QuickAction(ShebaoShengbaoActivity.this,
				1);

		quickAction.addActionItem(action_shi);
		quickAction.addActionItem(action_fou);

		// 设置列表选项点击事件
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					
					@Override
					public void onItemClick(QuickAction source, int pos,
											int actionId) {
						// 设置上一个选项状态
						quickAction.refreshActionItem(popupWindowSelect, false);
						quickAction.getActionItem(popupWindowSelect).setSelected(
								false);
						// 设置本次选项状态
						ActionItem actionItem = quickAction.getActionItem(pos);
						actionItem.setSelected(true);
						quickAction.refreshActionItem(pos, true);
						// 修改记录值
						popupWindowSelect = pos;
						if (tv_shebao_cbdate != null)
							tv_shebao_cbdate.setText(actionItem.getTitle());
						// Maps the clicked item's id to the coverage flag; has_all_write requires
						// 1 for regions other than 慈溪 and 宁海.
						if(actionId==1){
							isCbm=1;
						}else if(actionId==0){
							isCbm=0;
						}
						quickAction.dismiss();
					}
				});

		// 设置关闭popuwindow后背景恢复常态
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

			// onClick dims the window to alpha 0.7 when showing the pop-up, and this puts it back
			// to 1.
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ShebaoShengbaoActivity.this.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				ShebaoShengbaoActivity.this.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Same pattern as initCbDate, for the truthfulness pledge; isShishu must end up 1 for
	 * has_all_write to pass.
	 */
	private void initShishu(ActionItem action_shi, ActionItem action_fou) {
		Drawable drawable = getResources().getDrawable(R.drawable.arrow_bottom);
		drawable.setBounds(0, DataUtils.dp2px(ShebaoShengbaoActivity.this, 2),
				DataUtils.dp2px(ShebaoShengbaoActivity.this, 18),
				DataUtils.dp2px(ShebaoShengbaoActivity.this, 18));
		tv_shebao_shushi.setCompoundDrawables(null, null, drawable, null);
		tv_shebao_shushi.setPadding(0, 0, DataUtils.dp2px(this, 3), 0);

		quickActionShishu = new QuickAction(ShebaoShengbaoActivity.this,
				1);

		quickActionShishu.addActionItem(action_shi);
		quickActionShishu.addActionItem(action_fou);

		// 设置列表选项点击事件
		quickActionShishu
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					
					@Override
					public void onItemClick(QuickAction source, int pos,
											int actionId) {
						// 设置上一个选项状态
						quickActionShishu.refreshActionItem(popupWindowSelect, false);
						quickActionShishu.getActionItem(popupWindowSelect).setSelected(
								false);
						// 设置本次选项状态
						ActionItem actionItem = quickAction.getActionItem(pos);
						actionItem.setSelected(true);
						quickActionShishu.refreshActionItem(pos, true);
						// 修改记录值
						popupWindowSelect = pos;
						if (tv_shebao_shushi != null)
							tv_shebao_shushi.setText(actionItem.getTitle());
						if(actionId==1){
							isShishu=1;
						}else if(actionId==0){
							isShishu=0;
						}
						quickActionShishu.dismiss();
					}
				});

		// 设置关闭popuwindow后背景恢复常态
		quickActionShishu.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ShebaoShengbaoActivity.this.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				ShebaoShengbaoActivity.this.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Same pattern again. isYjd is submitted but not tested by has_all_write.
	 */
	private void initYjd(ActionItem action_shi, ActionItem action_fou) {
		Drawable drawable = getResources().getDrawable(R.drawable.arrow_bottom);
		drawable.setBounds(0, DataUtils.dp2px(ShebaoShengbaoActivity.this, 2),
				DataUtils.dp2px(ShebaoShengbaoActivity.this, 18),
				DataUtils.dp2px(ShebaoShengbaoActivity.this, 18));
		tv_shebao_yjje.setCompoundDrawables(null, null, drawable, null);
		tv_shebao_yjje.setPadding(0, 0, DataUtils.dp2px(this, 3), 0);

		quickActionYjd = new QuickAction(ShebaoShengbaoActivity.this,
				1);

		quickActionYjd.addActionItem(action_shi);
		quickActionYjd.addActionItem(action_fou);

		// 设置列表选项点击事件
		quickActionYjd
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					
					@Override
					public void onItemClick(QuickAction source, int pos,
											int actionId) {
						// 设置上一个选项状态
						quickActionYjd.refreshActionItem(popupWindowSelect, false);
						quickActionYjd.getActionItem(popupWindowSelect).setSelected(
								false);
						// 设置本次选项状态
						ActionItem actionItem = quickAction.getActionItem(pos);
						actionItem.setSelected(true);
						quickActionYjd.refreshActionItem(pos, true);
						// 修改记录值
						popupWindowSelect = pos;
						if (tv_shebao_yjje != null)
							tv_shebao_yjje.setText(actionItem.getTitle());
						if(actionId==1){
							isYjd=1;
						}else if(actionId==0){
							isYjd=0;
						}
						quickActionYjd.dismiss();
					}
				});

		// 设置关闭popuwindow后背景恢复常态
		quickActionYjd.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ShebaoShengbaoActivity.this.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				ShebaoShengbaoActivity.this.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Only marks that a photo exists; the bitmap argument is not displayed.
	 */
	private void showPhoto(Bitmap btp) {
		has_push_photo=true;
	}

	/**
	 * 获取已上传的照片材料
	 */
	private void getPhotoCailiao() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				apis.getPhotoCailiao(pushnm, new ActionCallBackListener<String>() {
					@Override
					public void onSuccess(String data) {
						Message msg=new Message();
						msg.what=GET_PHOTO_SUC;
						msg.obj=data;
						netHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(int errorCode, String message) {
					}
				});
			}
		}).start();
	}

	/**
	 * 初始化用户申报详情
	 */
	private void initShebaoData() {
        stateMap.put(1, "预审");
        stateMap.put(2, "预审不过");
        stateMap.put(3, "预审补件");
        stateMap.put(21, "受理");
        stateMap.put(31, "审核通过");
        stateMap.put(50, "办结");
		// The company-name row appears only when the record has a non-empty value; initWidget
		// later disables et_dwqc only if the row is visible.
		if(DetailBean.getDwqc()!=null&&!DetailBean.getDwqc().equals("")){
			et_dwqc.setText(DetailBean.getDwqc());
			ll_shebao_dwqc.setVisibility(View.VISIBLE);
		}else {
			ll_shebao_dwqc.setVisibility(View.GONE);
		}
		et_lxfs.setText(DetailBean.getLxfs());

		// Inserting at index 6 first keeps index 4 valid, so "12345678" becomes "1234.56.78". A
		// value shorter than six characters makes insert throw StringIndexOutOfBoundsException.
		tv_clsj.setText(new StringBuilder(DetailBean.getClsj()).insert(6, ".").insert(4, ".").toString());
		et_xm.setText(DetailBean.getXm());
		et_sfz.setText(DetailBean.getSfz());

		if(DetailBean.getIscbm()!=null&&DetailBean.getIscbm().equals("1")){
			tv_shebao_cbdate.setText("是");
		}else {
			tv_shebao_cbdate.setText("否");
		}
		if(DetailBean.getIsyj()!=null&&DetailBean.getIsyj().equals("1")){
			tv_shebao_yjje.setText("是");
		}else {
			tv_shebao_yjje.setText("否");
		}
		if(DetailBean.getIsshus()!=null&&DetailBean.getIsshus().equals("1")){
			tv_shebao_shushi.setText("是");
		}else {
			tv_shebao_shushi.setText("否");
		}
		// A switch on a String throws NullPointerException when getRylb is null. Unknown codes
		// fall back to the label used for "1".
		switch (DetailBean.getRylb()) {
			case "1":
				tv_rylb.setText("宁波户籍人员(非5年内高校毕业生)");
				break;
			case "3":
				tv_rylb.setText("5年内高校毕业生");
				break;
			case "21":
				tv_rylb.setText("本地户籍城镇失业人员");
				break;
			case "22":
				tv_rylb.setText("复退军人");
				break;
			case "23":
				tv_rylb.setText("大中专毕业生");
				break;
			case "24":
				tv_rylb.setText("创业培训合格人员");
				break;
			case "2":
				tv_rylb.setText("本地户籍人员");
				break;
			default:
				tv_rylb.setText("宁波户籍人员(非5年内高校毕业生)");
				break;
		}
		tv_shman.setText(DetailBean.getShr());
		// Status 21 and any unknown status reuse the colour of status 1. For unknown codes
		// stateMap.get returns null.
		switch (DetailBean.getShzt()) {
			case 1:
				tv_state.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
				break;
			case 2:
				tv_state.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yushengbuguo));
				break;
			case 3:
				tv_state.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yushengbujian));
				break;
			case 21:
				tv_state.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
				break;
			case 31:
				tv_state.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_tongguo));
				break;
			case 50:
				tv_state.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_banjie));
				break;
			default:
				tv_state.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
				break;
		}
		tv_state.setText(stateMap.get(DetailBean.getShzt()));
	}

	/**
	 * Selects the first spinner row whose toString equals value, stopping at the first match;
	 * value must not be null.
	 */
	private void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		SpinnerAdapter apsAdapter = spinner.getAdapter(); //得到SpinnerAdapter对象
		int k = apsAdapter.getCount();
		for(int i = 0; i < k; i++) {
			if(value.equals(apsAdapter.getItem(i).toString())) {
				spinner.setSelection(i,true);// 默认选中项
				break;
			}
		}
	}

	/**
	 * 获取地址信息
	 */
	@SuppressWarnings("unchecked")
	private void getedJigouData() {
		int len = parentJigouList.size();
		for(int i=0;i<len;i++){
			//初始化就业政商 数据
			Map<String, Object> itemmap = new HashMap<String, Object>() ;

			itemmap.put("areaname", parentJigouList.get(i).getName());
			itemmap.put("areacode", parentJigouList.get(i).getCode());

			area_items.add(itemmap);
			LogUtils.d(itemmap.toString());
			List<Map<String, Object>> subitems = new ArrayList<Map<String, Object>>();

			// Every childJigouList slot is filled here, because this method runs only after each
			// NetRunnable has succeeded.
			for(int j=0;j<childJigouList.get(i).size();j++){
				Map<String, Object> submap = new HashMap<String, Object>() ;
				submap.put("subname", childJigouList.get(i).get(j).getName());
				submap.put("subcode", childJigouList.get(i).get(j).getCode());
				subitems.add(submap);
				LogUtils.d(submap.toString());
			}
			area_subitems.add(subitems);
		}

		//关键值
		itemKeyValueColumn.put("key", "areaname");
		itemKeyValueColumn.put("value", "areacode");

		subitemKeyValueColumn.put("key", "subname");
		subitemKeyValueColumn.put("value", "subcode");


		if(DetailBean!=null&&DetailBean.getJyzs()!=null){
			int len1 = area_subitems.size();
			for(int i=0;i<len1;i++){
				for(int j=0;j<area_subitems.get(i).size();j++){
					String key = area_subitems.get(i).get(j).get((String) subitemKeyValueColumn.get("value")).toString();
					String value = key;
					if(value.equals(DetailBean.getJyzs())){
						String subKeyName = area_subitems.get(i).get(j).get((String) subitemKeyValueColumn.get("key")).toString();
						String subKeyValue = area_subitems.get(i).get(j).get((String) subitemKeyValueColumn.get("value")).toString();
						String itemKeyValue = area_items.get(i).get((String) itemKeyValueColumn.get("value")).toString();
						String itemKeyName = area_items.get(i).get((String) itemKeyValueColumn.get("key")).toString();
						doSetArea(itemKeyName, itemKeyValue, subKeyName, subKeyValue);
						area_itemKey=itemKeyName;
						arem_subitemKey=subKeyName;
					}

				}
			}
			// The saved code matched no child, so fall back to the first parent and first child as
			// the picker's starting row without changing the shown region.
			if(area_itemKey==null||arem_subitemKey==null){
				String key = ((String) area_items.get(0).get((String) itemKeyValueColumn.get("key")));
				String subkey = (String) area_subitems.get(0).get(0).get((String) subitemKeyValueColumn.get("key"));
				area_itemKey=key;
				arem_subitemKey=subkey;
			}
		}else{
			String key = ((String) area_items.get(0).get((String) itemKeyValueColumn.get("key")));
			String subkey = (String) area_subitems.get(0).get(0).get((String) subitemKeyValueColumn.get("key"));
			area_itemKey=key;
			arem_subitemKey=subkey;
		}

	}

	/**
	 * Reserves one null slot per parent, then queues one NetRunnable per parent on the
	 * single-thread executor. An empty parent list queues nothing, so GET_CHILD_JIGOU_SUC is never
	 * posted.
	 */
	private void getChildJigouData() {

		int length = parentJigouList.size();
		for(int i=0;i<length;i++){
			childJigouList.add(null);
			threadService.execute(new NetRunnable(i));
		}

	}

	/**
	 * subKey and subValue are ignored; the label is shown and its code kept for getShebaoData.
	 */
	private void doSetRylb(String itemKey,
                           String itemValue, String subKey, String subValue) {
        rylb_itemKey=itemKey;
		tv_rylb.setText(itemKey);
		selectRylbCode=itemValue;
	}

	/**
	 * The cylx names "网络创业" and "村级电商" hide the company-name row and drop it from the required
	 * fields. Any other name shows the row and adds it back, and the contains check prevents a
	 * duplicate entry.
	 */
	private void doSetCylx(String itemKey,
			String itemValue, String subKey, String subValue) {
		cylx_itemKey=itemKey;
        tv_cylx.setText(cylx_itemKey);
        selectCylxCode=itemValue;
		if(cylx_itemKey.equals("网络创业")||cylx_itemKey.equals("村级电商")){
			ll_shebao_dwqc.setVisibility(View.GONE);
			textLists.remove(et_dwqc);
		}else {
			ll_shebao_dwqc.setVisibility(View.VISIBLE);
			if(!textLists.contains(et_dwqc))
				textLists.add(et_dwqc);
		}
	}

	/**
	 * The child name becomes selectJyzsName, which drives tip texts and the coverage check; the
	 * child code is what getShebaoData submits as jyzs.
	 */
	private void doSetArea(String itemKey,
			String itemValue, String subKey, String subValue) {
		area_itemKey=itemKey;
		arem_subitemKey=subKey;
		selectJyzsName=subKey;
		tv_jyzs.setText(subKey);
		selectJyzsCode=subValue;
		String message=getTipMessage(selectJyzsName);
		tv_message.setText(message);
	}

	/**
	 * m_CreateDate becomes today in yyyy-MM-dd form, the date picker's starting value. Adding -10
	 * years and then +20 years puts paperdate_begin ten years before cal's date and paperdate_end
	 * ten years after it.
	 */
	private void initDateWidget() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateUtils.parseString2Date(
				month_begin, "yyyy-M-d"));
		m_CreateDate =DateUtils.parseDate2String(new Date(), "yyyy-MM-dd");
		month_begin = DateUtils.parseDate2String(cal.getTime(), "yyyy-M-d");
		cal.add(Calendar.YEAR, -10);
		paperdate_begin = DateUtils.parseDate2String(cal.getTime(), "yyyy-M-d");
		cal.add(Calendar.YEAR, 20);
		paperdate_end = DateUtils.parseDate2String(cal.getTime(), "yyyy-M-d");
	}

	/**
	 * With a region name from the intent, it sets the region-specific notice text and builds the
	 * rylb list locally. Without one, it queues a request for the top-level institutions, which
	 * later feeds getChildJigouData. In both cases it then queues the cylx request, which on the
	 * single worker thread starts after the institution request.
	 */
	private void initData() {
		if(selectJyzsName!=null&&!selectJyzsName.equals("")){
			tv_jyzs.setText(selectJyzsName);
			// The first matching substring wins; names matching none get the general notice.
			if(selectJyzsName.contains("慈溪")){
				tv_shebao_zysx.setText("慈溪注意事项：");
				tv_shebao_zynr.setText(getResources().getString(R.string.shebao_qtcx));
			}else if(selectJyzsName.contains("宁海")){
				tv_shebao_zysx.setText("宁海注意事项：");
				tv_shebao_zynr.setText(getResources().getString(R.string.shebao_qtnh));
			}else if(selectJyzsName.contains("象山")){
				tv_shebao_zysx.setText("象山注意事项：");
				tv_shebao_zynr.setText(getResources().getString(R.string.shebao_qtxs));
			}else {
				tv_shebao_zysx.setText("注意事项：");
				tv_shebao_zynr.setText(getResources().getString(R.string.shebao_qtzy));
			}
			setRylb();
		}else{
			threadService.execute(new Runnable() {
				@Override
				public void run() {
					apis.getJigou(null, new ActionCallBackListener<List<JigouBean>>() {
						@Override
						public void onSuccess(List<JigouBean> data) {
							Message msg=new Message();
							msg.what=GET_PARENT_JIGOU_SUC;
							msg.obj=data;
							netHandler.sendMessage(msg);
						}
						@Override
						public void onFailure(int errorCode, String message) {
							Message msg=new Message();
							msg.what=PUSH_PHOTO_FAIL;
							msg.obj=message;
							// This failure goes to mHandler, inherited from the base activity,
							// while the other requests report to netHandler.
							mHandler.sendMessage(msg);
						}
					});
				}
			});
		}
		threadService.execute(new Runnable() {
			@Override
			public void run() {
				apis.getCylx( new ActionCallBackListener<List<CylxBean>>() {
					@Override
					public void onSuccess(List<CylxBean> data) {
						Message msg=new Message();
						msg.what=GET_CYLX_SUC;
						msg.obj=data;
						netHandler.sendMessage(msg);
					}
					@Override
					public void onFailure(int errorCode, String message) {
						Message msg=new Message();
						msg.what=PUSH_PHOTO_FAIL;
						msg.obj=message;
						netHandler.sendMessage(msg);
					}
				});
			}
		});
	}
	/**
	 * Runs right after view injection, so et_dwqc is included only if the layout's initial
	 * visibility is VISIBLE; doSetCylx adjusts this later. et_lxfs is never added, so the contact
	 * field is not required.
	 */
	private void addEditText() {
		if(ll_shebao_dwqc.getVisibility() ==View.VISIBLE)
			textLists.add(et_dwqc);
		textLists.add(et_sfz);
		textLists.add(et_xm);
		textLists.add(tv_cylx);
		textLists.add(tv_jyzs);
		textLists.add(tv_clsj);
		textLists.add(tv_rylb);
	}
	@Override
	@OnClick({R.id.btn_next,R.id.tv_shebao_cylx,R.id.tv_shebao_rylb,R.id.tv_shebao_jyzs,R.id.ll_shebao_shushi,R.id.tv_shebao_clsj,R.id.ll_shebao_cbdate,R.id.ll_shebao_yjje,R.id.rl_shebao_cbdate,R.id.rl_shebao_shushi,R.id.rl_shebao_yjje})
	public void onClick(View v) {
		WindowManager.LayoutParams lp = ShebaoShengbaoActivity.this.getWindow()
				.getAttributes();
		switch (v.getId()) {
		case R.id.btn_next:
			if(has_all_write()){
				pushDataToService();
			}else {
				// Picks the most specific message: the coverage condition first, then the pledge,
				// otherwise a generic request to fill everything in.
				if(isCbm!=1&&selectJyzsName!=null&&!selectJyzsName.contains("慈溪")&&!selectJyzsName.contains("宁海"))
					ToastUtils.showMessage(this, "您未满足连续参保满12个月条件，不符合申报条件");
				else if(isShishu!=1)
					ToastUtils.showMessage(this, "请先选本人承诺以上信息真实无误，再提交");
				else
					ToastUtils.showMessage(this, "请填写完整");
			}
			break;
		case R.id.ll_shebao_cbdate:
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
			quickAction.show(tv_shebao_cbdate);
			quickAction.setAnimStyle(5);
			break;
		case R.id.ll_shebao_shushi:
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
			quickActionShishu.show(tv_shebao_shushi);
			quickActionShishu.setAnimStyle(5);
			break;
		case R.id.ll_shebao_yjje:
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
			quickActionYjd.show(tv_shebao_yjje);
			quickActionYjd.setAnimStyle(5);
			break;
			// A new WheelPickDate is built on each click, starting at m_CreateDate; it reports
			// through handler with PICKDATE_FLAG and CLOSE_POPUPWINDOW.
			case R.id.tv_shebao_clsj:
				pickDate_popupWindow = new WheelPickDate(ShebaoShengbaoActivity.this,
						handler, PICKDATE_FLAG, CLOSE_POPUPWINDOW,
						m_CreateDate);
				pickDate_popupWindow.showAtLocation(
						(View) findViewById(R.id.sv_shebao),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// 点击其他地方消失
				pickDate_popupWindow.setOutsideTouchable(true);
				hiddenVirtualKey();	hideInput();
				break;

			// rylb_items is filled only when the region came through the intent, via initData and
			// setRylb; otherwise this picker gets an empty list.
			case R.id.tv_shebao_rylb:
				pick_popupWindow = new WheelPickCommon(ShebaoShengbaoActivity.this,
						handler, PICK_RYLB, CLOSE_POPUPWINDOW, rylb_items,
						null, rylb_itemKey, null, rylbKeyValueColum,
						null);
				pick_popupWindow.showAtLocation((View) findViewById(R.id.sv_shebao),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// 点击其他地方消失
				pick_popupWindow.setOutsideTouchable(true);
				hiddenVirtualKey();	hideInput();
				break;

			// cylx_items stays empty until the GET_CYLX_SUC reply has been handled by netHandler.
			case R.id.tv_shebao_cylx:
				pick_popupWindow = new WheelPickCommon(ShebaoShengbaoActivity.this,
						handler, PICK_CYLX, CLOSE_POPUPWINDOW, cylx_items,
						null, cylx_itemKey, null, cylxKeyValueColum,
						null);
				pick_popupWindow.showAtLocation((View) findViewById(R.id.sv_shebao),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// 点击其他地方消失
				pick_popupWindow.setOutsideTouchable(true);
				hiddenVirtualKey();	hideInput();
				break;
		default:
			break;
		}
	}

	/**
	 * Returns the tip string for the first region substring found, checked in the order shown,
	 * with a general tip for all other names.
	 */
	private String getTipMessage(String selectJyzsName2) {
		String str ;
		if (selectJyzsName2.contains("慈溪")) {
			str = getResources().getString(R.string.shebao_cxtip);
		} else if (selectJyzsName2.contains("宁海")) {
			str = getResources().getString(R.string.shebao_nhtip);
		} else if (selectJyzsName2.contains("象山")) {
			str = getResources().getString(R.string.shebao_xstip);
		} else if (selectJyzsName2.contains("余姚")) {
			str = getResources().getString(R.string.shebao_yytip);
		}else if (selectJyzsName2.contains("奉化")) {
			str = getResources().getString(R.string.shebao_fhtip);
		}else {
			str = getResources().getString(R.string.shebao_bjtip);
		}
		return str;
	}

	@Override
	public void onWatchPhoto() {
		if(imgBase64!=null){
			Intent intent = new Intent(ShebaoShengbaoActivity.this,ShebaoPhotoActivity.class);
			intent.putExtra("base64",imgBase64);
			startActivity(intent);
		}
	}
	@Override
	public void onTakePhoto() {
		getpathUri();
		init_photoUri_savepath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		//根据文件地址创建文件
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, TAKE_PHOTO);
	}

	/**
	 * @Description 获取路径
	 */
	public Uri getpathUri() {
		if (savePath == null || savePath.length() == 0) {
			init_photoUri_savepath();
		}
		String temp = SAVE_NAME + getTimeNow();
		photoUri_ = Uri.withAppendedPath(photoUri_savepath, "_" + temp + FILE_BACK);
		photoUri = Uri.withAppendedPath(photoUri_savepath, temp + FILE_BACK);
		return photoUri;
	}

	/**
	 * @Description 获取file文件,如果没有就创建一个
	 */
	private void init_photoUri_savepath() {
		if (hasSDCard()) {
			savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File file = new File(savePath + SAVE_PATH + File.separator);
			if (!file.exists()) {
				file.mkdirs();
			}
			photoUri_savepath = Uri.fromFile(file);
		}

	}
	/**
	 * @Description 将照相保存的照片原图，压缩到指定大小
	 * 返回bool值，返回是否成功
	 */
	private boolean copyTakePhoto() {
		File file = new File (photoUri.getPath());
		String desc = photoUri_.getPath();
		return compressPhotoSrc(file, desc);
	}
	/**
	 * The bounds-only decode fills outWidth and outHeight without allocating pixels. If the full
	 * decode or compression fails, the retries downsample by the longer side over 2000, then over
	 * 1000, clamped to at least 1. For a 4000x3000 photo the retries use inSampleSize 2 and then
	 * 4. An OutOfMemoryError in the last retry is not caught. compressBitmap recycles the bitmap
	 * itself, so the final check skips a recycled bitmap.
	 */
	private boolean compressPhotoSrc(File file, String desc) {
		if(file.exists()){

			FileSizeUtil.getFileOrFilesSize(file.getPath(), 2);
			boolean success = false;
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bitmap;
			//如果BitmapFactory.Options的inJustDecodeBounds设置为true，此时decode只是读取照片的一些基本信息，但不会加载到内存中去，即不会返回bitmap。虽然bitmap为null,但是BitmapFactory.Options的outWidth、outHeight、outMimeType仍会被赋值
			options.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			try {
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				//压缩时，不得大于1M
				success = compressBitmap(bitmap,1024000,desc);
			} catch (Exception | OutOfMemoryError ex) {

				options.inJustDecodeBounds = false;
				// 此处的宽高为原始图片过于巨大的缩小尺寸
				options.inSampleSize = (int) ((options.outWidth > options.outHeight ? options.outWidth
						: options.outHeight) / 2000.0f);
				if (options.inSampleSize <= 0) {
					options.inSampleSize = 1;
				}
				try {
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
					//压缩时，不得大于1M
					success = compressBitmap(bitmap,1024000,desc);
				} catch (Exception | OutOfMemoryError ex1) {
					options.inJustDecodeBounds = false;
					// 此处的宽高为原始图片过于巨大的缩小尺寸
					options.inSampleSize = (int) ((options.outWidth > options.outHeight ? options.outWidth
							: options.outHeight) / 1000.0f);
					if (options.inSampleSize <= 0) {
						options.inSampleSize = 1;
					}
					try {
						bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
						//压缩时，不得大于1M
						success = compressBitmap(bitmap,1024000,desc);
					} catch (Exception ex2) {
						Log.e("compressPhoto", ex2.getMessage());
					}
				}
			}
			try {
				if(bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return success;
		}
		return false;
	}

	/**
	 * @Description 压缩
	 */
	private boolean compressBitmap(Bitmap bitmap,long maxSize, String desc) throws Exception {
		boolean success = false;
		boolean finished = false;

		int quality = 90;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BufferedOutputStream bos;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		if(out.toByteArray().length > maxSize) {
			out.reset();
			quality = 50;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			if(out.toByteArray().length > maxSize) {
				while (quality > 0) {
					quality -= 10;
					out.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);

					if(out.toByteArray().length < maxSize) {
						finished = true;
						break;
					}
				}
			}else{
				// 质量50已满足大小，从90开始逐级降低
				quality = 90;
				while (quality >= 50) {
					quality -= 10;
					out.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);

					if(out.toByteArray().length < maxSize) {
						finished = true;
						break;
					}
				}
			}
		}else{
			finished = true;
		}
		// When no tried quality got below maxSize, the file is written at 100.
		if(!finished) {
			quality = 100;
		}
		out.close();
		try{
			bos = new BufferedOutputStream(new FileOutputStream(desc));
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bos.flush();
			bos.close();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	/**
	 * True only for MEDIA_MOUNTED; read-only or missing external storage counts as absent.
	 */
	private boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	@Override
	public void onSelectPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, SELECT_IMG);
	}
	@Override
	public void onDismiss() {
		showVirtualKey();
	}

	/**
	 * Runs the upload on the worker thread. The success reply goes to the inherited mHandler under
	 * PUSH_PHOTO_SUC, and a failure message is shown straight from the callback.
	 */
	private void pushDataToService() {
		threadService.execute(new Runnable() {
			@Override
			public void run() {
				apis.pushTextCailiao(getShebaoData(), new ActionCallBackListener<String>() {
					@Override
					public void onSuccess(String data) {
						Message msg=new Message();
						msg.what=PUSH_PHOTO_SUC;
						msg.obj=data;
						mHandler.sendMessage(msg);
					}
					@Override
					public void onFailure(int errorCode, String message) {
						ToastUtils.showMessage(ShebaoShengbaoActivity.this, message);
					}
				});
			}
		});
	}
	/**
	 * 获取要上传的data
	 */
	private ShebaoDetailBean getShebaoData() {
		ShebaoDetailBean data = new ShebaoDetailBean();
		if(DetailBean!=null)
			data.setNm(DetailBean.getNm());
		else
			data.setNm("");
		if(ll_shebao_dwqc.getVisibility()==View.VISIBLE)
			data.setDwqc(et_dwqc.getText().toString());
		data.setLxfs(et_lxfs.getText().toString());
		data.setCylx(selectCylxCode);
		data.setJyzs(selectJyzsCode);
		data.setClsj(tv_clsj.getText().toString().replace(".", ""));
		data.setSfz(et_sfz.getText().toString());
		data.setXm(et_xm.getText().toString());
		data.setRylb(selectRylbCode);
		data.setIscbm(Integer.toString(isCbm));
		data.setIsyj(Integer.toString(isYjd));
		data.setIsshus(Integer.toString(isShishu));
		data.setLxfs(et_lxfs.getText().toString());
		return data;
	}

	/**
	 * 获取要上传的data
	 */
	private ShebaoDetailBean getShebaoDataForYongpai() {
		ShebaoDetailBean data = new ShebaoDetailBean();
		if(DetailBean!=null)
			data.setNm(DetailBean.getNm());
		data.setDwqc(et_dwqc.getText().toString());
		data.setLxfs(et_lxfs.getText().toString());
		data.setCylx(tv_cylx.getText().toString());
		data.setJyzs(tv_jyzs.getText().toString());
		data.setClsj(tv_clsj.getText().toString().replace(".", ""));
		data.setSfz(et_sfz.getText().toString());
		data.setXm(et_xm.getText().toString());
		data.setRylb(tv_rylb.getText().toString());
		data.setSbyq("");
		data.setSbyz("");
		return data;
	}
	private boolean has_all_write() {
		int size = textLists.size();
		// All listed fields must be non-empty, the truthfulness pledge must be "yes" (1), and the
		// 12-month coverage answer must be "yes" unless the region name contains 慈溪 or 宁海. The
		// flag checks sit inside the loop, so they only run while textLists has entries.
		for(int i=0;i<size;i++){
			if(textLists.get(i).getText().toString().equals("")){
				return false;
			}else if(isShishu!=1){
				return false;
			}else if(isCbm!=1&&selectJyzsName!=null&&!selectJyzsName.contains("慈溪")&&!selectJyzsName.contains("宁海")){
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getDataSuc(Object o) {
		pushnm=(String) o;
		pushState=1;
		has_push_text=true;
		hideInput();
		String message = getTipMessage(selectJyzsName);
		PromptDialog.Builder pBuilder = new PromptDialog.Builder(this);
		pBuilder.setMessage(message).setButton("确定",
		new PromptDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(ShebaoShengbaoActivity.this,ShebaoRecordListActivity.class);
				startActivity(intent);
				mam.finishAllActivity();
			}
		}).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				apis.sendToYongpaiServer(getShebaoDataForYongpai());
			}
		}).start();
	}

	@Override
	protected void getDateFail(Object o) {
		ToastUtils.showMessage(ShebaoShengbaoActivity.this, o.toString());
	}

	/**
	 * Hides the navigation bar while a wheel picker is open; showVirtualKey undoes it when the
	 * picker closes or reports a choice.
	 */
	private void hiddenVirtualKey() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showVirtualKey() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().getDecorView().setSystemUiVisibility(virtualKeyBar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case SELECT_IMG:
				if (resultCode == RESULT_OK) {

					Uri photoup = data.getData();
					startPhotoZoom(photoup);
				}

				break;
			case TAKE_PHOTO:
				//获取照相后的图片，并压缩到指定大小，返回压缩是否成功bool值
				if (resultCode == RESULT_OK) {
					boolean success = copyTakePhoto();
					if(success){
						startPhotoZoom(photoUri);
					}else {
						if (null != photoUri_) {
							deletePhoto(photoUri_);
						}
						if (null != photoUri) {
							deletePhoto(photoUri);
						}
						ToastUtils.showMessage(ShebaoShengbaoActivity.this, "拍照失败");
					}
				}else {
					if (null != photoUri_) {
						deletePhoto(photoUri_);
					}
					if (null != photoUri) {
						deletePhoto(photoUri);
					}
					ToastUtils.showMessage(ShebaoShengbaoActivity.this, "拍照失败");
				}
				break;
			case SCALE_IMG:

				if (data != null) {
					setPicToView(data);
				}
				break;

			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * @Description 删除照相存的照片
	 * @param photoUri
	 */
	private void deletePhoto(Uri photoUri) {
		delFile(photoUri.getPath());
	}
	private void delFile(String path) {
		try {

			if (null != path && path.length() > 0) {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks a crop activity to return the cropped image as a bitmap in the result extras, via
	 * return-data, which setPicToView reads under the key "data".
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 2);
		// The ratio 2:3 matches the 200x300 output size.
		intent.putExtra("aspectY", 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, SCALE_IMG);
	}

	/**
	 * Reads the cropped bitmap, keeps its Base64 form in imgBase64 for onWatchPhoto, and uploads
	 * it as "shebao" plus a fresh stamp plus ".jpg". Exceptions are printed and nothing is
	 * uploaded.
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			TIME_NOW = getTimeNow();

			try {
				imgBase64 = imgToBase64(photo);
				pushPhotoToServer(photo,SAVE_NAME+TIME_NOW+".jpg",imgBase64);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ten digits, month-day-hour-minute-second, with no year, so two calls within the same second
	 * give the same name.
	 */
	private String getTimeNow() {
		SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * @Description 推送照片
	 *
	 */
	private void pushPhotoToServer(final Bitmap photo, final String fileName, final String imageString) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				apis.pushPhotoCailiao(pushnm, fileName, imageString, new ActionCallBackListener<String>() {
					@Override
					public void onSuccess(String data) {
						Message msg=new Message();
						msg.what=PUSH_PHOTO_SUC;
						msg.obj=photo;
						netHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(int errorCode, String message) {
						Message msg=new Message();
						msg.what=PUSH_PHOTO_FAIL;
						msg.obj=message;
						netHandler.sendMessage(msg);
					}
				});
			}
		}).start();

	}
	/**
	 * Closes the soft keyboard for whichever view has focus; with no focused view or no window
	 * token nothing happens.
	 */
	private void hideInput(){
		try {
			View view = getCurrentFocus();
			if (view != null) {
				IBinder iBinder = view.getWindowToken();
				if (iBinder != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(iBinder, 2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initSpinner() {
	}
	private void initSwitch() {
	}

	/**
	 * Fixed new-application title; onCreate separately calls changeTitleText with the title for
	 * the current mode.
	 */
	@Override
	protected String initTitleCenterString() {
		return "在线申请";
	}
}
