/*
 * A LinearLayout that shows one poll from a VoteBean, either as tickable CheckBoxes or, once the
 * user has voted, as weighted result bars with percentages. Ticks go through changeCheack, which
 * keeps checkedList within voteMax. The vote button then sends a signed POST with the ticked
 * option ids. A success reply merges the returned counts into optionses and redraws them as
 * results. isVoting and the loading dialog cover the request while it is in flight.
 */
package com.obrenia.yongpai.zhukun.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.VoteBean;
import com.obrenia.yongpai.zhukun.BeanJson.VoteOption;
import com.obrenia.yongpai.zhukun.BeanJson.VoteResultJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投票
 */
public class MyVoteBox extends LinearLayout {
	// 投票标题
	private TextView tv_vote_title;
	// 确认按钮
	private Button btn_vote;
	// 将要被显示和隐藏的布局
	private LinearLayout ll_vote, ll_result_group, ll_radioGroup,
			ll_vote_header;
	// 投票ID
	private int voteId;
	// 投票标题
	private String voteTitle;
	// 投票说明
	private String voteContent;
	// 投票数据
	private VoteBean data;
	// 允许投多少票
	private int voteMax;
	// 票的选项
	private List<VoteOption> optionses = new ArrayList<VoteOption>();
	// 保存已选择的选项
	private List<CheckedOption> checkedList = new ArrayList<CheckedOption>();
	private Context mContext;
	private SpUtils sp;
	private HttpUtils hu;
	private LoadingDialog pd;
	private boolean isVoting;
	/**
	 * Set from the inflate call, which attaches the layout to this view and so returns this view
	 * itself; every findViewById lookup goes through it.
	 */
	private LinearLayout rootView;

	public MyVoteBox(Context context, AttributeSet attrs, VoteBean data) {
		this(context, attrs, data, false);
	}

	public MyVoteBox(Context context, AttributeSet attrs, VoteBean data,
			boolean isShowMargin) {
		super(context, attrs);
		// The layout is inflated and data is assigned before initView, because initView calls
		// addVoteItem, which reads data and the inflated children.
		rootView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.vote_layout, this);
		this.data = data;
		this.mContext = context;
		initView();
		if (isShowMargin) {
			ll_vote_header.setVisibility(VISIBLE);
		} else {
			ll_vote_header.setVisibility(GONE);
		}
		sp = SpUtils.getInstance(context);
		// sp, hu and pd are only used once the vote button is tapped, so creating them after
		// initView still has them ready in time. The 8000 is the xUtils connection timeout in
		// milliseconds.
		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(context));

		pd = new LoadingDialog(context);
		pd.setDialogText("投票中...");
	}

	private void initView() {
		tv_vote_title = (TextView) rootView.findViewById(R.id.tv_vote_title);
		ll_vote = (LinearLayout) rootView.findViewById(R.id.detial_vote_layer);
		ll_result_group = (LinearLayout) rootView
				.findViewById(R.id.ll_result_group);
		ll_radioGroup = (LinearLayout) rootView
				.findViewById(R.id.ll_vote_group);
		btn_vote = (Button) rootView.findViewById(R.id.btn_vote);
		ll_vote_header = (LinearLayout) rootView
				.findViewById(R.id.ll_vote_header);

		btn_vote.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Ignores taps while a request is running; isVoting is cleared in both the success
				// and the failure callback.
				if ((MyVoteBox.this.isVoting)) {
					return;
				}
				if (MyVoteBox.this.checkedList.size() < 1) {
					ToastUtils.showMessage(mContext, "您还未选择");
					return;
				} else if (1 == data.getIsLogin()) {
					// 需要登录
					boolean flag = sp.getBoolean("isLogined", false);
					if (flag) {
						sendRequestForVote();
					} else {
						Intent mIntent = new Intent(mContext,
								MyUserLoginActivity.class);
						mContext.startActivity(mIntent);
					}
				} else {
					sendRequestForVote();
				}
			}
		});
		addVoteItem();
	}

	/**
	 * 添加投票条目，如果已经投过，就显示结果。
	 */
	public void addVoteItem() {
		// 给视图填充内容
		voteId = data.getId();
		voteTitle = data.getTitle();
		voteContent = data.getContent();
		voteMax = data.getVoteMax();
		optionses = data.getOptions();

		int isVoteUse = data.getIsVoteUse();
		if (voteMax != 1) {
			voteTitle = "【多选】" + voteTitle;
		} else {
			voteTitle = "【单选】" + voteTitle;
		}
		tv_vote_title.setText(voteTitle);
		// An isVoteUse of 1 means the poll is already voted, so results are drawn from the counts
		// in the bean. Any other value builds one CheckBox per option in option order.
		if (isVoteUse == 1) {
			ll_vote.setVisibility(VISIBLE);
			showVoteResult();
		} else {
			if (optionses != null) {
				for (int j = 0; j < optionses.size(); j++) {
					CheckBox checkBox = new CheckBox(mContext);
					checkBox.setText(optionses.get(j).getOptions());
					checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							getResources().getDimensionPixelOffset(
									R.dimen.vote_text_size));
					checkBox.setTextColor(Color
							.parseColor("#333333"));
					ViewGroup.LayoutParams checkBoxParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					ll_radioGroup.addView(checkBox, checkBoxParams);
					// Each box gets its own CheckedOption, captured by the listener, so
					// changeCheack can tell which option changed.
					final CheckedOption checkedOption = new CheckedOption(
							checkBox, optionses.get(j));
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton v,
								boolean isChecked) {
							if (isChecked) {
								changeCheack(checkedOption, true);
							} else {
								changeCheack(checkedOption, false);
							}
						}
					});
				}
			}

		}
	}

	private void showVoteResult() {
		// The total is the sum of every option's count, and it becomes the denominator for each
		// bar and percentage.
		int count = 0;
		for (int j = 0; j < optionses.size(); j++) {
			count += optionses.get(j).getVoteCount();
		}
		addVoteResultItem(count, true);
	}

	private void addVoteResultItem(int count, boolean isShowLocal) {
		// isShowLocal为true时取服务端标记的已选项，否则取本地勾选项
		List<Integer> optionsIdList = new ArrayList<Integer>();
		// With isShowLocal true, the marks come from the server's isChoose flags. Otherwise they
		// come from the options ticked in this session.
		if (isShowLocal) {
			for (int j = 0; j < optionses.size(); j++) {
				if (optionses.get(j).getIsChoose() != 0) {
					optionsIdList.add(Integer.valueOf(optionses.get(j).getId()));
				}
			}
		} else {
			for (int j = 0; j < checkedList.size(); j++) {
				optionsIdList.add(checkedList.get(j).getOptions().getId());
			}
		}
		for (int j = 0; j < optionses.size(); j++) {
			int pollCount = optionses.get(j).getVoteCount();
			// 初始化投票布局条目
			VoteItem vi = new VoteItem(mContext, null);
			// 获取进度百分比条目
			LinearLayout ll_vote_select_percent = (LinearLayout) vi
					.findViewById(R.id.vote_select_percent);
			LinearLayout ll_vote_unselect_percent = (LinearLayout) vi
					.findViewById(R.id.vote_unselect_percent);
			// 设置投票百分比条目宽度
			ll_vote_select_percent.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					pollCount));
			ll_vote_unselect_percent.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					count - pollCount));

			// 设置投票百分比
			DecimalFormat df = new DecimalFormat("0.0");
			TextView tv_percent = (TextView) vi
					.findViewById(R.id.tv_vote_percent);
			tv_percent.setText(df.format(count == 0 ? 0 : pollCount * 100.0 / count) + "%");
			// 设置投票选项文字
			TextView vote_text = (TextView) vi.findViewById(R.id.vote_text);
			vote_text.setText(optionses.get(j).getOptions());
			// 设置投票次数
			TextView tv_poll_total = (TextView) vi
					.findViewById(R.id.tv_vote_count);
			tv_poll_total.setText(pollCount + "票");
			ImageView img_vote_selected = (ImageView) vi
					.findViewById(R.id.img_vote_selected);
			// 获取投票选项ID
			int itemId = optionses.get(j).getId();
			// itemId is boxed to an Integer, so indexOf matches by value rather than by reference.
			if (optionsIdList.indexOf(itemId) != -1) {
				img_vote_selected.setImageResource(R.drawable.tp_check);
			} else {
				img_vote_selected.setImageResource(R.drawable.tp_blank);
			}
			LinearLayout.LayoutParams voteItemParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			ll_result_group.addView(vi, voteItemParams);

		}
		// Swaps the input area for the results and hides the button, so the view cannot be voted
		// from again.
		ll_radioGroup.setVisibility(GONE);
		ll_result_group.setVisibility(VISIBLE);
		btn_vote.setVisibility(GONE);
	}

	/**
	 * 传进来的是要改变的CheckBox
	 * 
	 * @param checkOption
	 * @param isChecked
	 */
	private void changeCheack(CheckedOption checkOption, boolean isChecked) {
		CheckBox preCheackBox = null;

		// checkedList holds the newest tick first. While fewer than voteMax are held, a tick is
		// added at the front and an untick is removed.
		if (this.voteMax > this.checkedList.size()) {
			if (isChecked) {

				this.checkedList.add(0, checkOption);
			} else {

				this.checkedList.remove(checkOption);
			}
		} else if (isChecked) {

			// The limit message shows even for a single-choice poll, where the new tick then
			// replaces the old one.
			ToastUtils.showMessage(mContext, "最多只能选" + this.voteMax + "个");
			// 如果已经超出，看看能不能重复选择,这里只能是单选才允许重复，多选变成2后，就不允许选了。
			if (this.voteMax == 1) {
				// For a single choice, the held option is taken out, the new one takes its place,
				// and the old box is unticked below. That untick calls back here with isChecked
				// false, and its remove finds nothing, so the list stays at one item.
				preCheackBox = checkedList.remove(this.voteMax
						- 1).getCheckBox();
				this.checkedList.add(0, checkOption);
			} else {
				// For multiple choice at the limit, the new box itself is unticked. With voteMax 2
				// and A and B held, ticking C shows the message and C goes back to unticked, so
				// checkedList stays as B, A.
				preCheackBox = checkOption.getCheckBox();
			}

		} else {
			this.checkedList.remove(checkOption);
		}

		if (null != preCheackBox)
			preCheackBox.setChecked(false);
	}

	private void sendRequestForVote() {
		pd.show();
		isVoting = true;
		Map<String, String> ht = new HashMap<String, String>();
		ht.put("voteId", voteId + "");
		ht.put("deviceId", getDeviceId());
		ht.put("optionsId", getoptionsId());
		ht.put("globalDateitem",
				sp.getString("server_time", System.currentTimeMillis() + ""));
		// The sign is computed over voteId, deviceId, optionsId and globalDateitem only. userId
		// and token are added afterwards and are not part of it. globalDateitem uses the stored
		// server time, or the current millis when none is stored.
		ht.put("sign", YongpaiUtils.getSign(ht));
		if (sp.getBoolean("isLogined", false)) {
			ht.put("userId", sp.getString("user_id", null));
			ht.put("token", sp.getString("token", null));
		}
		hu.send(HttpRequest.HttpMethod.POST, "https://vote-api.example/news/api/qianxinan/send_vote",
				HttpHelper.generateParams(ht), new RequestCallBack<String>() {

					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						isVoting = false;
						if (pd.isShowing()) {
							pd.dismiss();
						}
						String result = responseInfo.result;

						try {
							VoteResultJson vrd = new Gson().fromJson(result,
									VoteResultJson.class);

							String ret = vrd.getRet();

							// The hundreds digit of ret picks the branch, so 0–99 is success and
							// 300–399 is a repeat vote. A non-numeric ret or an unparsable body
							// throws into the catch, which shows a system error message.
							switch (Integer.parseInt(ret) / 100) {
							case 0:
								showVoteResultFromJsonData(vrd.getData());
								break;
							case 1:
								ToastUtils.showMessage(mContext, vrd.getMsg());
								break;
							case 2:
								ToastUtils.showMessage(mContext, "系统异常");
								break;
							case 3:
								ToastUtils.showMessage(mContext, "请不要重复投票");
								break;
							default:
								ToastUtils.showMessage(mContext, vrd.getMsg());
								break;
							}

						} catch (Exception e) {
							ToastUtils.showMessage(mContext, "系统异常");
						}
					}

					public void onFailure(HttpException error,
										  String rawMsg) {
						// A network failure only clears the busy state and the dialog; no message
						// is shown and the choices stay ticked.
						isVoting = false;
						if (pd.isShowing()) {
							pd.dismiss();
						}
					}
				});

	}

	private String getoptionsId() {
		// Joins the ticked ids with commas in checkedList order, newest first. Ticking 7 and then
		// 9 gives "9,7"; with nothing ticked the result is empty, but the button refuses that case
		// first.
		String optionsId = new String();

		for (int i = 0; i < checkedList.size(); i++) {
			if (i == 0) {
				optionsId += checkedList.get(i).getOptions().getId();
			} else {
				optionsId += ("," + checkedList.get(i).getOptions().getId());
			}
		}
		return optionsId;
	}

	private String getDeviceId() {
		return YongpaiUtils.getDeviceId(mContext);
	}

	private String getUserId() {
		return sp.getString("user_id", null);
	}

	private void showVoteResultFromJsonData(List<VoteResultJson.Options> data) {
		int totalVote = 0;
		// 加载显示，一样是加载选项的数据，如果选项被选择过，就多一票
		for (int j = 0; j < optionses.size(); j++) {
			VoteOption option = optionses.get(j);
			for (VoteResultJson.Options opt : data) {
				if (opt.getId() == option.getId()) {
					option.setVoteCount(opt.getVoteCount());
					totalVote += opt.getVoteCount();
				}
			}
		}
		// Each option still ticked here is shown as the server count plus one, and one is added to
		// the total. For example, if the reply gives A 4 and B 6 and A was ticked, the display
		// shows A 5 of 11, which is 45.5%.
		if (checkedList != null) {
			for (int j = 0; j < checkedList.size(); j++) {
				CheckedOption ch = checkedList.get(j);
				if (ch.getCheckBox().isChecked()) {
					// 这个就是被选择的
					VoteOption tempOp = null;
					for (int k = 0; k < optionses.size(); k++) {
						VoteOption localOp = optionses.get(k);
						int localOpId = localOp.getId();
						if (localOpId == ch.getOptions().getId()) {
							tempOp = localOp;
						}
					}
					if (tempOp != null) {
						for (VoteResultJson.Options opt : data) {
							if (opt.getId() == ch.getOptions().getId()) {
								tempOp.setVoteCount(opt.getVoteCount() + 1);
								totalVote = totalVote + 1;
							}
						}

					}
				}
			}
		}
		// 直接显示所有内容
		addVoteResultItem(totalVote, false);
	}

	// 用于保存checkbox对应结构，以便取消时使用
	class CheckedOption {
		/**
		 * CheckedOption does not override equals, so checkedList.remove matches the exact instance
		 * made for each box in addVoteItem.
		 */
		private CheckBox checkBox;
		// 选项
		private VoteOption optionses;

		public CheckedOption(CheckBox checkBox, VoteOption optionses) {
			super();
			this.checkBox = checkBox;
			this.optionses = optionses;
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}

		public void setCheckBox(CheckBox checkBox) {
			this.checkBox = checkBox;
		}

		public VoteOption getOptions() {
			return optionses;
		}

		public void setOptions(VoteOption optionses) {
			this.optionses = optionses;
		}
	}

}
