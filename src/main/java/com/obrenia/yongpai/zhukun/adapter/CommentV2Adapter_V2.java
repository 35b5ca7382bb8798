/*
 * Binds parent comments to list rows, nests each comment's child comments inside its row, and lets
 * the user toggle a praise on the parent. getView has the view holder fill the row, reads the
 * current user's saved praise state from the local database, and attaches a listener to each row.
 * A praise tap posts to the add or delete endpoint, chosen by that state. A successful reply makes
 * changePraiseState update the row's icon and count and write the new state back to the database,
 * so the next bind reads it. Taps on the comment area or a child's "more" button go to the
 * OnWidgetClick set through setClick.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class CommentV2Adapter_V2 extends BaseAdapter {
	private Context mContext;
	private List<ParentComment> list;
	private SpUtils sp ;
	private int resourceId;
	private BitmapUtils bu;
	private BitmapDisplayConfig bc;
	private HttpUtils hu;
	private DbUtils mdb;
	private String newsId;
	private UserTypeMap UserType;
	private OnWidgetClick click;
	/**
	 * When true, each row's holder hides the praise control and the child comment area.
	 */
	private Boolean isGbxx = false;
	
	public CommentV2Adapter_V2(Context context, int resource, 
			List<ParentComment> objects,String newsId,Boolean isGbxx) {
		bu = new BitmapUtils(context);
		bc = new BitmapDisplayConfig();
		list = objects;
		Drawable d = context.getResources().getDrawable(R.drawable.user);
		bc.setLoadFailedDrawable(d);
		bc.setLoadingDrawable(d);
		
		sp = SpUtils.getInstance(context);
		resourceId = resource;
		mContext = context;
		// One HttpUtils, with an 8000 ms connection timeout and the app's user agent, serves every
		// praise request from this adapter.
		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(context));
		mdb = DBHelper.getInstance(context);
		this.newsId = newsId;
		this.isGbxx = isGbxx;
	}

	
	public OnWidgetClick getClick() {
		return click;
	}


	/**
	 * Must be called before any row is tapped, because the row and child listeners call click
	 * without a null check.
	 */
	public void setClick(OnWidgetClick click) {
		this.click = click;
	}


	/**
	 * 从数据库中查找是否点赞，返回值为boolean
	 */
	private boolean findIsPraiseFromDb(int commentId) {
		Praise praise = findFromDb(commentId);
		// A missing row counts as not praised, and findFromDb also returns null after a query
		// error.
		if(praise == null) {
			return false;
		} else {
			return praise.is_praise();
		}
	}
	
	/**
	 * is_Praise is the state before the tap: true posts to the delete endpoint and false to the
	 * add endpoint. The row changes only inside the success callback.
	 */
	private void sendChangeStateForPraiseRequest(int commentId,View parent,Boolean is_Praise,ParentComment parentComment){
		
		String deviceId = YongpaiUtils.getDeviceId(mContext);/*获取手机设备识别码*/
		// A missing server count is read as 0, and a non-numeric one makes parseInt throw before
		// any request is sent.
		String praiseCount = parentComment.getPraiseNumeber()==null?"0":parentComment.getPraiseNumeber();
		
		int count = Integer.parseInt(praiseCount);
		//添加点赞参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("commentsId", commentId+"");
		params.addBodyParameter("deviceId", deviceId);
		String urlStr = is_Praise?"/delete_praise":"/add_praise";
		
		hu.send(HttpRequest.HttpMethod.POST, "http://api.newsportal.example/news/api/portal"+urlStr, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					PraiseJson Praise = new Gson().fromJson(responseInfo.result, PraiseJson.class);
					// The ret code is grouped by hundreds. "0" to "99" give 0, which updates the
					// row and shows the message. "100" to "199" give 1, which only shows the
					// message. "200" gives 2, which matches no case. Any JSON or parse error is
					// caught and leaves the row unchanged.
					switch(Integer.parseInt(Praise.getRet())/100) {
					case 0:
						changePraiseState(commentId,parent,is_Praise,parentComment.getPraiseNumeber());
						ToastUtils.showMessage(mContext, Praise.getMsg());
						break;
					case 1:
						 ToastUtils.showMessage(mContext, Praise.getMsg());
						break;
					}
				} catch(Exception e) {}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showMessage(mContext, "无法连接服务器");
			}
		});
	}
	
	/**
	 * isPraise comes in as the state before the tap and is flipped first, so every later step
	 * works on the new state.
	 */
	private void changePraiseState(int commentId,View parent,Boolean isPraise,String praiseNumber) {
		isPraise = !isPraise;
		ImageView img_dianzan = (ImageView) parent.findViewById(R.id.img_comment_item_dianzang);
		TextView tv_count = (TextView) parent.findViewById(R.id.tv_comment_item_dianzang_count);
		int praiseCount = 0;
		if(praiseNumber==null){
			praiseCount = 0;
		}else{
			praiseCount = Integer.valueOf(praiseNumber);
		}
		// A praised comment shows the server count plus one for the current user. With
		// praiseNumber "5" the row shows 6 after praising and 5 after unpraising, the same as the
		// holder's setData on the next bind.
		if(isPraise) {
			img_dianzan.setImageResource(R.drawable.pl_like_icon);
			tv_count.setText(String.valueOf((praiseCount+1)));
		} else {
			img_dianzan.setImageResource(R.drawable.pl_unlike_icon);
			tv_count.setText(String.valueOf(praiseCount));
		}
		
		/**
		 * 保存点赞
		 */
		Praise praise = findFromDb(commentId);
		// The first toggle for this user and comment inserts a row, and later toggles rewrite only
		// its is_praise column. Database errors are printed and not rethrown.
		if(praise == null){
			praise = new Praise();
			praise.setCommentId(commentId+"");
			praise.setUserId(getUserId());
			praise.setIs_praise(isPraise);
			try{
				mdb.save(praise);
				Log.d("Tag", "save success!");
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			praise.setIs_praise(isPraise);
			try{
				mdb.update(praise, "is_praise");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * 条件查询
	 */
	
	private Praise findFromDb(int commentId){
		Praise praise = null;
		try{
			praise = new Praise();
			praise = mdb.findFirst(Selector.from(Praise.class).where("userId","=",getUserId()).where("commentId","=",commentId));
		}catch(Exception e){
			e.printStackTrace();
			praise = null;
		}
		return praise;
	}
	
	
	private String getUserId(){
		return sp.getString("user_id", "");
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		if(list==null||list.isEmpty()){
			return 0;
		}else{
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ParentComment comment = list.get(position);
		View view = null;
		CommentViewHolder_V2 holder = null;
		if(convertView == null){
			view = LayoutInflater.from(mContext).inflate(resourceId, null);
			holder = new CommentViewHolder_V2(mContext);
			holder.findWidgets(view);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (CommentViewHolder_V2) view.getTag();
		}
		holder.rl_comment_area.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				click.onToCommentClick(comment.getId(), position);
			}
		});
		// The child area shows when the flag is positive, when the flag is zero but children are
		// reported, or when children are already loaded. Otherwise it collapses with GONE.
		if(comment.getFlag()>0||(comment.getFlag()==0&&comment.getChildCount()>0)||(comment.getChildList()!=null&&comment.getChildList().size()>0)){
			holder.showChildComment();
			// Cleared first, because a recycled row still holds the previous comment's child
			// views.
			holder.ll_child_comment.removeAllViews();
			for(int i=0;comment.getChildList()!=null&&i<comment.getChildList().size();i++){
				View viewChild = LayoutInflater.from(mContext).inflate(R.layout.newchild_comment_layout, null);
				setChildCommentData_V2(
						viewChild, 
						comment.getChildList().get(i),
						i, 
						comment.getChildList().size(),
						comment.getFlag(),
						position,
						comment.getId(),
						comment.getCurrent_PageNo());
				holder.ll_child_comment.addView(viewChild);
			}
			
		}else{
			holder.hideChildComment();
		}
		
		// Reading the database on every bind is how the result of changePraiseState reaches rows
		// built later.
		Boolean isPraise = findIsPraiseFromDb(comment.getId());
		holder.setData(comment, isPraise,isGbxx);
		// The listener captures this row view, so the success callback updates the row that was
		// tapped.
		MyOnClickListener listener = new MyOnClickListener(view,comment.getId(), comment,isPraise);
		holder.rl_comment_item_dianzang.setOnClickListener(listener);
		return view;
	}
	/**
	 * Each child row is freshly inflated. Its "more" click passes the parent's id, list position,
	 * the button and the current child page number to the owner.
	 */
	private void setChildCommentData_V2(View view, final ChildComment comment, 
			final int childCommentPosition, int count,final int flag,
			final int parentpos,final int parCommentId,final int currentChildPageNo){
		TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment_item_comment);
		final RelativeLayout rl_child_comment_more = (RelativeLayout) 
				view.findViewById(R.id.rl_child_comment_more);
		String userName = comment.getNickname();
		String comment_text = comment.getComment();
		String text = userName+": "+comment_text;
		tv_comment.setText(comment.getComment());
		SpannableStringBuilder spans = new SpannableStringBuilder(text);
		ForegroundColorSpan span = new ForegroundColorSpan(0xFF507DAF);
		// The first span covers the nickname plus the two-character separator, and the second
		// covers the comment. For "Ann" and "hi" the text "Ann: hi" has length 7, so the spans
		// cover 0–5 and 5–7.
		spans.setSpan(span, 0, text.length()-comment.getComment().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan span1 = new ForegroundColorSpan(0xFF333333);
		spans.setSpan(span1, text.length()-comment.getComment().length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tv_comment.setText(spans);
		rl_child_comment_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				click.onMoreCommentClick(parCommentId,
						parentpos,
						rl_child_comment_more,
						null,currentChildPageNo);
			}
		});
		//查看更多只在最后一条子评论上显示
		if(currentChildPageNo == 2){
			if(flag<=3){
				rl_child_comment_more.setVisibility(View.GONE);
			}else{
				if(childCommentPosition == count-1){
					if(childCommentPosition<3)
						rl_child_comment_more.setVisibility(View.VISIBLE);
				}else{
					rl_child_comment_more.setVisibility(View.GONE);
				}
			}
		}else if(currentChildPageNo>2){
			rl_child_comment_more.setVisibility(View.GONE);
		}else{
			// On page 1, (1-1)*3 is 0 and never exceeds a non-negative count, so the last child
			// shows the button and the others hide it. Page 0 works out the same way.
			if((currentChildPageNo-1)*3>count){
				rl_child_comment_more.setVisibility(View.GONE);
			}else{
				if(childCommentPosition == count-1){
					rl_child_comment_more.setVisibility(View.VISIBLE);
				}else{
					rl_child_comment_more.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Keeps one row's praise state across taps. Each tap sends the request for the current state
	 * and then flips the flag, so the next tap sends the opposite request even before the server
	 * answers.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private View parent;
		private int commentId;
		private ParentComment parentComment;
		private boolean isPraise;
		
		public MyOnClickListener(View parent, int commentId, ParentComment parentComment, Boolean isPraised) {
			this.parent = parent;
			this.commentId = commentId;
			this.parentComment = parentComment;
			this.isPraise = isPraised;
		}

		@Override
		public void onClick(View view) {
			switch(view.getId()) {
			case R.id.rl_comment_item_dianzang:
				sendChangeStateForPraiseRequest(commentId,parent,isPraise,parentComment);
				
				isPraise = !isPraise;
				break;
			default:
				break;
			}
		}
	}
	
	public interface OnWidgetClick{
		/**查看更多子评论
		 * @param id  父评论id
		 * @param position   父评论位置
		 * @param view   评论查看更多按钮
		 */
		public void onMoreCommentClick(int id,int position, RelativeLayout view,View child, int currentChildPageNo);
		/** 点击评论区域
		 * @param id 评论id
		 * @param position 评论位置
		 */
		public void onToCommentClick(int id,int position);
	}
}
