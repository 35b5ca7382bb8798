/*
 * Renders ParentComment rows for a comment list, each with an optional hot/new section label,
 * nested ChildComment views and a praise toggle. getView recycles rows through CommentViewHolder,
 * rebuilds the child views, and reads the current user's praise state from a local DbUtils table
 * keyed by user id and comment id. Tapping praise posts to an add or delete endpoint; on a success
 * code the icon and count are updated in place and the new state is saved to the database. Taps on
 * the comment area and on a child's "more" control are forwarded to the OnWidgetClick set by the
 * owner.
 */
package com.obrenia.yongpai.zhukun.adapter;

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
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.BeanJson.PraiseJson;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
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

public class CommentV2Adapter extends ArrayAdapter<ParentComment> {
	private int resourceId;
	private Boolean isGbxx;

	private String newsId;// 新闻ID

	private Context mContext;

	private BitmapUtils ImageLoader2;

	private SpUtils sp;

	private BitmapDisplayConfig bc;

	/**
	 * Created with 8000 as its timeout and the app's user agent; it sends the praise requests.
	 */
	private HttpUtils hu;//网络操作

	private DbUtils mdb;

	/**
	 * getView and the child "more" control call this without a null check, so it must be set
	 * before the list shows and is tapped.
	 */
	private OnWidgetClick click;

	public OnWidgetClick getClick() {
		return click;
	}

	public void setClick(OnWidgetClick click) {
		this.click = click;
	}

	public CommentV2Adapter(Context context, int textViewResourceId,
			List<ParentComment> objects, String newsId, Boolean isGbxx) {
		super(context, textViewResourceId, objects);

		ImageLoader2 = new BitmapUtils(context);
		bc = new BitmapDisplayConfig();

		Drawable d = context.getResources().getDrawable(
				R.drawable.user);

		bc.setLoadFailedDrawable(d);// 加载失败图片
		bc.setLoadingDrawable(d);// 加载过程中图片

		sp = SpUtils.getInstance(context);

		resourceId = textViewResourceId;
		this.mContext = context;

		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(mContext));
		// 获取DbUtils实例
		mdb = DBHelper.getInstance(context);

		this.newsId = newsId;

		this.isGbxx = isGbxx;


	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		final View v;
		CommentViewHolder holder;

		final ParentComment comment = getItem(position); // 获取当前项的实例


		// 优化Listview，当view存在就不再动态加载了。
		if (convertView == null) {
			v = LayoutInflater.from(getContext()).inflate(
					resourceId, null);
			holder = new CommentViewHolder(mContext);
			holder.findWidgets(v);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (CommentViewHolder) v.getTag();
		}

		// The value stored under "hotCommentCount" decides the labels: with 3, position 0 shows
		// the hot label, position 3 shows the new label and the rest hide it. With 0, position 0
		// fails the first test, matches the second and shows the new label.
		int hotCommentCount = sp.getInt("hotCommentCount", 0);

		if(position==0 && hotCommentCount!=0){
			holder.showHotCommentLabel();
		}else if(position == hotCommentCount){
			holder.showNewCommentLabel();
		}else{
			holder.hideLabel();
		}

		// A new listener is set on every call so a recycled row reports its current comment id and
		// position.
		holder.rl_comment_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onToCommentClick(comment.getId(), position);
			}
		});

		// Flag or childCount can pass this test with a null getChildList(); the loop then adds no
		// child. Old child views are cleared first because a recycled row keeps its earlier
		// children.
		if (comment.getFlag() > 0 || ((comment.getFlag() == 0)  && (comment.getChildCount()> 0)) || (comment.getChildList() != null && comment.getChildList().size()>0)) {
			holder.showChildComment();
			holder.ll_child_comment.removeAllViews();
			for(int childPosition=0;comment.getChildList()!=null&&childPosition<comment.getChildList().size();childPosition++) {
				View childview = LayoutInflater.from(this.getContext()).inflate(R.layout.child_comment_v2_layout, null);
				// Each child receives its index, the list size, the parent's flag, row position
				// and id, and the current child page number; setChildCommentData_V2 uses these to
				// decide where the "more" control shows.
				setChildCommentData_V2(childview, comment.getChildList().get(childPosition), childPosition, comment.getChildList().size(), comment.getFlag(), position,comment.getId(),comment.getCurrent_PageNo());
				holder.ll_child_comment.addView(childview);
			}
		} else {
			holder.hideChildComment();
		}

		// The database is queried on each getView, so the icon reflects praise saved earlier even
		// after the row has been recycled.
		Boolean isPraise =  findIsPraiseFromDb(comment.getId());

		holder.setData(comment, isPraise, isGbxx);

		// The listener keeps its own praise flag and flips it per tap, because the row's flag is
		// not re-read until getView runs again.
		MyOnClickListener mocl = new MyOnClickListener(v, comment.getId(), comment, isPraise);
		holder.rl_comment_item_dianzang.setOnClickListener(mocl);
		return v;

	}



	/**
	 * Holds the row view, comment and praise state for one row's praise control; only the
	 * rl_comment_item_dianzang id is handled.
	 */
	class MyOnClickListener implements View.OnClickListener{

		private View parent;
		private int commentId;
		private ParentComment parentComment;
		private boolean isPraise;
		public MyOnClickListener(View v, int commentId, ParentComment parentComment, Boolean isPraise){
			this.parent=v;
			this.commentId=commentId;
			this.parentComment=parentComment;
			this.isPraise=isPraise;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.rl_comment_item_dianzang:
					sendChangeStateForPraiseRequest(commentId, parent, isPraise, parentComment);
					// The flag is flipped as soon as the request is sent, not when the response
					// arrives.
					isPraise = !isPraise;
					break;
			}
		}

	}

	/**
	 * Returns false when no record exists for this user and comment, or when the lookup threw and
	 * findFromDb returned null.
	 */
	private boolean findIsPraiseFromDb(int commentId) {
		Praise p = findFromDb(commentId);
		if(p==null){
			return false;
		}
		else return p.is_praise();
	}

	private void sendChangeStateForPraiseRequest(final int commentId, final View parent, final Boolean is_Praise, final ParentComment parentComment){
		String deviceId = YongpaiUtils.getDeviceId(mContext);
		int count=Integer.parseInt(parentComment.getPraiseNumeber()==null?"0":parentComment.getPraiseNumeber());
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("commentsId", commentId+"");
		rp.addBodyParameter("deviceId", deviceId);

		// The state before the tap picks the endpoint: a praised comment posts to /delete_praise,
		// otherwise /add_praise.
		String comm_url = "/add_praise";
		if(is_Praise){
			comm_url="/delete_praise";
		}
		hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/app"+comm_url, rp,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {

							PraiseJson pj = new Gson().fromJson(
									arg0.result, PraiseJson.class);
							// ret is divided by 100 to group codes: for example, ret 0 gives case
							// 0 (update the view and show msg) and ret 150 gives case 1 (show msg
							// only); other groups and any parse error do nothing.
							switch(Integer.parseInt(pj.getRet())/100){
								case 0:
									// The count comes from the comment model, which is not changed
									// here, so each toggle computes from the same base number.
									changePraiseState(commentId, parent, is_Praise, parentComment.getPraiseNumeber());
									ToastUtils.showMessage(mContext, pj.getMsg());
									break;
								case 1:
									ToastUtils.showMessage(mContext, pj.getMsg());
									break;
							}

						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showMessage(mContext, "无法连接服务器");
					}
				});
	}

	/**
	 * 点赞与取消点赞
	 */
	private void changePraiseState(int commentId, View parent,
								   Boolean is_Praise, String praiseNumber) {

		// is_Praise is the state before the tap, and the new state is its inverse.
		Boolean is_praise = !is_Praise;

		ImageView imgPraise = (ImageView)parent.findViewById(R.id.img_comment_item_dianzang);
		TextView tvPraiseCount = (TextView)parent.findViewById(R.id.tv_comment_item_dianzang_count);
		int count = praiseNumber==null?0:Integer.valueOf(praiseNumber);

		// The shown count is base+1 when praised and base when not; for example, base 5 shows 6
		// after a like and 5 after unliking.
		if (is_praise) {
			imgPraise.setImageResource(R.drawable.pl_like_icon);

			tvPraiseCount.setText(String.valueOf(count+1));
		} else {
			imgPraise.setImageResource(R.drawable.pl_unlike_icon);
			tvPraiseCount.setText(String.valueOf(count));
		}
		// Upserts the praise record: a new record is saved for this user and comment, or only the
		// is_praise column of the existing one is updated.
		Praise p = findFromDb(commentId);
		if (p == null) {
			Praise p2 = new Praise();
			// The id is stored as a string, while findFromDb passes the int comment id to its
			// where clause.
			p2.setCommentId(commentId + "");
			p2.setUserId(getUserId());
			p2.setIs_praise(is_praise);
			try {
				mdb.save(p2);
				Log.d("Tag", "save success!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			p.setIs_praise(is_praise);
			try {
				mdb.update(p,"is_praise");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Finds the first Praise matching the user id from SpUtils and the comment id; it returns null
	 * when none matches or the query throws.
	 */
	private Praise findFromDb(int commentId) {
		try {

			Praise p = new Praise();
			p = mdb.findFirst(Selector.from(Praise.class)
					.where("userId", "=", getUserId())
					.where("commentId", "=", commentId));

			return p;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}



	private void setChildCommentData_V2(View childview, ChildComment childComment, int childposition, int size, int flag, final int parentPosition ,final int ParCommentId, final int currentChildPageNo) {
		TextView commentContent = (TextView) childview.findViewById(R.id.tv_comment_item_comment);
		TextView tv_show_more_child_comment = (TextView) childview.findViewById(R.id.tv_show_more_child_comment);
		tv_show_more_child_comment.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		final RelativeLayout rl_child_comment_more = (RelativeLayout) childview.findViewById(R.id.rl_child_comment_more);
		// fullText is "nickname: comment", and the span boundary is its length minus the comment
		// length. For example, nickname "Li" and comment "ok" give "Li: ok" (6 chars) with a
		// boundary of 4, so chars 0–3 take the first color and 4–5 the second.
		final String fullText = childComment.getNickname() + ": " + childComment.getComment();

		commentContent.setText(childComment.getComment());
        /* 正常评论昵称加冒号 */
		SpannableStringBuilder builder=new SpannableStringBuilder(fullText);
		builder.setSpan(new ForegroundColorSpan(0xFF3E7DC7),0,fullText.length()-childComment.getComment().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(0xFF121212), fullText.length()-childComment.getComment().length(), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		commentContent.setText(builder);

		// The tap sends the parent comment id, row position, this control and the current child
		// page number to the owner; the view argument is always null here.
		rl_child_comment_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				click.onMoreCommentClick(ParCommentId, parentPosition, rl_child_comment_more, null, currentChildPageNo);
			}
		});
		// On page 2, a flag of 3 or less hides the control. Otherwise the last child shows it only
		// when its index is below 3, other children hide it, and a last child at index 3 or more
		// keeps the layout's visibility.
		if(currentChildPageNo==2){/* ------如果是查看二页评论，显示第二页子评论的"查看更多"按钮------*/
			if(flag<=3){/* 单独前3条数据所在位置，隐藏"查看更多"按钮 控制有点复杂 */
				rl_child_comment_more.setVisibility(View.GONE);
			}else{
				if(childposition==size-1){
					if(childposition<3){
						rl_child_comment_more.setVisibility(View.VISIBLE);
					}
				}else {
					rl_child_comment_more.setVisibility(View.GONE);
				}
			}
		}else{/* ------如果查看1页评论，只有最后子评论下显示 查看更多------ */
			// On other pages the control is hidden when (page−1)*3 exceeds size; for example, page
			// 3 with 5 children gives 6 > 5. Page 1 gives 0, so only the last child shows it.
			if(((currentChildPageNo-1)*3)>size){//如果要加载的子评论的数量，比已知的子评论的数量大，就是说再查看更多一页，也不能增加更多子评论的时候，就不显示更多按钮。
				rl_child_comment_more.setVisibility(View.GONE);
			}else{
				if(childposition==size-1){
					rl_child_comment_more.setVisibility(View.VISIBLE);
				}else rl_child_comment_more.setVisibility(View.GONE);
			}
		}

	}


	/**
	 * Defaults to an empty string when no user_id is stored.
	 */
	private String getUserId() {
		return sp.getString("user_id", "");
	}

	private UserTypeMap UserType;

	/**
	 * Callbacks for the two forwarded taps; pageNumber receives the parent's current child page
	 * number.
	 */
	public interface OnWidgetClick{
		public void onMoreCommentClick(int commentId,int position, RelativeLayout rl, View view, int pageNumber);
		public void onToCommentClick(int commentId ,int position);
	}
}
