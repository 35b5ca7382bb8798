/*
 * Runs a screen for composing a circle post with a title, a body, up to nine photos and an
 * optional location, and submits it. Picked or camera photos are copied into an external-storage
 * folder and recompressed to JPEG of at most about 500 KB. On submit each compressed photo without
 * an upload result is posted to an image servlet, and each response is stored back into its entry
 * in m_photoitems. Once every photo has one, the signed post form is sent, the returned post is
 * cached in the local database, and the screen finishes. Callbacks from the grid adapter, the
 * picker popup and the network code all meet in the Handler, which sequences uploads and the final
 * submit.
 */
package com.obrenia.yongpai.activity.interactnew;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.adapter.ReportStuffGridAdapter;
import com.obrenia.yongpai.bean.interact.CirclePostDb;
import com.obrenia.yongpai.bean.interact.CirclePostImageDb;
import com.obrenia.yongpai.bean.interact.FileUploadNewBean;
import com.obrenia.yongpai.bean.interact.LocationNearPoisBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.FileUploadNewJson;
import com.obrenia.yongpai.beanJson.interact.PostSendJson;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.FileSizeUtil;
import com.obrenia.yongpai.utils.FileUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.PickImage_PopupWindow;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;
import com.ta.utdid2.android.utils.StringUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class InteractWritePostActivity extends CommonActivity {

	@ViewInject(R.id.et_post_title)
	private EditText et_post_title;

	@ViewInject(R.id.et_post_content)
	private EditText et_post_content;

	@ViewInject(R.id.gv_photo)
	private OtherGridView gv_photo;

	@ViewInject(R.id.tv_location)
	private TextView tv_location;

	@ViewInject(R.id.iv_location)
	private ImageView iv_location;

	@ViewInject(R.id.ll_location_area)
	private LinearLayout ll_location_area;

	/**
	 * Selected location. A uid of "00" means no location is shown or sent, "01" means only the
	 * name is shown, and any other uid is shown as city·name.
	 */
	LocationNearPoisBean pois;

	/**
	 * Request code for the nearby-location picker; its result arrives in onActivityResult.
	 */
	private final int LOCATION_NEAR_FLAG = 100;

	/**
	 * PHOTO_FLAG, UPLOADIMG_FLAG, SUBMIT_FLAG, PICK_IMAGE_DIALOG_FLAG, CLOSE_POPUPWINDOW,
	 * SUBMIT_OK and SUBMIT_CACHE_OK are Handler message types. SELECT_IMG_FLAG, TAKE_PHOTO and
	 * LOCATION_NEAR_FLAG are activity request codes, so the values must stay distinct within each
	 * group.
	 */
	private final int PHOTO_FLAG = 3;
	private final int UPLOADIMG_FLAG = 4;
	private final int SELECT_IMG_FLAG = 10;
	private final int SUBMIT_FLAG = 12;
	private final int PICK_IMAGE_DIALOG_FLAG = 13;
	private final int TAKE_PHOTO = 14;
	private final int CLOSE_POPUPWINDOW = 15;
	private final int SUBMIT_OK = 16;
	private final int SUBMIT_CACHE_OK = 17;
	protected boolean bsubmitFlag = false;

	/**
	 * Becomes 1 when doSendPostImages hands off to sendPost, so later UPLOADIMG_FLAG messages
	 * cannot send the post twice. It is reset to 0 on empty content or when the request is closed.
	 */
	private int intUpFlag = 0;

	private String circleId;

	private ReportStuffGridAdapter gridAdapter = null;
	/**
	 * Grid entries. The last entry is always the "cross" add tile, and photos are inserted before
	 * it. A photo entry holds flag "photo", "img" (compressed path), "imgsrc" (raw copy path),
	 * sizes, and after upload "url" holding the FileUploadNewBean.
	 */
	private List<Map<String, Object>> m_photoitems = new ArrayList<Map<String, Object>>();

	private PickImage_PopupWindow pickImage_popupWindow;
	/**
	 * photoUri_ is the compressed file ("_" + name + ".jpg") that gets uploaded; photoUri is the
	 * raw camera output or gallery copy (name + ".jpg"). Both are reassigned on every getpathUri
	 * call.
	 */
	private Uri photoUri_ = null;
	private Uri photoUri = null;
	/**
	 * Set once by init_photoUri_savepath and used only to skip rebuilding the folder URI on later
	 * calls.
	 */
	private String savePath = null;
	private Uri photoUri_savepath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sent with the post and stored with the cached post row.
		circleId = getIntent().getStringExtra("circleId");
		inverseFlag = true;
		setContentView(R.layout.activity_interact_write_post);

		initPermissions();
	}

	private void initPermissions() {
		RxPermissions rxPermissions = new RxPermissions(InteractWritePostActivity.this);
		// only asks for the location permissions up front; the result is not used here
		rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
				.subscribe(granted -> {
				});
	}

	@Override
	public void initView() {
		hu.configTimeout(20000);
		ViewUtils.inject(this);
		setText_TextValue(img_titlebar_right, "发帖");
		setText_right_TextColor(R.drawable.titlebar_text_gray_black);
		setBt_right_display(View.VISIBLE);

		pois = new LocationNearPoisBean();
		pois.setUid("00");
		pois.setName("不显示位置");
		pois.setAddress("");

		setPosi();

		// The picker opens only when both location permissions are granted and the tap is not a
		// fast double click. It receives the current pois under "posi" so it can show the
		// selection.
		ll_location_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RxPermissions rxPermissions = new RxPermissions(InteractWritePostActivity.this);
				rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
							if (granted) {
								if (isFastDoubleClick()) {
								} else {
									Intent intent_posi = new Intent(InteractWritePostActivity.this,
											LocationNearActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putSerializable("posi", pois);
									intent_posi.putExtras(mBundle);
									startActivityForResult(intent_posi, LOCATION_NEAR_FLAG);
								}
							}
						});
			}
		});

		et_post_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Turns the title-bar send text red while the body has any text and gray when it
				// is empty. This is visual only; checkSubmit does its own checks.
				if (s.length() > 0) {
					normalSubmit();
				} else {
					hintSubmit();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Add tile, kept as the last list entry. addPhoto inserts at size()-1 and doCleanData
		// removes only "photo" entries, so the tile survives both.
		Map<String, Object> map_cross = new Hashtable<String, Object>();
		map_cross.put("flag", "cross");
		map_cross.put("delflag", "");
		map_cross.put("img", "");
		m_photoitems.add(map_cross);

		// The adapter reports taps back through this handler with PHOTO_FLAG, which doOperatePhoto
		// then routes by the tapped entry's flag.
		gridAdapter = new ReportStuffGridAdapter(this, m_photoitems, handler, PHOTO_FLAG, R.layout.sendpost_grid_item);
		gv_photo.setAdapter(gridAdapter);
	}

	/**
	 * Shows the current location text using the same uid rules that sendPost uses for the
	 * "position" field.
	 */
	private void setPosi() {
		if (pois != null) {
			if (pois.getUid().equals("00") || pois.getUid().equals("01")) {
				tv_location.setText(pois.getName());
			} else {
				tv_location.setText(pois.getM_client_city_name() + "·" + pois.getName());
			}
		}
	}

	private void hintSubmit() {
		setText_right_TextColor(R.drawable.titlebar_text_gray_black);
	}

	private void normalSubmit() {
		setText_right_TextColor(R.drawable.titlebar_text_red_black);
	}

	@Override
	protected void iniBtn_rightOnClickListener() {
		if (bt_titlebar_right != null) {
			bt_titlebar_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doSendPost();
				}
			});
		}
	}

	private void doSendPost() {
		// A fast repeated tap is ignored, so one tap starts at most one submit.
		if (isFastDoubleClick()) {
		} else {
			checkSubmit();
		}
	}

	/**
	 * Validates and starts submit. Emptiness is tested on the raw text, so whitespace-only input
	 * passes here and is rejected later in sendPost by its trimmed length. The HTML check uses the
	 * trimmed text.
	 */
	private void checkSubmit() {
		String content = et_post_content.getText().toString().trim();

		if (et_post_content.getText() == null || et_post_content.getText().length() == 0) {
			ToastUtils.showMessage(InteractWritePostActivity.this, "请输入信息");
			et_post_content.setFocusable(true);
			bsubmitFlag = false;
			return;
		} else if (isHtml(content)) {
			ToastUtils.showMessage(InteractWritePostActivity.this, "包含非法标签");
			bsubmitFlag = false;
		} else {
			pd.show();
			et_post_content.setEnabled(false);
			// More than one entry means at least one photo besides the add tile, so images are
			// uploaded before the post is sent.
			if (m_photoitems.size() > 1) {
				doPostImg();
			} else {
				sendPost(content, et_post_title.getText().toString().trim(), "");
			}
		}
	}

	/**
	 * Starts one upload per photo entry still lacking "url". Each success posts UPLOADIMG_FLAG,
	 * and doSendPostImages decides when all have finished.
	 */
	private void doPostImg() {
		boolean isImgUpload = false;
		int k = 0;
		for (Map<String, Object> mInfo : m_photoitems) {
			if ("photo".equals(mInfo.get("flag"))) {
				if (!mInfo.containsKey("url")) {
					sendPhotoUpload(k, (String) mInfo.get("img"));
					isImgUpload = true;
				}
			}
			// k counts every entry, including non-photo ones, so it equals the entry's index in
			// m_photoitems, which getPhotoUpload uses to store the result.
			k++;
		}
		// If every photo already has "url", for example on a second submit after a failed post,
		// the post is sent straight away through the same message path.
		if (!isImgUpload) {
			Message msg = new Message();
			msg.what = UPLOADIMG_FLAG;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Posts one image file as multipart field "images". On success, the first returned image
	 * descriptor goes to getPhotoUpload for entry i.
	 */
	private void sendPhotoUpload(final int i, String srcpath) {
		RequestParams params = new RequestParams("UTF-8");
		String originalURL = "http://203.0.113.10:8080/ImageServer1/servlet/UploadFile";
		File file = new File(srcpath);
		params.addBodyParameter("images", file, file.getName(), "application/octet-stream", "UTF-8");
		// Called only from doPostImg, which runs when the list holds a photo besides the add tile,
		// so this path sends "2".
		if (m_photoitems.size() > 1) {
			params.addBodyParameter("type", "2");
		} else {
			params.addBodyParameter("type", "1");
		}

		hu.send(HttpRequest.HttpMethod.POST, originalURL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				FileUploadNewJson mFileUploadJson = new Gson().fromJson(info.result, FileUploadNewJson.class);
				// Any message other than "ok", or an empty image list, counts as failure and
				// re-enables the body editor.
				if (mFileUploadJson.getMessage().equals("ok")) {
					List<FileUploadNewBean> list_upfile = mFileUploadJson.getImages();
					if (list_upfile != null && list_upfile.size() > 0) {
						getPhotoUpload(i, list_upfile.get(0));
					} else {
						ToastUtils.showMessage(InteractWritePostActivity.this, "上传图片失败");
						et_post_content.setEnabled(true);
						bsubmitFlag = false;
						pd.hide();
					}
				} else {
					ToastUtils.showMessage(InteractWritePostActivity.this, "上传图片失败");
					et_post_content.setEnabled(true);
					bsubmitFlag = false;
					pd.hide();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showMessage(InteractWritePostActivity.this, msg);
				et_post_content.setEnabled(true);
				bsubmitFlag = false;
				pd.hide();
			}
		});
	}

	/**
	 * Records the upload result on the entry at index and triggers the completeness check. Relies
	 * on the entry still being at the index it had when the upload started.
	 */
	private void getPhotoUpload(int index, FileUploadNewBean info) {
		Map<String, Object> mInfo = m_photoitems.get(index);
		mInfo.put("url", info);
		Message msg = new Message();
		msg.what = UPLOADIMG_FLAG;
		handler.sendMessage(msg);
	}

	/**
	 * Runs after each upload. With three photos, the first two callbacks find an entry without
	 * "url", show the in-progress toast and stop. The third finds all three and sends the post
	 * with their descriptors as a JSON array in grid order.
	 */
	private void doSendPostImages() {
		String content = et_post_content.getText().toString().trim();
		List<FileUploadNewBean> ImgsList = new ArrayList<FileUploadNewBean>();
		boolean isImgUpload_ok = true;
		for (Map<String, Object> mInfo : m_photoitems) {
			if ("photo".equals(mInfo.get("flag"))) {
				if (mInfo.containsKey("url")) {
					FileUploadNewBean info = (FileUploadNewBean) mInfo.get("url");
					ImgsList.add(info);
				} else {
					isImgUpload_ok = false;
					break;
				}
			}
		}
		if (isImgUpload_ok) {
			String imgsjson = new Gson().toJson(ImgsList);
			// Guard so that only one of possibly several completion messages reaches sendPost.
			if (intUpFlag == 0) {
				intUpFlag = 1;
				sendPost(content, et_post_title.getText().toString().trim(), imgsjson);
			}
		} else {
			ToastUtils.showMessage(InteractWritePostActivity.this, "上传图片中...");
		}
	}

	/**
	 * vagueness carries the title and imgs the JSON image list, or "" when there are no photos.
	 * Empty content is rejected here, which catches whitespace-only bodies trimmed to "".
	 */
	private void sendPost(String content, String vagueness, String imgs) {
		if (content == null || content.length() == 0) {
			ToastUtils.showMessage(InteractWritePostActivity.this, "内容为空，不能发帖");
			et_post_content.setEnabled(true);
			bsubmitFlag = false;
			intUpFlag = 0;
			pd.hide();
		} else {
			// The signature covers only token, userId, circleId and globalDateitem. Title, body,
			// images and location are sent unsigned alongside it.
			Map<String, String> param = new HashMap<String, String>();
			param.put("token", sp.getString("token", ""));
			param.put("userId", sp.getString("user_id", ""));
			param.put("circleId", circleId);
			// Falls back to the current device time in milliseconds when no server time is stored;
			// the same value is sent and signed.
			String server_time = sp.getString("server_time", System.currentTimeMillis() + "");
			param.put("globalDateitem", server_time);
			String sign = YongpaiUtils.getSign(param);

			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("token", sp.getString("token", ""));
			params.addBodyParameter("userId", sp.getString("user_id", ""));
			params.addBodyParameter("circleId", circleId);
			params.addBodyParameter("globalDateitem", server_time);
			params.addBodyParameter("sign", sign);
			// Html.fromHtml turns entities into characters, so a title "a &amp; b" is sent as "a &
			// b".
			params.addBodyParameter("title", Html.fromHtml(vagueness).toString().trim());
			params.addBodyParameter("body", Html.fromHtml(content).toString().trim());

			params.addBodyParameter("type", "0");

			if (!StringUtils.isEmpty(imgs)) {
				params.addBodyParameter("imgs", imgs);
			}

			// Coordinates and position are sent only when a location other than "00" is selected;
			// both use six decimal places.
			if (pois != null && !pois.getUid().equals("00")) {
				params.addBodyParameter("x", OrderNewspaperMainActivity.changeMoney(pois.getLocation().getLat(), "0.000000"));
				params.addBodyParameter("y", OrderNewspaperMainActivity.changeMoney(pois.getLocation().getLng(), "0.000000"));
				if (pois.getUid().equals("01")) {
					params.addBodyParameter("position", pois.getName());
				} else {
					params.addBodyParameter("position", pois.getM_client_city_name() + "·" + pois.getName());
				}
			}

			InvokeRequest<PostSendJson> mInvokeRequest = new InvokeRequest<PostSendJson>(
					new InvokeRequestListener() {
						@Override
						public void onClosePress() {
							et_post_content.setEnabled(true);
							intUpFlag = 0;
							pd.hide();
						}

						@SuppressWarnings({ "unchecked", "rawtypes" })
						@Override
						public void onFinished(boolean result, BaseJson json) {
							final PostSendJson info = (PostSendJson) json;
							if (result) {
								// That ret value is routed to UIHelper.showPermissionDenied
								// instead of the normal success path.
								if ("10086".equals(info.getRet())) {
									UIHelper.showPermissionDenied(InteractWritePostActivity.this, info.getMsg());
								} else {
									if (!StringUtils.isEmpty(info.getMsg())) {
										ToastUtils.showMessage(m_contenx, info.getMsg());
									}

									// Without a returned post id there is nothing to cache, so the
									// screen finishes without a result. With an id and a
									// successful save, the id is returned to the caller.
									if (StringUtils.isEmpty(info.getPostingsId())) {
										handler.sendEmptyMessage(SUBMIT_OK);
									} else {
										if (savePostToDb(info.getPostingsId(), content, vagueness, imgs)) {
											Message msg = new Message();
											msg.what = SUBMIT_CACHE_OK;
											msg.obj = info.getPostingsId();
											handler.sendMessage(msg);
										} else {
											handler.sendEmptyMessage(SUBMIT_OK);
										}
									}
								}
							}
						}
					});

			mInvokeRequest.send(hu, "https://news-api.example/news2/api/qianxinan/hdq_post_v3", params,
					PostSendJson.class);

		}
	}

	/**
	 * Caches the new post and its images locally under postingsId. Any existing rows for that id
	 * are deleted first, so a repeat call replaces rather than duplicates. Returns true only if
	 * both the post row and the image rows were saved.
	 */
	private boolean savePostToDb(String postingsId, String content, String vagueness, String imgs) {
		boolean isPost_ok = false;
		String server_time = "";
		try {
			db.createTableIfNotExist(CirclePostDb.class);

			WhereBuilder b_circlepost = WhereBuilder.b("postingsId", "=", postingsId);
			List<CirclePostDb> list_CirclePostDb = db.findAll(Selector.from(CirclePostDb.class).where(b_circlepost));
			if (list_CirclePostDb.size() > 0) {
				db.delete(CirclePostDb.class, b_circlepost);
			}

			CirclePostDb mDb = new CirclePostDb();
			mDb.setUserId(sp.getString("user_id", ""));
			mDb.setNickname(sp.getString("user_nickname", ""));
			mDb.setIcon(sp.getString("user_image_url", ""));
			mDb.setPostingsId(postingsId);
			mDb.setCircleId(circleId);
			mDb.setType(0);
			mDb.setTag(0);
			if (!StringUtils.isEmpty(vagueness)) {
				mDb.setTitle(vagueness);
			}
			if (!StringUtils.isEmpty(content)) {
				mDb.setBody(content);
			}
			server_time = sp.getString("server_time", System.currentTimeMillis() + "");
			// Uses the same stored server time string as sendPost and parses it as a long.
			mDb.setTime(Long.valueOf(server_time));
			mDb.setIs_praise(0);
			mDb.setPraise(0);
			mDb.setPinglun(0);
			db.save(mDb);
			isPost_ok = true;
		} catch (DbException e) {
			isPost_ok = false;
			e.printStackTrace();
		}

		// Image rows are written only after the post row saved, so a post failure skips them and
		// the method returns false.
		if (isPost_ok) { // 保存帖子图片信息
			try {
				db.createTableIfNotExist(CirclePostImageDb.class);

				WhereBuilder b_circlepostimage = WhereBuilder.b("postingsId", "=", postingsId);
				List<CirclePostImageDb> list_CirclePostImageDb = db.findAll(Selector.from(CirclePostImageDb.class)
						.where(b_circlepostimage));
				if (list_CirclePostImageDb.size() > 0) {
					db.delete(CirclePostImageDb.class, b_circlepostimage);
				}

				List<CirclePostImageDb> list_imgs = new ArrayList<CirclePostImageDb>();
				List<FileUploadNewBean> list_ImagesList = new ArrayList<FileUploadNewBean>();
				// Only photo entries that hold an upload result are cached; entries still without
				// "url" are skipped.
				for (Map<String, Object> mInfo : m_photoitems) {
					if ("photo".equals(mInfo.get("flag"))) {
						if (mInfo.containsKey("url")) {
							FileUploadNewBean info = (FileUploadNewBean) mInfo.get("url");
							list_ImagesList.add(info);
						}
					}
				}

				// Row ids are postingsId plus a 1-based counter, so post "p9" with two images gets
				// "p9_1" and "p9_2".
				int k = 0;
				for (FileUploadNewBean mInfo : list_ImagesList) {
					k++;
					CirclePostImageDb mCircleDb = new CirclePostImageDb();
					mCircleDb.setId(postingsId + "_" + k);
					mCircleDb.setPostingsId(postingsId);
					mCircleDb.setFiletype(mInfo.getFileType());
					mCircleDb.setSource(mInfo.getSource());
					mCircleDb.setSourceSize(mInfo.getSourceSize());
					mCircleDb.setSourceWidth(mInfo.getSourceWidth());
					mCircleDb.setSourceHeight(mInfo.getSourceHeight());
					mCircleDb.setThumbnail(mInfo.getThumbnail());
					mCircleDb.setThumbnailSize(mInfo.getThumbnailSize());
					mCircleDb.setThumbnailWidth(mInfo.getThumbnailWidth());
					mCircleDb.setThumbnailHeight(mInfo.getThumbnailHeight());

					list_imgs.add(mCircleDb);
				}

				if (list_imgs.size() > 0) {
					db.saveAll(list_imgs);
				}

			} catch (DbException e) {
				isPost_ok = false;
				e.printStackTrace();
			}
		}

		return isPost_ok;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The adapter sends the tapped position as a string under "point" and the entry's flag
			// under "flag".
			case PHOTO_FLAG:
				Bundle b = msg.getData();
				String sPosition = b.getString("point");
				doOperatePhoto(sPosition, (String) b.get("flag"));
				break;
			case UPLOADIMG_FLAG:
				doSendPostImages();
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
			case SUBMIT_OK:
				doSendOK(false, null);
				break;
			case SUBMIT_CACHE_OK:
				doSendOK(true, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clears the form and deletes temporary files before finishing. When isback is true, the
	 * caller receives RESULT_OK with the new post id under "postid_back".
	 */
	private void doSendOK(boolean isback, String postid) {
		doCleanData();
		if (isback) {
			Intent data = new Intent();
			data.putExtra("postid_back", postid);
			setResult(Activity.RESULT_OK, data);
		}
		InteractWritePostActivity.this.finish();
	}

	private void doPickImageOpt(String type) {
		// "1" comes from the popup's take-photo choice and "2" from its gallery choice; any other
		// value does nothing.
		if ("1".equals(type)) { // 拍照
			doTakePhoto();
		} else if ("2".equals(type)) { // 从相册选取
			selectPhoto();
		}
	}

	/**
	 * Paths are allocated before launching the camera because the camera writes the full image to
	 * photoUri. copyTakePhoto later compresses it into photoUri_.
	 */
	private void doTakePhoto() {
		if (checkPhotoNum()) {
			getpathUri();
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, TAKE_PHOTO);
		}
	}

	/**
	 * Deletes both files of every photo and then removes the photo entries. The list is walked
	 * backwards so that removals do not shift indexes still to be visited.
	 */
	private void doCleanData() {
		et_post_title.setText("");
		et_post_content.setText("");
		if (m_photoitems.size() > 0) {
			for (Map<String, Object> mInfo : m_photoitems) {
				if ("photo".equals(mInfo.get("flag"))) {
					delFile((String) mInfo.get("img"));
					delFile((String) mInfo.get("imgsrc"));
				}
			}
			for (int i = m_photoitems.size() - 1; i >= 0; i--) {
				if ("photo".equals(m_photoitems.get(i).get("flag"))) {
					m_photoitems.remove(i);
				}
			}
		}
		gridAdapter.clearItems();
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * p is the tapped list index as a string. Tapping the add tile opens the pick popup; tapping a
	 * photo removes it and deletes both of its files.
	 */
	private void doOperatePhoto(String p, String flag) {
		if ("cross".equals(flag)) {
			pickImage_popupWindow = new PickImage_PopupWindow(InteractWritePostActivity.this, handler,
					PICK_IMAGE_DIALOG_FLAG, CLOSE_POPUPWINDOW);
			pickImage_popupWindow.showAtLocation(et_post_content, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			pickImage_popupWindow.setOutsideTouchable(true);
			// Keyboard and navigation keys are hidden while the popup is open; CLOSE_POPUPWINDOW
			// later restores the navigation keys.
			hideInput();
			hiddenVirtualKey();
		} else if ("photo".equals(flag)) {
			String path = (String) m_photoitems.get(Integer.parseInt(p)).get("img");
			String src_path = (String) m_photoitems.get(Integer.parseInt(p)).get("imgsrc");

			m_photoitems.remove(Integer.parseInt(p));

			delFile(path);
			delFile(src_path);

			gridAdapter.notifyDataSetChanged();
		}
	}

	private void selectPhoto() {
		if (checkPhotoNum()) {
			selectPhotoByLibrary();
		}
	}

	/**
	 * The count includes the add tile. With 9 photos there are 10 entries and adding is refused;
	 * with 8 photos there are 9 entries and one more is allowed, so at most nine photos can be
	 * added.
	 */
	private boolean checkPhotoNum() {
		if (m_photoitems.size() > 9) {
			ToastUtils.showMessage(InteractWritePostActivity.this, "不能多于9张图片");
			return false;
		} else {
			return true;
		}
	}

	private void selectPhotoByLibrary() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, SELECT_IMG_FLAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECT_IMG_FLAG:
			if (resultCode == Activity.RESULT_OK) {
				// Each gallery pick gets fresh file names. The raw copy goes to photoUri and the
				// compressed result to photoUri_.
				getpathUri();
				if (copyPhotoSrc(data.getData())) {
					addPhoto();
				} else {
					// On failure both target files are deleted so no partial copies are left
					// behind.
					if (photoUri_ != null)
						deletePhoto(photoUri_);
					if (photoUri != null)
						deletePhoto(photoUri);
					ToastUtils.showMessage(InteractWritePostActivity.this, "选取相册文件失败");
				}
			}
			break;
		case TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				if (copyTakePhoto()) {
					addPhoto();
				} else {
					if (photoUri_ != null)
						deletePhoto(photoUri_);
					if (photoUri != null)
						deletePhoto(photoUri);
					ToastUtils.showMessage(InteractWritePostActivity.this, "拍照失败");
				}
			} else {
				if (photoUri_ != null)
					deletePhoto(photoUri_);
				if (photoUri != null)
					deletePhoto(photoUri);
				ToastUtils.showMessage(InteractWritePostActivity.this, "拍照失败");
			}

			break;
		case LOCATION_NEAR_FLAG:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				// Location is replaced only when the picker returns a "posiback" extra; otherwise
				// the previous choice stays.
				if (bundle != null && bundle.containsKey("posiback")) {

					pois = (LocationNearPoisBean) bundle.getSerializable("posiback");

					setPosi();
				}
			}
			break;
		}
	}

	/**
	 * Builds a photo entry from the current photoUri_ and photoUri and inserts it just before the
	 * add tile, so the tile stays last.
	 */
	private void addPhoto() {
		Map<String, Object> map_photo = new HashMap<String, Object>();
		map_photo.put("flag", "photo");
		map_photo.put("img", photoUri_.getPath());
		map_photo.put("imgsrc", photoUri.getPath());
		map_photo.put("delflag", "1");
		map_photo.put("imgsize", String.valueOf(FileSizeUtil.getFileOrFilesSize(photoUri_.getPath(), 2)));
		map_photo.put("imgsrcsize", String.valueOf(FileSizeUtil.getFileOrFilesSize(photoUri.getPath(), 2)));
		m_photoitems.add(m_photoitems.size() - 1, map_photo);
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Creates a new pair of file URIs in the save folder that share one random name, for example
	 * "_482913.jpg" for the compressed file and "482913.jpg" for the raw one.
	 */
	public Uri getpathUri() {
		if (savePath == null || savePath.length() == 0) {
			init_photoUri_savepath();
		}
		String filename_ = generateFileName();
		photoUri_ = Uri.withAppendedPath(photoUri_savepath, "_" + filename_ + ".jpg");
		photoUri = Uri.withAppendedPath(photoUri_savepath, filename_ + ".jpg");

		return photoUri;
	}

	/**
	 * Creates the save folder under external storage when it is mounted and stores its file URI;
	 * nothing is set when storage is not mounted.
	 */
	private void init_photoUri_savepath() {
		if (hasSDCard()) {
			savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File file = new File(savePath + "/qianxinan" + "/" + "stuff" + File.separator);
			if (!file.exists()) {
				file.mkdirs();
			}
			photoUri_savepath = Uri.fromFile(file);
		}
	}

	private boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the last dot-separated segment of the package name, for example "b" for "com.a.b".
	 */
	@SuppressWarnings("unused")
	private String getPackageNameShort() {
		String pName = getPackageName();
		String[] p = pName.split("\\.");
		return p[p.length - 1];
	}

	/**
	 * Builds a string of range random decimal digits, keeping leading zeros; range 6 can give
	 * "048213".
	 */
	private String getRandom(int range) {
		String rand = "";
		Random r = new Random();
		for (int i = 0; i < range; i++)
			rand = rand + String.valueOf(r.nextInt(10));
		return rand;
	}

	private String generateFileName() {
		String fileName = "";
		int seed = 6;
		String randseed = getRandom(seed);
		fileName = randseed;
		return fileName;
	}

	/**
	 * The camera was told to write to photoUri, so success means that file exists and compresses
	 * into photoUri_.
	 */
	private boolean copyTakePhoto() {
		if (photoUri != null) {
			File photofile = new File(photoUri.getPath());
			if (photofile.exists()) {
				return compressPhotoSrc(photofile, photoUri_.getPath());
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Resolves the picked URI to a file path, copies it to photoUri, and then compresses the
	 * original into photoUri_.
	 */
	private boolean copyPhotoSrc(Uri _uri) {
		String path = "";
		path = FileUtils.getImageAbsolutePath(InteractWritePostActivity.this, _uri);
		if (path != null) {
			File photofile = new File(path);
			if (photofile.exists()) {
				FileCopy(photofile, photoUri.getPath());
				// FileCopy reports no errors, so a length mismatch is the only sign of an
				// incomplete copy.
				if (new File(photoUri.getPath()).length() != photofile.length()) {
					return false;
				}
				return compressPhotoSrc(photofile, photoUri_.getPath());

			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * Copies file1 to the path file2 in 1 KB chunks. Exceptions are only printed, and both streams
	 * are closed in finally.
	 */
	private void FileCopy(File file1, String file2) {
		if (file1.exists()) {
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				fis = new FileInputStream(file1);
				fos = new FileOutputStream(file2);
				byte[] buf = new byte[1024];
				int i = 0;
				while ((i = fis.read(buf)) != -1) {
					fos.write(buf, 0, i);
				}
				fos.close();
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				FileUtils.closeQuietly(fos);
				FileUtils.closeQuietly(fis);
			}
		}
	}

	private void deletePhoto(Uri photoUri) {
		delFile(photoUri.getPath());
	}

	/**
	 * Deletes the file when the path is non-empty and exists; null or empty paths are ignored and
	 * errors are printed.
	 */
	private void delFile(String path) {
		File f = null;
		try {
			if (path != null && path.length() > 0) {
				f = new File(path);
				if (f.exists())
					f.delete();
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Deletes the temporary files of photos still in the grid when the screen goes away, including
	 * after a successful send.
	 */
	@Override
	public void onDestroy() {
		if (m_photoitems.size() > 0) {
			for (Map<String, Object> mInfo : m_photoitems) {
				if ("photo".equals(mInfo.get("flag"))) {
					delFile((String) mInfo.get("img"));
					delFile((String) mInfo.get("imgsrc"));
				}
			}
		}
		super.onDestroy();
	}

	/**
	 * Content counts as HTML when stripping tags changes it. "a<b>c" becomes "ac" and is rejected,
	 * while "1 < 2" has no closing ">" and is accepted.
	 */
	private boolean isHtml(String content) {
		if (content.equals(Html2Text(content))) {
			return false;
		}
		return true;
	}

	/**
	 * Removes script blocks with their contents, then style blocks, then any remaining "<...>"
	 * tag, all case-insensitively.
	 */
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
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";
			String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";
			String regEx_html = "<[^>]+>";

			p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
			m_script = p_script.matcher(htmlStr);
			htmlStr = m_script.replaceAll("");

			p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
			m_style = p_style.matcher(htmlStr);
			htmlStr = m_style.replaceAll("");

			p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll("");

			textStr = htmlStr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return textStr;
	}

	/**
	 * Decodes srcFile and writes it to _path as JPEG of at most 512000 bytes. If a full decode
	 * throws or runs out of memory, it retries with subsampling so that the longer side is about
	 * 2000 pixels, then about 1000 pixels.
	 */
	private boolean compressPhotoSrc(File srcFile, String _path) {
		if (srcFile.exists()) {
			FileSizeUtil.getFileOrFilesSize(srcFile.getPath(), 2);
			boolean result_copy = false;
			Bitmap photo = null;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// This bounds-only pass fills outWidth and outHeight for the fallback sample-size
			// math; it returns no pixels.
			opt.inJustDecodeBounds = true;
			photo = BitmapFactory.decodeFile(srcFile.getAbsolutePath(), opt);
			try {
				opt.inJustDecodeBounds = false;
				photo = BitmapFactory.decodeFile(srcFile.getAbsolutePath(), opt);
				result_copy = compressBitmap(photo, 512000, _path);
			} catch (Exception | OutOfMemoryError e) {
				opt.inJustDecodeBounds = false;
				int w = opt.outWidth;
				int h = opt.outHeight;
				float maxSize = 2000;
				// The factor is the longer side divided by the target, truncated. A 4000x3000
				// image gives 4000/2000 = 2 here and 4000/1000 = 4 in the second retry; images
				// under the target give 0, which becomes 1.
				int be = (int) (h > w ? h / maxSize : w / maxSize);
				if (be <= 0)
					be = 1;
				opt.inSampleSize = be;
				try {
					photo = BitmapFactory.decodeFile(srcFile.getAbsolutePath(), opt);
					result_copy = compressBitmap(photo, 512000, _path);
				} catch (Exception | OutOfMemoryError e2) {
					opt.inJustDecodeBounds = false;
					w = opt.outWidth;
					h = opt.outHeight;
					maxSize = 1000;
					be = (int) (h > w ? h / maxSize : w / maxSize);
					if (be <= 0)
						be = 1;
					opt.inSampleSize = be;

					try {
						photo = BitmapFactory.decodeFile(srcFile.getAbsolutePath(), opt);
						result_copy = compressBitmap(photo, 512000, _path);
					} catch (Exception e3) {
						Log.e("compressPhoto", e3.getMessage());
					}
				}

			}
			// compressBitmap already recycles the bitmap it receives, so this only matters when
			// decoding succeeded but compression never ran or threw.
			try {
				if (photo != null && !photo.isRecycled())
					photo.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result_copy;
		} else {
			return false;
		}
	}

	/**
	 * Picks a JPEG quality and writes image to _path, recycling image afterwards. Quality 90 is
	 * used when its output is at most _size. Otherwise 50 is tried: if it is too big, 40 down to 0
	 * are tried; if it fits, 80 down to 40 are tried. The first quality under _size is kept.
	 */
	private boolean compressBitmap(Bitmap image, long _size, String _path) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 90;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);

		if (baos.toByteArray().length > _size) {
			baos.reset();
			options = 50;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);

			boolean fits = false;
			if (baos.toByteArray().length > _size) {
				// lower the quality below 50 in steps of 10 until the image fits
				while (options > 0) {
					options -= 10;
					baos.reset();
					image.compress(Bitmap.CompressFormat.JPEG, options, baos);
					if (baos.toByteArray().length < _size) {
						fits = true;
						break;
					}
				}
			} else {
				// quality 50 fits; look for the highest quality below 90 that fits
				options = 90;
				while (options >= 50) {
					options -= 10;
					baos.reset();
					image.compress(Bitmap.CompressFormat.JPEG, options, baos);
					if (baos.toByteArray().length < _size) {
						fits = true;
						break;
					}
				}
			}
			// When no tried quality gets under the limit, the file is written at quality 100.
			if (!fits) {
				options = 100;
			}
		}
		baos.close();

		BufferedOutputStream bos = null;
		try {
			// The chosen quality is re-encoded straight to the file; the in-memory buffer was used
			// only to measure sizes.
			bos = new BufferedOutputStream(new FileOutputStream(_path));
			image.compress(Bitmap.CompressFormat.JPEG, options, bos);
			bos.flush();
			bos.close();
			return true;
		} catch (Exception e2) {
			e2.printStackTrace();
			return false;
		} finally {
			FileUtils.closeQuietly(bos);
			// The bitmap is recycled here whether writing succeeded or not, so callers must not
			// use it afterwards.
			if (image != null) {
				try {
					if (!image.isRecycled()) {
						image.recycle();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
