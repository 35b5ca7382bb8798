/*
 * Holds the views of one comment row and fills them from a PersonalComment. The constructor
 * prepares an image loader whose loading and failure picture is the default user drawable.
 * findWidgets must be called with the inflated row before setData or the show and hide methods,
 * since those use the fields it assigns. setData sets the avatar, name, time and text, and makes
 * the linked-article strip open that article's detail screen.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pailian.qianxinan.R;

/**
 * 
 * 个人中心评论回复viewholder
 * 
 */
public class PersonalCommentReviewViewHolder {
	BitmapUtils ImageLoader2;
	TextView tv_userName;
	TextView tv_passedTime;
	TextView tv_comment;
	TextView tv_connect_title;
	ImageView userImage;
	RelativeLayout rl_comment_connect;
	RelativeLayout rl_child_comments;
	TextView tv_comment_item_childcomment;
	LinearLayout ll_child_comment;
	public ImageView bottomline;
	BitmapDisplayConfig bc;
	UserTypeMap UserType;
	private Context context;

	public PersonalCommentReviewViewHolder(Context context) {
		this.context = context;
		ImageLoader2 = new BitmapUtils(context);
		bc = new BitmapDisplayConfig();
		// The same drawable is shown while the avatar loads and when loading fails.
		Drawable default_face = context.getResources().getDrawable(R.drawable.user);
		bc.setLoadFailedDrawable(default_face);
		bc.setLoadingDrawable(default_face);
		UserType = UserTypeMap.getInstance();
	}

	public void findWidgets(View convertView) {
		tv_userName = (TextView) convertView.findViewById(R.id.tv_comment_item_user_name);
		userImage = (ImageView) convertView.findViewById(R.id.img_comment_user);

		tv_passedTime = (TextView) convertView.findViewById(R.id.tv_comment_item_login_time);
		tv_comment = (TextView) convertView.findViewById(R.id.tv_comment_item_comment);
		rl_child_comments = (RelativeLayout) convertView.findViewById(R.id.rl_comment_item_childcomment);
		bottomline = (ImageView) convertView.findViewById(R.id.comment_item_bottomline);
		ll_child_comment = (LinearLayout) convertView.findViewById(R.id.ll_child_comment);
		tv_connect_title = (TextView) convertView.findViewById(R.id.tv_connect_title);
		rl_comment_connect = (RelativeLayout) convertView.findViewById(R.id.rl_comment_connect);
		tv_comment_item_childcomment = (TextView) convertView.findViewById(R.id.tv_comment_item_childcomment);
	}

	public void setData(final PersonalComment comment, Boolean ifPraise) {

		// A null icon shows the default drawable directly instead of starting a load; an address
		// that fails to load ends on the same picture through bc.
		if (comment.getIcon() != null) {
			ImageLoader2.display(userImage, comment.getIcon(), bc);
		} else {
			userImage.setImageResource(R.drawable.user);
		}

		tv_userName.setText(comment.getNickname());
		UserType = UserTypeMap.getInstance();

		tv_passedTime.setText(comment.getTime());
		tv_comment.setText(comment.getComment());

		tv_connect_title.setText("新闻原文：" + comment.getTitle());
		// The listener is replaced on each setData call, so a recycled row opens its current
		// comment's article; the News passed on carries only the news id and mode type.
		rl_comment_connect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				News news = new News();
				news.setNewsid(comment.getNewsid());
				news.setModeType(comment.getModeType());
				UIHelper.startNewsDetailActivity(context, news);
			}
		});
	}

	/**
	 * These act on ll_child_comment, the container the adapter fills with reply rows, not on
	 * rl_child_comments.
	 */
	public void showChildComment() {
		ll_child_comment.setVisibility(View.VISIBLE);
	}

	public void hideChildComment() {
		ll_child_comment.setVisibility(View.GONE);
	}
}
