/*
 * Collects a topic, text and up to MAX_PHOTO gallery images for one river and submits them as a
 * complaint or suggestion. Picked images are copied into the cache directory and held in
 * m_photoitems, whose last entry is the add button; the grid adapter reports taps through handler
 * to doOperatePhoto. Submitting validates the form and locks it. It then runs a chain in which
 * each call of doUploadNext uploads one photo still lacking an id, and the success callback calls
 * it again. Once no photo lacks an id, doRequestAddComplain sends the form with the collected ids;
 * any failure unlocks the form through doSubmitFail.
 */
package com.obrenia.yongpai.activity.environment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.adapter.ReportStuffGridAdapter;
import com.obrenia.yongpai.bean.environment.RiverFileUploadBean;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverFileUploadJson;
import com.obrenia.yongpai.conf.Conf;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 河道投诉/建议上报: 对一条河道 ("river", RiverListBean) 提交主题、内容和图片, "type" 为 "投诉" 或 "建议"。
 * 图片先逐张上传 (RIVER_FILE_UPLOAD_URL), 全部上传成功后带上图片编号新增投诉 (RIVER_ADD_COMPLAIN),
 * 投诉人电话用已绑定的 riverway_ownphone。
 */
public class RiverWayReportComplaintActivity extends CommonActivity {
	@ViewInject(R.id.tv_river_name)
	private TextView tv_river_name;// 河道名称
	@ViewInject(R.id.et_topic)
	private EditText et_topic;// 主题
	@ViewInject(R.id.et_contents)
	private EditText et_contents;// 内容
	@ViewInject(R.id.et_name)
	private EditText et_name;// 投诉人
	@ViewInject(R.id.cb_anonymous)
	private CheckBox cb_anonymous;// 是否匿名
	@ViewInject(R.id.gv_photo)
	private OtherGridView gv_photo;// 图片
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;// 提交

	private static final int PHOTO_FLAG = 1;// 图片格子点击
	private static final int SELECT_IMG_FLAG = 2;// 相册选图
	private static final int MAX_PHOTO = 9;

	private RiverListBean river;
	/**
	 * Taken from the intent, or "投诉" when absent. It goes into the title, the hints, the toasts
	 * and the type parameter sent to the server.
	 */
	private String type;
	/** 图片格子: "photo" 项 (img 为本地文件, 上传后有 id), 末尾一项 "cross" 为添加按钮 */
	private List<Map<String, Object>> m_photoitems = new ArrayList<Map<String, Object>>();
	private ReportStuffGridAdapter gridAdapter;
	private boolean bsubmitFlag = false;// 正在提交

	/**
	 * Reads PHOTO_FLAG messages whose data carries the tapped index as the string "point" and the
	 * item kind as "flag".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PHOTO_FLAG:
				doOperatePhoto(msg.getData().getString("point"), msg.getData().getString("flag"));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		river = (RiverListBean) getIntent().getSerializableExtra("river");
		type = getIntent().getStringExtra("type");
		if (StringUtils.isEmpty(type)) {
			type = "投诉";
		}
		setContentView(R.layout.activity_river_way_report_complaint);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		setRl_titleBackgroundColor(Color.parseColor("#24b562"));
		setTitleText("我要" + type);
		if (river != null) {
			tv_river_name.setText(river.getRiverName());
		}
		et_topic.setHint("请输入" + type + "主题");
		et_contents.setHint("请输入" + type + "内容");

		Map<String, Object> cross = new HashMap<String, Object>();
		cross.put("flag", "cross");
		// The grid starts with only the add button; picked photos are inserted ahead of it.
		m_photoitems.add(cross);
		gridAdapter = new ReportStuffGridAdapter(this, m_photoitems, handler, PHOTO_FLAG);
		gv_photo.setAdapter(gridAdapter);

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// bsubmitFlag keeps a second tap from starting another upload chain while one is
				// running.
				if (!isFastDoubleClick() && !bsubmitFlag) {
					doSubmit();
				}
			}
		});
	}

	/**
	 * "cross" 打开相册, "photo" 删除该图片
	 */
	private void doOperatePhoto(String point, String flag) {
		// While submitting, the photo list is frozen, because the upload chain iterates over it
		// and writes ids into its entries.
		if (bsubmitFlag) {
			return;
		}
		if ("cross".equals(flag)) {
			// The count includes the add button. With 9 photos the size is 10 and picking is
			// refused; with 8 photos it is 9 and a ninth may be added.
			if (m_photoitems.size() > MAX_PHOTO) {
				ToastUtils.showMessage(this, "不能多于" + MAX_PHOTO + "张图片");
				return;
			}
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, SELECT_IMG_FLAG);
		} else if ("photo".equals(flag)) {
			// point is the index as a string. The cached copy is deleted along with the entry, so
			// the cache directory does not keep removed photos.
			int index = Integer.parseInt(point);
			if (index < m_photoitems.size()) {
				String img = (String) m_photoitems.get(index).get("img");
				m_photoitems.remove(index);
				if (img != null) {
					new File(img).delete();
				}
				gridAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		if (requestCode == SELECT_IMG_FLAG && resultCode == RESULT_OK && result != null && result.getData() != null) {
			File file = copyToCache(result.getData());
			if (file != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("flag", "photo");
				map.put("img", file.getPath());
				map.put("delflag", "1");
				// 添加按钮始终在末尾
				m_photoitems.add(m_photoitems.size() - 1, map);
				gridAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showMessage(this, "选取相册文件失败");
			}
		}
		super.onActivityResult(requestCode, resultCode, result);
	}

	/**
	 * 把选中的图片复制到缓存目录, 上传时读这个文件
	 */
	private File copyToCache(Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = new File(getCacheDir(), "river_complain");
			dir.mkdirs();
			// The millisecond timestamp names the copy, so successive picks get separate files.
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file;
		} catch (Exception e) {
			// Any read or write error returns null, which onActivityResult reports with a toast.
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void doSubmit() {
		// Only the river, topic and content are required; the complainant name may stay empty.
		if (river == null || StringUtils.isEmpty(river.getID())) {
			ToastUtils.showMessage(this, "请选择河道");
			return;
		}
		if (StringUtils.isEmpty(et_topic.getText().toString().trim())) {
			ToastUtils.showMessage(this, "请输入" + type + "主题");
			return;
		}
		if (StringUtils.isEmpty(et_contents.getText().toString().trim())) {
			ToastUtils.showMessage(this, "请输入" + type + "内容");
			return;
		}
		if (!isNetConnect(true)) {
			return;
		}
		setSubmitting(true);
		pd.show();
		// Starts the chain. The progress dialog stays up until the complaint succeeds or
		// doSubmitFail hides it.
		doUploadNext();
	}

	private void setSubmitting(boolean submitting) {
		bsubmitFlag = submitting;
		btn_submit.setEnabled(!submitting);
		et_topic.setEnabled(!submitting);
		et_contents.setEnabled(!submitting);
	}

	private void doSubmitFail(String msg) {
		pd.hide();
		setSubmitting(false);
		if (!StringUtils.isEmpty(msg)) {
			ToastUtils.showMessage(m_contenx, msg);
		}
	}

	/**
	 * 上传下一张还没有编号的图片; 都上传完后提交投诉
	 */
	private void doUploadNext() {
		for (final Map<String, Object> item : m_photoitems) {
			// Entries that already have an id are skipped, so after a failed attempt a new submit
			// uploads only the photos that were not yet stored.
			if ("photo".equals(item.get("flag")) && !item.containsKey("id")) {
				File file = new File((String) item.get("img"));
				RequestParams params = new RequestParams("UTF-8");
				params.addBodyParameter("file", file, file.getName(), "application/octet-stream", "UTF-8");
				new InvokeRequest<RiverFileUploadJson>(new InvokeRequestListener() {
					@Override
					public void onClosePress() {
					}

					@Override
					public void onFinished(boolean success, BaseJson json) {
						RiverFileUploadJson upload = (RiverFileUploadJson) json;
						// Only the first returned picture is kept. Its ID and name are written
						// back into this entry before the next upload starts.
						if (success && upload.getPiclist() != null && upload.getPiclist().size() > 0) {
							RiverFileUploadBean pic = upload.getPiclist().get(0);
							item.put("id", pic.getID());
							item.put("url", pic.getPicName());
							doUploadNext();
						} else {
							// 服务器的错误信息已由 InvokeRequest 提示
							doSubmitFail(success || upload == null ? "上传图片失败" : null);
						}
					}
				}).send(hu, Conf.BASE_URL_RIVER + Conf.RIVER_FILE_UPLOAD_URL, params, RiverFileUploadJson.class);
				// Returning after one upload keeps the requests sequential; the callback resumes
				// the scan.
				return;
			}
		}
		// Reached when no photo lacks an id, including when no photo was picked at all.
		doRequestAddComplain();
	}

	/**
	 * 新增投诉/建议
	 */
	private void doRequestAddComplain() {
		// Ids are joined with commas in grid order, e.g. ids 12 and 15 give "12,15"; with no
		// photos an empty string is sent.
		StringBuilder picIds = new StringBuilder();
		for (Map<String, Object> item : m_photoitems) {
			if ("photo".equals(item.get("flag")) && item.containsKey("id")) {
				if (picIds.length() > 0) {
					picIds.append(",");
				}
				picIds.append(item.get("id"));
			}
		}
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("RiverID", river.getID());
		params.addBodyParameter("RiverName", river.getRiverName());
		params.addBodyParameter("type", type);
		params.addBodyParameter("topic", et_topic.getText().toString().trim());
		params.addBodyParameter("contents", et_contents.getText().toString().trim());
		params.addBodyParameter("complainName", et_name.getText().toString().trim());
		// The phone is the one stored under riverway_ownphone, or an empty string when none is
		// stored.
		params.addBodyParameter("ComplainPhone", sp.getString("riverway_ownphone", ""));
		params.addBodyParameter("IsAnonymous", String.valueOf(cb_anonymous.isChecked()));
		params.addBodyParameter("picList", picIds.toString());
		new InvokeRequest<BaseJson>(new InvokeRequestListener() {
			@Override
			public void onClosePress() {
			}

			@Override
			public void onFinished(boolean success, BaseJson json) {
				if (success) {
					pd.hide();
					ToastUtils.showMessage(m_contenx, type + "已提交");
					finish();
				} else {
					// A local message is shown only when no json came back.
					doSubmitFail(json == null ? "提交失败" : null);
				}
			}
		}).send(hu, Conf.BASE_URL_RIVER + Conf.RIVER_ADD_COMPLAIN, params, BaseJson.class);
	}
}
