/*
 * Binds live-stream comments, with their nested replies, into list rows, and handles the like
 * (praise) toggle on each top-level comment. When a row is bound, its like state is read from a
 * local database row keyed by the current user and comment. On a tap, the new state is shown and
 * saved right away, and then the state is POSTed to the server. The server's answer only
 * re-applies that state or shows a toast. Taps on the comment area and on a reply's "more" row go
 * to the OnWidgetClick callback, which must be set with setClick first.
 */
package com.obrenia.yongpai.live;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.live.bean.LiveComment;
import com.obrenia.yongpai.live.bean.LivePraise;
import com.obrenia.yongpai.live.jsonBean.LiveCommentParent;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.BeanJson.PraiseJson;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.obrenia.yongpai.zhukun.adapter.CommentViewHolder;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.util.List;

public class LiveCommentAdapter extends ArrayAdapter<LiveCommentParent> {
	private Context mContext;
	private SpUtils sp;
	private HttpUtils hu;
	private DbUtils mdb;
	private int resourceId;

	/**
	 * This is one field on the adapter, shared by every row's listener, so the one-second throttle
	 * covers taps across the whole list, not just a single comment.
	 */
	private long lastPraiseClick;

	/**
	 * The row and "more" listeners call this without a null check, so it has to be assigned before
	 * the user can tap.
	 */
	private OnWidgetClick click;

	private BitmapUtils bu;
	private BitmapDisplayConfig bc;
	private String live_id;

	/**
	 * textViewResourceId is used as the row layout that getView inflates. The user drawable serves
	 * as both the loading image and the failure image for avatars.
	 */
	public LiveCommentAdapter(Context context, int textViewResourceId,
			List<LiveCommentParent> objects,String liveid) {
		super(context, textViewResourceId, objects);
		bu = new BitmapUtils(context);
		bc = new BitmapDisplayConfig();
		Drawable defaultDrawable = context.getResources().getDrawable(
				R.drawable.user);
		bc.setLoadFailedDrawable(defaultDrawable);
		bc.setLoadingDrawable(defaultDrawable);
		sp = SpUtils.getInstance(context);
		resourceId = textViewResourceId;
		mContext = context;
		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(mContext));
		mdb = DBHelper.getInstance(mContext);
		live_id = liveid;
	}

	public interface OnWidgetClick {
		public void onMoreCommentClick(String parCommentId, int parentpos,
				RelativeLayout rl_child_comment_more, View v,
				int currentChildPageNo); // 查看更多

		public void onToCommentClick(String wid,int pos); // n级回复详情
	}

	public OnWidgetClick getClick() {
		return click;
	}

	public void setClick(OnWidgetClick click) {
		this.click = click;
	}

	/**
	 * Each bind creates a new listener that holds the row's like state as read from the database.
	 * The listener flips that state after every accepted tap, so the next tap sends the opposite
	 * state.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private LiveCommentParent parentComment;
		private View parent;
		private String commentId;
		private boolean isPraise;

		public MyOnClickListener(View parent, String commentId,
				LiveCommentParent parentComment, Boolean isPraise) {
			this.parent = parent;
			this.commentId = commentId;
			this.parentComment = parentComment;
			this.isPraise = isPraise;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_comment_item_dianzang:
				long currentTime = System.currentTimeMillis();
				// Example: a tap at 5000 ms and another at 5600 ms differ by 600, so the second is
				// rejected. Because a rejected tap leaves lastPraiseClick and isPraise unchanged,
				// a tap at 6100 ms still passes.
				if (currentTime - lastPraiseClick < 1000) {
					ToastUtils.showMessage(mContext,
							R.string.toast_click_frequently);
					return;
				}
				lastPraiseClick = currentTime;
				sendChangeStateForPraiseRequest(commentId, parent, isPraise,
						parentComment);
				isPraise = !isPraise;
				break;

			default:
				break;
			}
		}

	}

	/**
	 * A missing row, or a lookup that threw (findFromDb then returns null), counts as not praised.
	 */
	private boolean findIsPraiseFromDb(String commentId) {
		LivePraise p = findFromDb(commentId);
		if (p == null) {
			return false;
		} else {
			return p.is_praise();
		}
	}

	/**
	 * 发送点赞请求
	 * 
	 * @param commentId
	 * @param parent
	 * @param is_Praise
	 * @param parentComment
	 */
	private void sendChangeStateForPraiseRequest(final String commentId,
			final View parent,final Boolean is_Praise,
			final LiveCommentParent parentComment) {
		// changePraiseState inverts its flag itself. Passing the pre-tap state therefore shows and
		// stores the new state before the server replies.
		changePraiseState(commentId, parent, is_Praise,
				parentComment.getPraiseNumeber());// 先改变点赞点击状态
		String imei = YongpaiUtils.getDeviceId(mContext);
		RequestParams param = new RequestParams();
		// With string concatenation, a null id is sent as the text "null". When no user is stored,
		// userId is sent as "".
		param.addBodyParameter("cid", ""+commentId);
		param.addBodyParameter("userId", ""+getUserId());
		param.addBodyParameter("deviceId", imei);

		String url = "http://news.example/news2/api/region/live_comment_praise";
		hu.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					PraiseJson j = new Gson().fromJson(responseInfo.result,
							PraiseJson.class);
					String ret = j.getRet();
					// A null or non-numeric ret throws here, and the catch below reports it as a
					// connection error. Codes 117 and 107 only show the server message and leave
					// the local state as it is.
					switch (Integer.parseInt(ret)) {
					// This repeats the earlier call with the same arguments, so the view and the
					// stored row end in the same state as before. It is skipped when a later tap
					// has already changed the stored state.
					case 0:
						// 点赞
						if (findIsPraiseFromDb(commentId) != is_Praise) {
							changePraiseState(commentId, parent, is_Praise,
									parentComment.getPraiseNumeber());
						}
						ToastUtils.showMessage(mContext, j.getMsg());

						break;
					case 117:
					case 107:
						ToastUtils.showMessage(mContext, j.getMsg());
						break;
					default:
						ToastUtils.showMessage(mContext,
								R.string.toast_error_connect);
						break;
					}
				} catch (Exception e) {
					ToastUtils.showMessage(mContext,
							R.string.toast_error_connect);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showMessage(mContext, R.string.toast_error_connect);

			}

		});

	}

	/**
	 * 改变点赞状态的UI与保存在数据库
	 * 
	 * @param commentId
	 * @param parent
	 * @param is_Praise
	 * @param praiseNum
	 */
	private void changePraiseState(String commentId, View parent,
			Boolean is_Praise, String praiseNum) {
		// On entry the flag is the state before the tap; after this line it is the target state.
		// Example: count "12", not praised before → shows 13 with the like icon; praised before →
		// shows 12 with the unlike icon.
		is_Praise = !is_Praise;
		ImageView img_praise = (ImageView) parent
				.findViewById(R.id.img_comment_item_dianzang);
		TextView tv_praise_count = (TextView) parent
				.findViewById(R.id.tv_comment_item_dianzang_count);
		// Only null maps to 0. A non-numeric count throws NumberFormatException out of this
		// method.
		int praiseNumber = praiseNum == null ? 0 : Integer.valueOf(praiseNum);
		if (is_Praise) {
			tv_praise_count.setText(String.valueOf(praiseNumber + 1));
			img_praise.setImageResource(R.drawable.pl_like_icon);
		} else {
			tv_praise_count.setText(String.valueOf(praiseNumber));
			img_praise.setImageResource(R.drawable.pl_unlike_icon);
		}
		// Inserts a row for this user and comment on the first toggle, and after that updates only
		// the is_praise column. Database errors are only printed, and the view keeps the new state
		// either way.
		LivePraise p = findFromDb(commentId);
		if (p == null) {
			LivePraise newPraise = new LivePraise();
			newPraise.setCommentId("" + commentId);
			newPraise.setUserId(getUserId());
			newPraise.setIs_praise(is_Praise);
			try {
				mdb.save(newPraise);
				Log.d("Tag", "save success!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			p.setIs_praise(is_Praise);
			try {
				mdb.update(p, "is_praise");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the first row matching the current user id and this comment id. It returns null when
	 * there is no such row or when the query throws.
	 */
	private LivePraise findFromDb(String commentId) {
		try {
			LivePraise praises = new LivePraise();
			praises = mdb.findFirst(Selector.from(LivePraise.class)
					.where("userId", "=", getUserId())
					.where("commentId", "=", commentId));
			return praises;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * This is the empty string when the "user_id" preference is absent, and that same value keys
	 * both the database rows and the request.
	 */
	private String getUserId() {
		return sp.getString("user_id", "");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view;
		final CommentViewHolder h;
		final LiveCommentParent comment = getItem(position);
		// Rows are recycled through the holder stored in the view tag, so every widget below must
		// be fully reset on each bind.
		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(resourceId, null);
			h = new CommentViewHolder(mContext);
			h.findWidgets(view);
			view.setTag(h);

		} else {
			view = convertView;
			h = (CommentViewHolder) view.getTag();
		}
		// hotCommentCount is the number of hot comments at the head of the list. Example: with 3,
		// row 0 gets the hot label, row 3 gets the new label and the rest get none. With 0, row 0
		// matches position == 0 and gets the new label.
		int lastestCount = sp.getInt("hotCommentCount", 0);
		if (position == 0 && lastestCount != 0) {
			h.showHotCommentLabel();
		} else if (position == lastestCount) {
			h.showNewCommentLabel();
		} else {
			h.hideLabel();
		}

		// This is reattached on every bind so the listener refers to this row's comment and
		// position, not to the comment that last used the recycled view.
		h.rl_comment_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click.onToCommentClick(comment.getId(),position);

			}
		});
		if (comment.getFlag() > 0 //是否有子回复
				|| (comment.getFlag()==0&&comment.getChildCount()>0)
				|| (comment.getChild() != null && 
				comment.getChild().size() > 0)) {
			h.showChildComment();
			// A recycled row may still hold the previous comment's reply views, so they are
			// cleared before the current replies are inflated.
			h.ll_child_comment.removeAllViews();
			for (int i = 0; i < comment.getChild().size(); i++) {
				View v = LayoutInflater.from(getContext()).inflate(
						R.layout.child_comment_v2_layout, null);
				setChildCommentData_V2(v, comment.getChild().get(i), i, comment
						.getChild().size(), comment.getFlag(), position,
						comment.getId(), comment.getCurrent_PageNo());
				h.ll_child_comment.addView(v);
			}
		} else {
			h.hideChildComment();
		}

		// The like icon and count come from the local database state, not from the server data.
		final boolean is_Praise = findIsPraiseFromDb(comment.getId());
		if(comment.getIcon()!=null)
			bu.display(h.userImage,comment.getIcon(),bc);
		else
			h.userImage.setImageResource(R.drawable.user);
		h.tv_userName.setText(comment.getNickname());
		String userTypeKey = comment.getType();
		UserType = UserTypeMap.getInstance();
		// A comment without a type gets a fixed label; otherwise the label is looked up in the
		// UserTypeMap singleton.
		String userType = userTypeKey == null ? "北纬25°用户"
				: UserType.get(userTypeKey);
		h.tv_userType.setText(userType);
		h.tv_passedTime.setText(comment.getTime());
		h.tv_comment.setText(comment.getComment());
		int praiseNum = comment.getPraiseNumeber() == null ? 0 : Integer
				.valueOf(comment.getPraiseNumeber());
		if (is_Praise) {
			h.tv_praise_count.setText(String.valueOf(praiseNum + 1));
			h.img_comment_item_dianzang
					.setImageResource(R.drawable.pl_like_icon);
		} else {
			h.tv_praise_count.setText(String.valueOf(praiseNum));
			h.img_comment_item_dianzang
					.setImageResource(R.drawable.pl_unlike_icon);
		}
		View.OnClickListener l = new MyOnClickListener(view, comment.getId(),
				comment, is_Praise);
		h.rl_comment_item_dianzang.setOnClickListener(l);
		return view;
	}

	/**
	 * Reassigned from the singleton on every getView call.
	 */
	private UserTypeMap UserType;


	/**
	 * 为子评论填充数据
	 * 
	 * @param v
	 * @param comment
	 * @param index
	 * @param length
	 * @param flag 回复子评论数
	 * @param position 父评论位置
	 * @param parCommentId 父评论id
	 * @param currentChildPageNo
	 *            当前子评论页码
	 * 
	 */
	private void setChildCommentData_V2(View v, LiveComment comment,
			final int index, final int length, final int flag,
			final int position, final String parCommentId,
			final int currentChildPageNo) {
		TextView tv_comment = (TextView) v
				.findViewById(R.id.tv_comment_item_comment);
		TextView tv_more = (TextView) v
				.findViewById(R.id.tv_show_more_child_comment);
		tv_more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		final RelativeLayout rl_child_comment_more = (RelativeLayout) v
				.findViewById(R.id.rl_child_comment_more);
		String nickName = comment.getNickname();
		// The nickname and ": " are colored blue and the reply text black. Example: "Ann" and "hi"
		// give "Ann: hi" (length 7); blue covers 0–5 and black covers 5–7.
		String content = nickName + ": " + comment.getComment();
		tv_comment.setText(comment.getComment());
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		ForegroundColorSpan likeBlue = new ForegroundColorSpan(0xff3e7dc7);
		ForegroundColorSpan black = new ForegroundColorSpan(0xff121212);
		builder.setSpan(likeBlue, 0,
				content.length() - comment.getComment().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 昵称蓝色
		builder.setSpan(black, content.length() - comment.getComment().length()
				, content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 评论黑色
		tv_comment.setText(builder);
		rl_child_comment_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No view is passed to the callback; it gets the parent id, its list position and
				// the current reply page.
				click.onMoreCommentClick(parCommentId, position,
						rl_child_comment_more, null, currentChildPageNo);
			}
		});
		// On page 2, the "more" row appears only under the last reply, and only when there are
		// more than 3 replies (flag) and fewer than 4 are loaded. Example: flag 5, length 3 →
		// index 2 shows it. With length 4, the last row keeps the layout's default visibility.
		if (currentChildPageNo == 2) {
			if (flag <= 3) {
				rl_child_comment_more.setVisibility(View.GONE);
			} else {
				if (index == length - 1) {
					if (index < 3)
						rl_child_comment_more.setVisibility(View.VISIBLE);
				} else {
					rl_child_comment_more.setVisibility(View.GONE);
				}
			}

		} else {
			// 当前页码比最大页码大，则不能点击分页
			if ((currentChildPageNo - 1) * 3 > length) {
				rl_child_comment_more.setVisibility(View.GONE);
			} else {
				if (index == length - 1) {
					rl_child_comment_more.setVisibility(View.VISIBLE);
				} else {
					rl_child_comment_more.setVisibility(View.GONE);
				}
			}

		}

	}
}
