/*
 * Lists a user's comments, each with an optional block of reply rows built on the fly. getView
 * reuses or creates a PersonalCommentReviewViewHolder and wires the reply button to the
 * OnWidgetClick callback. It then rebuilds the reply rows from the comment's child list and fills
 * the main fields, passing a praise flag looked up in the local database for the current user. The
 * "more" link appears only on the last reply row, and only while the total count exceeds the
 * current page number times 3.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.bean.PersonalCommentChild;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.pailian.qianxinan.R;

import java.util.List;

/**
 * 个人中心评论回复实体adapter
 * 
 */
public class PersonalCommentReviewAdapter extends ArrayAdapter<PersonalComment> {
	private Context mContext;
	private int resourceId;
	private HttpUtils hu;
	private DbUtils mdb;
	private SpUtils sp;
	/**
	 * setClick must be called before any row is tapped, because the listeners call this field
	 * without a null check.
	 */
	private OnWidgetClick click;

	public void setClick(OnWidgetClick click) {
		this.click = click;
	}

	public PersonalCommentReviewAdapter(Context context, int textViewResourceId,
			List<PersonalComment> objects) {
		super(context, textViewResourceId, objects);
		sp = SpUtils.getInstance(context);
		resourceId = textViewResourceId;
		mContext = context;
		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(context));
		mdb = DBHelper.getInstance(context);
	}

	/**
	 * Returns false both when no record exists and when the lookup failed.
	 */
	private boolean findIsPraiseFromDb(String comment_id) {
		Praise props = findFromDb(comment_id);
		if (props == null) {
			return false;
		} else {
			return props.is_praise();
		}
	}

	private Praise findFromDb(String comment_id) {
		Praise props = null;
		try {
			props = new Praise();
			// The query matches on the user id from preferences and on the comment id and keeps
			// the first matching record.
			props = mdb.findFirst(Selector.from(Praise.class).where("userId", "=", getUserId()).where("commentId", "=", comment_id));
		} catch (Exception e) {
			e.printStackTrace();
			props = null;
		}
		return props;
	}

	private String getUserId() {
		return sp.getString("user_id", "");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PersonalComment comment = getItem(position);
		View view;
		PersonalCommentReviewViewHolder holder;
		if (null == convertView) {
			view = LayoutInflater.from(getContext()).inflate(resourceId, null);
			holder = new PersonalCommentReviewViewHolder(mContext);
			holder.findWidgets(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PersonalCommentReviewViewHolder) view.getTag();
		}
		// A new listener is set on every call so a recycled row reports the id and position of the
		// comment it shows now.
		holder.tv_comment_item_childcomment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				click.onToCommentClick(comment.getId(), position);
			}
		});
		// Replies are shown when the flag is positive, when the flag is 0 and the child count is
		// positive, or when a non-empty child list is present; flag 0 with child count 0 and an
		// empty list hides the block.
		if (comment.getFlag() > 0 || (comment.getFlag() == 0 && comment.getChildCount() > 0) || (comment.getChild() != null && comment.getChild().size() > 0)) {
			holder.showChildComment();
			// Recycled rows still hold the previous comment's reply views, so they are cleared
			// before the current ones are added.
			holder.ll_child_comment.removeAllViews();
			for (int i = 0; comment.getChild() != null && i < comment.getChild().size(); i++) {
				View childcomment = LayoutInflater.from(getContext()).inflate(R.layout.child_comment_v2_layout, null);
				setChildCommentData_V2(childcomment, comment.getChild().get(i), i, comment.getChild().size(), comment.getRecTotal(), position, comment.getId(),
						comment.getCurrent_PageNo());
				holder.ll_child_comment.addView(childcomment);
			}
		} else {
			holder.hideChildComment();
		}

		holder.setData(comment, findIsPraiseFromDb(comment.getId()));
		return view;
	}

	private void setChildCommentData_V2(View childcomment, final PersonalCommentChild child, int position, int child_size, int totalCount,
			final int parentpos, final String parCommentId, final int currentChildPageNo) {
		TextView tv_comment_item_name_comment = (TextView) childcomment.findViewById(R.id.tv_comment_item_comment);

		TextView tv_show_more_child_comment = (TextView) childcomment.findViewById(R.id.tv_show_more_child_comment);
		tv_show_more_child_comment.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		final RelativeLayout rl_child_comment_more = (RelativeLayout) childcomment.findViewById(R.id.rl_child_comment_more);

		String childNicknameText = child.getNickname() + ": " + child.getComment();
		tv_comment_item_name_comment.setText(child.getComment());
		SpannableStringBuilder style = new SpannableStringBuilder(childNicknameText);
		// The first span colors the nickname plus ": ", the second the comment; for nickname "ab"
		// and comment "xyz" the text "ab: xyz" has length 7, so the split falls at 7 - 3 = 4.
		style.setSpan(new ForegroundColorSpan(0xff3e7dc7), 0, childNicknameText.length() - child.getComment().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(0xff121212), childNicknameText.length() - child.getComment().length(), childNicknameText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_comment_item_name_comment.setText(style);
		rl_child_comment_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				click.onMoreCommentClick(parCommentId, parentpos, rl_child_comment_more, null, currentChildPageNo);
			}
		});
		// The link hides once totalCount is at most currentChildPageNo times 3: with total 7 at
		// page 2, 7 > 6 so it can show, while at page 3, 7 <= 9 keeps it hidden.
		if (totalCount <= currentChildPageNo * 3) {
			rl_child_comment_more.setVisibility(View.GONE);
		} else {
			// Among the reply rows only index child_size - 1 shows the link.
			if (position == child_size - 1) {
				rl_child_comment_more.setVisibility(View.VISIBLE);
			} else {
				rl_child_comment_more.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Row tap callbacks: both get the parent comment id and list position, and load-more also gets
	 * the link layout and the current page number, with null passed as the View.
	 */
	public interface OnWidgetClick {
		public void onMoreCommentClick(String comment_id, int position, RelativeLayout loadingView, final View v, int currentPageNo);

		public void onToCommentClick(String comment_id, int position);
	}
}
