/*
 * Runs a two-page report screen: page 0 collects report text, a phone number and up to nine
 * photos, and page 1 lists reports the user already submitted. Every step passes through the
 * main-thread handler: a submit click posts SUBMIT_FLAG, checkSubmit validates the text, doPostImg
 * starts one upload per photo that has no url yet, and each finished upload posts UPLOADIMG_FLAG
 * so doSendStuff can check whether all urls exist before calling sendStuff once. m_photoitems is
 * the shared state between the grid adapters, the camera and gallery results and the upload path,
 * and it always ends with a "cross" placeholder entry. bsubmitFlag and intUpFlag keep one
 * submission in flight, and every outcome of the upload or send resets them.
 */
package com.obrenia.yongpai.activity.reportstuff;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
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
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.adapter.ReportStuffGridAdapter;
import com.obrenia.yongpai.adapter.ReportStuffGridVideoAdapter;
import com.obrenia.yongpai.adapter.ReportStuffListAdapter;
import com.obrenia.yongpai.adapter.ReportStuffPagerAdapter;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.bean.reportstuff.StuffListBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.reportstuff.StuffListJson;
import com.obrenia.yongpai.readStatus.ReadStatusHelper;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.FileSizeUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.widget.PickImage_PopupWindow;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.obrenia.yongpai.zhukun.BeanJson.FileUploadJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 *
 * @Description:爆料列表新，图片上传目前是逐张遍历上传
 */
public class ReportStuffListNewActivity extends Activity implements OnClickListener {

	/**
	 * Message codes handled by the handler below; the first two fetch the submitted list and then
	 * render it.
	 */
	private final int REQUESTDATA_FLAG = 1;
	private final int RETURNDATA_FLAG = 2;

	/**
	 * PHOTO_FLAG goes to both grid adapters, and PICK_IMAGE_DIALOG_FLAG and CLOSE_POPUPWINDOW go
	 * to the picker popup, so each comes back as a handler message; SELECT_IMG_FLAG and TAKE_PHOTO
	 * are request codes read in onActivityResult.
	 */
	private final int PHOTO_FLAG = 3;
	private final int UPLOADIMG_FLAG = 4;
	private final int SELECT_IMG_FLAG = 10;
	private final int SUBMIT_FLAG = 12;
	private final int PICK_IMAGE_DIALOG_FLAG = 13;
	private final int TAKE_PHOTO = 14;

	private final int CLOSE_POPUPWINDOW = 15;

	protected SpUtils sp;
	protected LoadingDialog pd;
	@ViewInject(R.id.report_stuff_img_back)
	private ImageView report_stuff_img_back;
	private LinearLayout ll_reportstuff;
	private Button bt_reportstuff;
	protected HttpUtils hu;
	/**
	 * Set to true by onClick before SUBMIT_FLAG is posted. Every rejection or network outcome
	 * resets it, which lets the submit button work again.
	 */
	protected boolean bsubmitFlag = false;// 防止重复提交
	/**
	 * 0 means the report has not been sent in this upload round. doSendStuff sets it to 1 before
	 * sending, so later UPLOADIMG_FLAG messages cannot send a second report; sendStuff resets it
	 * to 0 in every outcome.
	 */
	private int intUpFlag = 0;// 图片上传后自动提交
	private EditText stuff_content = null;
	private ReportStuffGridAdapter gridAdapter = null;
	private ReportStuffGridVideoAdapter gridVideoAdapter = null;
	private TextView tv_filesize = null;

	private LinearLayout lv_originalimg = null;
	/**
	 * Chooses which copy is uploaded, imgsrc (full copy) or img (compressed copy), and which size
	 * total calculateFile shows.
	 */
	private boolean b_originalimg = false;;// false:不选择原图,true:选择原图，默认为false
	private ImageView iv_checked = null;

	/** pagerView适配器 第一页为上传报料，第二页为已报料 */
	private ReportStuffPagerAdapter mAdapetr;
	/**
	 * Rows of the submitted list, shared with listAdapter; each map holds num, value, key and
	 * readStatus, filled in getDataFromJson.
	 */
	private List<Map<String, Object>> mitems = new ArrayList<Map<String, Object>>();

	@ViewInject(R.id.mViewPager)
	private ViewPager mViewPager;
	@ViewInject(R.id.mRadioGroupContainer)
	private LinearLayout mRadioGroupContainer;

	// 已爆料
	private OtherListView lv_reportstuff = null;
	private ReportStuffListAdapter listAdapter = null;
	private LinearLayout layout_nostuff = null;
	private LinearLayout layout_stuff = null;

	// 上传爆料
	// 手机号
	private EditText et_phone;
	private OtherGridView gridView = null;
	private OtherGridView gv_video = null;
	/**
	 * Shared by both grid adapters. The last element is always the "cross" entry added in iniForm.
	 * Photo entries carry flag "photo", img (compressed path), imgsrc (full copy path), their
	 * sizes, and url once uploaded.
	 */
	private List<Map<String, Object>> m_photoitems = new ArrayList<Map<String, Object>>();

	/** 屏幕宽度 */
	private int mScreenWidth = 0;

	private String[] arr_title = { "报  料", "已报料" };

	/** 记录选择的栏目 */
	private int columnSelectIndex = 0;

	/**
	 * photoUri_ is the compressed target "_NNNNNN.jpg" and photoUri is the full copy "NNNNNN.jpg",
	 * both inside photoUri_savepath. getpathUri makes new ones before every capture or pick.
	 */
	private Uri photoUri_ = null;
	private Uri photoUri = null;
	private Uri photoUri_savepath = null;
	private String savePath = null;
	private PickImage_PopupWindow pickImage_popupWindow;

	private boolean bHiddenFlag = false;
	/**
	 * System UI visibility taken in onCreate; showVirtualKey restores it after the picker popup
	 * closes.
	 */
	private int virtualKeyBar = 0;

	/**
	 * Runs each request on a later turn of the main loop, so code posting a message returns before
	 * the work starts; the upload callbacks also route their completion checks through here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUESTDATA_FLAG:
				sendRequest();
				break;
			case RETURNDATA_FLAG:
				loadData();
				break;
			case PHOTO_FLAG:
				// The adapters put the item index as a string under "point"; "flag" picks between
				// opening the picker ("cross") and deleting a photo ("photo").
				doOperatePhoto(msg.getData().getString("point"), (String) msg.getData().get("flag"));
				break;
			case UPLOADIMG_FLAG:
				doSendStuff();

				break;
			case SUBMIT_FLAG:
				checkSubmit();
				break;
			case PICK_IMAGE_DIALOG_FLAG:
				doPickImageOpt(msg.getData().getString("type"));
				break;
			case CLOSE_POPUPWINDOW:

				showVirtualKey();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * "1" means camera, which checks the photo count here; "2" means gallery, where selectPhoto
	 * does the same check.
	 */
	private void doPickImageOpt(String type) {
		if ("1".equals(type)) {
			if (checkPhotoNum()) {
				doTakePhoto();
			}
		} else if ("2".equals(type)) {

			selectPhoto();
		}
	}

	/**
	 * getpathUri runs first so photoUri holds a fresh target before the intent is built. The
	 * camera writes the full image to that uri, and the lambda runs only after the permission
	 * answer.
	 */
	private void doTakePhoto() {
		this.getpathUri();
		final Activity activity = this;
		RxPermissions rxPermissions = new RxPermissions(this);
		rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
			if (granted) {
				// 用户已经同意该权限
				// 打开照相机
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				activity.startActivityForResult(intent, TAKE_PHOTO);
			} else {
				// 用户拒绝授权
				ToastUtils.showMessage(activity,"请打开相机权限");
			}
		});

	}

	/**
	 * Runs with bsubmitFlag already set, so each rejection clears it. The empty check reads the
	 * raw text, but the trimmed text is what is sent: "   " passes here and is refused later by
	 * sendStuff.
	 */
	private void checkSubmit() {
		String strContent = stuff_content.getText().toString().trim();
		if (stuff_content.getText() == null || stuff_content.getText().length() == 0) {
			ToastUtils.showMessage(this, "请输入报料信息");
			stuff_content.setFocusable(true);
			bsubmitFlag = false;
		} else {
			// isHtml compares the text with its tag-stripped form. "a<b>c" becomes "ac" and is
			// refused; "a < b" has no closing ">" and passes.
			if (isHtml(strContent)) {
				ToastUtils.showMessage(this, "包含非法标签");
				bsubmitFlag = false;
			} else {
				// The dialog and the disabled editor stay until sendPhotoUpload or sendStuff
				// reaches an outcome and undoes both.
				pd.show();
				// 报料提交时不能编辑报料内容
				stuff_content.setEnabled(false);
				// 判断是否有图片需要上传
				if (m_photoitems.size() > 1) {// 末尾是加号
					doPostImg();
				} else {
					sendStuff(strContent, "", et_phone.getText().toString());
				}
			}
		}
	}

	/**
	 * Runs after each upload finishes, and once directly when nothing was left to upload. If any
	 * photo still lacks a url, it stops and shows the uploading toast. Otherwise it serialises the
	 * urls as a JSON array, such as ["u1","u2"], for sendStuff.
	 */
	private void doSendStuff() {
		String strContent = stuff_content.getText().toString().trim();
		boolean flag = true;
		List<String> uploadImg = new ArrayList<String>();
		for (Iterator<Map<String, Object>> it = m_photoitems.iterator(); it.hasNext();) {
			Map<String, Object> data = it.next();
			if ("photo".equals(data.get("flag"))) {
				if (data.containsKey("url")) {
					uploadImg.add((String) data.get("url"));
				} else {
					flag = flag && false;
					break;
				}

			}
		}
		if (flag) {
			// 提交报料
			Gson gson = new Gson();
			String imgs = gson.toJson(uploadImg).toString();
			// Once the last upload arrives the report is sent once; any later UPLOADIMG_FLAG in
			// the same round finds intUpFlag at 1.
			if (intUpFlag == 0) {
				intUpFlag = 1;
				sendStuff(strContent, imgs, et_phone.getText().toString());
			}
		}else{
			ToastUtils.showMessage(this, "上传图片中...");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_stuff_new_list);
		// Fills the @ViewInject fields and binds the @OnClick handler; initView depends on
		// mViewPager and mRadioGroupContainer being set.
		ViewUtils.inject(this);
		// 获取栏目下标
		columnSelectIndex = this.getIntent().getIntExtra("pageIndex", 0);

		// HttpUtils from xUtils, built with an 8000 ms connection timeout and the app's user
		// agent; it serves the list fetch, the uploads and the submit.
		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(ReportStuffListNewActivity.this));
		pd = new LoadingDialog(this);
		sp = SpUtils.getInstance(this);
		// 初始化view和viewpager的适配器

		mScreenWidth = DataUtils.getWindowsWidth(this);

		// Must follow the setup above: iniForm inside it calls doCleanData and the list request,
		// which use the views made in initViewPage.
		initView();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			virtualKeyBar = this.getWindow().getDecorView().getSystemUiVisibility();
		}

		// 获取个人信息
		String userName = sp.getString("accountId", null);
		// Prefills the phone field only when the stored account id passes the mobile-number check.
		if(!TextUtils.isEmpty(userName)){
			if (DataUtils.checkMobile(userName)) {
				et_phone.setText(userName);
			}
		}

	}

	/**
	 * Order matters. The tabs must exist before selectTab reads the child at columnSelectIndex,
	 * and initViewPage must create the form and list views before iniForm clears them.
	 */
	private void initView() {
		mAdapetr = new ReportStuffPagerAdapter();
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
		// 初始化tabcolumn
		initTabColumn();
		selectTab(columnSelectIndex);
		// 初始化pageview
		initViewPage();

		iniForm();

	}

	/**
	 * @Title: initTabColumn @Description: 初始化栏目标签
	 *         @return void @throws
	 */
	private void initTabColumn() {

		// Clears old children so a repeated call cannot duplicate tabs; the child index of each
		// tab equals its page index.
		mRadioGroupContainer.removeAllViews();

		for (int i = 0; i < arr_title.length; i++) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.leftMargin = 20;
			params.rightMargin = 20;
			LinearLayout ll_parent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_menu_top, null);
			TextView top_menu = (TextView) ll_parent.findViewById(R.id.tv_item_menu_top);
			TextView bottom_menu = (TextView) ll_parent.findViewById(R.id.tv_item_menu_bottom);
			top_menu.setText(arr_title[i]);
			ll_parent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Looks up the clicked tab's index and switches the page; the page listener
					// then restyles the tabs through selectTab.
					for (int j = 0; j < mRadioGroupContainer.getChildCount(); j++) {
						View localView = mRadioGroupContainer.getChildAt(j);
						TextView tv_top = (TextView) localView.findViewById(R.id.tv_item_menu_top);
						if (localView == v) {
							hideInput();
							mViewPager.setCurrentItem(j);
						}
					}

				}
			});
			mRadioGroupContainer.addView(ll_parent, i, params);
		}
	}

	/**
	 * Marks tab_postion as current and restyles all tabs. It also registers a one-shot layout
	 * listener that removes itself on the first layout pass.
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		View checkView = mRadioGroupContainer.getChildAt(tab_postion);
		final View v_topview = checkView;

		ViewTreeObserver viewTreeObserver = v_topview.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				v_topview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				v_topview.post(new Runnable() {
					@Override
					public void run() {
						@SuppressWarnings("unused")
						int itemWidth = v_topview.getMeasuredWidth();
						int l = v_topview.getLeft();
						int i = l + itemWidth / 2 - mScreenWidth / 2;

					}
				});

			}
		});
		// 判断是否选中
		for (int j = 0; j < mRadioGroupContainer.getChildCount(); j++) {
			View checkView2 = mRadioGroupContainer.getChildAt(j);
			TextView tv_top = (TextView) checkView2.findViewById(R.id.tv_item_menu_top);
			TextView tv_bottom = (TextView) checkView2.findViewById(R.id.tv_item_menu_bottom);
			boolean ischeck;
			// The selected tab gets the larger text dimension and the underline background; the
			// others get the normal size and a transparent background.
			if (j == tab_postion) {
				ischeck = true;
				tv_top.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size_checked));
				tv_bottom.setBackgroundResource(R.drawable.border_whitebg);
			} else {
				ischeck = false;
				tv_top.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size));

				tv_bottom.setBackgroundResource(com.obrenia.yongpai.R.color.transparent);
			}
			tv_top.setSelected(ischeck);
		}
	}

	/**
	 * Adds the form as page 0 and the submitted list as page 1. sendStuff depends on index 1 when
	 * it switches to the list after a successful submit.
	 */
	private void initViewPage() {

		mAdapetr.clearItems();
		mAdapetr.notifyDataSetChanged();
		// 将需要分页显示的View装入数组中
		LayoutInflater mLi = LayoutInflater.from(this);

		// 初始化报料
		View view = mLi.inflate(R.layout.activity_report_layout, null);

		ll_reportstuff = (LinearLayout) view.findViewById(R.id.ll_reportstuff);
		iv_checked = (ImageView) view.findViewById(R.id.iv_checked);
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		tv_filesize = (TextView) view.findViewById(R.id.tv_filesize);

		lv_originalimg = (LinearLayout) view.findViewById(R.id.lv_originalimg);

		gridView = (OtherGridView) view.findViewById(R.id.gv_photo);
		gv_video = (OtherGridView) view.findViewById(R.id.gv_video);
		// Both grid adapters get the same m_photoitems list and handler, so any change to the list
		// needs notifyDataSetChanged on the grid that shows it.
		gridAdapter = new ReportStuffGridAdapter(this, m_photoitems, handler, PHOTO_FLAG);
		gridVideoAdapter = new ReportStuffGridVideoAdapter(this, m_photoitems, handler, PHOTO_FLAG);
		gridView.setAdapter(gridAdapter);
		gv_video.setAdapter(gridVideoAdapter);

		bt_reportstuff = (Button) view.findViewById(R.id.bt_reportstuff);
		bt_reportstuff.setOnClickListener(this);

		stuff_content = (EditText) view.findViewById(R.id.stuff_content);

		lv_originalimg.setOnClickListener(this);
		mAdapetr.addItem(view);

		// 初始化已爆料
		View view2 = mLi.inflate(R.layout.activity_hasreport_layout, null);

		layout_nostuff = (LinearLayout) view2.findViewById(R.id.layout_nostuff);
		layout_stuff = (LinearLayout) view2.findViewById(R.id.layout_stuff);

		lv_reportstuff = (OtherListView) view2.findViewById(R.id.lv_reportstuff);
		listAdapter = new ReportStuffListAdapter(this, mitems);
		lv_reportstuff.setAdapter(listAdapter);
		lv_reportstuff.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				jumpActivity(position);
			}
		});

		mAdapetr.addItem(view2);
		mAdapetr.notifyDataSetChanged();
		mViewPager.postInvalidate();
		// 设置viewpager的当前页
		if (mAdapetr.getCount() > 0) {
			mViewPager.setCurrentItem(columnSelectIndex);
		}

	}

	/**
	 * Seeds m_photoitems with the cross placeholder; doCleanData keeps it because it removes only
	 * "photo" entries. isInit true suppresses the success toast.
	 */
	private void iniForm() {
		// 报料改为自定义图片
		Map<String, Object> map = new Hashtable<String, Object>();
		map.put("flag", "cross");
		map.put("delflag", "");
		map.put("img", "");
		m_photoitems.add(map);
		requestStuffData(true);
	}

	/**
	 * Wraps the row map into NewspaperInfo for the browse screen. If the row is unread, it is
	 * marked read locally and in ReadStatusHelper (only when that helper knows the id) before the
	 * new screen starts.
	 */
	private void jumpActivity(int position) {
		Map<String, Object> map = mitems.get(position);
		NewspaperInfo si = new NewspaperInfo();
		si.setMap(map);
		Intent intent = new Intent(this, ReportStuffBrowseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("stuff", si);
		intent.putExtras(bundle);
		Object readFlag = map.get("readStatus");
		// A missing readStatus counts as unread; a present one must be numeric text for
		// Integer.valueOf.
		if (readFlag==null||Integer.valueOf(readFlag.toString())==0) {
			if(ReadStatusHelper.hasId(map.get("key").toString())){
				ReadStatusHelper.changeState(map.get("key").toString(), 1);
			}
			map.put("readStatus", 1);
			listAdapter.notifyDataSetChanged();
		}
		this.startActivity(intent);
	}

	/**
	 * Clears the form, staged photos and list right away, then posts REQUESTDATA_FLAG so the fetch
	 * starts on a later loop turn.
	 */
	private void requestStuffData(boolean isInit) {
		doCleanData();
		if(!isInit){
			ToastUtils.showMessage(this, "报料成功");
		}
		Message msg = new Message();
		msg.what = REQUESTDATA_FLAG;
		handler.sendMessage(msg);
	}

	/**
	 * Shows the list when there are rows, otherwise the empty placeholder.
	 */
	private void loadData() {
		listAdapter.notifyDataSetChanged();
		lv_reportstuff.postInvalidate();

		if (mitems != null && mitems.size() > 0) {
			layout_stuff.setVisibility(View.VISIBLE);
			layout_nostuff.setVisibility(View.GONE);
		} else {
			layout_nostuff.setVisibility(View.VISIBLE);
			layout_stuff.setVisibility(View.GONE);
		}
	}

	/**
	 * 上传图片
	 */
	private void doPostImg() {
		boolean bflag = true;
		int i = 0;
		for (Iterator<Map<String, Object>> it = m_photoitems.iterator(); it
				.hasNext();) {
			Map<String, Object> data = it.next();
			if ("photo".equals(data.get("flag"))) {
				if (!data.containsKey("url")) {
					// Uploads the full copy when "original image" is ticked, otherwise the
					// compressed copy.
					if (b_originalimg) {
						sendPhotoUpload(i, (String) data.get("imgsrc"));
					} else {
						sendPhotoUpload(i, (String) data.get("img"));
					}					
					bflag = false;
				}
			}
			i++;
		}
		if (bflag) {
			Message msg = new Message();
			msg.what = UPLOADIMG_FLAG;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sends token and userId from preferences, empty when missing. ret 0 rebuilds the list, ret
	 * 100 is ignored silently, and any other ret shows the server message; parse errors are shown
	 * through the exception message.
	 */
	private void sendRequest() {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/qianxinan/reported_material_list", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						try {
							StuffListJson stuffListJson = gson.fromJson(responseInfo.result, StuffListJson.class);
							int ret = Integer.parseInt(stuffListJson.getRet());
							switch (ret) {
							case 0:
								getDataFromJson(stuffListJson);
								break;
							case 100:
								break;
							default:
								ToastUtils.showMessage(ReportStuffListNewActivity.this, stuffListJson.getMsg());
								break;
							}
						} catch (Exception e) {
							ToastUtils.showMessage(ReportStuffListNewActivity.this, e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showMessage(ReportStuffListNewActivity.this, msg);
					}
				});
	}

	@SuppressWarnings("unused")
	private void sendPhotoUpload(final int nindex, String strPath) {
		RequestParams params = new RequestParams("UTF-8");

		File file = new File(strPath);
		params.addBodyParameter("images", file, file.getName(), "application/octet-stream", "UTF-8");
		hu.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/FileServer/servlet/UploadFile", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 判断是否获取地址成功
				Gson gson = new Gson();
				FileUploadJson addPicRet = gson.fromJson(responseInfo.result, FileUploadJson.class);
				List<String> url = addPicRet.getUrl();
				if (url != null && url.size() > 0) {
					getPhotoUpload(nindex, url.get(0));
				} else {
					ToastUtils.showMessage(ReportStuffListNewActivity.this, "上传图片失败");
					stuff_content.setEnabled(true);
					bsubmitFlag = false;
					try {
						pd.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showMessage(ReportStuffListNewActivity.this, msg);
				stuff_content.setEnabled(true);
				bsubmitFlag = false;
				try {
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Refuses empty text and undoes the submit state. The signature is computed before content and
	 * phone are added, so only imageList, token, userId and globalDateitem go into it;
	 * globalDateitem falls back to the current time in milliseconds when no server time is stored.
	 */
	private void sendStuff(String strData, String imgs, String phone) {
		if (strData == null || strData.length() == 0) {
			ToastUtils.showMessage(this, "内容为空，不能上报");
			stuff_content.setEnabled(true);
			bsubmitFlag = false;
			intUpFlag = 0;
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		Map map = new HashMap<>();

		map.put("imageList", imgs);
		map.put("token", sp.getString("token", ""));
		map.put("userId", sp.getString("user_id", ""));
		map.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
		map.put("sign", YongpaiUtils.getSign(map));

		map.put("content", Html.fromHtml(strData));
		map.put("phone", phone);

		hu.send(HttpRequest.HttpMethod.POST, "https://api.example/news/api/qianxinan/record_source", HttpHelper.generateParams(map),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						try {
							BaseJson loginResultJson = gson.fromJson(responseInfo.result, BaseJson.class);

							// ret 0 calls requestStuffData(false), which clears the form and
							// photos, shows the success toast and refetches, then switches to page
							// 1. Any other ret shows the server message, and the entered text and
							// photos stay for another try.
							if (Integer.parseInt(loginResultJson.getRet()) != 0) {
								ToastUtils.showMessage(ReportStuffListNewActivity.this, loginResultJson.getMsg());
							} else {
								requestStuffData(false);
								if (mAdapetr.getCount() > 0) {
									mViewPager.setCurrentItem(1);
								}
							}

							// Every outcome, including the two failure paths below, re-enables the
							// editor, resets both flags and dismisses the dialog.
							stuff_content.setEnabled(true);
							bsubmitFlag = false;
							intUpFlag = 0;
							try {
								pd.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}

						} catch (Exception e) {
							ToastUtils.showMessage(ReportStuffListNewActivity.this, e.getMessage());
							stuff_content.setEnabled(true);
							bsubmitFlag = false;
							intUpFlag = 0;
							try {
								pd.dismiss();
							} catch (Exception e2) {
								e2.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						error.printStackTrace();
						ToastUtils.showMessage(ReportStuffListNewActivity.this, msg);
						stuff_content.setEnabled(true);
						bsubmitFlag = false;
						intUpFlag = 0;
						try {
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});
	}

	/**
	 * Records the url, then lets doSendStuff check for completion. With three photos, three
	 * messages arrive: the first two find a missing url and show the uploading toast, and the
	 * third sends the report.
	 */
	private void getPhotoUpload(int nindex, String strData) {

		m_photoitems.get(nindex).put("url", strData);
		// 判断是否上传完成
		Message msg = new Message();
		msg.what = UPLOADIMG_FLAG;
		handler.sendMessage(msg);
	}

	/**
	 * Rebuilds mitems from the response and sets total to the row count. doCleanData here also
	 * empties the form text and removes staged photos, not only the list.
	 */
	private void getDataFromJson(StuffListJson stuffListJson) {
		doCleanData();
		Map<String, Object> map;
		if (stuffListJson != null) {
			stuffListJson.setTotal(stuffListJson.getData().size());
		}
		for (StuffListBean info : stuffListJson.getData()) {
			map = new HashMap<String, Object>();
			map.put("num", "");
			map.put("value", info.getData());
			map.put("key", info.getId());
			map.put("readStatus", info.getRead());
			mitems.add(map);
		}
		loadData();
	}

	/**
	 * Deletes both files of every photo entry first, then removes the photo entries from the list,
	 * so the cross placeholder is the only entry left.
	 */
	private void doCleanData() {
		stuff_content.setText("");
		tv_filesize.setText("");

		// 去除图片集合中的图片
		if (m_photoitems.size() > 0) {
			for (Map<String, Object> data : m_photoitems) {
				if ("photo".equals((String) data.get("flag"))) {
					delFile((String) data.get("img"));
					delFile((String) data.get("imgsrc"));
				}
			}
			// Runs backward so a removal shifts only elements already visited: [p, p, cross] keeps
			// index 2, removes 1, then 0, leaving [cross].
			for (int i = m_photoitems.size() - 1; i >= 0; i--) {
				if ("photo".equals((String) m_photoitems.get(i).get("flag"))) {
					m_photoitems.remove(i);
				}
			}
		}
		gridAdapter.clearItems();
		gridAdapter.notifyDataSetChanged();
		gridView.postInvalidate();

		gridVideoAdapter.clearItems();
		gridVideoAdapter.notifyDataSetChanged();
		gv_video.postInvalidate();

		mitems.clear();
		listAdapter.clearItems();
		listAdapter.notifyDataSetChanged();
		lv_reportstuff.postInvalidate();
	}

	/**
	 * "cross" opens the picker popup anchored at the submit button and hides the keyboard and
	 * navigation bar. "photo" removes the entry at the given index, deletes its two files and
	 * updates the size label.
	 */
	private void doOperatePhoto(String nindex, String strFlag) {
		if ("cross".equals(strFlag)) {
			// 选择拍照&相册选取
			pickImage_popupWindow = new PickImage_PopupWindow(this, handler, PICK_IMAGE_DIALOG_FLAG, CLOSE_POPUPWINDOW);
			pickImage_popupWindow.showAtLocation((View) this.findViewById(R.id.bt_reportstuff), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			pickImage_popupWindow.setOutsideTouchable(true);
			hideInput();
			hiddenVirtualKey();
		} else if ("photo".equals(strFlag)) {
			// 删除图片
			String strImg = (String) m_photoitems.get(Integer.parseInt(nindex)).get("img");
			String strSrcImg = (String) m_photoitems.get(Integer.parseInt(nindex)).get("imgsrc");
			m_photoitems.remove(Integer.parseInt(nindex));
			// 删除文件
			delFile(strImg);
			delFile(strSrcImg);
			gridAdapter.notifyDataSetChanged();
			gridView.postInvalidate();
			// 重新计算文件大小
			calculateFile();
		}
	}
	/**
	 * The navigation bar comes back when the popup posts CLOSE_POPUPWINDOW and showVirtualKey
	 * restores virtualKeyBar.
	 */
	private void hiddenVirtualKey() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				View decorView = this.getWindow().getDecorView();

				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showVirtualKey() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				View decorView = this.getWindow().getDecorView();

				decorView.setSystemUiVisibility(virtualKeyBar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns quietly when nothing has focus or the focused view has no window token.
	 */
	private void hideInput() {
		try {

			View v = this.getCurrentFocus();
			if (v == null) {
				return;
			}
			IBinder windowToken = v.getWindowToken();
			if (windowToken == null) {
				return;
			}

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private void selectPhoto() {
		if (checkPhotoNum()) {
			selectPhotoByLibrary();
		}
	}

	/**
	 * The count includes the cross entry. With 8 photos the size is 9 and one more is allowed;
	 * with 9 photos the size is 10 and the request is refused.
	 */
	private boolean checkPhotoNum() {
		boolean bFlag = true;
		if (m_photoitems.size() > 9) {
			bFlag = false;
			ToastUtils.showMessage(this, "不能多于9张图片");
		}
		return bFlag;
	}

	private void selectPhotoByLibrary() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, SELECT_IMG_FLAG);
	}

	/**
	 * Gallery: resolve and copy the chosen image into fresh targets. Camera: compress the captured
	 * full image. Any failure, or a cancelled camera, deletes both target files so no partial
	 * files stay behind.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		switch (requestCode) {
		case SELECT_IMG_FLAG:// 相册
			if (resultCode == RESULT_OK) {
				// 选中相册中文件
				this.getpathUri();
				Uri uri_source = result.getData();
				if (this.copyPhotoSrc(uri_source)) {
					addPhoto();
				} else {
					if (photoUri_ != null) {
						this.deletePhoto(photoUri_);
					}
					if (photoUri != null) {
						this.deletePhoto(photoUri);
					}
					ToastUtils.showMessage(this, "选取相册文件失败");
				}
			}

			break;
		case TAKE_PHOTO:// 拍照
			if (resultCode == RESULT_OK) {
				// 保存图片地址+图标预览地址
				if (this.copyTakePhoto()) {
					addPhoto();
				} else {
					if (photoUri_ != null) {
						this.deletePhoto(photoUri_);
					}
					if (photoUri != null) {
						this.deletePhoto(photoUri);
					}
					ToastUtils.showMessage(this, "拍照失败");
				}
			} else {
				// 清除文件
				if (photoUri_ != null) {
					this.deletePhoto(photoUri_);
				}
				if (photoUri != null) {
					this.deletePhoto(photoUri);
				}
				ToastUtils.showMessage(this, "拍照失败");
			}

			break;
		}
		super.onActivityResult(requestCode, resultCode, result);
	}

	/**
	 * Inserts before the last element so the cross placeholder stays last. The sizes come from
	 * FileSizeUtil with unit code 2 and are stored as strings for calculateFile.
	 */
	private void addPhoto() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("flag", "photo");
		map.put("img", photoUri_.getPath());
		map.put("imgsrc", photoUri.getPath());
		map.put("delflag", "1");
		map.put("imgsize", String.valueOf(FileSizeUtil.getFileOrFilesSize(photoUri_.getPath(), 2)));
		map.put("imgsrcsize", String.valueOf(FileSizeUtil.getFileOrFilesSize(photoUri.getPath(), 2)));
		m_photoitems.add(m_photoitems.size() - 1, map);
		gridAdapter.notifyDataSetChanged();
		gridView.postInvalidate();
		// 重新计算文件大小
		calculateFile();
	}

	/**
	 * Adds up both size fields of every photo entry; a value that fails to parse is left out. For
	 * example, compressed sizes 120.5 and 80 show "(200.50K)". "#.00" drops a leading zero, so 0.5
	 * shows ".50", and with no photos the label is empty.
	 */
	private void calculateFile() {
		double ndoubefile = 0;

		double ndoubesrcfile = 0;
		boolean bFlag = false;
		for (Map<String, Object> data : m_photoitems) {
			if ("photo".equals(data.get("flag"))) {
				// 图片
				bFlag = true;
				try {
					ndoubefile = ndoubefile + Double.parseDouble(((String) data.get("imgsize")));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					ndoubesrcfile = ndoubesrcfile + Double.parseDouble(((String) data.get("imgsrcsize")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (bFlag) {
			DecimalFormat df = new DecimalFormat("#.00");
			if (b_originalimg) {
				tv_filesize.setText("(" + df.format(ndoubesrcfile) + "K)");
			} else {
				tv_filesize.setText("(" + df.format(ndoubefile) + "K)");
			}

		} else {
			tv_filesize.setText("");
		}
	}

	/**
	 * Creates the save folder on first use, then builds both names from six random digits; for
	 * example "482019" gives "_482019.jpg" and "482019.jpg".
	 */
	public Uri getpathUri() {
		if (savePath == null || savePath.length() == 0) {
			init_photoUri_savepath();
		}

		String strDateTime = generateFileName();
		photoUri_ = Uri.withAppendedPath(photoUri_savepath, "_" + strDateTime + ".jpg");
		photoUri = Uri.withAppendedPath(photoUri_savepath, strDateTime + ".jpg");
		return photoUri;
	}

	/**
	 * savePath is set only when storage is mounted, so a later call tries again; the folder is
	 * created under the external storage root.
	 */
	private void init_photoUri_savepath() {
		if (hasSDCard()) { // 判断是否插入SD卡
			savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File savedir = new File(savePath + "/qianxinan/stuff" + File.separator);// 保存图片的文件夹
			if (!savedir.exists())
				savedir.mkdirs();
			photoUri_savepath = Uri.fromFile(savedir);
		}
	}

	private boolean hasSDCard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * Returns the last dot-separated segment of the package name, so "a.b.c" gives "c".
	 */
	private String getPackageNameShort() {
		String packgename = this.getPackageName();
		String[] tempstr = packgename.split("\\.");
		return tempstr[tempstr.length - 1];
	}

	/**
	 * Each digit is 0–9, so the result can start with zero; getRandom(6) gives, for example,
	 * "048213".
	 */
	private String getRandom(int count) {
		String str = "";
		Random r = new Random();
		for (int i = 0; i < count; i++) {
			str += String.valueOf(r.nextInt(10));
		}
		return str;
	}

	private String generateFileName() {

		return getRandom(6);
	}

	/**
	 * The camera wrote the full image to photoUri; it is compressed into photoUri_. Returns false
	 * when there is no uri or no file.
	 */
	private boolean copyTakePhoto() {
		// 压缩拍照后的原图到预览图地址
		if (photoUri != null) {
			File fileSrc = new File(photoUri.getPath());
			if (fileSrc.exists()) {
				return compressPhotoSrc(fileSrc, photoUri_.getPath());
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Reads the MediaStore DATA column to get a file path, and uses the uri's own path when the
	 * query gives no cursor. The original is copied unchanged to photoUri and compressed into
	 * photoUri_. A query exception leaves the path null, and the method returns false.
	 */
	private boolean copyPhotoSrc(Uri uri) {
		// 将文件从选择的文件中地址中拷贝到相应地址中
		String pathofimg = null;
		Cursor cursor = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		try {
			cursor = getContentResolver().query(uri, proj, null, null, null);

			if (cursor != null) {
				// 将光标移至开头
				cursor.moveToFirst();
				int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 根据索引值获取图片路径
				pathofimg = cursor.getString(index);
			} else {
				pathofimg = uri.getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (pathofimg != null) {
			// 压缩文件
			File srcfile = new File(pathofimg);
			if (srcfile.exists()) {
				this.FileCopy(srcfile, photoUri.getPath());
				return compressPhotoSrc(srcfile, photoUri_.getPath());
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * Copies in 1 KB chunks. Errors are only logged, so copyPhotoSrc's result depends on the
	 * compression step alone.
	 */
	private void FileCopy(File fin, String filesrc) {
		try {
			if (fin.exists()) {// 文件存在时拷贝
				InputStream fosfrom = new FileInputStream(fin);
				FileOutputStream fosto = new FileOutputStream(filesrc);
				byte bt[] = new byte[1024];
				int c;
				while ((c = fosfrom.read(bt)) != -1) {
					fosto.write(bt, 0, c);
				}
				fosto.close();
				fosfrom.close();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void deletePhoto(Uri u) {
		delFile(u.getPath());
	}

	/**
	 * Ignores null or empty paths and files that do not exist.
	 */
	private void delFile(final String strPath) {
		try {
			if (strPath != null && strPath.length() > 0) {
				final File myFile = new File(strPath);
				if (myFile.exists()) {
					myFile.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Deletes the files of photos still staged so unsent copies do not stay in the save folder.
	 */
	@Override
	protected void onDestroy() {
		if (m_photoitems.size() > 0) {
			for (Map<String, Object> data : m_photoitems) {
				if ("photo".equals((String) data.get("flag"))) {
					delFile((String) data.get("img"));
					delFile((String) data.get("imgsrc"));
				}
			}
		}
		super.onDestroy();
	}

	private boolean isHtml(String str) {
		boolean isHtml = false;
		if (!str.equals(Html2Text(str))) {
			isHtml = true;
		}
		return isHtml;
	}

	/**
	 * 把Html标签全部剥掉 1.去除<script></script>、<style></style>
	 * 2.用正则把标签去掉
	 *
	 * @return 去掉Html标记的字符串，出错返回""
	 */
	private String Html2Text(String str) {
		try {
			// 剥去js
			Pattern preg3 = Pattern.compile("<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>",
					Pattern.CASE_INSENSITIVE);// 定义script的正则表达式
			str = preg3.matcher(str).replaceAll(""); // 去除script
			// 剥去css
			Pattern preg4 = Pattern.compile("<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>",
					Pattern.CASE_INSENSITIVE);// 定义style的正则表达式
			str = preg4.matcher(str).replaceAll(""); // 去除style
			// 剥去标签
			Pattern preg5 = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);// 定义HTML标签的正则表达式
			str = preg5.matcher(str).replaceAll(""); // 去除HTML
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return str;
	}

	/**
	 * A bounds-only decode fills outWidth and outHeight. If the full decode or the compression
	 * throws, including out-of-memory, it retries with inSampleSize equal to the longest side
	 * divided by 2000, then by 1000. A 6000x4000 photo is retried at 3, then at 6.
	 */
	private boolean compressPhotoSrc(File picFile, String outPath) {
		// 压缩图片并保存到输出地址，解码失败时按比例缩小后重试
		boolean bFlag = false;
		if (picFile.exists()) {

			FileSizeUtil.getFileOrFilesSize(picFile.getPath(), 2);
			Bitmap tmpPic = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picFile.getAbsolutePath(), opts);
			try {

				opts.inJustDecodeBounds = false;
				tmpPic = BitmapFactory.decodeFile(picFile.getAbsolutePath(), opts);

				bFlag = compressBitmap(tmpPic, 500 * 1024, outPath);

			} catch (Exception | OutOfMemoryError e) {
				opts.inJustDecodeBounds = false;
				int way = (opts.outWidth > opts.outHeight) ? opts.outWidth : opts.outHeight;
				int scale = (int) (way / 2000.0F);
				opts.inSampleSize = scale > 0 ? scale : 1;
				try {
					tmpPic = BitmapFactory.decodeFile(picFile.getAbsolutePath(), opts);
					bFlag = compressBitmap(tmpPic, 500 * 1024, outPath);
				} catch (Exception | OutOfMemoryError e1) {

					opts.inJustDecodeBounds = false;
					int way2 = (opts.outWidth > opts.outHeight) ? opts.outWidth : opts.outHeight;
					int scale2 = (int) (way2 / 1000.0F);
					opts.inSampleSize = scale2 > 0 ? scale2 : 1;
					try {
						tmpPic = BitmapFactory.decodeFile(picFile.getAbsolutePath(), opts);
						bFlag = compressBitmap(tmpPic, 500 * 1024, outPath);
					} catch (Exception e2) {
						Log.e("compressPhoto", e2.getMessage());
					}
				}
			}
			// Frees the decoded bitmap when compressBitmap has not already recycled it.
			try {
				if (tmpPic != null && !tmpPic.isRecycled()) {
					tmpPic.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return bFlag;
	}

	/**
	 * Finds a JPEG quality that brings the output under maxSize. It tries 90, then 50; if 50 is
	 * still too big it steps down 40, 30, 20, 10, 0, otherwise 80, 70, 60, 50, 40. If no step fits
	 * it writes at 100. Example: 90 gives 700 KB, 50 gives 300 KB, 80 gives 600 KB, 70 gives 480
	 * KB, so 70 is used.
	 */
	private boolean compressBitmap(Bitmap image, long maxSize, String outPutPath) throws Exception {
		boolean bFlag = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 90;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		if (baos.toByteArray().length > maxSize) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			boolean bEndFlag = false;
			if (baos.toByteArray().length > maxSize) {
				// 从质量50开始逐级降低
				int i = 50;
				while (i > 0) {
					i -= 10;
					baos.reset();
					image.compress(Bitmap.CompressFormat.JPEG, i, baos);
					if (baos.toByteArray().length < maxSize) {
						options = i;
						bEndFlag = true;
						break;
					}
				}
			} else {
				// 从质量90开始逐级降低
				while (options >= 50) {
					options -= 10;
					baos.reset();
					image.compress(Bitmap.CompressFormat.JPEG, options, baos);
					if (baos.toByteArray().length < maxSize) {
						bEndFlag = true;
						break;
					}
				}
			}
			if (!bEndFlag) {
				options = 100;
			}
		}
		baos.close();

		int rate = options;
		
		// Writes the chosen quality straight to the output file; the bitmap is recycled in every
		// case, so callers must not reuse it.
		try {
			BufferedOutputStream osw = new BufferedOutputStream(new FileOutputStream(outPutPath));
			image.compress(Bitmap.CompressFormat.JPEG, rate, osw);
			osw.flush();
			osw.close();
			bFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (image != null && !image.isRecycled()) {
					image.recycle();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return bFlag;
	}

	/**
	 * Static, so the debounce time is shared by every instance of this activity.
	 */
	private static long lastClickTime;

	/**
	 * The time is updated only on accepted clicks. Taps at 0, 500 and 1000 ms give accepted,
	 * rejected, accepted, because 1000 is not below 1000.
	 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 页卡切换监听
	 */
	public OnPageChangeListener pageListener = new OnPageChangeListener() {

		// Keeps the tab styling in step with swipes and closes the keyboard when the page changes.
		@Override
		public void onPageSelected(int arg0) {
			hideInput();
			selectTab(arg0);
			LogUtils.d("onPageSelected===========" + arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * The submit button and the original-image row get this listener in initViewPage, and the back
	 * image is bound through the annotation. Submit is debounced, then guarded by bsubmitFlag, and
	 * its work is posted to the handler.
	 */
	@Override
	@OnClick(R.id.report_stuff_img_back)
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.bt_reportstuff:
			if (!isFastDoubleClick()) {
				// 点击了提交按钮

				if (!bsubmitFlag) {
					bsubmitFlag = true;
					Message msg = new Message();
					msg.what = SUBMIT_FLAG;
					handler.sendMessage(msg);
				} else {
					ToastUtils.showMessage(this, "不能重复提交");
				}
			}
			break;
		case R.id.report_stuff_img_back:
			finish();
			break;
		case R.id.lv_originalimg:
			// The icon shows the new state before the flag flips. The recalculated label then
			// switches between compressed and full sizes, and photos not yet uploaded will use the
			// matching path.
			if (b_originalimg) {
				iv_checked.setImageResource(R.drawable.fontset_n);
			} else {
				iv_checked.setImageResource(R.drawable.fontset_p);
			}
			b_originalimg = !b_originalimg;
			calculateFile();
			break;
		}
	}
}
