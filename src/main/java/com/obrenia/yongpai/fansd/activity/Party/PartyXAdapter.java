/*
 * Binds each party map in the list to a row layout, reusing inflated rows through a ViewHolder
 * kept in the row's tag. The row's status value selects the button label, background and click
 * action. Open rows start PartyJoinInfoCommitActivity, unpaid rows start PayWayActivity with order
 * details, and other known statuses clear the listener. The time range, title, hidden count and
 * poster image are then filled, and a click on the poster opens PartyDetialActivity. All click
 * handlers read the list by position when clicked, so they see the list's contents at that moment.
 */
package com.obrenia.yongpai.fansd.activity.Party;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PartyXAdapter extends SimpleAdapter {

	private Activity context;

	/**
	 * Reassigned at the start of each getView call, so it is meaningful only within that call.
	 */
	private ViewHolder holder;
	private ArrayList<HashMap<String, Object>> list;
	private BitmapUtils bm;
	/**
	 * Kept so getView can inflate rows itself; the override never calls super, so SimpleAdapter's
	 * from/to binding is not used for rows.
	 */
	private int resource;

	public PartyXAdapter(Activity context,
			ArrayList<HashMap<String, Object>> list, int resource, String[] from,
			int[] to,BitmapUtils bm) {
		super(context, list, resource, from, to);
		this.list = list;
		this.bm=bm;
		this.resource=resource;
		this.context = context;

	}

	public final class ViewHolder {
		private RelativeLayout rl_bm_btn;
		private TextView bm_btn;
		private TextView time;
		private TextView nums;
		private LinearLayout bm_img;
		private TextView bm_title;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row gets its views looked up once; a recycled row takes them back from its tag.
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					resource, null);
			holder.rl_bm_btn = (RelativeLayout) convertView
					.findViewById(R.id.rl_bm_btn);
			holder.bm_btn = (TextView) convertView.findViewById(R.id.bm_btn);
			holder.time = (TextView) convertView.findViewById(R.id.bm_time);
			holder.nums = (TextView) convertView.findViewById(R.id.bm_nums);
			holder.bm_img = (LinearLayout) convertView
					.findViewById(R.id.bm_haibao);
			holder.bm_title = (TextView) convertView.findViewById(R.id.bm_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The status entry must be an Integer; a missing key yields null and unboxing it throws
		// NullPointerException.
		switch ((Integer) (list.get(position)
				.get(PartyClass.BAOMINGSTATUS))) {
		case PartyUtil.BMSTATUS_UNSTART:
			holder.bm_btn.setBackgroundResource(PartyUtil.GRAYBG);
			holder.bm_btn.setText(PartyUtil.UNSTART);
			holder.rl_bm_btn.setOnClickListener(null);
			break;
		case PartyUtil.BMSTATUS_NORMAL:
			holder.bm_btn.setBackgroundResource(PartyUtil.REDBG);
			holder.bm_btn.setText(PartyUtil.NORMAL);
			holder.rl_bm_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PartyJoinInfoCommitActivity.class);
					intent.putExtra("productName",
							PartyUtil.TurnToString(list.get(position).get(
									PartyClass.PARTYTITLE)));
					intent.putExtra("hdId",
							PartyUtil.TurnToString(list.get(position).get(
									PartyClass.PARTYID)));
					intent.putExtra("money",
							PartyUtil.TurnToString(list.get(position).get(
									PartyClass.PARTYMONEY)));
					context.startActivityForResult(intent, PartyUtil.PAYSUCCESS);
				}
			});
			break;
		case PartyUtil.BMSTATUS_END:
			holder.bm_btn.setBackgroundResource(PartyUtil.GRAYBG);
			holder.bm_btn.setText(PartyUtil.END);
			// a recycled row may still carry a click listener from another status
			holder.rl_bm_btn.setOnClickListener(null);
			break;
		case PartyUtil.BMSTATUS_DOEN:
			holder.bm_btn.setBackgroundResource(PartyUtil.GRAYBG);
			holder.bm_btn.setText(PartyUtil.DOEN);
			holder.rl_bm_btn.setOnClickListener(null);
			break;
		case PartyUtil.BMSTATUS_FULL:
			holder.bm_btn.setBackgroundResource(PartyUtil.GRAYBG);
			holder.bm_btn.setText(PartyUtil.FULL);
			holder.rl_bm_btn.setOnClickListener(null);
			break;
		// Unpaid rows go to the payment screen rather than the sign-up form, passing the order ids
		// bmid and oid.
		case PartyUtil.BMSTATUS_UNPAYED:
			holder.bm_btn.setBackgroundResource(PartyUtil.REDBG);
			holder.bm_btn.setText(PartyUtil.UNPAYED);
			holder.rl_bm_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PayWayActivity.class);
					intent.putExtra("productname", PartyUtil.TurnToString(list
							.get(position).get(PartyClass.PARTYTITLE)));
					intent.putExtra("money", PartyUtil.TurnToString(list.get(
							position).get(PartyClass.PARTYMONEY)));
					intent.putExtra("bmid", PartyUtil.TurnToString(list.get(
							position).get(PartyClass.BMID)));
					intent.putExtra("oid", PartyUtil.TurnToString(list.get(
							position).get(PartyClass.OID)));
					// Each non-empty field is added with a leading "；". A missing key is
					// skipped.
					String dt = "";
					if (list.get(position).get(PartyClass.NAME) != null
							&& !StringUtils.isEmpty(PartyUtil.TurnToString(list.get(
							position).get(PartyClass.NAME))))
						dt += "；姓名：" + list.get(position).get(PartyClass.NAME);
					if (list.get(position).get(PartyClass.PHONE) != null
							&& !StringUtils.isEmpty(PartyUtil.TurnToString(list.get(
							position).get(PartyClass.PHONE))))
						dt += "；手机号码：" + list.get(position).get(PartyClass.PHONE);
					if (list.get(position).get(PartyClass.ADDRESS) != null
							&& !StringUtils.isEmpty(PartyUtil.TurnToString(list.get(
							position).get(PartyClass.ADDRESS))))
						dt += "；邮寄地址：" + list.get(position).get(PartyClass.ADDRESS);
					if (list.get(position).get(PartyClass.REMARK) != null
							&& !StringUtils.isEmpty(PartyUtil.TurnToString(list.get(
							position).get(PartyClass.REMARK))))
						dt += "；备注：" + list.get(position).get(PartyClass.REMARK);
					// Example: with name "A" and phone "1", dt is "；姓名：A；手机号码：1", and substring(1)
					// drops the first separator; an empty dt is passed unchanged.
					intent.putExtra("detail",
							StringUtils.isEmpty(dt) ? dt : dt.substring(1));
					context.startActivityForResult(intent, PartyUtil.PAYSUCCESS);
				}
			});
			break;
		default:
			break;
		}
		// Built as "begin-end"; a missing time key shows as "null" on that side.
		String time = PartyUtil.TurnToString(list.get(position).get(
				PartyClass.PARTYBAGINTIME))
				+ "-"
				+ PartyUtil.TurnToString(list.get(position).get(
						PartyClass.PARTYENDTIME));
		// 设置资源
		holder.time.setText(time);
		holder.bm_title.setText(PartyUtil.TurnToString(list.get(position).get(
				PartyClass.PARTYTITLE)));
		// The count is set but then hidden by the next line.
		holder.nums.setText(list.get(position).get(PartyClass.PERSONCOUNT)
				+ "");
		holder.nums.setVisibility(View.GONE);
		 // Loads the image at the row's url into the poster container through the shared
		 // BitmapUtils.
		 bm.display(holder.bm_img,
				PartyUtil.TurnToString(list.get(position).get(
						PartyClass.PARTYIMGURL)));
		// Set on every bind, recycled or not, so the poster always opens the detail page for the
		// current position.
		holder.bm_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, PartyDetialActivity.class);
				intent.putExtra("partydetialurl",
						"" + list.get(position).get(PartyClass.DETAILURL));
				// The same Integer cast as the status switch; a missing status throws on click.
				intent.putExtra(
						"status",
						((Integer) list.get(position).get(PartyClass.BAOMINGSTATUS)).intValue());
				intent.putExtra(
						"money",
						"" + list.get(position).get(PartyClass.PARTYMONEY));
				intent.putExtra("hdId", ""
						+ list.get(position).get(PartyClass.PARTYID));
				intent.putExtra("BMID", ""
						+ list.get(position).get(PartyClass.BMID));
				intent.putExtra("productName",
						"" + list.get(position).get(PartyClass.PARTYTITLE));
				// The detail page is started without a request code, unlike the sign-up and pay
				// clicks.
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
