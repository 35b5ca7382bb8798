/*
 * Fills one row per PersonalComment with the commenter's name, avatar, user type, date and text,
 * plus the linked article's title and picture, loading images through xutils BitmapUtils with
 * placeholder drawables. Each getView inflates a fresh row, points the shared widget fields at it
 * through findWidget, then fills them in setDateWithParent. When the comment has replies, the
 * first one is shown in a parent-comment block. Tapping the linked-article area opens a detail
 * screen chosen from the comment's leixing and mode type.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.NewsVideoDetailActivity;
import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.bean.PersonalCommentChild;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.RatioImageView;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxReadDetailActivity;
import com.obrenia.yongpai.zhukun.InnerListview;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.GbRead;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.obrenia.yongpai.zhukun.adapter.ChildCommentAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文资讯评论Adapter
 * 
 */
public class PersonalCommentAdapter extends ArrayAdapter<PersonalComment>{
	private int mResource;// item的XMl
	private HttpUtils hu;
	private BitmapUtils bu;// 图片加载
	private BitmapDisplayConfig bc;
	private BitmapDisplayConfig bc_news;
	private TextView tv_userName, tv_userType, tv_passedTime;// 评论者 用户名 用户类型 时间
	private TextView tv_comment;// 评论内容
	private List<ChildComment> childList;// 子评论的list
	private ChildCommentAdapter childAdapter;
	private Context mContext;
	// 控件
	private RatioImageView iv_item_comment;// 新闻图片;
	private RelativeLayout rl_parent_comment_layer;// 父layout
	private TextView tv_parent_comment; // 父评论内容
	private TextView tv_parent_name;// 父评论发评论人用户名
	private RelativeLayout rl_child_comment_show_more;// -->查看更多回复
	private ImageView userImage; // 头像
	private ImageView img_biaoqian;// 新闻标签

	private TextView tv_hot_comment;//热门评论
	private LinearLayout ll_hot_comment;//热门评论内容
	
	//关联新闻
	private TextView tv_connect_title;
	private RelativeLayout rl_comment_connect;
	private SpUtils sp;
	private TextView tv_praise_count;
	
	//评论类型
	private LinearLayout ll_comment_type;
	private TextView tv_comment_type;
	
	private int NewsType = 1;

	private InnerListview listview_child;
	
	private List<ChildComment> childs = new ArrayList<ChildComment>();// 存储子评论数据
	
	public PersonalCommentAdapter(Context context, int resource,List<PersonalComment> objects) {
		super(context, resource, objects);
		mResource = resource;
		// HTTP client with an 8000 ms connection timeout and the app's user agent.
		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(context));
		bu = new BitmapUtils(context);
		bc = new BitmapDisplayConfig();
		// Avatar placeholder: the same drawable shows while loading and when loading fails.
		Drawable loadFaildDrawable = context.getResources().getDrawable(R.drawable.user_pinglun);
		bc.setLoadFailedDrawable(loadFaildDrawable);
		bc.setLoadingDrawable(loadFaildDrawable);
		
		// Separate config so the article picture gets its own placeholder instead of the avatar
		// one.
		bc_news = new BitmapDisplayConfig();
		Drawable loadDrawable_news = context.getResources().getDrawable(R.drawable.default_news_img_1);
		bc_news.setLoadFailedDrawable(loadDrawable_news);
		bc_news.setLoadingDrawable(loadDrawable_news);
		
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonalComment comment = getItem(position);
		// A new row is inflated on each call, so findWidget must run before setDateWithParent to
		// point the shared widget fields at this row.
		convertView = LayoutInflater.from(getContext()).inflate(mResource,null);
		findWidget(convertView);
		setDateWithParent(comment);
		// The listener keeps its own comment reference, so a tap acts on this row's comment even
		// after the widget fields move on to another row.
		MyOnClickListener listener = new MyOnClickListener(convertView, comment);
		rl_comment_connect.setOnClickListener(listener);
		return convertView;
	}

	private void setDateWithParent(PersonalComment comment) {
		tv_userName.setText(comment.getNickname());
		bu.display(userImage, comment.getIcon(), bc);
		
		String type = comment.getC_type();
		// Default label used when the comment carries no type; a non-null type is looked up in the
		// shared UserTypeMap instead.
		String userType = "北纬25°用户";
		if (type != null) {
			UserTypeMap m = UserTypeMap.getInstance();
			userType = m.get(type);
		}
		tv_userType.setText(userType);
		// Shows only the first ten characters of the time string, so the value must be at least
		// that long.
		tv_passedTime.setText(comment.getTime().substring(0,10));
		tv_comment.setText(comment.getComment());
		tv_connect_title.setText(comment.getTitle());
		bu.display(iv_item_comment, comment.getTb1(), bc_news);
		List<PersonalCommentChild> child = comment.getChild();
		// Only the first reply is shown: its nickname, in a font tag coloured #3e7dc7 and followed
		// by a colon, prefixes its text through Html.fromHtml, and the separate name view is
		// hidden because the name is already inline.
		if (child!=null&&!child.isEmpty()) {//存在父子评论
			String childName = child.get(0).getNickname();
			tv_parent_comment.setText(Html.fromHtml("<font color='#3e7dc7'>"+ childName+ "："+"</font>" + child.get(0).getComment()));
			tv_parent_name.setVisibility(View.GONE);
			
			rl_parent_comment_layer.setVisibility(View.VISIBLE);
		}else{
			// Without replies the whole parent-comment block is hidden.
			rl_parent_comment_layer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 填充视图
	 * 
	 * @param convertView
	 */
	private void findWidget(View convertView) {
		// Rebinds the shared widget fields to the given row; they always refer to the row built
		// last.
		rl_comment_connect = (RelativeLayout) convertView.findViewById(R.id.rl_comment_connect);
		tv_connect_title = (TextView) convertView.findViewById(R.id.tv_connect_title);
		
		tv_userName = (TextView) convertView.findViewById(R.id.tv_comment_item_user_name);
		userImage = (ImageView) convertView.findViewById(R.id.img_comment_user);
		tv_userType = (TextView) convertView.findViewById(R.id.tv_comment_item_login_from);
		tv_passedTime = (TextView) convertView.findViewById(R.id.tv_comment_item_login_time);
		tv_comment = (TextView) convertView.findViewById(R.id.tv_comment_item_comment);
		tv_comment_type=(TextView) convertView.findViewById(R.id.tv_comment_type);
		ll_comment_type=(LinearLayout) convertView.findViewById(R.id.ll_comment_type);
		//父评论布局
		rl_parent_comment_layer =(RelativeLayout) convertView.findViewById(R.id.rl_parentcomment_layer);
		tv_parent_comment = (TextView) convertView.findViewById(R.id.tv_parent_comment_content);
		tv_parent_name = (TextView) convertView.findViewById(R.id.tv_parent_comment_username);
		iv_item_comment = (RatioImageView) convertView.findViewById(R.id.iv_item_comment);
	}

	
	/**
	 * Click handler for one row's linked-article area.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private View parent;
		private PersonalComment personalComment;
		private int commentId;

		public MyOnClickListener(View parent, PersonalComment personalComment) {
			this.parent = parent;
			this.personalComment = personalComment;
		}

		@Override
		public void onClick(View v) {
			// No leixing means a plain article: mode type 0 opens the news detail screen, 3 opens
			// the video detail screen, and any other mode type does nothing.
			if (personalComment.getLeixing() == null) {
				if (personalComment.getModeType()==0) {
					NewsDetailActivity.actionStart(mContext, personalComment.getNewsid());
				}else if(3==personalComment.getModeType()){//视频
					NewsVideoDetailActivity.starAction(mContext, personalComment.getNewsid());
				}
			} else {
				// Null was handled above, so the string switch is reached only with a value; "我看"
				// and unknown values do nothing, while "我读" wraps the news id and title in a
				// GbRead for the reading detail screen.
				String type = personalComment.getLeixing();
				switch (type) {
				case "我看":
					break;
				case "我读":
					GbRead mGbRead = new GbRead();
					mGbRead.setNewsid(personalComment.getNewsid());
					mGbRead.setTitle(personalComment.getTitle());
					GbxxReadDetailActivity.actionStart(mContext, mGbRead);
					break;
				default:
					break;
				}
			}
		}
	}

}
