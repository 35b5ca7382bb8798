/*
 * Shows the detail of one entry, such as a complaint, whose id and type arrive as intent extras.
 * initView labels every section with the type text, binds the photo grid to m_items and requests
 * the record by id. On success, doSetInfo fills the text views, masks the name and phone when the
 * entry is anonymous, and replaces the grid's photos in place. Tapping a photo builds a small JSON
 * list of every photo name and opens the image viewer at the tapped one.
 */
package com.obrenia.yongpai.activity.environment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.adapter.environment.RiverWayComplaintGridAdapter;
import com.obrenia.yongpai.bean.environment.TsImageInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverComplainInfoJson;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉详情页面
 */
public class RiverWayComplaintActivity extends CommonActivity {
	// 智能控件
	@ViewInject(R.id.ll_parent_view)
	private LinearLayout ll_parent_view;
	@ViewInject(R.id.tv_item_title1)
	private TextView tv_item_title1;
	@ViewInject(R.id.tv_complainname)
	private TextView tv_complainname;
	@ViewInject(R.id.tv_complaintime)
	private TextView tv_complaintime;
	@ViewInject(R.id.tv_No)
	private TextView tv_No;
	@ViewInject(R.id.tv_item_title2)
	private TextView tv_item_title2;
	@ViewInject(R.id.tv_complainphone)
	private TextView tv_complainphone;
	@ViewInject(R.id.tv_item_title3)
	private TextView tv_item_title3;
	@ViewInject(R.id.tv_item_title4)
	private TextView tv_item_title4;
	@ViewInject(R.id.tv_rivername)
	private TextView tv_rivername;
	@ViewInject(R.id.tv_item_title5)
	private TextView tv_item_title5;
	@ViewInject(R.id.tv_topic)
	private TextView tv_topic;
	@ViewInject(R.id.tv_item_title6)
	private TextView tv_item_title6;
	@ViewInject(R.id.tv_contents)
	private TextView tv_contents;
	@ViewInject(R.id.tv_river_name)
	private TextView tv_river_name;
	@ViewInject(R.id.gv_photo)
	private OtherGridView gv_photo;
	@ViewInject(R.id.tv_item_title7)
	private TextView tv_item_title7;
	@ViewInject(R.id.tv_handlestate)
	private TextView tv_handlestate;
	@ViewInject(R.id.tv_item_title8)
	private TextView tv_item_title8;
	@ViewInject(R.id.tv_handelperson)
	private TextView tv_handelperson;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_handletime)
	private TextView tv_handletime;
	@ViewInject(R.id.tv_handlecontent)
	private TextView tv_handlecontent;

	// 变量
	private RiverWayComplaintGridAdapter adapter;
	private List<TsImageInfoBean> m_items = new ArrayList<TsImageInfoBean>();
	public static final String ID = "id";
	public static final String TYPE = "type";
	private String id;
	private String type;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras may be absent. A null or empty id makes doRequestGetComplainInfoByID send
		// nothing, and a null type is concatenated into the labels as the text "null".
		id = getIntent().getStringExtra(ID);
		type = getIntent().getStringExtra(TYPE);
		setContentView(R.layout.activity_river_way_complaint);

	}

	@Override
	public void initView() {
		// ViewUtils.inject assigns every @ViewInject field, so it must run before any of those
		// views is touched below.
		ViewUtils.inject(this);
		setRl_titleBackgroundColor(Color.parseColor("#24b562"));
		// The title is the type followed by the word for handling; for example, type "投诉" gives
		// "投诉处理".
		setTitleText(type+"处理");
		tv_No.setText(id);

		// Each section label is prefixed with the type, so one layout serves every entry type
		// passed in.
		tv_item_title1.setText(type + "信息");
		tv_item_title2.setText(type + "编号");
		tv_item_title3.setText(type + "时间");
		tv_item_title4.setText(type + "人");
		tv_item_title5.setText(type + "人电话");
		tv_item_title6.setText(type + "河道");
		tv_item_title7.setText(type + "主题");
		tv_item_title8.setText(type + "内容");

		// 投诉图片显示
		adapter = new RiverWayComplaintGridAdapter(this,R.layout.riverway_complaint_grid_item, m_items, bu);
		gv_photo.setAdapter(adapter);
		gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 选择图片，进入图片浏览界面
				doJumpImgActivity(position);

			}
		});
		// 从网络请求投诉详情
		doRequestGetComplainInfoByID();
	}

	/**
	 * 从网络请求投诉详情
	 */
	private void doRequestGetComplainInfoByID() {
		if (!StringUtils.isEmpty(id)) {
			// The progress dialog shown here is hidden in onClosePress, the listener's other
			// callback, not in onFinished.
			pd.show();
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("id", id);
			InvokeRequest<RiverComplainInfoJson> invoke = new InvokeRequest<RiverComplainInfoJson>(
					new InvokeRequestListener() {
						@Override
						public void onFinished(boolean success, BaseJson json) {
							// The response is cast from the base type. On failure it may be null,
							// so it is checked before its message is read.
							RiverComplainInfoJson model = (RiverComplainInfoJson) json;
							if (success) {
								// 设置界面信息
								doSetInfo(model);
							} else {
								// 失败Toast提示
								if (model != null && !StringUtils.isEmpty(model.getMsg())) {
									ToastUtils.showMessage(m_contenx, model.getMsg());
								}
							}
						}

						@Override
						public void onClosePress() {
							pd.hide();
						}
					});
			invoke.send(
					hu,
					"http://203.0.113.10:8080/shjTest/getComplainInfoByID!publical", params,
					RiverComplainInfoJson.class);
		}
	}

	/**
	 * 设置数据
	 *
	 * @param model
	 */
	private void doSetInfo(RiverComplainInfoJson model) {
		tv_complaintime.setText(model.getComplainTime());
		// 是否匿名，true表示匿名
		if (!model.isAnonymous()) {
			tv_complainname.setText(model.getComplainName());
			tv_complainphone.setText(model.getComplainPhone());
		} else {
			tv_complainname.setText("***");
			tv_complainphone.setText("***********");
		}
		tv_rivername.setText(model.getRiverName());
		tv_topic.setText(model.getTopic());
		tv_contents.setText(model.getContents());

		tv_handlestate.setText(model.getHandleState());
		// The state colour comes from the server and is applied only when it is non-empty.
		// Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for
		// text it cannot parse.
		if (!StringUtils.isEmpty(model.getColor())) {
			tv_handlestate.setTextColor(Color.parseColor(model.getColor()));
		}

		tv_handelperson.setText(model.getHandelPerson());
		tv_phone.setText(model.getPhone());
		tv_handletime.setText(model.getHandleTime());
		tv_handlecontent.setText(model.getHandleContent());

		// Clearing first makes a repeated load replace the photos rather than append to them. A
		// null or empty picture list leaves the grid empty.
		m_items.clear();
		if (model.getPicList() != null && model.getPicList().size() > 0) {
			m_items.addAll(model.getPicList());
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 跳转到图片浏览页面
	 *
	 * @param position
	 */
	private void doJumpImgActivity(int position) {
		// A position outside the current list does nothing, so no viewer is opened.
		if (m_items != null && position < m_items.size()) {
			// 图片列表Json字符串
			String jsonStr = "{\"urls\":[";
			for (int i = 0; i < m_items.size(); i++) {
				if (i == 0) {
					jsonStr = jsonStr + "{\"url\":" + "\"" + m_items.get(i).getPicName() + "\"}";
				} else {

					jsonStr = jsonStr + ",{\"url\":" + "\"" + m_items.get(i).getPicName() + "\"}";
				}
			}

			jsonStr = jsonStr + "]}";

			Intent intent = new Intent();
			intent.putExtra("json", jsonStr);
			// curimg passes the tapped photo's name, so the viewer can start on that image within
			// the list.
			intent.putExtra("curimg", m_items.get(position).getPicName());
			intent.setClass(m_contenx, ShowWebImageActivity.class);
			startActivity(intent);

		}
	}
}
