/*
 * Shared constants for the party sign-up screens: drawables, user-facing messages, numeric sign-up
 * status codes, a page size and a request code, plus a mutable static page counter.
 * PartyJoinButtonInitial maps a status code onto a TextView's background and label. For the open
 * status, it also wires a click that opens PartyJoinInfoCommitActivity for a result. That click
 * reads the static context and product fields only when it fires, so it uses whatever the most
 * recent call stored there.
 */
package com.obrenia.yongpai.fansd.activity.Party;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pailian.qianxinan.R;

public class PartyUtil {
	public static final int GRAYBG = R.drawable.border_graybg;
	public static final int REDBG = R.drawable.border_redbg;
	public static final String JOININFONAMEISNULL = "姓名不能为空";
	public static final String MOBILENUMBERISERROR = "请填写正确的手机号码";
	public static final String PARTYLISTACTIVITY_TITLE = "报名";
	public static final String PARTYDETIAL_TITLE = "报名详情";
	public static final String PARTYJOININFOCOMMIT_TITLE = "报名内容";
	public static final String PAYWAY_TITLE = "支付方式";
	public static final String LOADINGPARTYLISTDIALOG = "正在加载报名列表...";
	public static final String LOADINGURL = "正在加载网页...";
	public static final String NORMAL = "立即报名";
	public static final String END = "报名结束";
	public static final String DOEN = "已报名";
	public static final String FULL = "已满员";
	public static final String UNPAYED = "待支付";
	public static final String UNSTART = "未开始";
	public static final String NETFALURE = "网络请求失败";
	public static final String PLEASELOGEIN = "请您先登录";
	/**
	 * Status codes are not contiguous: no constant here uses 3, and the not-started code is -1.
	 */
	public static final int BMSTATUS_NORMAL = 0;
	public static final int BMSTATUS_END = 1;
	public static final int BMSTATUS_DOEN = 2;
	public static final int BMSTATUS_FULL = 4;
	public static final int BMSTATUS_UNPAYED = 5;
	public static final int BMSTATUS_UNSTART = -1;
	public static final int PAGESIZE = 10;
	/**
	 * Mutable and shared by every caller; it starts at 1, and only the three methods below change
	 * it.
	 */
	public static int PAGENO = 1;
	/**
	 * Request code passed to startActivityForResult by the join, pay and sign-up clicks here and
	 * in PartyXAdapter.
	 */
	public static final int PAYSUCCESS = 19982;
	// 增加页数
	public static void InCreasePageNo() {
		PAGENO++;
	}

	// 减少页数
	public static void DeInCreasePageNo() {
		PAGENO--;
	}

	// 重置页数 PAGENO = 1
	public static void TurnPageNoToInitial() {
		PAGENO = 1;
	}

	// Object to String
	public static String TurnToString(Object object) {
		// String concatenation never throws on null: TurnToString(null) gives "null", and
		// TurnToString(12) gives "12".
		return object + "";
	}

	private static Activity _context;
	private static String _productName;
	private static String _hdId;
	private static String _money;

	public static TextView PartyJoinButtonInitial(Activity context, TextView text,
			int status,String productName,String hdId,String money) {
		// These are overwritten on every call, and any listener set earlier reads the new values.
		_context = context;
		_productName=productName;
		_hdId=hdId;
		_money=money;
		// There is no case for BMSTATUS_UNSTART, so -1 falls to default and leaves the view as it
		// was.
		switch (status) {
		case BMSTATUS_NORMAL:
			text.setBackgroundResource(REDBG);
			text.setText(NORMAL);
			text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_context,
							PartyJoinInfoCommitActivity.class);
					intent.putExtra("productName", _productName);
					intent.putExtra("hdId", _hdId);
					intent.putExtra("money", _money);
					_context.startActivityForResult(intent, PAYSUCCESS);
				}
			});
			break;
		case BMSTATUS_END:
			text.setBackgroundResource(GRAYBG);
			text.setText(END);
			break;
		case BMSTATUS_DOEN:
			text.setBackgroundResource(GRAYBG);
			text.setText(DOEN);
			break;
		case BMSTATUS_FULL:
			text.setBackgroundResource(GRAYBG);
			text.setText(FULL);
			break;
		case BMSTATUS_UNPAYED:
			text.setBackgroundResource(REDBG);
			text.setText(UNPAYED);
			break;

		// Unknown codes change nothing, including any click listener already on the view.
		default:
			break;
		}
		return text;
	}
}
