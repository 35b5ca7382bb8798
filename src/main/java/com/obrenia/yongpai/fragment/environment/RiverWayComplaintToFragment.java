/*
 * Routes taps on the complaint and suggestion rows. If a riverway_ownphone value is present, the
 * tap opens the river query activity directly; otherwise it shows a registration dialog. If there
 * is no logged-in account with a mobile number, the dialog only leads to the login activity. If
 * there is one, the dialog offers to adopt that number by copying it into riverway_ownphone and
 * re-running the same flow. Both dialogs share the dialogBuilder and builderDialog fields.
 */
package com.obrenia.yongpai.fragment.environment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.environment.RiverWayLoginActivity;
import com.obrenia.yongpai.activity.environment.RiverWayRiverQueryActivity;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

public class RiverWayComplaintToFragment extends CommonFragment {
	@ViewInject(R.id.ll_complaint)
	private LinearLayout ll_complaint;
	@ViewInject(R.id.ll_suggest)
	private LinearLayout ll_suggest;

	@Override
	public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(
				R.layout.fragment_river_way_complaint_to, container, false);
		// The two row fields stay null until this injection binds them from the inflated view, and
		// the listeners set in initView depend on them.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initView() {
		ll_complaint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps for which isFastDoubleClick returns true are ignored.
				if (!isFastDoubleClick()) {
					doRiverComplaint();
				}
			}
		});
		ll_suggest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isFastDoubleClick()) {
					doRiverSuggest();
				}
			}
		});
	}

	private void doRiverSuggest() {
		// A non-empty riverway_ownphone takes priority. Otherwise, being logged out and being
		// logged in with an empty mobile both lead to the login-only dialog, and only a logged-in
		// account with a mobile number gets the offer to reuse it.
		if (StringUtils.isEmpty(sp.getString("riverway_ownphone", ""))) {
			if (!sp.getBoolean("isLogined", false)) {
				doConfirm("建议");
			} else {
				if (StringUtils.isEmpty(sp.getString("mobile", ""))) {
					doConfirm("建议");
				} else {
					doConfirmMobile("建议");
				}
			}
		} else {
			Intent intent = new Intent(m_contenx,
					RiverWayRiverQueryActivity.class);
			startActivity(intent);
		}
	}

	private void doRiverComplaint() {
		// Same routing as doRiverSuggest; only the type string passed to the dialogs differs.
		if (StringUtils.isEmpty(sp.getString("riverway_ownphone", ""))) {
			if (!sp.getBoolean("isLogined", false)) {
				doConfirm("投诉");
			} else {
				if (StringUtils.isEmpty(sp.getString("mobile", ""))) {
					doConfirm("投诉");
				} else {
					doConfirmMobile("投诉");
				}
			}
		} else {
			Intent intent = new Intent(m_contenx,RiverWayRiverQueryActivity.class);
			startActivity(intent);
		}
	}

	private void doRiverLogin(String type) {
		Intent intent = new Intent(m_contenx, RiverWayLoginActivity.class);
		intent.putExtra("from", getClass().getSimpleName());
		startActivity(intent);
	}

	/**
	 * Each dialog method overwrites these fields. The button listeners read builderDialog when
	 * clicked, so they cancel whichever dialog was shown most recently.
	 */
	private AlertDialog.Builder dialogBuilder;
	private Dialog builderDialog;

	/**
	 * 首次点击投诉 注册
	 */
	private void doConfirm(final String type) {
		dialogBuilder = new AlertDialog.Builder(m_contenx);
		builderDialog = dialogBuilder.show();
		// With cancelling off, the back key and outside taps leave the dialog open. Because the
		// cancel button is hidden below, the OK button, which goes to login, is the only way out.
		builderDialog.setCancelable(false);
		builderDialog.getWindow().setContentView(R.layout.commondialog);
		WindowManager.LayoutParams params = builderDialog.getWindow().getAttributes();
		// Multiplying before dividing keeps the integer result meaningful: for a width of 1080,
		// 1080 * 4 / 5 = 864, whereas computing 4 / 5 first would give 0.
		params.width = YongpaiUtils.getScreenWidth(m_contenx) * 4 / 5;
		builderDialog.getWindow().setAttributes(params);
		TextView tv_title = (TextView) builderDialog.getWindow().findViewById(
				R.id.tv_title);
		TextView txt_msg = (TextView) builderDialog.getWindow().findViewById(
				R.id.tv_info);

		tv_title.setText("注册提示");
		txt_msg.setText("首次投诉建议，需进行手机号注册!");

		txt_msg.setTextSize(18);

		LinearLayout ll_info = (LinearLayout) builderDialog.getWindow()
				.findViewById(R.id.ll_info);
		LinearLayout ll_info_blank = (LinearLayout) builderDialog.getWindow()
				.findViewById(R.id.ll_info_blank);
		ll_info.setVisibility(View.VISIBLE);
		ll_info_blank.setVisibility(View.GONE);

		Button btn_ok = (Button) builderDialog.getWindow().findViewById(
				R.id.btn_ok);
		Button btn_cancel = (Button) builderDialog.getWindow().findViewById(
				R.id.btn_cancel);

		btn_ok.setText("确定");
		btn_ok.setTextColor(getContext().getResources().getColor(R.color.blue));
		btn_cancel.setVisibility(View.GONE);
		btn_cancel.setText("");

		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doRiverLogin(type);
				builderDialog.cancel();
			}
		});

	}

	/**
	 * 首次点击投诉 注册
	 */
	private void doConfirmMobile(final String type) {
		dialogBuilder = new AlertDialog.Builder(m_contenx);
		builderDialog = dialogBuilder.show();
		builderDialog.setCancelable(false);
		builderDialog.getWindow().setContentView(R.layout.commondialog);
		WindowManager.LayoutParams params = builderDialog.getWindow().getAttributes();
		params.width = YongpaiUtils.getScreenWidth(m_contenx) * 4 / 5;
		builderDialog.getWindow().setAttributes(params);
		TextView tv_title = (TextView) builderDialog.getWindow().findViewById(
				R.id.tv_title);
		TextView txt_msg = (TextView) builderDialog.getWindow().findViewById(
				R.id.tv_info);

		tv_title.setText("注册提示");
		txt_msg.setText("首次投诉建议，需进行手机号注册!"
				+ "\n\n是否使用北纬25°当前账号：\n"
				+ sp.getString("mobile", "") + "？");

		txt_msg.setTextSize(18);

		LinearLayout ll_info = (LinearLayout) builderDialog.getWindow()
				.findViewById(R.id.ll_info);
		LinearLayout ll_info_blank = (LinearLayout) builderDialog.getWindow()
				.findViewById(R.id.ll_info_blank);
		ll_info.setVisibility(View.VISIBLE);
		ll_info_blank.setVisibility(View.GONE);

		Button btn_ok = (Button) builderDialog.getWindow().findViewById(
				R.id.btn_ok);
		Button btn_cancel = (Button) builderDialog.getWindow().findViewById(
				R.id.btn_cancel);

		btn_ok.setText("确定");
		btn_ok.setTextColor(getContext().getResources().getColor(R.color.blue));
		btn_cancel.setVisibility(View.VISIBLE);
		btn_cancel.setText("取消");

		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Copying mobile into riverway_ownphone before re-calling the handler is what lets
				// the re-run take the query-activity branch instead of showing this dialog again.
				doSetSp();

				// A type string other than the two tags the callers pass triggers no re-run, but
				// the dialog still closes.
				if (type.equals("建议")) {
					doRiverSuggest();
				} else if (type.equals("投诉")) {
					doRiverComplaint();
				}
				builderDialog.cancel();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declining the current account sends the user to login, and no number is copied.
				doRiverLogin(type);
				builderDialog.cancel();
			}
		});

	}

	private void doSetSp() {
		// This is reached only from doConfirmMobile, which is shown only when mobile was
		// non-empty.
		sp.put("riverway_ownphone",sp.getString("mobile", ""));
	}
}
