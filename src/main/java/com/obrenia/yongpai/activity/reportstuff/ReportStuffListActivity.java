/*
 * Runs a screen where a user writes a text report, attaches up to nine photos and submits it,
 * while the list below shows the user's earlier reports. Each step passes through the Handler: a
 * submit click posts SUBMIT_FLAG, checkSubmit validates the text, doPostImg uploads every photo
 * that has no "url" yet, each upload reply stores its URL and posts UPLOADIMG_FLAG, and
 * doSendStuff sends the report once every photo has a URL. m_photoitems is shared by the grid
 * adapter and the upload code, and always ends with one "cross" entry that acts as the add button.
 * Photos are copied and compressed into temporary files, which are deleted on removal, after a
 * successful submit and in onDestroy.
 */
package com.obrenia.yongpai.activity.reportstuff;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.adapter.ReportStuffGridAdapter;
import com.obrenia.yongpai.adapter.ReportStuffListAdapter;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.bean.reportstuff.StuffListBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.reportstuff.StuffListJson;
import com.obrenia.yongpai.utils.FileSizeUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.widget.PickImage_PopupWindow;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.obrenia.yongpai.zhukun.BeanJson.FileUploadJson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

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
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 报料主界面
 *
 */
@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility", "InflateParams", "RtlHardcoded", "InvalidWakeLockTag" })
public class ReportStuffListActivity extends BaseActivity {

	private LinearLayout ll_reportstuff;
	private TextView tv_stuff;
	private Button bt_reportstuff;

	// Message codes for the Handler; TAKE_PHOTO and SELECT_IMG_FLAG are also used as activity
	// request codes in onActivityResult.
	private final int REQUESTDATA_FLAG = 1;
	private final int RETURNDATA_FLAG = 2;
	private final int PHOTO_FLAG = 3;
	private final int UPLOADIMG_FLAG = 4;
	private final int SELECT_IMG_FLAG = 10;
	private final int SUBMIT_FLAG = 12;
	private final int PICK_IMAGE_DIALOG_FLAG = 13;
	private final int TAKE_PHOTO = 14;
	private final int CLOSE_POPUPWINDOW = 15;
	// Set on the submit click and cleared on every failure or completion path, so a second click
	// during an upload only shows a toast.
	protected boolean bsubmitFlag = false;	//防止表单重复提交
	// Becomes 1 when doSendStuff sends the report, so later UPLOADIMG_FLAG messages from other
	// finished uploads do not send it again; sendStuff resets it to 0 when done.
	private int intUpFlag = 0;

	private EditText stuff_content = null;
	private ReportStuffGridAdapter gridAdapter = null;

	private TextView tv_filesize = null;
	private LinearLayout lv_originalimg = null;
	// When true, the uncompressed copy ("imgsrc") is uploaded and its size is shown; otherwise the
	// compressed file ("img") is used.
	private boolean b_originalimg = false;
	private ImageView iv_checked = null;

	// Rows for the report list, each a map with "num", "value" and "key", filled by
	// getDataFromJson.
	private List<Map<String, Object>> mitems = new ArrayList<Map<String, Object>>();

	private OtherListView lv_reportstuff = null;
	private ReportStuffListAdapter listAdapter = null;

	private LinearLayout layout_nostuff = null;	//没有报料提示
	private LinearLayout layout_stuff = null;	//有报料提示

	private OtherGridView gridView = null;

	// Photo grid entries: photos carry "img", "imgsrc", their sizes and, once uploaded, "url"; the
	// last entry is always the "cross" add button.
	private List<Map<String, Object>> m_photoitems = new ArrayList<Map<String, Object>>();

	// photoUri_ is the compressed output file ("_" + name + ".jpg") and photoUri the full-size
	// copy (name + ".jpg"), both set together by getpathUri.
	private Uri photoUri_ = null;
	private Uri photoUri = null;
	private Uri photoUri_savepath;
    private String savePath = null;

    private boolean bHiddenFlag = false;	//true为隐藏，false为显示

	// Holds the decor view's system UI flags captured in onCreate, so showVirtualKey can restore
	// them after hiddenVirtualKey has hidden navigation.
	private int virtualKeyBar = 0;

	private PickImage_PopupWindow pickImage_popupWindow;

	// Every step of loading and submitting is posted here, so the network callbacks and the grid
	// adapter hand work back through one place.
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
				// The grid adapter sends the item index as the "point" string and the item's
				// "flag", which doOperatePhoto uses to either open the picker or delete that
				// photo.
				doOperatePhoto(msg.getData().getString("point"), (String)msg.getData().get("flag"));
				break;
			case PICK_IMAGE_DIALOG_FLAG:
				doPickImageOpt(msg.getData().getString("type"));
				break;
			case SUBMIT_FLAG:
				checkSubmit();
				break;
			case UPLOADIMG_FLAG:
				doSendStuff();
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
	 * 处理弹框选择
	 *
	 * @param strFlag
	 *            标记
	 */
	private void doPickImageOpt(String strFlag) {
		// "1" comes from the popup's camera choice and "2" from its gallery choice; for the
		// gallery, the photo count is checked inside selectPhoto.
		if ("1".equals(strFlag)) {
			//拍照
			if (checkPhotoNum()) {
				doTakePhoto();
			}
		} else if ("2".equals(strFlag)) {
			//从相册选择
			selectPhoto();
		}
	}

	/**
	 * 拍照
	 */
	private void doTakePhoto() {
		// getpathUri must run first, since the camera writes its full-size image to photoUri and
		// copyTakePhoto later reads it from there.
		getpathUri();
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, TAKE_PHOTO);
	}

	private void checkSubmit() {
		String strContent = stuff_content.getText().toString();
		// An empty text stops the submit and clears bsubmitFlag so the button works again.
		if (stuff_content.getText() == null || stuff_content.getText().length() == 0) {
			ToastUtils.showMessage(this, "请输入报料信息");
			stuff_content.setFocusable(true);
			bsubmitFlag = false;
		} else {
			// Text that loses characters when tags are stripped is refused, for example "a<b>c".
			if (isHtml(strContent)) {
				ToastUtils.showMessage(this, "包含非法标签");
				bsubmitFlag = false;
			} else {
				pd.show();
				stuff_content.setEnabled(false);
				// A size above 1 means at least one photo besides the add button, so images go up
				// first; otherwise the report is sent with an empty image list.
				if (m_photoitems.size() > 1) {
					doPostImg();
				} else {
					sendStuff(strContent, "");
				}
			}
		}
	}

	/**
	 * 图片上传成功，发送文章
	 */
	private void doSendStuff() {
		boolean isAllFinish = true;
		String imgs = "";
		String strNewspaperContent = stuff_content.getText().toString();
		List<String> urllist = new ArrayList<String>();
		// Stops at the first photo without a URL, since its upload is still running; its own reply
		// will post UPLOADIMG_FLAG again.
		for (Map<String, Object> map : m_photoitems) {
			String strFlag = (String) map.get("flag");
			if ("photo".equals(strFlag)) {
				if (map.containsKey("url")) {
					urllist.add((String) map.get("url"));
				} else {
					isAllFinish = false;
					break;
				}
			}
		}
		if (isAllFinish) {
			// The URLs are sent as a JSON array string, in the grid's order.
			imgs = new Gson().toJson(urllist).toString();
		} else {
			ToastUtils.showMessage(this, "上传图片中...");
			return;
		}
		if (intUpFlag == 0) {
			intUpFlag = 1;
			sendStuff(strNewspaperContent, imgs);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_stuff_list);

		iniForm();
		// Saves the starting system UI flags before any change, so they can be restored later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			virtualKeyBar = getWindow().getDecorView().getSystemUiVisibility();
		}
	}

	@Override
	protected String initTitleCenterString() {
		return "报料";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	private void iniForm() {
		//初始化添加按钮
		Map<String, Object> map = new Hashtable<String, Object>();
		map.put("flag", "cross");
		map.put("delflag", "");
		map.put("img", "");
		m_photoitems.add(map);

		ll_reportstuff = (LinearLayout)findViewById(R.id.ll_reportstuff);
		tv_stuff = (TextView)findViewById(R.id.tv_stuff);
		layout_nostuff = (LinearLayout)findViewById(R.id.layout_nostuff);
		layout_stuff = (LinearLayout)findViewById(R.id.layout_stuff);
		iv_checked = (ImageView)findViewById(R.id.iv_checked);
		tv_filesize = (TextView)findViewById(R.id.tv_filesize);
		lv_originalimg = (LinearLayout)findViewById(R.id.lv_originalimg);
		lv_reportstuff = (OtherListView)findViewById(R.id.lv_reportstuff);
		listAdapter = new ReportStuffListAdapter(ReportStuffListActivity.this, mitems);
		gridView = (OtherGridView)findViewById(R.id.gv_photo);
		gridAdapter = new ReportStuffGridAdapter(ReportStuffListActivity.this, m_photoitems, handler, PHOTO_FLAG);

		bt_reportstuff = (Button)findViewById(R.id.bt_reportstuff);
		stuff_content = (EditText)findViewById(R.id.stuff_content);

		tv_stuff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// bHiddenFlag records whether the input area is hidden, so each tap on the title
				// flips it.
				if (bHiddenFlag) {
					ll_reportstuff.setVisibility(View.VISIBLE);
				} else {
					ll_reportstuff.setVisibility(View.GONE);
				}
				bHiddenFlag = !bHiddenFlag;
			}
		});

		lv_originalimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (b_originalimg) {
					iv_checked.setImageResource(R.drawable.fontset_n);
				} else {
					iv_checked.setImageResource(R.drawable.fontset_p);
				}
				b_originalimg = !b_originalimg;
				// The size label is redrawn at once because it shows either the compressed or the
				// original total.
				calculateFile();
			}
		});

		lv_reportstuff.setAdapter(listAdapter);
		lv_reportstuff.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				jumpActivity(position);
			}
		});
		gridView.setAdapter(gridAdapter);

		bt_reportstuff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks within one second of the last accepted click are ignored before the
				// duplicate-submit check.
				if (!isFastDoubleClick()) {
					if (!bsubmitFlag) {
						bsubmitFlag = true;
						Message msg = new Message();
						msg.what = SUBMIT_FLAG;
						handler.sendMessage(msg);
					} else {
						ToastUtils.showMessage(ReportStuffListActivity.this, "不能重复提交");
					}
				}
			}
		});
		// true means the first load, so no success toast is shown.
		requestStuffData(true);
	}

	// The clicked row's map is wrapped in a NewspaperInfo and passed as the serializable "stuff"
	// extra to the browse screen.
	private void jumpActivity(int position) {
		Map<String, Object> map = mitems.get(position);
		NewspaperInfo n = new NewspaperInfo();
		n.setMap(map);
		Intent intent = new Intent(ReportStuffListActivity.this, ReportStuffBrowseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("stuff", n);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 获取报料列表
	 */
	private void requestStuffData(boolean flag) {
		// Clears the form, photo files and list before the request, so the list is rebuilt only
		// from the reply.
		doCleanData();
		if (!flag) {
			ToastUtils.showMessage(this, "报料成功");
		}
		Message msg = new Message();
		msg.what = REQUESTDATA_FLAG;
		handler.sendMessage(msg);
	}

	/**
	 * 加载报料数据
	 */
	private void loadData() {
		// Switches between the has-reports and no-reports layouts by whether mitems has any rows.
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

	// i counts every entry, the add button included, so it matches the m_photoitems index that
	// getPhotoUpload writes the URL into.
	private void doPostImg() {
		boolean bFlag = false;
		int i=0;
		for (Map<String, Object> map : m_photoitems) {
			String strFlag = (String) map.get("flag");
			if ("photo".equals(strFlag)) {
				if (!map.containsKey("url")) {
					bFlag = true;
					if (b_originalimg) {
						sendPhotoUpload(i, (String)map.get("imgsrc"));
					} else {
						sendPhotoUpload(i, (String)map.get("img"));
					}
				}
			}
			i++;
		}
		// If every photo already had a URL from an earlier try, no reply will come, so the send
		// step is posted directly.
		if (!bFlag) {
			Message msg = new Message();
			msg.what = UPLOADIMG_FLAG;
			handler.sendMessage(msg);
		}
	}

	private void sendRequest() {
		RequestParams params = new RequestParams("UTF-8");
		// Token and user id come from shared preferences; an empty string is sent when they are
		// missing.
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		String url = "http://api.example/news/api/qianxinan/reported_material_list";
		hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Gson gson = new Gson();
				try {
					StuffListJson sat = gson.fromJson(info.result, StuffListJson.class);
					int intRet = Integer.parseInt(sat.getRet());

					// ret 0 loads the list, 100 is ignored without a message, and any other code
					// shows the server's message.
					switch (intRet) {
					case 0:
						getDataFromJson(sat);
						break;
					case 100:
						break;
					default:
						ToastUtils.showMessage(ReportStuffListActivity.this, sat.getMsg());
						break;
					}
				} catch (Exception e) {
					ToastUtils.showMessage(ReportStuffListActivity.this, e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showMessage(ReportStuffListActivity.this, msg);
			}
		});
	}

	// num is the photo's index in m_photoitems; the first URL in the reply is stored there.
	private void sendPhotoUpload(final int num, final String strImg) {
		RequestParams params = new RequestParams("UTF-8"); 
		File file = new File(strImg);
		params.addBodyParameter("images", file, file.getName(), "application/octet-stream", "UTF-8");
		String url = "http://203.0.113.10:8080/FileServer/servlet/UploadFile";
		hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Gson gson = new Gson();
				FileUploadJson fus = null;
				try {
					fus = gson.fromJson(info.result, FileUploadJson.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A reply that does not parse or holds no URL counts as a failure, which
				// re-enables the form and clears bsubmitFlag for a retry.
				List<String> p = fus != null ? fus.getUrl() : null;
				if (p != null && p.size() > 0) {
					getPhotoUpload(num, p.get(0));
				} else {
					ToastUtils.showMessage(ReportStuffListActivity.this, "上传图片失败");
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
				ToastUtils.showMessage(ReportStuffListActivity.this, msg);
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
	 * 发送报料
	 */
	private void sendStuff(String content, String strImgs) {
		if (content == null || content.length() == 0) {
			ToastUtils.showMessage(ReportStuffListActivity.this, "内容为空，不能上报");
			stuff_content.setEnabled(true);
			bsubmitFlag = false;
			intUpFlag = 0;
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The sign is computed before "content" is added, so it covers only the image list,
			// token, user id and time.
			Map<String, String> map = new HashMap<String, String>();
			map.put("imageList", strImgs);
			map.put("token", sp.getString("token", ""));
			map.put("userId", sp.getString("user_id", ""));
			// Uses the saved server time when there is one, else the device's current time in
			// milliseconds.
			map.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
			map.put("sign", YongpaiUtils.getSign(map));
			map.put("content", content);
			String url = "https://api.example/news/api/qianxinan/record_source";
			hu.send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(map), new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					Gson gson = new Gson();
					try {
						BaseJson bj = gson.fromJson(info.result, BaseJson.class);
						int intRet = Integer.parseInt(bj.getRet());
						// On success requestStuffData(false) clears the form, shows the success
						// toast and reloads the list.
						if (intRet == 0) {
							requestStuffData(false);
						} else {
							ToastUtils.showMessage(ReportStuffListActivity.this, bj.getMsg());
						}
						// Whatever the result code, the form is re-enabled and both submit guards
						// are reset.
						stuff_content.setEnabled(true);
						bsubmitFlag = false;
						intUpFlag = 0;
						try { pd.dismiss(); } catch (Exception e) { e.printStackTrace(); }
					} catch (Exception e) {
						ToastUtils.showMessage(ReportStuffListActivity.this, e.getMessage());
						stuff_content.setEnabled(true);
						bsubmitFlag = false;
						intUpFlag = 0;
						try { pd.dismiss(); } catch (Exception e1) { e1.printStackTrace(); }
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.showMessage(ReportStuffListActivity.this, msg);
					stuff_content.setEnabled(true);
					bsubmitFlag = false;
					intUpFlag = 0;
					try { pd.dismiss(); } catch (Exception e) { e.printStackTrace(); }
				}
			});
		}
	}

	// Stores the URL on the photo entry and posts UPLOADIMG_FLAG, so doSendStuff checks whether
	// this was the last upload.
	private void getPhotoUpload(int num, String strUrl) {
		m_photoitems.get(num).put("url", strUrl);
		Message msg = new Message();
		msg.what = UPLOADIMG_FLAG;
		handler.sendMessage(msg);
	}

	private void getDataFromJson(StuffListJson sj) {
		mitems.clear();
		listAdapter.clearItems();
		if (sj != null) {
			// Sets the total to the number of rows received.
			sj.setTotal(sj.getData().size());
		}
		List<StuffListBean> list = sj.getData();
		for (StuffListBean sb : list) {	
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("num", "");
			map.put("value", sb.getData());
			map.put("key", sb.getId());
			mitems.add(map);
		}
		loadData();
	}

	// Files are deleted in one pass, then photo entries are removed from the end backwards so
	// removal does not shift the indexes still to visit; the add button stays.
	private void doCleanData() {
		stuff_content.setText("");
		tv_filesize.setText("");
		if (m_photoitems.size() > 0) {
			for (Map<String, Object> map : m_photoitems) {
				String strFlag = (String) map.get("flag");
				if ("photo".equals(strFlag)) {
					delFile((String)map.get("img"));
					delFile((String)map.get("imgsrc"));
				}
			}
			for (int i=m_photoitems.size()-1; i>=0; i--) {
				String strFlag = (String) m_photoitems.get(i).get("flag");
				if ("photo".equals(strFlag)) {
					m_photoitems.remove(i);
				}
			}
		}
		gridAdapter.clearItems();
		gridAdapter.notifyDataSetChanged();
		gridView.postInvalidate();
		mitems.clear();
		listAdapter.clearItems();
		listAdapter.notifyDataSetChanged();
		lv_reportstuff.postInvalidate();
	}

	private void doOperatePhoto(String strImg, String strFlag) {
		if ("cross".equals(strFlag)) {
			// Hides the keyboard and navigation bar while the picker popup is shown; the popup
			// posts CLOSE_POPUPWINDOW to restore the bar.
			pickImage_popupWindow = new PickImage_PopupWindow(ReportStuffListActivity.this, handler, PICK_IMAGE_DIALOG_FLAG, CLOSE_POPUPWINDOW);
			pickImage_popupWindow.showAtLocation((View) findViewById(R.id.bt_reportstuff), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			pickImage_popupWindow.setOutsideTouchable(true);
			hideInput();
			hiddenVirtualKey();
		} else if ("photo".equals(strFlag)) {
			// Both file paths are read before the entry is removed, then both files are deleted
			// and the size label updated.
			String strImgsrc = (String)m_photoitems.get(Integer.parseInt(strImg)).get("img");
			String strImgsrcReal  = (String)m_photoitems.get(Integer.parseInt(strImg)).get("imgsrc");
			m_photoitems.remove(Integer.parseInt(strImg));
			delFile(strImgsrc);
			delFile(strImgsrcReal);
			gridAdapter.notifyDataSetChanged();
			gridView.postInvalidate();
			calculateFile();
		}
	}

	@SuppressLint("NewApi")
	private void hiddenVirtualKey() {
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				// Hides the navigation bar while the popup is open.
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void showVirtualKey() {
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				// Puts back the flags saved in onCreate rather than clearing all flags.
				getWindow().getDecorView().setSystemUiVisibility(virtualKeyBar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭输入法
	 */
	private void hideInput() {
		try {
			View v = getCurrentFocus();
			if (v == null) {
				return;
			}
			IBinder hideBinder = v.getWindowToken();
			if (hideBinder != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly on screen.
				imm.hideSoftInputFromWindow(hideBinder, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void selectPhoto() {
		if (checkPhotoNum()) {
			selectPhotoByLibrary();
		}
	}

	private boolean checkPhotoNum() {
		boolean flag = true;
		// The count includes the add button, so with 8 photos the size is 9 and a ninth is
		// allowed, but with 9 photos the size is 10 and the request is refused.
		if (m_photoitems.size() > 9) {
			ToastUtils.showMessage(this, "不能多于9张图片");
			flag = false;
		}
		return flag;
	}

	private void selectPhotoByLibrary() {
		Intent i = new Intent(Intent.ACTION_PICK, null);
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

		startActivityForResult(i, SELECT_IMG_FLAG);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PHOTO:
			//拍照
			if (resultCode == RESULT_OK) {
				boolean bFlag = copyTakePhoto();
				if (bFlag) {
					addPhoto();
				} else {
					if (photoUri_ != null) {
						deletePhoto(photoUri_);
					}
					if (photoUri != null) {
						deletePhoto(photoUri);
					}
					ToastUtils.showMessage(this, "拍照失败");
				}
			} else {
				// A cancelled capture also removes any file the camera may have left.
				if (photoUri_ != null) {
					deletePhoto(photoUri_);
				}
				if (photoUri != null) {
					deletePhoto(photoUri);
				}
				ToastUtils.showMessage(this, "拍照失败");
			}
			break;
		case SELECT_IMG_FLAG:
			//从相册选择
			if (resultCode == RESULT_OK) {
				// A new file pair is allocated first, since copyPhotoSrc writes the full-size copy
				// to photoUri and the compressed one to photoUri_.
				getpathUri();
				Uri uri = data.getData();
				boolean bFlag = copyPhotoSrc(uri);
				if (bFlag) {
					//加载处理照片
					addPhoto();
				} else {
					if (photoUri_ != null) {
						deletePhoto(photoUri_);
					}
					if (photoUri != null) {
						deletePhoto(photoUri);
					}
					ToastUtils.showMessage(ReportStuffListActivity.this, "选取相册文件失败");
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 添加的照片添加进显示列表中
	 */
	private void addPhoto() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("flag", "photo");
		map.put("img", photoUri_.getPath());
		map.put("imgsrc", photoUri.getPath());
		map.put("delflag", "1");
		map.put("imgsize", String.valueOf(FileSizeUtil.getFileOrFilesSize(photoUri_.getPath(), 2)));
		map.put("imgsrcsize", String.valueOf(FileSizeUtil.getFileOrFilesSize(photoUri.getPath(), 2)));
		// Inserted just before the add button, which must stay last.
		m_photoitems.add(m_photoitems.size()-1, map);
		gridAdapter.notifyDataSetChanged();
		gridView.postInvalidate();
		calculateFile();
	}

	// Adds up the stored sizes of all photos; an entry whose size does not parse is skipped. With
	// 120.5 and 60.25 the label reads "(180.75K)".
	private void calculateFile() {
		double dSize = 0.0d;
		double dSizeReal = 0.0d;
		boolean bphoto = false;
		for (Map<String, Object> map : m_photoitems) {
			String strFlag = (String)map.get("flag");
			if ("photo".equals(strFlag)) {
				bphoto = true;
				try {
					String strsize = (String)map.get("imgsize");
					dSize += Double.parseDouble(strsize);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					String strsizereal = (String)map.get("imgsrcsize");
					dSizeReal += Double.parseDouble(strsizereal);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (bphoto) {
			DecimalFormat df = new DecimalFormat("#.00");
			if (b_originalimg) {
				tv_filesize.setText("("+df.format(dSizeReal)+"K)");
			} else {
				tv_filesize.setText("("+df.format(dSize)+"K)");
			}
		} else {
			tv_filesize.setText("");
		}
	}

	/**
	 * 获取图片保存地址
	 *
	 * @return
	 */
	public Uri getpathUri() {
		// savePath is set only when external storage is mounted, so the directory is looked up
		// again on each call until it is.
		if (savePath == null || savePath.length() == 0) {
			init_photoUri_savepath();
		}
		String strFileName =  generateFileName();
		// A random name such as "042317" gives "_042317.jpg" for the compressed file and
		// "042317.jpg" for the full-size copy, in the same directory.
		photoUri_ = Uri.withAppendedPath(photoUri_savepath, "_" + strFileName + ".jpg");
		photoUri = Uri.withAppendedPath(photoUri_savepath, strFileName + ".jpg");
		return photoUri;
	}

	/**
	 * 初始化用于存放图片的目录
	 */
	private void init_photoUri_savepath() {
		if(hasSDCard()) {
			savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// The photo directory sits under external storage and is created on first use.
			File dir = new File(savePath + "/qianxinan/stuff" + File.separator);
			if(!dir.exists()) {
				dir.mkdirs();
			}
			photoUri_savepath = Uri.fromFile(dir);
		}
	}

	/**
	 * 判断是否插入了SD卡
	 *
	 * @return boolean
	 */
	private boolean hasSDCard() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 获得包名的最后子包名
	 *
	 * @return String
	 */
	private String getPackageNameShort() {
		// Returns the last dot-separated part of the package name, for example "c" from "a.b.c".
		String[] strarr = getPackageName().split("\\.");
		return strarr[strarr.length-1];
	}

	/**
	 * 随机字串
	 *
	 * @param iLength
	 * @return
	 */
	private String getRandom(int iLength) {
		String strRandom = "";
		Random rand = new Random();
		// Each step appends one decimal digit, so 6 gives a string such as "507193"; names can
		// repeat.
		for (int i = 0; i < iLength; i++) {
			strRandom = strRandom + String.valueOf(rand.nextInt(10));
		}
		return strRandom;
	}

	/**
	 * 随机生成文件名
	 *
	 * @return
	 */
	private String generateFileName() {
		return getRandom(6);
	}

	/**
	 * 拍照成功，复制文件.并压缩文件
	 *
	 * @return
	 */
	private boolean copyTakePhoto() {
		if (photoUri != null) {
			File infile = new File(photoUri.getPath());
			// The camera output is compressed into photoUri_; a missing file means the capture
			// failed.
			if (infile.exists()) {
				String strcom = photoUri_.getPath();
				return compressPhotoSrc(infile, strcom);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 选取系统相册照片成功，复制文件.并压缩文件
	 *
	 * @param uri
	 * @return
	 */
	private boolean copyPhotoSrc(Uri uri) {
		String strPath = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			// Looks up the picked image's file path from the media store's DATA column; any
			// failure leaves strPath null and the method returns false.
			cursor = getContentResolver().query(uri, null, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			strPath = cursor.getString(column_index);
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
		if (strPath != null) {
			File infile = new File(strPath);
			if (infile.exists()) {
				// The gallery file is copied to photoUri as the full-size version, then compressed
				// into photoUri_.
				FileCopy(infile, photoUri.getPath());
				String strcom = photoUri_.getPath();
				return compressPhotoSrc(infile, strcom);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 复制文件
	 *
	 * @param infile
	 * @param outpath
	 */
	private void FileCopy(File infile, String outpath) {
		if (infile.exists()) {
			try {
				InputStream inputStream = new FileInputStream(infile);
				FileOutputStream out = new FileOutputStream(outpath);
				int byteread = 0;
				// Copies in 1 KB chunks; errors are printed and not reported to the caller.
				byte[] buffer = new byte[1024];
				while ((byteread = inputStream.read(buffer)) != -1) {
					out.write(buffer, 0, byteread);
				}
				out.close();
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void deletePhoto(Uri uri) {
		delFile(uri.getPath());
	}

	private void delFile(String strPath) {
		try {
			// Null or empty paths and files that do not exist are skipped without error.
			if (strPath != null && strPath.length() > 0) {
				File file = new File(strPath);
				if (file.exists()) {
					file.delete();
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

	@Override
	protected void onDestroy() {
		// Removes the temporary files of photos that were never submitted.
		if (m_photoitems.size() > 0) {
			for (Map<String, Object> map : m_photoitems) {
				String strFlag = (String) map.get("flag");
				if ("photo".equals(strFlag)) {
					delFile((String)map.get("img"));
					delFile((String)map.get("imgsrc"));
				}
			}
		}
		super.onDestroy();
	}

	/**
	 * 判断是否为html格式
	 *
	 * @param text
	 * @return
	 */
	private boolean isHtml(String text) {
		boolean flag = false;
		String strPlainText = Html2Text(text);
		// Text counts as HTML when stripping tags changes it, for example "x<br>y" becomes "xy";
		// "a < b" has no closing bracket and passes.
		if (text.equals(strPlainText)) {
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}

	private String Html2Text(String inputString) {
		String htmlStr = inputString;
		String textStr = "";
		java.util.regex.Pattern p_script;
		java.util.regex.Matcher m_script;
		java.util.regex.Pattern p_style;
		java.util.regex.Matcher m_style;
		java.util.regex.Pattern p_html;
		java.util.regex.Matcher m_html;
		try {
			// Script and style blocks are removed with their contents first, then any remaining
			// tag; if a step throws, an empty string is returned.
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";
			String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";
			String regEx_html = "<[^>]+>";
			p_script = java.util.regex.Pattern.compile(regEx_script, java.util.regex.Pattern.CASE_INSENSITIVE);
			m_script = p_script.matcher(htmlStr);
			htmlStr = m_script.replaceAll("");
			p_style = java.util.regex.Pattern.compile(regEx_style, java.util.regex.Pattern.CASE_INSENSITIVE);
			m_style = p_style.matcher(htmlStr);
			htmlStr = m_style.replaceAll("");
			p_html = java.util.regex.Pattern.compile(regEx_html, java.util.regex.Pattern.CASE_INSENSITIVE);
			m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll("");
			textStr = htmlStr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return textStr;
	}

	private boolean compressPhotoSrc(File srcFile, String tofile) {
		boolean b = false;
		if (srcFile.exists()) {
			FileSizeUtil.getFileOrFilesSize(srcFile.getPath(), 2);
			Bitmap bm = null;
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// The first decode reads only the dimensions into newOpts, which the fallbacks need
			// for the sample size.
			newOpts.inJustDecodeBounds = true;
			bm = BitmapFactory.decodeFile(srcFile.getAbsolutePath(), newOpts);
			int width = 0;
			int height = 0;
			try {
				newOpts.inJustDecodeBounds = false;
				bm = BitmapFactory.decodeFile(srcFile.getAbsolutePath(), newOpts);
				b = compressBitmap(bm, 500 * 1024, tofile);
			} catch (Throwable e) {
				newOpts.inJustDecodeBounds = false;
				width = newOpts.outWidth;
				height = newOpts.outHeight;
				int maxwh = width > height ? width : height;
				int mmax = 2000;	//最大包围盒大小
				int be = (int) ((float) maxwh / mmax);
				if (be <= 0) {
					be = 1;
				}
				newOpts.inSampleSize = be;
				try {
					bm = BitmapFactory.decodeFile(srcFile.getAbsolutePath(), newOpts);
					b = compressBitmap(bm, 500 * 1024, tofile);
				} catch (Throwable e1) {
					newOpts.inJustDecodeBounds = false;
					width = newOpts.outWidth;
					height = newOpts.outHeight;
					maxwh = width > height ? width : height;
					mmax = 1000;
					be = (int) ((float) maxwh / mmax);
					if (be <= 0) {
						be = 1;
					}
					newOpts.inSampleSize = be;
					try {
						bm = BitmapFactory.decodeFile(srcFile.getAbsolutePath(), newOpts);
						b = compressBitmap(bm, 500 * 1024, tofile);
					} catch (Exception e2) {
						Log.e("compressPhoto",e2.getMessage());
					}
				}
			}
			try {
				// Frees the bitmap if compressBitmap has not already recycled it.
				if (bm != null && !bm.isRecycled()){
					bm.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return b;
	}

	// Picks a JPEG quality that keeps the output under maxSize (500 KB from compressPhotoSrc),
	// then writes the bitmap to tofile and recycles it.
	private boolean compressBitmap(Bitmap image, long maxSize, String tofile) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		int options = 90;
		// Quality 90 is kept if it already fits; otherwise quality 50 decides which way to search.
		if (baos.toByteArray().length > maxSize) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			boolean bFound = false;
			if (baos.toByteArray().length > maxSize) {
				// 质量50仍过大，从50往下逐级降低
				for (options = 50; options > 0; ) {
					options -= 10;
					baos.reset();
					image.compress(Bitmap.CompressFormat.JPEG, options, baos);
					if (baos.toByteArray().length < maxSize) {
						bFound = true;
						break;
					}
				}
			} else {
				// 质量50满足要求，从90往下寻找合适的质量
				while (options >= 50) {
					options -= 10;
					baos.reset();
					image.compress(Bitmap.CompressFormat.JPEG, options, baos);
					if (baos.toByteArray().length < maxSize) {
						bFound = true;
						break;
					}
				}
			}
			if (!bFound) {
				options = 100;
			}
		}
		baos.close();
		boolean b = false;
		Bitmap nbitmap = null;
		try {
			nbitmap = image;
			BufferedOutputStream fStream = new BufferedOutputStream(new FileOutputStream(tofile));
			nbitmap.compress(Bitmap.CompressFormat.JPEG, options, fStream);
			fStream.flush();
			fStream.close();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (nbitmap != null && !nbitmap.isRecycled()){
					nbitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return b;
	}
	
	
	// Static, so it is shared by every instance of this screen.
	private static long lastClickTime;
	public boolean isFastDoubleClick() {
	       long time = System.currentTimeMillis();   
	       long timeD = time - lastClickTime;   
	       // A click within 1000 ms of the last accepted one returns true and does not move
	       // lastClickTime, so the window counts from the last accepted click.
	       if ( 0 < timeD && timeD < 1000) {   
	           return true;   
	       }   
	       lastClickTime = time;   
	       return false;   
	}
}
