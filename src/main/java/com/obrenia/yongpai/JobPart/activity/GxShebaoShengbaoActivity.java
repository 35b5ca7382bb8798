/*
 * Runs an online application form that either collects a new submission or, when the "from" extra
 * is "1", shows an existing record read-only from a serialized detail bean passed in the intent.
 * onCreate injects views, starts a single-thread executor and loads the pick lists: an agency
 * tree, the rylb list and a fixed xl list. If a detail bean is present, it then fills the fields
 * from it. Worker threads and API callbacks post Messages: picker popups report to handler, and
 * network results go to netHandler, which updates the views. A photo is picked or taken, cropped,
 * Base64-encoded and uploaded under pushnm. The form is submitted as a bean of selected codes and
 * field text.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.bean.CodeNameBean;
import com.obrenia.yongpai.JobPart.bean.GxJigouBean;
import com.obrenia.yongpai.JobPart.bean.GxRylbBean;
import com.obrenia.yongpai.JobPart.bean.GxShebaoDetailBean;
import com.obrenia.yongpai.JobPart.widget.PickImage;
import com.obrenia.yongpai.JobPart.widget.PromptDialog;
import com.obrenia.yongpai.JobPart.widget.WheelPickCommon;
import com.obrenia.yongpai.JobPart.widget.WheelPickDate;
import com.obrenia.yongpai.base.MyActivityManager;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.FileSizeUtil;
import com.obrenia.yongpai.utils.FileUtils;
import com.obrenia.yongpai.utils.ToastUtils;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hosts the form and receives PickImage callbacks for viewing, taking and selecting a photo and
 * for dismissing the chooser.
 */
public class GxShebaoShengbaoActivity extends JobBaseActivity implements
		View.OnClickListener, PickImage.PickListener {

	@ViewInject(R.id.et_shebao_dwqc)
	EditText et_dwqc;

	/**
	 * Uses an id from a different R class; it receives tip text from getTipMessage and from
	 * GET_WXTSDETAIL_SUC.
	 */
	@ViewInject(com.pl.base.R.id.message)
	TextView tv_message;

	@ViewInject(R.id.et_shebao_jgdm)
	EditText et_jgdm;

	@ViewInject(R.id.et_shebao_yyzz)
	EditText et_yyzz;

	@ViewInject(R.id.tv_shebao_byrq)
	TextView tv_byrq;

	@ViewInject(R.id.tv_shebao_rylb)
	TextView tv_rylb;

	@ViewInject(R.id.tv_shebao_byxx)
	TextView tv_byxx;

	@ViewInject(R.id.tv_shebao_xl)
	TextView tv_shebao_xl;

	@ViewInject(R.id.rl_shebao_shushi)
	RelativeLayout rl_shebao_shushi;

	/**
	 * Its checked state drives isShishu through the listener set in initCheckBox, and
	 * has_all_write requires it to be checked.
	 */
	@ViewInject(R.id.ck_shebao_shushi)
	CheckBox ck_shebao_shushi;

	@ViewInject(R.id.et_shebao_sfz)
	EditText et_sfz;

	@ViewInject(R.id.et_shebao_xm)
	EditText et_xm;

	@ViewInject(R.id.tv_shebao_jyzs)
	TextView tv_jyzs;

	@ViewInject(R.id.tv_shebao_zysx)
	TextView tv_shebao_zysx;

	@ViewInject(R.id.tv_shebao_zynr)
	TextView tv_shebao_zynr;

	@ViewInject(R.id.tv_shebao_item_name)
	TextView tv_shman;

	@ViewInject(R.id.tv_shebao_item_state)
	TextView tv_state;

	@ViewInject(R.id.ll_shebao_zt)
	LinearLayout ll_shebao_zt;

	@ViewInject(R.id.btn_next)
	Button btn_next;

	@ViewInject(R.id.ll_top)
	LinearLayout ll_top;

	/**
	 * Maps shzt status codes to display labels; it is filled only by initShebaoData.
	 */
	Map<Integer, String> stateMap = new HashMap<>();

	/**
	 * Set to 2 when an existing record is opened and to 1 after getDataSuc.
	 */
	private int pushState;
	public static final int PICKMONTH_BEGIN_FLAG = 3;
	/**
	 * Holds the current photo as Base64, from GET_PHOTO_SUC or after a crop; onWatchPhoto opens
	 * the viewer only when it is non-null.
	 */
	private String imgBase64 = null;
	GxShebaoDetailBean DetailBean;
	private String from;

	/**
	 * PUSH_/GET_ codes are matched in netHandler, while SELECT_IMG, SCALE_IMG and TAKE_PHOTO are
	 * request codes matched only in onActivityResult, so numbers repeated between the two sets
	 * never meet in the same switch.
	 */
	public static final int PUSH_PHOTO_SUC = 101;
	public static final int PUSH_PHOTO_FAIL = 102;
	public static final int GET_PHOTO_SUC = 103;
	public static final int GET_PHOTO_FAIL = 104;
	public static final int SELECT_IMG = 105;
	public static final int SCALE_IMG = 106;
	public static final int TAKE_PHOTO = 110;

	public static final int GET_WXTS_SUC = 105;
	public static final int GET_WXTSDETAIL_SUC = 106;
	/**
	 * Appended to the external storage root by init_photoUri_savepath to form the photo directory.
	 */
	public static final String SAVE_PATH = "/qianxinan/temp";
	public static final String FILE_BACK = ".jpg";
	public static final String SAVE_NAME = "shebao";
	/**
	 * photoUri is where the camera writes, photoUri_ is the compressed copy with a leading
	 * underscore, and photoUri_savepath is their directory.
	 */
	private Uri photoUri, photoUri_, photoUri_savepath;
	private String savePath;
	private PickImage pickImage;

	/**
	 * Time stamp used in the upload file name, set by setPicToView.
	 */
	public static String TIME_NOW;
	/**
	 * Codes matched by handler; the popups post selections with PICK_* or PICKDATE_FLAG and post
	 * CLOSE_POPUPWINDOW when they close.
	 */
	private final int PERSON_PICK_AREA_BACK = 7;
	private final int CLOSE_POPUPWINDOW = 8;
	private final int PICK_CYLX = 11; // 参与类型
	private final int PICK_RYLB = 12;
	private final int PICK_XL = 13;
	private final int PICKDATE_FLAG = 200;
	private WheelPickMonth_PopupWindow pickMonth_popupWindow;

	public static final int GET_PARENT_JIGOU_SUC = 5;
	public static final int GET_CHILD_JIGOU_SUC = 6;
	public static final int GET_CYLX_SUC = 9;
	public static final int GET_RYLB_SUC = 10;

	/**
	 * Kept as "yyyy-MM-dd": initDateWidget starts it at today, and each date pick replaces it so
	 * the next picker opens on the last chosen date.
	 */
	private String m_CreateDate = null;// 创建时间

	private String month_create = "";// 创建年月
	private String month_begin = "";// 开始年月
	/**
	 * initDateWidget rewrites month_begin, paperdate_begin and paperdate_end in "yyyy-M-d" form.
	 */
	private String month_end = "";// 结束年月

	private String createdate_begin = "";// 开始时间
	private String createdate_end = "";// 结束时间
	
	private String paperdate_begin = "";// 出生开始时间
	private String paperdate_end = "";// 出生结束时间

	private WheelPickCommon pick_popupWindow;
	/**
	 * Row lists for WheelPickCommon; each row is a map holding a display-name entry and a code
	 * entry.
	 */
	private List<Map<String, Object>> area_items = new ArrayList<>(),
			cylx_items = new ArrayList<>(), rylb_items = new ArrayList<>(),
			xl_items = new ArrayList<>();
	private List<List<Map<String, Object>>> area_subitems = new ArrayList<>();
	/**
	 * Each of these maps tells the picker which row key is the display text ("key") and which is
	 * the code ("value").
	 */
	private Map<String, Object> itemKeyValueColumn = new HashMap<>(),
			cylxKeyValueColum = new HashMap<>(),
			rylbKeyValueColum = new HashMap<>(),
			subitemKeyValueColumn = new HashMap<>(),
			xlKeyValueColum = new HashMap<>();
	/**
	 * Codes of the current selections, copied into the bean by getShebaoData.
	 */
	private String selectJyzsCode, selectRylbCode, selectCylxCode,
			selectXlCode;
	private String  selectJyzsName;
	private String isShishu;
	private String  byyxName; // 毕业院校
	/**
	 * Display names of the current selections, passed to the pickers as the item to preselect.
	 */
	String area_itemKey, arem_subitemKey, cylx_itemKey, rylb_itemKey,
			xl_itemKey;

	/**
	 * System UI visibility value restored by showVirtualKey after a popup closes.
	 */
	private int virtualKeyBar = 0;
	/**
	 * Parallel to childJigouList by index: the child list at i belongs to parent i.
	 */
	private List<GxJigouBean> parentJigouList;
	private List<List<GxJigouBean>> childJigouList = new ArrayList<>();
	/**
	 * Views that must be non-empty before submit, as checked by has_all_write.
	 */
	private List<TextView> textLists = new ArrayList<>();

	// 线程池
	ExecutorService threadService;
	/**
	 * Number of child lists received; when it reaches the parent count, GET_CHILD_JIGOU_SUC is
	 * sent.
	 */
	private int childSucCount = 0;
	private boolean has_push_text = false, has_push_photo = false;
	/**
	 * Record identifier used to fetch and upload the photo; it comes from the detail bean or from
	 * the getDataSuc data.
	 */
	private String pushnm;
	private WheelPickDate pickDate_popupWindow = null;

	private String isCbm ;
	public static final String SBNM = "sbnm" ;
	private String isYjd;

	/**
	 * Activity stack manager; onCreate registers this activity so finishAllActivity can close it
	 * after a successful submit.
	 */
	private MyActivityManager mam;
	/**
	 * Order matters here: inject runs before addEditText reads the fields, the executor is created
	 * before initData queues work on it, and the detail bean is read before initData, whose list
	 * builders compare against it. initShebaoData then overwrites the xl text, and initWidget
	 * comes last to set enabled state from "from".
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mam = MyActivityManager.getInstance();
		mam.pushOneActivity(this);
		setContentView(R.layout.activity_gxshebao_shengbao);
		ViewUtils.inject(this);
		threadService = Executors.newSingleThreadExecutor();
		addEditText();
		Intent fromintent = getIntent();
		from = fromintent.getStringExtra("from");
		selectJyzsCode = fromintent.getStringExtra("selectJyzsCode");
		selectJyzsName = fromintent.getStringExtra("selectJyzsName");
		byyxName = fromintent.getStringExtra("byyxName");
		// "1" opens the record view; any other value, or none, opens a new application.
		if (from != null && from.equals("1")) {
			changeTitleText("查看申报详情");
		} else {
			changeTitleText("在线申请");
		}
		DetailBean =  (GxShebaoDetailBean) getIntent().getSerializableExtra("data");
		initData();
		initDateWidget();
		initCheckBox();
		// An existing record sets pushState to 2, takes its identifier for the photo fetch, and
		// fills every field from the bean.
		if (DetailBean != null) {
			pushState = 2;
			pushnm=  DetailBean.getNm();
			getPhotoCailiao();
			initShebaoData();
		}
		initWidget();

	}

	@Override
	protected void onDestroy() {
		// Once shut down, the executor accepts no new tasks; GET_PARENT_JIGOU_SUC checks
		// isShutdown so that a reply arriving after destroy does not submit child requests.
		threadService.shutdown();
		super.onDestroy();
	}

	/**
	 * In view mode, shows the status header, hides submit and the notes, and disables every input;
	 * otherwise it does the reverse.
	 */
	private void initWidget() {

		if (from != null && from.equals("1")) {
			ll_top.setVisibility(View.VISIBLE);
			ll_shebao_zt.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.GONE);
			tv_shebao_zysx.setVisibility(View.GONE);
			tv_shebao_zynr.setVisibility(View.GONE);

			et_dwqc.setEnabled(false);
			et_jgdm.setEnabled(false);
			et_sfz.setEnabled(false);
			et_xm.setEnabled(false);
			et_yyzz.setEnabled(false);
			tv_byrq.setEnabled(false);
			tv_rylb.setEnabled(false);
			tv_byxx.setEnabled(false);
			tv_shebao_xl.setEnabled(false);
			ck_shebao_shushi.setEnabled(false);
			rl_shebao_shushi.setEnabled(false);

		} else {
			ll_top.setVisibility(View.GONE);
			ll_shebao_zt.setVisibility(View.GONE);
			btn_next.setVisibility(View.VISIBLE);
			tv_shebao_zysx.setVisibility(View.VISIBLE);
			tv_shebao_zynr.setVisibility(View.VISIBLE);
			et_dwqc.setEnabled(true);
			et_jgdm.setEnabled(true);
			et_sfz.setEnabled(true);
			et_xm.setEnabled(true);
			et_yyzz.setEnabled(true);
			tv_byrq.setEnabled(true);
			tv_rylb.setEnabled(true);
			tv_byxx.setEnabled(true);
			tv_shebao_xl.setEnabled(true);
			ck_shebao_shushi.setEnabled(true);
			rl_shebao_shushi.setEnabled(true);
		}

	}

	/**
	 * isShishu becomes "1" or "0" only when the checked state changes, so it stays null until the
	 * box is toggled. Submit requires the box to be checked, so a submitted bean carries "1".
	 */
	private void initCheckBox() {
		ck_shebao_shushi
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isShishu = "1";
						} else {
							isShishu = "0";
						}
					}
				});
	}

	@Override
	protected String initTitleCenterString() {
		return "在线申请";
	}

	/**
	 * Receives picker results on the main thread; the data Bundle carries the display name under
	 * "itemKey" and the code under "itemValue".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PICK_CYLX:
				doSetCylx(msg.getData().getString("itemKey"),
						msg.getData().getString("itemValue"),
						msg.getData().getString("itemsubKey"),
						msg.getData().getString("itemsubValue"));
				break;
			case PICK_RYLB:
				String ryName = msg.getData().getString("itemValue");
				// An entry with an empty code marks the user as ineligible: the toast is shown and
				// the previous selection is kept.
				if (ryName.equals("")) {
					ToastUtils.showMessage(GxShebaoShengbaoActivity.this, "很抱歉，根据您此栏填写内容，您不符合申报条件，谢谢参与。");
				} else {
					doSetRylb(msg.getData().getString("itemKey"),
							msg.getData().getString("itemValue"),
							msg.getData().getString("itemsubKey"),
							msg.getData().getString("itemsubValue"));
				}
				break;
			case PICK_XL:
				String xlName = msg.getData().getString("itemValue");
				if (xlName.equals("")) {
					ToastUtils.showMessage(GxShebaoShengbaoActivity.this, "很抱歉，根据您此栏填写内容，您不符合申报条件，谢谢参与。");
				} else {
					doSetXl(msg.getData().getString("itemKey"),
							msg.getData().getString("itemValue"),
							msg.getData().getString("itemsubKey"),
							msg.getData().getString("itemsubValue"));
				}
				break;
			// A popup closed, so the system UI hidden when it opened is restored.
			case CLOSE_POPUPWINDOW:
				showVirtualKey();
				break;
			// The picker returns "yyyy-MM-dd", which is kept in that form as the
			// picker's next start value. The field shows it without dashes, as "yyyyMMdd".
			case PICKDATE_FLAG:
				m_CreateDate = msg.getData().getString("date");
				tv_byrq.setText(m_CreateDate.replace("-", ""));
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Bitmap转Base64字符串
	 */
	public static String imgToBase64(Bitmap bitmap) {
		ByteArrayOutputStream stream = null;
		try {
			stream = new ByteArrayOutputStream();
			// Encodes as JPEG at quality 100 before Base64.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			stream.flush();
			stream.close();
			String base64 = Base64.encodeToString(stream.toByteArray(),
					Base64.DEFAULT);
			// Base64.DEFAULT inserts line breaks into long output; replaceBlank removes them so
			// the string is one line.
			base64 = replaceBlank(base64);
			return base64;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				stream.flush();
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after an exception; setPicToView skips the upload when it gets null.
		return null;
	}
	/**
	 * Base64字符串转Bitmap
	 */
	public static Bitmap base64ToBitmap(String info) {
		byte[] bt = Base64.decode(info, Base64.DEFAULT);
		// decodeByteArray returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(bt, 0, bt.length);
	}
	/**
	 * 去除空白字符
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// \s already covers tab, CR and LF, so every whitespace run is deleted; for example
			// "ab\n cd" becomes "abcd", and null input gives "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	/**
	 * Receives network results posted from worker threads, so all view and list updates here run
	 * on the main thread.
	 */
	private Handler netHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PARENT_JIGOU_SUC:
				// After onDestroy the executor rejects tasks, so the child fetch is skipped.
				if (threadService.isShutdown()) break;
				parentJigouList = (List<GxJigouBean>) msg.obj;
				// Starts one child request per parent; the list is built only after all of them
				// succeed.
				getChildJigouData();
				break;
			// Sent only after every parent's child list has arrived, so childJigouList has no null
			// entries here.
			case GET_CHILD_JIGOU_SUC:
				getedGxJigouData();
				break;
			case GET_RYLB_SUC:
				getRylbSuc((List<CodeNameBean>) msg.obj);
				break;
			// Keeps the Base64 text so onWatchPhoto can hand it to the viewer.
			case GET_PHOTO_SUC:
				imgBase64 = (String) msg.obj;
				Bitmap bitmap = base64ToBitmap(imgBase64);
				showPhoto(bitmap);
				break;
			// After confirmation, opens the record list and closes all activities registered with
			// the manager.
			case GET_WXTS_SUC:
				String message = (String) msg.obj;
				new PromptDialog.Builder(
						GxShebaoShengbaoActivity.this).setMessage(message)
						.setButton("确定", new PromptDialog.OnClickListener() {
							@Override
							public void onClick(Dialog dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(
										GxShebaoShengbaoActivity.this,
										GxShebaoRecordListActivity.class);
								GxShebaoShengbaoActivity.this
										.startActivity(intent);
								mam.finishAllActivity();
							}
						}).show();
				break;

			case GET_WXTSDETAIL_SUC:
				String wxcontent = (String) msg.obj;
				tv_message.setText(wxcontent);
				break;

			// Here obj is the uploaded Bitmap, not server text.
			case PUSH_PHOTO_SUC:
				Bitmap bp = (Bitmap) msg.obj;
				showPhoto(bp);
				ToastUtils.showMessage(GxShebaoShengbaoActivity.this, "上传成功");
				break;
			case PUSH_PHOTO_FAIL:
				String str = (String) msg.obj;
				ToastUtils.showMessage(GxShebaoShengbaoActivity.this, str);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Marks that a photo is present by setting has_push_photo.
	 */
	private void showPhoto(Bitmap bitmap) {
		has_push_photo = true;

	}

	/**
	 * Builds the fixed xl list with codes 11, 12, 21 and 31, the same codes that initShebaoData
	 * maps back to names.
	 */
	private void setXL() {
		List<CodeNameBean> xls = new ArrayList<>();
		CodeNameBean xlBean = new CodeNameBean();
		xlBean.setName("博士");
		xlBean.setCode("11");
		xls.add(xlBean);
		xlBean = new CodeNameBean();
		xlBean.setName("硕士");
		xlBean.setCode("12");
		xls.add(xlBean);
		xlBean = new CodeNameBean();
		xlBean.setName("大学");
		xlBean.setCode("21");
		xls.add(xlBean);
		xlBean = new CodeNameBean();
		xlBean.setName("大专");
		xlBean.setCode("31");
		xls.add(xlBean);

		getXlSuc(xls);
	}

	/**
	 * Converts beans to picker rows and sets the preselected name. With a detail bean whose xl is
	 * "21", the loop finds the third row, sets xl_itemKey to 大学 and selectXlCode to "21". With an
	 * unmatched code, only the preselect falls back to the first row and selectXlCode stays unset.
	 */
	private void getXlSuc(List<CodeNameBean> xls) {
		for (int i = 0; i < xls.size(); i++) {
			Map<String, Object> xlMap = new HashMap<>();
			xlMap.put("xlName", xls.get(i).getName());
			xlMap.put("xlValue", xls.get(i).getCode());
			xl_items.add(xlMap);
		}
		xlKeyValueColum.put("key", "xlName");
		xlKeyValueColum.put("value", "xlValue");
		if (null != DetailBean && null != DetailBean.getXl()) {
			for (int i = 0; i < xl_items.size(); i++) {
				String _id = xl_items.get(i)
						.get((String) xlKeyValueColum.get("value")).toString();
				if (_id.equals(DetailBean.getXl())) {
					xl_itemKey = xl_items.get(i)
							.get((String) xlKeyValueColum.get("key")).toString();
					doSetXl(xl_itemKey, _id, null, null);
				}
			}

			// Still null only when no row's code matched the bean's xl.
			if (xl_itemKey == null) {
				xl_itemKey = (String) xl_items.get(0).get(
						(String) xlKeyValueColum.get("key"));
			}
		} else {
			xl_itemKey = (String) xl_items.get(0).get(
					(String) xlKeyValueColum.get("key"));
		}
	}

	/**
	 * Same mapping as getXlSuc for the rylb list; a code matching the detail bean is applied
	 * through doSetRylb, and otherwise the first row is preselected.
	 */
	private void getRylbSuc(List<CodeNameBean> rylb) {
		for (int i = 0; i < rylb.size(); i++) {
			Map<String, Object> rylbMap = new HashMap<>();
			rylbMap.put("rylbName", rylb.get(i).getName());
			rylbMap.put("rylbValue", rylb.get(i).getCode());
			rylb_items.add(rylbMap);
		}
		rylbKeyValueColum.put("key", "rylbName");
		rylbKeyValueColum.put("value", "rylbValue");
		if (null != DetailBean && null != DetailBean.getRylb()) {
			for (int i = 0; i < rylb_items.size(); i++) {
				String _id = rylb_items.get(i)
						.get((String) rylbKeyValueColum.get("value")).toString();
				if (_id.equals(DetailBean.getRylb())) {
					rylb_itemKey = rylb_items.get(i)
							.get((String) rylbKeyValueColum.get("key"))
							.toString();
					doSetRylb(rylb_itemKey, _id, null, null);
				}
			}

			if (rylb_itemKey == null) {
				rylb_itemKey = (String) rylb_items.get(0).get(
						(String) rylbKeyValueColum.get("key"));
			}
		} else {
			// Requires at least one row; get(0) on an empty list throws IndexOutOfBoundsException.
			rylb_itemKey = (String) rylb_items.get(0).get(
					(String) rylbKeyValueColum.get("key"));
		}

	}

	/**
	 * Fetches the stored photo on a plain thread and posts it to netHandler as GET_PHOTO_SUC; on
	 * failure nothing is posted and imgBase64 stays null.
	 */
	private void getPhotoCailiao() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				apis.getPhotoCailiao(pushnm,
						new ActionCallBackListener<String>() {

							@Override
							public void onSuccess(String data) {
								Message msg = new Message();
								msg.what = GET_PHOTO_SUC;
								msg.obj = data;
								netHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(int errorEvent,
									String message) {

							}
						});
			}
		}).start();
	}

	/**
	 * Requires a non-null DetailBean, and the String switch below needs a non-null xl. Unknown xl
	 * codes display 博士.
	 */
	private void initShebaoData() {
		stateMap.put(1, "预审");
		stateMap.put(2, "预审不过");
		stateMap.put(3, "预审补件");
		stateMap.put(21, "受理");
		stateMap.put(31, "审核通过");
		stateMap.put(50, "办结");
		et_dwqc.setText(DetailBean.getDwqc());
		et_jgdm.setText(DetailBean.getJgdm());
		et_xm.setText(DetailBean.getXm());
		et_sfz.setText(DetailBean.getSfz());
		et_yyzz.setText(DetailBean.getYyzz());
		tv_byrq.setText(DetailBean.getByrq());
		tv_byxx.setText(DetailBean.getByxx());
		if (DetailBean.getIsshus() != null
				&& "1".equals(DetailBean.getIsshus())) {
			ck_shebao_shushi.setChecked(true);
		} else {
			ck_shebao_shushi.setChecked(false);
		}

		switch (DetailBean.getXl()) {
		case "11":
			tv_shebao_xl.setText("博士");
			break;
		case "12":
			tv_shebao_xl.setText("硕士");
			break;
		case "21":
			tv_shebao_xl.setText("大学");
			break;
		case "31":
			tv_shebao_xl.setText("大专");
			break;
		default:
			tv_shebao_xl.setText("博士");
			break;
		}

		tv_shman.setText(DetailBean.getShr());
		// Codes 1 and 21, and any unknown code, share the same background colour.
		switch (DetailBean.getShzt()) {
		case 1:
			tv_state.setBackgroundColor(getResources().getColor(
					R.color.shebao_record_item_text_yusheng));
			break;
		case 2:
			tv_state.setBackgroundColor(getResources().getColor(
					R.color.shebao_record_item_text_yushengbuguo));
			break;
		case 3:
			tv_state.setBackgroundColor(getResources().getColor(
					R.color.shebao_record_item_text_yushengbujian));
			break;
		case 21:
			tv_state.setBackgroundColor(getResources().getColor(
					R.color.shebao_record_item_text_yusheng));
			break;
		case 31:
			tv_state.setBackgroundColor(getResources().getColor(
					R.color.shebao_record_item_text_tongguo));
			break;
		case 50:
			tv_state.setBackgroundColor(getResources().getColor(
					R.color.shebao_record_item_text_banjie));
			break;
		default:
			tv_state.setBackgroundColor(getResources().getColor(
					R.color.shebao_record_item_text_yusheng));
			break;
		}
		// For a code missing from stateMap, get returns null and the TextView shows no text.
		tv_state.setText(stateMap.get(DetailBean.getShzt()));

	}

	/**
	 * Builds the parent rows and a parallel list of child rows, then searches every child code for
	 * the bean's sbarea. On a match, doSetArea receives the parent name and code plus the child
	 * name and code, and both names become the preselection.
	 */
	private void getedGxJigouData() {
		for (int i = 0; i < parentJigouList.size(); i++) {
			Map<String, Object> area_item = new HashMap<>();
			area_item.put("areaname", parentJigouList.get(i).getName());
			area_item.put("areacode", parentJigouList.get(i).getCode());
			area_items.add(area_item);
			LogUtils.d(area_item.toString());
			List<Map<String, Object>> area_subitem = new ArrayList<>();
			for (int j = 0; j < childJigouList.get(i).size(); j++) {
				Map<String, Object> item = new HashMap<>();
				item.put("subname", childJigouList.get(i).get(j).getName());
				item.put("subcode", childJigouList.get(i).get(j).getCode());
				area_subitem.add(item);
				LogUtils.d(item.toString());
			}
			area_subitems.add(area_subitem);
		}
		itemKeyValueColumn.put("key", "areaname");
		itemKeyValueColumn.put("value", "areacode");
		subitemKeyValueColumn.put("key", "subname");
		subitemKeyValueColumn.put("value", "subcode");
		if (null != DetailBean && null != DetailBean.getSbarea()) {
			for (int i = 0; i < area_subitems.size(); i++) {
				for (int j = 0; j < area_subitems.get(i).size(); j++) {
					String _id = area_subitems
							.get(i)
							.get(j)
							.get((String) subitemKeyValueColumn.get("value"))
							.toString();
					if (_id.equals(DetailBean.getSbarea())) {
						String subtext = area_subitems
								.get(i)
								.get(j)
								.get((String) subitemKeyValueColumn.get("key"))
								.toString();
						String key = area_items.get(i)
								.get((String) itemKeyValueColumn.get("value"))
								.toString();
						String text = area_items
								.get(i)
								.get((String) itemKeyValueColumn.get("key"))
								.toString();
						doSetArea(text, key, subtext, _id);
						area_itemKey = text;
						arem_subitemKey = subtext;
					}
				}
			}
			// Falls back to the first parent and its first child, which requires that parent to
			// have at least one child.
			if (area_itemKey == null || arem_subitemKey == null) {
				area_itemKey = (String) area_items.get(0).get(
						(String) itemKeyValueColumn.get("key"));
				arem_subitemKey = (String) area_subitems.get(0).get(0)
						.get((String) subitemKeyValueColumn.get("key"));
			}
		} else {
			area_itemKey = (String) area_items.get(0).get(
					(String) itemKeyValueColumn.get("key"));
			arem_subitemKey = (String) area_subitems.get(0).get(0)
					.get((String) subitemKeyValueColumn.get("key"));
		}

	}

	/**
	 * text is the display name and key the code; the subitem arguments are not read.
	 */
	private void doSetXl(String text, String key, String subtext, String subKey) {
		xl_itemKey = text;
		tv_shebao_xl.setText(text);
		selectXlCode = key;
	}

	/**
	 * Adds a null placeholder per parent so callbacks can set their slot by index in any order.
	 * The tasks run one after another on the single-thread executor. An empty parent list queues
	 * nothing, so GET_CHILD_JIGOU_SUC is never sent.
	 */
	private void getChildJigouData() {
		for (int i = 0; i < parentJigouList.size(); i++) {
			childJigouList.add(null);
			threadService.execute(new NetRunnable(i));
		}
	}

	private void doSetRylb(String text, String key, String subtext,
			String subKey) {
		rylb_itemKey = text;
		tv_rylb.setText(text);
		selectRylbCode = key;

	}

	/**
	 * Records the selection without updating any view.
	 */
	private void doSetCylx(String text, String key, String subtext,
			String subKey) {
		cylx_itemKey = text;
		selectCylxCode = key;

	}

	/**
	 * If either name is null or empty, the parent name and code are used; otherwise the child's
	 * are. For example text "A" with subtext "" shows A and stores the parent code. The tip text
	 * then follows the chosen name.
	 */
	private void doSetArea(String text, String key, String subtext, String subKey) {
		area_itemKey = text;
		arem_subitemKey = subtext;

		if (area_itemKey == null || area_itemKey.isEmpty()
				|| arem_subitemKey == null || arem_subitemKey.isEmpty()) {
			tv_jyzs.setText(text);
			selectJyzsName = text;
			selectJyzsCode = key;
		} else {
			tv_jyzs.setText(subtext);
			selectJyzsName = subtext;
			selectJyzsCode = subKey;
		}
		String wxtips = getTipMessage(selectJyzsName);
		tv_message.setText(wxtips);
	}

	/**
	 * m_CreateDate becomes today. The calendar's year is then moved by -10 and then +20, so
	 * paperdate_begin is ten years before and paperdate_end ten years after the parsed start date.
	 */
	private void initDateWidget() {
		Calendar current = Calendar.getInstance();
		current.setTime(DateUtils.parseString2Date(month_begin, "yyyy-M-d"));
		Date creattime = new Date();
		m_CreateDate = DateUtils.parseDate2String(creattime, "yyyy-MM-dd");
		month_begin = DateUtils.parseDate2String(current.getTime(), "yyyy-M-d");
		current.add(Calendar.YEAR, -10);
		paperdate_begin = DateUtils.parseDate2String(current.getTime(),
				"yyyy-M-d");
		current.add(Calendar.YEAR, 20);
		paperdate_end = DateUtils.parseDate2String(current.getTime(),
				"yyyy-M-d");
	}

	/**
	 * With a name passed in, it shows that name, picks the notes text by the place name it
	 * contains, and fills the fixed xl list. Without a name, it requests the top-level agencies
	 * instead. The rylb request is queued in both cases.
	 */
	private void initData() {
		if (byyxName != null && !byyxName.equals("")) {
			tv_byxx.setText(byyxName);
		}
		if (selectJyzsName != null && !selectJyzsName.equals("")) {
			tv_jyzs.setText(selectJyzsName);
			if (selectJyzsName.contains("慈溪")) {
				tv_shebao_zysx.setText("注意事项：");
				tv_shebao_zynr.setText(getResources().getString(
						R.string.gx_shebao_cx));
			} else if (selectJyzsName.contains("宁海") || selectJyzsName.contains("余姚")) {
				tv_shebao_zysx.setText("注意事项：");
				tv_shebao_zynr.setText(getResources().getString(
						R.string.gx_shebao_nhyy));

			} else {
				tv_shebao_zysx.setText("注意事项：");
				tv_shebao_zynr.setText(getResources().getString(
						R.string.gx_shebao_zysx));
			}
			setXL();
		} else {
			threadService.execute(new Runnable() {
				@Override
				public void run() {
					apis.getGxJigou(null,
							new ActionCallBackListener<List<GxJigouBean>>() {
								@Override
								public void onSuccess(List<GxJigouBean> data) {
									Message msg = new Message();
									msg.what = GET_PARENT_JIGOU_SUC;
									msg.obj = data;
									netHandler.sendMessage(msg);
								}

								@Override
								public void onFailure(int errorEvent,
										String message) {
									// Failures are posted to mHandler with the PUSH_PHOTO_FAIL
									// code and the server message.
									Message msg = new Message();
									msg.what = PUSH_PHOTO_FAIL;
									msg.obj = message;
									mHandler.sendMessage(msg);
								}
							});
				}
			});
		}
		// Queued on the same single-thread executor, so this request runs after any agency request
		// queued above.
		threadService.execute(new Runnable() {
			@Override
			public void run() {
				apis.getGxRylb(selectJyzsCode, byyxName,
						new ActionCallBackListener<List<GxRylbBean>>() {
							@Override
							public void onSuccess(List<GxRylbBean> data) {
								Message msg = new Message();
								msg.what = GET_RYLB_SUC;
								msg.obj = data;
								netHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(int errorEvent,
									String message) {

							}
						});
			}
		});
	}



	/**
	 * Must run after ViewUtils.inject, or the list would hold nulls. et_jgdm and tv_byxx are not
	 * required.
	 */
	private void addEditText() {
		textLists.add(et_dwqc);
		textLists.add(et_sfz);
		textLists.add(et_xm);
		textLists.add(et_yyzz);
		textLists.add(tv_byrq);
		textLists.add(tv_shebao_xl);
		textLists.add(tv_rylb);
	}

	/**
	 * xUtils binds these ids to this method.
	 */
	@Override
	@OnClick({ R.id.rl_shebao_shushi, R.id.tv_shebao_cylx,
			R.id.btn_next, R.id.tv_shebao_clsj, R.id.tv_shebao_rylb,
			R.id.tv_shebao_xl,R.id.tv_shebao_byrq})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_shebao_shushi:
			// Toggling here fires the checkbox listener, so isShishu stays in step with the box.
			if (ck_shebao_shushi.isChecked()) {
				ck_shebao_shushi.setChecked(false);
			} else {
				ck_shebao_shushi.setChecked(true);
			}
			break;
		case R.id.btn_next:
			// The toast is chosen in order: with the box unchecked, the promise message is shown
			// whatever the fields hold; otherwise some field is empty.
			if (has_all_write()) {
				pushDataToService();
			} else if (!ck_shebao_shushi.isChecked()) {
				ToastUtils.showMessage(this, "请先勾选本人承诺以上信息真实无误，再提交");
			} else {
				ToastUtils.showMessage(this, "请填写完整");
			}
			break;
		// Both date rows open the same picker, and each result lands in tv_byrq through
		// PICKDATE_FLAG.
		case R.id.tv_shebao_byrq:
			pickDate_popupWindow = new WheelPickDate(
					GxShebaoShengbaoActivity.this, handler, PICKDATE_FLAG,
					CLOSE_POPUPWINDOW, m_CreateDate);
			pickDate_popupWindow.showAtLocation(
					(View) findViewById(R.id.sv_shebao), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			pickDate_popupWindow.setOutsideTouchable(true);
			hiddenVirtualKey();
			hideInput();
			break;
		case R.id.tv_shebao_clsj:
			pickDate_popupWindow = new WheelPickDate(
					GxShebaoShengbaoActivity.this, handler, PICKDATE_FLAG,
					CLOSE_POPUPWINDOW, m_CreateDate);
			pickDate_popupWindow.showAtLocation(
					(View) findViewById(R.id.sv_shebao), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			pickDate_popupWindow.setOutsideTouchable(true);
			hiddenVirtualKey();
			hideInput();
			break;
		case R.id.tv_shebao_cylx:
			// Each picker is anchored at the bottom of sv_shebao, hides the system UI and
			// keyboard, and posts its choice and its close event back to handler.
			pick_popupWindow = new WheelPickCommon(
					GxShebaoShengbaoActivity.this, handler, PICK_CYLX,
					CLOSE_POPUPWINDOW, cylx_items, null, cylx_itemKey, null,
					cylxKeyValueColum, null);
			pick_popupWindow.showAtLocation((View) findViewById(R.id.sv_shebao),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			pick_popupWindow.setOutsideTouchable(true);
			hiddenVirtualKey();
			hideInput();
			break;
		case R.id.tv_shebao_rylb:
			pick_popupWindow = new WheelPickCommon(
					GxShebaoShengbaoActivity.this, handler, PICK_RYLB,
					CLOSE_POPUPWINDOW, rylb_items, null, rylb_itemKey, null,
					rylbKeyValueColum, null);
			pick_popupWindow.showAtLocation((View) findViewById(R.id.sv_shebao),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			pick_popupWindow.setOutsideTouchable(true);
			hiddenVirtualKey();
			hideInput();
			break;
		case R.id.tv_shebao_xl:
			pick_popupWindow = new WheelPickCommon(
					GxShebaoShengbaoActivity.this, handler, PICK_XL,
					CLOSE_POPUPWINDOW, xl_items, null, xl_itemKey, null,
					xlKeyValueColum, null);
			pick_popupWindow.showAtLocation((View) findViewById(R.id.sv_shebao),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			pick_popupWindow.setOutsideTouchable(true);
			hiddenVirtualKey();
			hideInput();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the place names in a fixed order and returns the first match, so a name containing
	 * two of them gets the earlier tip; tipName must be non-null.
	 */
	private String getTipMessage(String tipName) {
		if (tipName.contains("慈溪")) {
			return getResources().getString(R.string.gx_shebao_cx_wxts);
		} else if (tipName.contains("宁海")) {
			return getResources().getString(R.string.gx_shebao_nh_wxts);
		} else if (tipName.contains("象山")) {
			return getResources().getString(R.string.gx_shebao_xs_wxts);
		} else if (tipName.contains("余姚")) {
			return getResources().getString(R.string.gx_shebao_yy_wxts);
		} else if (tipName.contains("奉化")) {
			return getResources().getString(R.string.gx_shebao_fh_wxts);
		} else {
			return getResources().getString(R.string.gx_shebao_wxts);
		}

	}

	/**
	 * Shows the photo full screen only when a Base64 image is held.
	 */
	@Override
	public void onWatchPhoto() {
		if (null != imgBase64) {
			Intent intent = new Intent(GxShebaoShengbaoActivity.this,
					ShebaoPhotoActivity.class);
			intent.putExtra("base64", imgBase64);
			startActivity(intent);
		}
	}

	/**
	 * The camera writes the full-size picture to photoUri, which getpathUri sets just before.
	 */
	@Override
	public void onTakePhoto() {

		this.getpathUri();
		this.init_photoUri_savepath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, TAKE_PHOTO);
	}

	/**
	 * Builds "shebao" plus a ten-digit time stamp plus ".jpg" for the camera file, and the same
	 * name with a leading "_" for the compressed copy. Both depend on photoUri_savepath, which
	 * stays null when storage is not mounted.
	 */
	public Uri getpathUri() {
		if (this.savePath == null || this.savePath.length() == 0) {
			this.init_photoUri_savepath();
		}
		String filename = SAVE_NAME + getTimeNow();
		this.photoUri_ = Uri.withAppendedPath(this.photoUri_savepath, "_"
				+ filename + FILE_BACK);
		this.photoUri = Uri.withAppendedPath(this.photoUri_savepath, filename
				+ FILE_BACK);
		return photoUri;
	}

	/**
	 * Creates the directory under external storage if needed, only when storage is mounted.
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
	 * Writes a compressed copy of the camera file to photoUri_; the crop that follows still reads
	 * the original photoUri.
	 */
	private boolean copyTakePhoto() {
		File sourceFile = new File(photoUri.getPath());
		return compressPhotoSrc(sourceFile, this.photoUri_.getPath());
	}

	/**
	 * Returns false when the source file is missing. The bounds-only decode fills outWidth and
	 * outHeight for the retries. If the full decode or compression throws, it retries with
	 * inSampleSize set to the longer side / 2000, then / 1000, with a minimum of 1. For a
	 * 4000-pixel side that gives 2, then 4.
	 */
	private boolean compressPhotoSrc(File source, String targetpath) {
		boolean flag = false;
		if (!source.exists()) {
		} else {
			FileSizeUtil.getFileOrFilesSize(source.getPath(), 2);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(),
					options);
			try {
				options.inJustDecodeBounds = false; // decode
				bitmap = BitmapFactory
						.decodeFile(source.getAbsolutePath(), options);
				flag = compressBitmap(bitmap, 1024000, targetpath);
			} catch (Exception e) {
				// 失败后按较长边缩小采样重试
				options.inJustDecodeBounds = false; // decode
				int size = (options.outWidth > options.outHeight ? options.outWidth
						: options.outHeight);
				options.inSampleSize = (int) (size / 2000f);
				options.inSampleSize = options.inSampleSize > 0 ? options.inSampleSize
						: 1;
				try {
					bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(),
							options);
					flag = compressBitmap(bitmap, 1024000, targetpath);
				} catch (Exception ex) {
					options.inJustDecodeBounds = false; // decode
					size = (options.outWidth > options.outHeight ? options.outWidth
							: options.outHeight);
					options.inSampleSize = (int) (size / 1000f);
					options.inSampleSize = options.inSampleSize > 0 ? options.inSampleSize
							: 1;
					try {
						bitmap = BitmapFactory.decodeFile(
								source.getAbsolutePath(), options);
						flag = compressBitmap(bitmap, 1024000, targetpath);
					} catch (Exception ex1) {
						Log.e("compressPhoto", ex1.getMessage());
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Keeps the file near the byte limit. Quality 90 is used if the result fits. Otherwise quality
	 * 50 is tried; if 50 is still too big, quality steps down 40, 30 … 0, and if it fits, quality
	 * steps down 80, 70, 60, 50, 40. The first quality under the limit is used. For example, 90
	 * giving 1.5 MB and 50 giving 0.8 MB leads to tries at 80, 70 and 60, and 60 is written if it
	 * fits.
	 */
	private boolean compressBitmap(Bitmap image, long commpressSize,
			String targetpath) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int options = 90;
		image.compress(Bitmap.CompressFormat.JPEG, options, bos);
		int j = 0;
		if (bos.toByteArray().length > commpressSize) {
			j = 50;
			bos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, j, bos);
			// 找不到合适的质量时按 100 输出
			boolean found = false;
			if (bos.toByteArray().length > commpressSize) {
				while (j > 0) {
					j -= 10;
					bos.reset();
					image.compress(Bitmap.CompressFormat.JPEG, j, bos);
					if (bos.toByteArray().length < commpressSize) {
						options = j;
						found = true;
						break;
					}
				}
			} else {
				while (options >= 50) {
					options -= 10;
					bos.reset();
					image.compress(Bitmap.CompressFormat.JPEG, options, bos);
					if (bos.toByteArray().length < commpressSize) {
						found = true;
						break;
					}
				}
			}
			if (!found) {
				options = 100;
			}
		}

		bos.close();
		boolean flag = false;
		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(
					new FileOutputStream(targetpath));
			// Compresses again at the chosen quality straight into the target file; true means the
			// write raised no exception.
			image.compress(Bitmap.CompressFormat.JPEG, options, out);
			out.flush();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(out);
		}

		return flag;
	}

	private boolean hasSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Opens the gallery; the chosen image returns as SELECT_IMG and goes to the crop step.
	 */
	@Override
	public void onSelectPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, SELECT_IMG);
	}

	@Override
	public void onDismiss() {
		showVirtualKey();
	}


	/**
	 * Builds the bean on the executor and sends it; success data goes to mHandler as
	 * PUSH_PHOTO_SUC.
	 */
	private void pushDataToService() {
		threadService.execute(new Runnable() {
			@Override
			public void run() {
				apis.pushGxTextCailiao(getShebaoData(),
						new ActionCallBackListener<String>() {
							@Override
							public void onSuccess(String data) {
								Message msg = new Message();
								msg.what = PUSH_PHOTO_SUC;
								msg.obj = data;
								mHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(int errorEvent, String message) {
								ToastUtils.showMessage(
										GxShebaoShengbaoActivity.this, message);
							}
						});
			}
		});
	}

	/**
	 * Sends codes rather than display text: sbarea, xl and rylb take the selected codes, and nm is
	 * "" for a new application. Only yyzz and byrq are trimmed.
	 */
	private GxShebaoDetailBean getShebaoData() {
		GxShebaoDetailBean detailBean = new GxShebaoDetailBean();
		if (DetailBean != null) {
			detailBean.setNm(DetailBean.getNm());
		} else {
			detailBean.setNm("");
		}
		detailBean.setDwqc(et_dwqc.getText().toString());
		detailBean.setJgdm(et_jgdm.getText().toString());
		detailBean.setYyzz(et_yyzz.getText().toString().trim());
		detailBean.setSbarea(selectJyzsCode);
		detailBean.setSfz(et_sfz.getText().toString());
		detailBean.setXm(et_xm.getText().toString());
		detailBean.setByxx(byyxName);
		detailBean.setXl(selectXlCode);
		detailBean.setByrq(tv_byrq.getText().toString().trim());
		detailBean.setRylb(selectRylbCode);
		detailBean.setIsshus(isShishu);

		return detailBean;

	}

	/**
	 * Builds a second copy from the displayed text, all trimmed, so sbarea, xl and rylb hold names
	 * instead of codes; nm is left unset for a new application.
	 */
	private GxShebaoDetailBean getShebaoDataForYongpai() {
		GxShebaoDetailBean detailBean = new GxShebaoDetailBean();
		if (DetailBean != null) {
			detailBean.setNm(DetailBean.getNm());
		}
		detailBean.setDwqc(et_dwqc.getText().toString().trim());
		detailBean.setJgdm(et_jgdm.getText().toString().trim());
		detailBean.setYyzz(et_yyzz.getText().toString().trim());
		detailBean.setSbarea(tv_jyzs.getText().toString().trim());
		detailBean.setSfz(et_sfz.getText().toString().trim());
		detailBean.setXm(et_xm.getText().toString().trim());
		detailBean.setByxx(tv_byxx.getText().toString().trim());
		detailBean.setXl(tv_shebao_xl.getText().toString().trim());
		detailBean.setByrq(tv_byrq.getText().toString().trim());
		detailBean.setRylb(tv_rylb.getText().toString().trim());

		return detailBean;

	}

	/**
	 * Returns false at the first empty field, or at any non-empty field while the box is
	 * unchecked. So with a non-empty list, true means all seven are filled and the box is checked.
	 */
	private boolean has_all_write() {
		for (int i = 0; i < textLists.size(); i++) {
			if (textLists.get(i).getText().toString().equals("")) {
				return false;
			} else {
				if (!ck_shebao_shushi.isChecked()) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Treats the returned data as the new record identifier, shows the prompt, and at the same
	 * time queues a send of the text-based copy; that send does not wait for the dialog.
	 */
	protected void getDataSuc(Object data) {
		pushnm = (String) data;
		pushState = 1;
		has_push_text = true;
		hideInput();
		String wxtsmessage = getResources().getString(R.string.gx_shebao_wxts);
		new PromptDialog.Builder(
				GxShebaoShengbaoActivity.this).setMessage(wxtsmessage)
				.setButton("确定", new PromptDialog.OnClickListener() {
					@Override
					public void onClick(Dialog dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								GxShebaoShengbaoActivity.this,
								GxShebaoRecordListActivity.class);
						GxShebaoShengbaoActivity.this.startActivity(intent);
						mam.finishAllActivity();
					}
				}).show();
		threadService.execute(new Runnable() {
			@Override
			public void run() {
				apis.sendToYongpaiServerForGx(getShebaoDataForYongpai());
			}
		});
	}

	protected void getDateFail(Object data) {
		ToastUtils.showMessage(this, data.toString());
	}

	/**
	 * Sets a system UI flag while a popup is open; showVirtualKey restores virtualKeyBar.
	 */
	private void hiddenVirtualKey() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().getDecorView().setSystemUiVisibility(2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showVirtualKey() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().getDecorView().setSystemUiVisibility(virtualKeyBar);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Gallery picks go straight to the crop. Camera results are compressed first, and on failure
	 * or cancel both files are deleted. A crop result is used whenever data is non-null, whatever
	 * the result code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case SELECT_IMG:
			if (resultCode == Activity.RESULT_OK) {
				startPhotoZoom(data.getData());
			}
			break;
		case TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				if (this.copyTakePhoto()) {
					startPhotoZoom(photoUri);
				} else {
					// 拍照失败
					if (photoUri_ != null) {
						deletePhoto(photoUri_);
					}
					if (photoUri != null) {
						deletePhoto(photoUri);
					}
					ToastUtils.showMessage(this, "拍照失败");
				}
			} else {
				// 拍照失败
				if (photoUri_ != null) {
					deletePhoto(photoUri_);
				}
				if (photoUri != null) {
					deletePhoto(photoUri);
				}
				ToastUtils.showMessage(this, "拍照失败");
			}
			break;
		case SCALE_IMG:

			if (data != null) {
				setPicToView(data);
			}

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Deletes the local file behind a file Uri; a missing file is ignored.
	 */
	private void deletePhoto(Uri uri) {
		delFile(uri.getPath());
	}

	private void delFile(String filepath) {
		try {
			if (filepath != null && filepath.length() > 0) {
				File file = new File(filepath);
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks the system crop activity for a 2:3 crop scaled to 200×300, returned as a Bitmap in the
	 * "data" extra.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, SCALE_IMG);

	}

	/**
	 * Reads the cropped Bitmap, encodes it, stores the Base64 text at once, and uploads it under a
	 * time-stamped file name.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			TIME_NOW = getTimeNow();

			String filename = SAVE_NAME + TIME_NOW + FILE_BACK;
			try {
				String base64 = imgToBase64(photo);
				if (base64 != null) {
					imgBase64 = base64;
					pushPhotoToServer(photo, filename, imgBase64);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Month, day, hour, minute and second only, so two calls within the same second give the same
	 * name.
	 */
	private String getTimeNow() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss");
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Uploads on a plain thread under the current pushnm; the result returns to netHandler as
	 * PUSH_PHOTO_SUC with the Bitmap, or as PUSH_PHOTO_FAIL with the message.
	 */
	private void pushPhotoToServer(final Bitmap photo, final String fileName,
			final String imageString) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				apis.pushPhotoCailiao(pushnm, fileName, imageString,
						new ActionCallBackListener<String>() {
							@Override
							public void onSuccess(String data) {
								Message msg = new Message();
								msg.what = PUSH_PHOTO_SUC;
								msg.obj = photo;
								netHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(int errorEvent,
									String message) {
								Message msg = new Message();
								msg.what = PUSH_PHOTO_FAIL;
								msg.obj = message;
								netHandler.sendMessage(msg);
							}
						});
			}
		}).start();
	}

	/**
	 * Does nothing when no view has focus or the focused view has no window token.
	 */
	private void hideInput() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View v = getCurrentFocus();
			if (v == null) {
				return;
			} else {
				IBinder binder = v.getWindowToken();
				if (binder == null) {
					return;
				} else {
					imm.hideSoftInputFromWindow(binder,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Fetches the child agencies of one parent, identified by its index in parentJigouList.
	 */
	class NetRunnable implements Runnable {
		int parentIndex;

		public NetRunnable(int parentIndex) {
			this.parentIndex = parentIndex;
		}

		@Override
		public void run() {
			apis.getGxJigou(parentJigouList.get(parentIndex),
					new ActionCallBackListener<List<GxJigouBean>>() {
						@Override
						public void onSuccess(List<GxJigouBean> data) {
							// Storing by index keeps each child list aligned with its parent,
							// whatever order the replies arrive in.
							childJigouList.set(parentIndex, data);
							// A failed request is not counted, so if any parent fails the
							// completion message is never sent.
							childSucCount++;
							if (childSucCount == parentJigouList.size()) {
								Message msg = new Message();
								msg.what = GET_CHILD_JIGOU_SUC;
								netHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(int errorEvent, String message) {

						}
					});
		}
	}

}
