/*
 * Runs the screen where a user picks a school and a college from two linked wheels, enters a name
 * and a student number, and submits a binding. onCreate shows a loading dialog and asks
 * EDUBindPresenter for schools; freshSchools stores the schools and their colleges, then builds
 * the wheels. Scrolling the school wheel rebuilds the college wheel through updateCollege, and
 * scrolling the college wheel changes the chosen college id. A tap on tv_commint checks the input
 * with judgeInput and hands the ids and text to the presenter, and bindSuccess or bindfail
 * dismisses the dialog.
 */
package com.pl.yongpai.edu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.wheel.widget.OnWheelChangedListener;
import com.obrenia.yongpai.wheel.widget.WheelView;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.pailian.qianxinan.R;
import com.pl.base.utils.SpUtils;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.edu.adapter.EDUArrayWheelAdapter;
import com.pl.yongpai.edu.bean.SchoolsJson;
import com.pl.yongpai.edu.prestener.EDUBindPresenter;
import com.pl.yongpai.edu.view.EDUBindView;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description
 * 教育绑定页面
 */
public class EDUBindActivity extends YPBaseActivity implements EDUBindView, OnWheelChangedListener {

	@BindView(R.id.title_bar)
	CustomTitleBar titleBar;
	@BindView(R.id.et_name)
	EditText etName;
	@BindView(R.id.et_number)
	EditText etNumber;
	@BindView(R.id.tv_college)
	TextView tvCollege;
	@BindView(R.id.ll_pick)
	LinearLayout pickLayout;
	@BindView(R.id.wv_school)
	WheelView wvSchool;
	@BindView(R.id.wv_college)
	WheelView wvCollege;


	/**
	 * Built with this activity both as context and as the EDUBindView whose callbacks it receives.
	 */
	private EDUBindPresenter presenter;
	//选择的学校
	private String schoolName, schoolId, collegeId, collegename;
	/**
	 * Schools in the order received; the school wheel's current index is used directly as an index
	 * into this list.
	 */
	private List<SchoolsJson> schoolList;
	/**
	 * Maps a school id to its colleges; only schools with at least one college get an entry, so
	 * any list found here has an element 0.
	 */
	private Map<String, List<SchoolsJson>> collegeList;
	private LoadingDialog pd;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_bind);
		// Views must be bound before initTitle touches titleBar.
		ButterKnife.bind(this);
		initTitle();
		pd = new LoadingDialog(this);
		pd.setDialogText("正在加载...");
		// Both collections exist before the request is sent, because freshSchools appends into
		// them.
		schoolList = new ArrayList<>();
		collegeList = new HashMap<>();
		presenter = new EDUBindPresenter(this, this);
		pd.show();
		presenter.requestCollege();
	}

	private void initTitle() {
		titleBar.getTv_center().setText("绑定");
		titleBar.getTv_center().setTextColor(ContextCompat.getColor(this, R.color.edu_title_text));
		titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.edu_main_bg));
		TextView view = new TextView(this);
		view.setText("取消");
		view.setPadding(20, 20, 20, 20);
		view.setTextColor(ContextCompat.getColor(this, R.color.edu_title_text));
		view.setOnClickListener(v -> {
			EDUBindActivity.this.finish();
		});
		titleBar.setBt_right(view);
		titleBar.clearDivider();
	}

	@OnClick({R.id.cancel, R.id.submit, R.id.tv_college, R.id.tv_commint})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_commint:
				//判断输入信息的完整性
				if (judgeInput()) {
					// The dialog is dismissed again in bindSuccess or bindfail.
					pd.show();
					presenter.commint(schoolId, collegeId, etName.getText().toString(), etNumber.getText().toString());
				}
				break;
			case R.id.tv_college:
				pickLayout.setVisibility(View.VISIBLE);
				break;
			// Hiding the panel does not undo a choice: schoolId and collegeId were already set
			// while the wheels scrolled, so a later form submit still uses them.
			case R.id.cancel:
				pickLayout.setVisibility(View.GONE);
				break;
			case R.id.submit:
				pickLayout.setVisibility(View.GONE);
				tvCollege.setText(schoolName + "  " + collegename);
				break;
		}
	}

	//判断输入的完整性
	private boolean judgeInput() {
		// collegeId is null before the list loads and empty when the chosen school has no
		// colleges; isEmpty rejects both, so the form cannot be sent.
		if (TextUtils.isEmpty(collegeId)) {
			ToastUtils.showMessage(this, "请选择院校！");
			return false;
		}
		// Name and number are trimmed only for this check; onClick sends the untrimmed text.
		if (TextUtils.isEmpty(etName.getText().toString().trim())) {
			ToastUtils.showMessage(this, "请输入姓名！");
			return false;
		}
		if (TextUtils.isEmpty(etNumber.getText().toString().trim())) {
			ToastUtils.showMessage(this, "请输入学号！");
			return false;
		}
		return true;
	}

	//绑定成功
	@Override
	public void bindSuccess(String student_id) {
		pd.dismiss();
		// The student id from the result is saved through SpUtils under the key edu_student_id
		// before moving to the end screen and closing this one.
		SpUtils.put(activity, "edu_student_id", student_id);
		startActivity(new Intent(this, EDUBindEndActivity.class));
		finish();
	}

	//绑定失败
	@Override
	public void bindfail(int type, String msg) {
		if (pd.isShowing()) {
			pd.dismiss();
		}
		// Codes 4000 and 1000 get fixed local messages; any other code shows the msg passed in.
		switch (type) {
			case 4000:
				ToastUtils.showMessage(this, "该学员已存在！");
				break;
			case 1000:
				ToastUtils.showMessage(this, "服务器出现问题，请稍后再试！");
				break;
			default:
				ToastUtils.showMessage(this, msg);
				break;
		}
	}

	//拉取学校列表成功
	@Override
	public void freshSchools(List<SchoolsJson> schoolList) {
		pd.dismiss();
		for (SchoolsJson school : schoolList) {
			this.schoolList.add(school);
			// Schools without children are still listed but get no map entry, which updateCollege
			// turns into an empty college wheel.
			if (school.getChild() != null && school.getChild().size() > 0) {
				collegeList.put(school.getId(), school.getChild());
			}
		}
		//初始化选择器
		initWheel();
		// initWheel sets no adapter on the college wheel, so this call gives it the colleges of
		// the school at item 0 and sets the default names and ids.
		updateCollege();
	}

	//监听wheel滑动
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		//学校改变时更新学院列表
		if (wheel == wvSchool) {
			updateCollege();
		} else if (wheel == wvCollege) {
			// schoolId is the value updateCollege set for the selected school, so this index picks
			// from that school's colleges.
			SchoolsJson json = collegeList.get(schoolId).get(wvCollege.getCurrentItem());
			collegename = json.getName();
			collegeId = json.getId();
		}
	}

	private void initWheel() {
		int visibleItems = 7;
		wvSchool.setVisibleItems(visibleItems);
		wvCollege.setVisibleItems(visibleItems);
		// 添加改变监听
		wvSchool.addChangingListener(this);
		wvCollege.addChangingListener(this);
		// 设置adapter
		wvSchool.setViewAdapter(new DataArrayAdapter(this, schoolList, 0));
		wvSchool.setCurrentItem(0);
	}

	private void updateCollege() {
		// With no schools the wheels and the chosen ids are left as they are.
		if (schoolList.isEmpty()) {
			return;
		}
		// Example: if the wheel shows the third school, select is 2 and that school's first
		// college becomes the default, so collegeId is valid even if the college wheel is never
		// scrolled.
		int select = wvSchool.getCurrentItem();
		SchoolsJson json = schoolList.get(select);
		schoolName = json.getName();
		schoolId = json.getId();
		List<SchoolsJson> collegelist;
		if (collegeList.get(json.getId()) != null) {
			collegelist = collegeList.get(json.getId());
			collegeId = collegelist.get(0).getId();
			collegename = collegelist.get(0).getName();
		} else {
			collegelist = new ArrayList<>();
			collegeId = "";
			collegename = "";
		}
		wvCollege.setViewAdapter(new DataArrayAdapter(this, collegelist, 0));
		wvCollege.setCurrentItem(0);
	}

	/**
	 * 数据适配器
	 */
	class DataArrayAdapter extends EDUArrayWheelAdapter {
		/**
		 * Index of the row most recently requested through getItem; configureTextView compares it
		 * with currentValue to pick the highlighted row.
		 */
		int currentItem;

		/**
		 * Row drawn in black; both wheels pass 0, so the first row is highlighted.
		 */
		int currentValue;

		public DataArrayAdapter(Context context, List<SchoolsJson> items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(20);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(context.getResources().getColor(
						com.ht.expandtabview.R.color.black));
			}
			view.setTypeface(Typeface.SANS_SERIF);
			view.setMaxLines(2);
			// A height of 50 dp converted to pixels for this device, with up to two lines, lets
			// longer names wrap.
			view.setHeight(DataUtils.dp2px(context, 50));
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			this.currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
	public static void start(Context context) {
		Intent starter = new Intent(context, EDUBindActivity.class);
		context.startActivity(starter);
	}
}
