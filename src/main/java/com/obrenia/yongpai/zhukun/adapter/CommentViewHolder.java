/*
 * Holds the widgets of one inflated comment row and fills them from a ParentComment. findWidgets
 * must run on the row view before setData or any show or hide method, because those methods use
 * the looked-up fields. setData loads the avatar, the user type label, the time, the text and the
 * praise state. The label methods toggle a section header above the row, and the child methods
 * switch the nested comment area between shown, collapsed and invisible.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pailian.qianxinan.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentViewHolder{
	public View comment_item_view;
	public TextView tv_userName;
	public TextView tv_userType;
	public TextView tv_passedTime;
	public TextView tv_comment;
	public TextView tv_comment_item;
	public TextView tv_praise_count;
	
	public RelativeLayout rl_comment_area;
	public RelativeLayout rl_comment_item_dianzang;
	
	public LinearLayout ll_comment_item_bq;
	public LinearLayout bottomline;
	public LinearLayout ll_child_comment;
	
	public ImageView img_comment_item_dianzang;
	
	public CircleImageView userImage;
	
	public BitmapUtils bu;
	public BitmapDisplayConfig bc;
	
	public UserTypeMap UserType;
	
	/**
	 * The same placeholder drawable is shown while the avatar loads and when loading fails.
	 */
	public CommentViewHolder(Context context) {
		super();
		bu = new BitmapUtils(context);
		bc = new BitmapDisplayConfig();
		Drawable d = context.getResources().getDrawable(R.drawable.user);
		bc.setLoadFailedDrawable(d);
		bc.setLoadingDrawable(d);
		UserType = UserTypeMap.getInstance();
	}
	
	public void findWidgets(View view) {
		tv_userName = (TextView) view.findViewById(R.id.tv_comment_item_user_name);
		userImage = (CircleImageView) view.findViewById(R.id.img_comment_user);
		tv_userType = (TextView) view.findViewById(R.id.tv_comment_item_login_from);
		tv_passedTime = (TextView) view.findViewById(R.id.tv_comment_item_login_time);
		tv_comment = (TextView) view.findViewById(R.id.tv_comment_item_comment);
		tv_praise_count = (TextView) view.findViewById(R.id.tv_comment_item_dianzang_count);
		rl_comment_area = (RelativeLayout) view.findViewById(R.id.rl_comment_area);
		
		ll_comment_item_bq = (LinearLayout) view.findViewById(R.id.ll_comment_item_bq);
		comment_item_view = view.findViewById(R.id.comment_item_view);
		tv_comment_item = (TextView) view.findViewById(R.id.tv_comment_item);
		
		rl_comment_item_dianzang = (RelativeLayout) view.findViewById(R.id.rl_comment_item_dianzang);
		img_comment_item_dianzang = (ImageView) view.findViewById(R.id.img_comment_item_dianzang);
		bottomline = (LinearLayout) view.findViewById(R.id.comment_item_bottomline);
		ll_child_comment = (LinearLayout) view.findViewById(R.id.ll_child_comment);
	}
	
	/**
	 * When the current user has praised, one is added to the server count, so "5" shows as 6 when
	 * praised and 5 when not. A null count shows 1 or 0, and a non-numeric count makes
	 * Integer.valueOf throw.
	 */
	public void setData(ParentComment comment,Boolean isPraised,Boolean isGbxx) {
		if(comment.getIcon()!=null){
			bu.display(userImage, comment.getIcon(), bc);
		}else{
			userImage.setImageResource(R.drawable.user);
		}
		
		tv_userName.setText(comment.getNickname());
		String type = comment.getType() ;
		UserType = UserTypeMap.getInstance();
		// A known type is mapped through UserTypeMap, and a null type gets a fixed label.
		String user_type = type!=null?UserType.get(type)
				:"北纬"+25+"°"+"用户";
		tv_userType.setText(user_type );
		tv_passedTime.setText(comment.getTime());
		tv_comment.setText(comment.getComment());
		String count = comment.getPinglun();
		String praiseCount = comment.getPraiseNumeber();
		
		// In this mode the praise icon and count are not written, and the praise area and children
		// are hidden instead.
		if(isGbxx){
			hidePraiseAndChildComment();
		}else{
			if(isPraised) {
				img_comment_item_dianzang.setImageResource(R.drawable.pl_like_icon);
				tv_praise_count.setText(praiseCount==null?"1":String.valueOf((Integer.valueOf(praiseCount)+1)));
			}else{
				img_comment_item_dianzang.setImageResource(R.drawable.pl_unlike_icon);
				tv_praise_count.setText(praiseCount==null?"0":String.valueOf(praiseCount));
			}
		}
	}
	
	/**
	 * Both label methods show the header and its separator view and differ only in the header
	 * text. hideLabel removes both from the layout.
	 */
	public void showHotCommentLabel(){
		tv_comment_item.setText("热门评论");
		ll_comment_item_bq.setVisibility(View.VISIBLE);
		comment_item_view.setVisibility(View.VISIBLE);
	}
	
	public void showNewCommentLabel(){
		tv_comment_item.setText("最新评论");
		ll_comment_item_bq.setVisibility(View.VISIBLE);	
		comment_item_view.setVisibility(View.VISIBLE);
	}
	
	public void hideLabel(){
		ll_comment_item_bq.setVisibility(View.GONE);	
		comment_item_view.setVisibility(View.GONE);
	}
	public void showChildComment(){
		ll_child_comment.setVisibility(View.VISIBLE);	
	}
	public void hideChildComment(){
		ll_child_comment.setVisibility(View.GONE);	
	}
	/**
	 * INVISIBLE keeps the space of the praise control and child area in the layout, unlike the
	 * GONE used by hideChildComment.
	 */
	public void hidePraiseAndChildComment(){
		ll_child_comment.setVisibility(View.INVISIBLE);	
		rl_comment_item_dianzang.setVisibility(View.INVISIBLE);
	}
}
