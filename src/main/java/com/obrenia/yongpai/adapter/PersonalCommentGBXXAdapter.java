/*
 * Fills one row per PersonalComment in a personal comment list with one of two layouts: when
 * c_comment is non-empty, the C_-prefixed fields form the main comment and the plain fields the
 * quoted parent; otherwise only the plain fields are shown. Images load through xutils BitmapUtils
 * with one placeholder drawable. Tapping the linked-article area opens a news or reading detail
 * screen chosen by leixing. A video path is also held: sendRequestForVideoInfo posts for a video's
 * info, and on a success code TurnToVideoActivity reads the saved playback position through
 * findVideo and starts VideoActivity with it.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdDrwableHolder;
import com.obrenia.yongpai.fansd.activity.Json.VideoLog;
import com.obrenia.yongpai.fansd.activity.VideoActivity;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxReadDetailActivity;
import com.obrenia.yongpai.zhukun.BeanJson.VideoCommentInfoJson;
import com.obrenia.yongpai.zhukun.InnerListview;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.GbRead;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.obrenia.yongpai.zhukun.adapter.ChildCommentAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心评论Adapter适配器
 * 
 */
public class PersonalCommentGBXXAdapter extends ArrayAdapter<PersonalComment>{
	private int mResource;// item的XMl
	private HttpUtils hu;
	private BitmapUtils bu;// 用户头像
	private BitmapDisplayConfig bc;
	private TextView tv_userName, tv_userType, tv_passedTime;// 评论者 用户名 用户类型 时间
	private TextView tv_comment;// 评论内容
	private List<ChildComment> childList;// 子评论的list
	private ChildCommentAdapter childAdapter;
	private Context mContext;
	// 控件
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
	
	private LinearLayout ll_comment_type;
	private TextView tv_comment_type;
	
	
	private int NewsType = 1;

	private InnerListview listview_child;
	
	private List<ChildComment> childs = new ArrayList<ChildComment>();// 存储子评论数据
	
	/**
	 * current, seekto and rec are set by findVideo and read right after it by TurnToVideoActivity,
	 * so the call order matters.
	 */
	int current;// 获取的视频ID
	int seekto;// 获取视频进度
	int rec;// 在视屏进度采集中的ID
	public PersonalCommentGBXXAdapter(Context context, int resource,List<PersonalComment> objects) {
		super(context, resource, objects);
		mResource = resource;
		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(context));
		bu = new BitmapUtils(context);
		bc = new BitmapDisplayConfig();
		// The same drawable shows while the avatar loads and when it fails.
		Drawable loadFaildDrawable = context.getResources().getDrawable(R.drawable.user_pinglun);
		bc.setLoadFailedDrawable(loadFaildDrawable);
		bc.setLoadingDrawable(loadFaildDrawable);
		mContext = context;
	}

	private void findVideo(String baseURl) {
		DbUtils db = DBHelper.getInstance(getContext());
		// Reset first so that a video with no saved log, or a failed query, starts at 0 rather
		// than at a position left from an earlier lookup.
		current = 0;
		seekto = 0;
		rec = 0;
		try {
			// Only the first VideoLog whose baseUrl matches is used.
			List<VideoLog> videoLogList = db.findAll(Selector.from(VideoLog.class).where("baseUrl", "=", baseURl));
			if(videoLogList!=null&&videoLogList.size()>0){
				current = videoLogList.get(0).getCurrentId();
				seekto = videoLogList.get(0).getSeekto();
				rec = videoLogList.get(0).getRec();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		Log.i("vjj", current + "");

	}
	private void TurnToVideoActivity(VideoCommentInfoJson bean){
		// A null data list ends here without starting anything; otherwise only the first video
		// entry and its first URL group are read.
		if(bean.getData()==null)
			return;
		String videoId = bean.getData().get(0).getVideoId();
		String title = bean.getData().get(0).getName();
		String baseUrl = bean.getData().get(0).getVideoUrl().get(0).getBaseUrl();
		String img = bean.getData().get(0).getVideoImg();
		List<VideoCommentInfoJson.VideoInfo.UrlInfo.DetailUrl> uris =bean.getData().get(0).getVideoUrl().get(0).getUrl(); 
		// Collects every detail URL string of that group, in order, for the URI extra.
		ArrayList<String> uri = new ArrayList<>();
		for (int i = 0; i < uris.size(); i++) {
			uri.add(uris.get(i).getUrl());
		}
		Intent intent = new Intent(mContext, VideoActivity.class);
		// Must run before the extras are added, since it fills current, seekto and rec; for a
		// baseUrl with no log all three are 0.
		findVideo(baseUrl);
		intent.putExtra("currentURIID", current);
		intent.putExtra("seekto", seekto);
		intent.putExtra("rec", rec);
		intent.putExtra("BaseURI", baseUrl);
		intent.putStringArrayListExtra("URI", uri);
		intent.putExtra("title", title);
		intent.putExtra("video_id", videoId);
		// The same id goes under both the video_id and videoId keys.
		intent.putExtra("videoId", videoId);
		// Resets the shared FansdDrwableHolder statics before VideoActivity starts.
		FansdDrwableHolder.url = "null";
		FansdDrwableHolder.videoBackground = null;
		mContext.startActivity(intent);
	}
	private void sendRequestForVideoInfo(String id){
		RequestParams requestParams=new RequestParams();
    	String url="http://www.nbstudy.gov.cn/it2/GET_VEDIO.jsp?videoId="+id;
    	// The video-info address, built from the id, is sent as the url body parameter of a POST;
    	// a failed request is ignored.
    	requestParams.addBodyParameter("url",url);
    	hu.send(HttpRequest.HttpMethod.POST, "http://www.nbstudy.gov.cn/it2/Json.jsp", requestParams,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					Gson mGson=new Gson();
					VideoCommentInfoJson bean=mGson.fromJson(responseInfo.result, VideoCommentInfoJson.class);
					String s=bean.getRet();
					int ret=Integer.parseInt(s);
					// Integer division groups the code by hundreds: a ret from -99 to 99 gives
					// case 0 and opens the video, e.g. "42" gives 0, while "200" gives 2 and does
					// nothing; a non-numeric ret or any other error is caught and dropped.
					switch (ret/100) {
					case 0:
						TurnToVideoActivity(bean);
						break;
					}	
				} catch (Exception e) {}
			}
		});
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonalComment comment = getItem(position);
		// A fresh row each call; findWidget must run before either fill method so the shared
		// widget fields point at this row.
		convertView = LayoutInflater.from(getContext()).inflate(mResource,null);
		findWidget(convertView);
		// A null or empty c_comment both count as a plain comment, handled by setData.
		if (comment.getC_comment()==null?false:!comment.getC_comment().isEmpty()) {//存在父评论子评论
			setDateWithParent(comment);
		}else{
			setData(comment);
		}
		MyOnClickListener listener = new MyOnClickListener(convertView, comment);
		rl_comment_connect.setOnClickListener(listener);
		return convertView;
	}

	private void setDateWithParent(PersonalComment comment) {
		// Here the row's own comment comes from the C_ fields, and the parent block quotes the
		// plain comment and nickname.
		tv_userName.setText(comment.getC_nickname());
		bu.display(userImage, comment.getC_icon(), bc);
		String type = comment.getC_type();
			// Default label when the type is null; otherwise UserTypeMap supplies it.
			String userType = "北纬25°用户";
			if (type != null) {
				UserTypeMap m = UserTypeMap.getInstance();
				userType = m.get(type);
			}
			tv_userType.setText(userType);
			// Takes the first ten characters, so c_updatetime must be at least ten long.
			tv_passedTime.setText(comment.getC_updatetime().substring(0,10));
			tv_comment.setText(comment.getC_comment());
			tv_connect_title.setText("原文:"+comment.getTitle());
			tv_parent_comment.setText(comment.getComment());
			tv_parent_name.setText(comment.getNickname());
			
			rl_parent_comment_layer.setVisibility(View.VISIBLE);
	}
	private void setData(PersonalComment comment) {
		tv_userName.setText(comment.getNickname());
		bu.display(userImage, comment.getIcon(), bc);
		String type = comment.getType();
			String userType = "北纬25°用户";
			if (type != null) {
				UserTypeMap m = UserTypeMap.getInstance();
				userType = m.get(type);
			}
			tv_userType.setText(userType);
			// Same ten-character cut, here on updatetime.
			tv_passedTime.setText(comment.getUpdatetime().substring(0,10));
			tv_comment.setText(comment.getComment());
			tv_connect_title.setText("原文:"+comment.getTitle());
			// With a leixing set, it takes the user type's place: the comment-type block shows it
			// and the user-type text is hidden.
			if (comment.getLeixing()!=null) {
				tv_comment_type.setText(comment.getLeixing());
				ll_comment_type.setVisibility(View.VISIBLE);
				tv_userType.setVisibility(View.GONE);
			}
	}
	/**
	 * 填充视图
	 * 
	 * @param convertView
	 */
	private void findWidget(View convertView) {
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
	}

	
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
			// No leixing always opens the news detail screen; no mode type is checked here.
			if (personalComment.getLeixing() == null) {
					NewsDetailActivity.actionStart(mContext, personalComment.getNewsid());
			} else {
				String type = personalComment.getLeixing();
				// "我看" and any other value do nothing; "我读" opens the reading detail screen with a
				// GbRead carrying the news id and title.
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
