/*
 * Shows one post in a pull-to-refresh scroll view: header, body, attached videos and images, a
 * like button, a follow button, and a paged comment list with replies. A refresh with freshFlag
 * true first reloads the signed-in user's own comments cached in the local database, resets
 * paging, then requests the post detail. The response fills the header and media on page 1 and
 * passes comments to loadData, which drops server copies of cached comments and shows the cached
 * ones first. A new comment or reply is posted, stored locally and inserted at the top without a
 * refetch. Likes are sent to the server and recorded locally, and every video helper receives the
 * activity's lifecycle calls.
 */
package com.pl.yongpai.user.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.adapter.interact.PostCommentAdapter;
import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostCommentChildBean;
import com.obrenia.yongpai.bean.interact.PostCommentDb;
import com.obrenia.yongpai.bean.interact.PostCommentPraiseDb;
import com.obrenia.yongpai.bean.interact.PostDetailBean;
import com.obrenia.yongpai.bean.interact.PostPraiseDb;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.ConcernUserJson;
import com.obrenia.yongpai.beanJson.interact.PostChildCommentJson;
import com.obrenia.yongpai.beanJson.interact.PostCommentPraiseJson;
import com.obrenia.yongpai.beanJson.interact.PostCommenttJson;
import com.obrenia.yongpai.beanJson.interact.PostDetailJson;
import com.obrenia.yongpai.beanJson.interact.PostPointJson;
import com.obrenia.yongpai.fragment.circle.CircleListFragment;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.PraiseHelper;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.videoplayer.VideoUIHelper;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;
import com.ta.utdid2.android.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaoliaoDetailActivity extends CommonActivity implements OnClickListener{

	private String circleId;
	/**
	 * Id of the post, taken from the launch intent. It is sent as "id" in the detail and
	 * child-comment requests and filters the local comment cache reads, while writes to the cache
	 * use detailBean.getPostingsId() instead.
	 */
	private String postingsId;
	private String URL;
	private int initTextSize = 100;
	private PopupWindow popupWindow;

	@ViewInject(R.id.et_write_comment_content)
	private EditText et_write_comment_content;
	@ViewInject(R.id.rl_write_comment_commit)
	private RelativeLayout rl_write_comment_commit;
	@ViewInject(R.id.tv_write_comment_commit)
	private TextView tv_write_comment_commit;


	private boolean is_web_access = false;
	private InputMethodManager imm;
	@ViewInject(R.id.rl_bottom_layer)
	private LinearLayout rl_bottom_layer;
	@ViewInject(R.id.ll_write_comment)
	private LinearLayout ll_write_comment;

	@ViewInject(R.id.tv_write_comment_cancle)
	private RelativeLayout tv_write_comment_cancle;
	@ViewInject(R.id.tv_write_comment_title)
	private TextView tv_write_comment_title;
	@ViewInject(R.id.lv_post_comment)
	private OtherListView lv_post_comment;


	@ViewInject(R.id.ll_commentlayout_write_comment)
	private LinearLayout ll_commentlayout_write_comment;
	@ViewInject(R.id.ll_title_bar_area)
	private LinearLayout ll_title_bar_area;

	private boolean flag_pingFirstComplied =false;
	private boolean isrefreshing = false;


	@ViewInject(R.id.pb_loading)
	private ProgressBar pb_loading;

	@ViewInject(R.id.sv_web_content)
	private PullToRefreshScrollView sv_web_content;

	@ViewInject(R.id.ll_parent_webview)
	private LinearLayout ll_parent_webview;
	@ViewInject(R.id.ll_post_comment_title_area)
	private LinearLayout ll_post_comment_title_area;
	@ViewInject(R.id.ll_post_comment_area)
	private LinearLayout ll_post_comment_area;
	@ViewInject(R.id.ll_news_detial_bottom_layer)
	private LinearLayout ll_news_detial_bottom_layer;
	private PostCommentAdapter adapter;
	/**
	 * Taken from the launch intent. While it is non-empty, ScrollToTop messages leave the scroll
	 * position alone. The ScrollToComment handler clears it, so later ScrollToTop messages scroll
	 * again.
	 */
	private String commentFlag;

	//初始位置（-1位主评论，大于等于零为子评论）
	private int child_position = -1;

	private boolean flag_webloadFirstComplied = false;

	//Handler消息类型
	private static final int NoData=998898;
	private static final int ScrollToComment=998897;
	private static final int ScrollToTop=998899;

	/**
	 * Next comment page to request. refresh(true) resets it to 1, and loadData advances it only
	 * when a page actually returned comments.
	 */
	private int pageindex = 1;
	private int pagesize = 10;
	/**
	 * Stays -1 until the first detail response arrives, so the pull-up check cannot report "no
	 * more data" before the server has given a page count.
	 */
	private long pageTotal = -1;

	@ViewInject(R.id.ll_container)
	private LinearLayout ll_container;

	/**
	 * Top-level comments written by the signed-in user for this post, read from the local database
	 * newest first. findAll replaces the list object on each load, so no other code should hold on
	 * to it.
	 */
	private List<PostCommentDb> m_items_cache
	= new ArrayList<PostCommentDb>();
	/**
	 * Locally cached replies (rows with a parentId) by the signed-in user for this post. They are
	 * merged into server comments by doCheckPostCommnetSubData and shown through generateCache.
	 */
	private List<PostCommentDb> m_items_chche_sub
			= new ArrayList<PostCommentDb>();

	private boolean first_load = true;

	/**
	 * Backing list shared with the adapter. It is always mutated in place and followed by
	 * notifyDataSetChanged, never replaced, so the adapter keeps seeing the same object.
	 */
	private List<PostCommentBean> m_items = new ArrayList<PostCommentBean>();

	@ViewInject(R.id.tv_title)
	private TextView tv_title;


	@ViewInject(R.id.iv_hotpost_icon)
	private CircleImageView iv_hotpost_icon;

	@ViewInject(R.id.tv_post_nickname)
	private TextView tv_post_nickname;

	@ViewInject(R.id.tv_post_tag)
	private TextView tv_post_tag;

	@ViewInject(R.id.tv_post_circlename)
	private TextView tv_post_circlename;

	@ViewInject(R.id.tv_post_time)
	private TextView tv_post_time;

	@ViewInject(R.id.tv_pinlun_shownum)
	private TextView tv_pinlun_shownum;


	@ViewInject(R.id.img_news_dianzang)
	private ImageView img_news_dianzang;
	@ViewInject(R.id.tv_dianzang_count)
	private TextView tv_dianzang_count;
	private PraiseHelper praiseHelper;


	@ViewInject(R.id.ll_circle_show)
	private LinearLayout ll_circle_show;

	@ViewInject(R.id.tv_body)
	private TextView tv_body;

	/**
	 * Post returned by the latest successful detail request; null until then. The commit, follow
	 * and like handlers dereference it directly, so they assume a detail response has already
	 * arrived.
	 */
	private PostDetailBean detailBean;

	private FrameLayout player;
	/**
	 * Points to the most recently created video helper only. Back handling and the title-bar back
	 * button consult and release this one, while pause, resume, configuration change and destroy
	 * go to every entry in videoUIHelpers.
	 */
	private VideoUIHelper videoUIHelper;
	private List<VideoUIHelper> videoUIHelpers = new ArrayList<VideoUIHelper>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		circleId = getIntent().getStringExtra("circleId");
		postingsId = getIntent().getStringExtra("postingsId");
		// commentFlag controls whether the page scrolls to the top after loading; see the
		// ScrollToTop case in mHandler.
		commentFlag = getIntent().getStringExtra("commentFlag");
		inverseFlag = true;
		setContentView(R.layout.activity_post_detail);
		praiseHelper = new PraiseHelper(this, 2);
	}

	@Override
	public void initView() {
		//配置访问网络请求超时时间
		hu.configTimeout(20*1000);
		// Binds every @ViewInject field. It must run before any listener below touches those
		// views, or they would still be null.
		ViewUtils.inject(this);

		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);


		//App topbar 设置
		setText_TextValue(img_titlebar_right, "举报帖子");
		setText_right_TextColor(R.drawable.titlebar_text_gray_black);
		setBt_right_display(View.GONE);
		ll_post_comment_title_area.setVisibility(View.GONE);
		ll_post_comment_area.setVisibility(View.GONE);
		//事件绑定
		ll_title_bar_area.setOnClickListener(this);
		ll_commentlayout_write_comment.setOnClickListener(this);
		tv_write_comment_cancle.setOnClickListener(this);
		rl_write_comment_commit.setOnClickListener(this);

		img_news_dianzang.setOnClickListener(this);
		ll_circle_show.setOnClickListener(this);


		//初始评论
		et_write_comment_content.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the commit button in step with the text: any non-empty input enables it
				// and darkens its text, and clearing the field greys it out and disables it again.
				if(!TextUtils.isEmpty(s)){
					normalSubmit();
				}else{
					hintSubmit();
				}
			}
		});

		//初始化评论项列表
		adapter = new PostCommentAdapter(m_contenx, R.layout.interact_postcomment_item, m_items, new PostCommentAdapter.OnItemInnerClickListener() {
			@Override
			public void doMore(String cid, int position, int pageIndex) {
				// The adapter reports the index of the child-comment page it has already shown.
				// sendRequestForChildData asks for the page after it and appends the result to the
				// comment at that position.
				sendRequestForChildData(cid, pageIndex, position);
			}

			@Override
			public void doPraise(View view, int position) {
				doPostCommentPraise(position);
			}
		});
		// Tapping a comment opens the reply editor for that comment, but only for signed-in users;
		// everyone else is sent to the login screen instead.
		lv_post_comment.setAdapter(adapter);
		lv_post_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(isFastDoubleClick()) return;
				if(sp.getBoolean("isLogined", false)){
					openWriteCommentInterface(position);
				}else{
					jumpLoginActivity();
				}
			}
		});


		//初始化列表
		sv_web_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down always restarts from page 1 and reloads the local cache.
				refresh(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Worked example: with pageTotal 3, after pages 1, 2 and 3 have loaded, pageindex
				// is 4, which is greater than 3, so the toast shows instead of a request. While
				// pageTotal is still -1, requests always go out.
				if(pageTotal>-1 && pageindex>pageTotal){
					doNoDataToast();
				}else{
					refresh(false);
				}

			}
		});

		// Initial load on page open, including the local cache.
		refresh(true);
	}

	/**
	 * Shows the toast, then ends the pull-up animation 500 ms later through the NoData handler
	 * message rather than stopping it directly.
	 */
	private void doNoDataToast() {
		ToastUtils.showMessage(m_contenx, "无更多数据");
		mHandler.sendEmptyMessageDelayed(NoData, 500);
	}

	private void refresh(boolean freshFlag) {
		refresh(freshFlag,true);
	}

	/**
	 * isShowPD is not read here. Offline, the function only stops the refresh indicator and sends
	 * no request.
	 */
	private void refresh(boolean freshFlag ,boolean isShowPD) {
		if(!isNetConnect(true)){
			setRefreshComplete();
			return;
		}
		// The cache is reloaded before the request is sent, so that the response handler can
		// compare server comments against fresh cached ids. pageindex is reset afterwards so the
		// request below asks for page 1.
		if(freshFlag){
			doLoadCacheComment();
			pageindex = 1;
		}
		doRequestPostingsDetail();
	}

	/**
	 * Runs in this order: first expired rows are pruned, then the surviving top-level comments and
	 * replies are read into the two cache lists.
	 */
	private void doLoadCacheComment() {
		doClearExpired();
		getPostCommnetFromDb();
		getPostCommnetSubFromDb();
	}

	/**
	 * Returns true when no database error occurred, even when the user is signed out. In that case
	 * the cache stays empty because the query is skipped.
	 */
	private boolean getPostCommnetFromDb() {
		m_items_cache.clear();
		boolean result = false;
		try {
			if(sp.getBoolean("isLogined", false)){
                WhereBuilder whereBuilder = WhereBuilder.b("postingsId", "=", postingsId);
                whereBuilder.and("userid", "=", sp.getString("user_id", ""));
                // A null parentId selects top-level comments; getPostCommnetSubFromDb uses "<>"
                // null on the same column to select replies.
                whereBuilder.and("parentId", "=", null);
				m_items_cache = db.findAll(Selector.from(PostCommentDb.class)
								.where(whereBuilder)
								.orderBy("time", true));
			}
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same rules as getPostCommnetFromDb, but it fills the reply cache.
	 */
	private boolean getPostCommnetSubFromDb() {
		m_items_chche_sub.clear();
		boolean result = false;
		try {
			if(sp.getBoolean("isLogined", false)){
                WhereBuilder whereBuilder = WhereBuilder.b("postingsId", "=", postingsId);
                whereBuilder.and("userid", "=", sp.getString("user_id", ""));
                whereBuilder.and("parentId", "<>", null);
				m_items_chche_sub = db.findAll(Selector.from(PostCommentDb.class)
								.where(whereBuilder)
								.orderBy("time", true));
			}
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes this user's cached comments that are older than the cutoff, so locally inserted
	 * comments stop being shown once the server has had time to return them itself.
	 */
	private void doClearExpired() {
		try {
			if(sp.getBoolean("isLogined", false)){
				// Creating the table first keeps the query below from failing before any comment
				// has ever been saved.
				db.createTableIfNotExist(PostCommentDb.class);
                WhereBuilder whereBuilder = WhereBuilder.b("userid", "=", sp.getString("user_id", ""));

                // The cutoff is the stored server time, or the device clock if none is stored,
                // minus 10800000*2 = 21,600,000 ms (six hours). For example, a server time of
                // 100,000,000 gives a cutoff of 78,400,000.
                whereBuilder.and("time", "<", Long.parseLong(sp.getString("server_time", ""+System.currentTimeMillis()))-10800000*2);
				List<PostCommentDb> cogs = db.findAll(Selector.from(PostCommentDb.class).where(whereBuilder));
				List<String> ids = new ArrayList<String>();
				for (PostCommentDb pcb : cogs) {
					ids.add(pcb.getId());
				}
				if(ids.size() > 0){
					deleteCommentToDb(ids);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes cached comment rows whose id is in the list, both top-level comments and replies,
	 * and only when signed in. It returns true unless the database throws.
	 */
	private boolean deleteCommentToDb(List<String> ids) {
		boolean result = false;
		try {
			if(sp.getBoolean("isLogined", false)){
                WhereBuilder whereBuilder = WhereBuilder.b("id", "in", ids);
				db.delete(PostCommentDb.class, whereBuilder);
			}
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}


	private void doRequestPostingsDetail() {
		// The page number is captured now, because the field can change before the asynchronous
		// response arrives. The callback uses the copy to decide whether this was the first page.
		final int pageindex_temp = pageindex;
		RequestParams _params = new RequestParams("UTF-8");
		_params.addBodyParameter("pageNo",String.valueOf(pageindex_temp));
		_params.addBodyParameter("pageSize", String.valueOf(pagesize));
		_params.addBodyParameter("userId",sp.getString("user_id", ""));
		_params.addBodyParameter("deviceId", getDeviceId_2());
		_params.addBodyParameter("id",postingsId);
		new InvokeRequest<PostDetailJson>(new InvokeRequestListener() {
			@Override
			public void onClosePress() {
				pd.hide();
			}

			@Override
			public void onFinished(boolean complete, BaseJson _bj) {
				PostDetailJson json = (PostDetailJson) _bj;
				if(complete){
					// Only a successful response updates the page count and the post; a failure
					// just stops the refresh indicator.
					pageTotal = json.getPageTotal();
					detailBean = json.getPosting();
					loadDetailData();
					// Media views are rebuilt only on the first page, so loading further comment
					// pages does not add the videos and images a second time.
					if (pageindex_temp == 1) {
						ll_container.removeAllViews();
						loadImageVideo();
					}
					loadData(json.getData());
				}else {
					setRefreshComplete();
				}
			}
		}).send(hu, "http://api.example/news2/api/app/get_postings_detail", _params, PostDetailJson.class);
	}

	/**
	 * First destroys the helpers from the previous load, so a refresh does not leave old players
	 * running. Then it adds a player for each video that has a URL, followed by one image view per
	 * image, all into ll_container.
	 */
	private void loadImageVideo() {
		for (VideoUIHelper helper : videoUIHelpers) {
			helper.onDestroy();
		}
		videoUIHelpers.clear();
		videoUIHelper = null;

		if (detailBean != null) {
			// P5 is 5 dp in pixels. It is used as the top and bottom margin of each media view
			// and, doubled, is taken off the screen width for video sizing.
			int P5 = DataUtils.dp2px(this, 5);
			List<PostDetailBean.Image> images = detailBean.getImages();
			List<PostDetailBean.Video> vidios = detailBean.getVidios();
			if (vidios != null && !vidios.isEmpty()) {
				// Each video box is 16:9 on this reduced width. For example, a width of 1080 px
				// with P5 = 15 gives 1050, and 1050*9/16 = 590 px of height after integer
				// division.
				int   SCREEN_WIDTH = YongpaiUtils.getScreenWidth(this) - P5 * 2;
				for (int i = 0; i < vidios.size(); i++) {
					PostDetailBean.Video vidio = vidios.get(i);
					// A frame is created for every video, but it is attached and given a helper
					// only when the video URL is non-empty.
					player = new FrameLayout(m_contenx);
					if(!TextUtils.isEmpty(vidio.getUrl())) {
						LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams
								(LinearLayout.LayoutParams.MATCH_PARENT, SCREEN_WIDTH * 9 / 16);
						parames.setMargins(0, P5, 0, P5);
						ll_container.addView(player, parames);
						videoUIHelper = new VideoUIHelper(this);
						// Each helper is kept in the list so it can receive lifecycle calls. The
						// field ends up pointing to the last video's helper.
						videoUIHelpers.add(videoUIHelper);
						videoUIHelper.setUp(player, null, vidio.getImage(), vidio.getUrl(), false, true);
					}
				}
			}
			if (images != null && !images.isEmpty()) {
				for (int i = 0; i < images.size(); i++) {
					PostDetailBean.Image image = images.get(i);
					ImageView imageView = new ImageView(this);
					// adjustViewBounds with FIT_CENTER lets each image scale to the full width
					// while WRAP_CONTENT height follows its aspect ratio.
					imageView.setAdjustViewBounds(true);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					UIHelper.displayImage(this, imageView, image.getS_image());
					LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams
							(LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
					parames.setMargins(0, P5, 0, P5);
					ll_container.addView(imageView, parames);
				}
			}
		}
	}

	private void loadDetailData() {
		// Avatar, nickname, circle name, title and body are set only while pageindex is still 1,
		// that is, before loadData advances it. The time, reply count and the like and follow
		// state are refreshed on every response.
		if (detailBean != null) {
			//头部
			if (pageindex == 1) {
				if(!TextUtils.isEmpty(detailBean.getIcon())){
					UIHelper.displayImage(this, iv_hotpost_icon, detailBean.getIcon());
				}
				if(!TextUtils.isEmpty(detailBean.getNickname())){
					tv_post_nickname.setText(detailBean.getNickname());
				}
				if(!TextUtils.isEmpty(detailBean.getCircleName())){
					tv_post_circlename.setText(detailBean.getCircleName());
				}
				if(!TextUtils.isEmpty(detailBean.getTitle())){
					tv_title.setText(Html.fromHtml(detailBean.getTitle()));
				}else{
					tv_title.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(detailBean.getBody())) {
					tv_body.setText(Html.fromHtml(detailBean.getBody()));
				}
			}

			if(!TextUtils.isEmpty(detailBean.getTime())){
				tv_post_time.setText(detailBean.getTime());
			}
			// The reply line reads "已有N条回帖" only when the count is positive; otherwise it is
			// blanked.
			if(detailBean.getPinglun() > 0){
				tv_pinlun_shownum.setText("已有"+detailBean.getPinglun()+"条回帖");
			}else{
				tv_pinlun_shownum.setText("");
			}
			//点赞与关注的重置
			doChangeTag();
			// Redraws the follow button and the like icon and count from the freshly received
			// detailBean.
			doChangePointTag();
			setBt_right_display(View.GONE);
		}
	}

	private boolean checkPostPraiseFromDbByID(){
		boolean result = false;
		try {
			List<PostPraiseDb> dcs;

			List<String> ids = new ArrayList<String>();

            WhereBuilder whereBuilder = WhereBuilder.b("postingsId", "=", detailBean.getPostingsId());
			dcs = db.findAll(Selector.from(PostPraiseDb.class).where(whereBuilder) );
			if(dcs !=null && dcs.size() >0){
				for (PostPraiseDb dc : dcs) {
					boolean flag = false;
					if(detailBean.getPostingsId().equals(dc.getPostingsId())){
						if(detailBean.getIsPraise()==0 && 1 == dc.getIs_praise()){
							flag = false;
							detailBean.setIsPraise(1);
							detailBean.setPraise(detailBean.getPraise()+1);
						}else if(1 == detailBean.getIsPraise() && 0 == dc.getIs_praise()){
							flag = false;
							detailBean.setIsPraise(0);
							if(detailBean.getPraise()>0){
								detailBean.setPraise(detailBean.getPraise()-1);
							}
						}else if(1 == detailBean.getIsPraise() && 1 == dc.getIs_praise()){
							flag = detailBean.getPraise() > dc.getPraise()?true:false;
							if(detailBean.getPraise() < dc.getPraise()){
								detailBean.setPraise(detailBean.getPraise()+1);
							}
							if(detailBean.getPraise() <= 0){
								detailBean.setPraise(1);
							}
						}else{
							flag = true;
						}
					}
					if(flag){
						ids.add(dc.getPostingsId());
					}
				}
			}
			if(ids.size() > 0){
                WhereBuilder b = WhereBuilder.b("postingsId", "in", ids);
				db.delete(PostPraiseDb.class, b);
			}
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	private boolean checkPostCommentPraiseFromDb(List<String> ids,List<PostCommentBean> normalItems ){
		boolean result = false;
		try {
			List<PostCommentPraiseDb> dcs;
			List<String> ret_ids = new ArrayList<String>();
            WhereBuilder whereBuilder = WhereBuilder.b("commentID", "in", ids);
			dcs = db.findAll(Selector.from(PostCommentPraiseDb.class).where(whereBuilder) );
			if(dcs !=null && dcs.size() >0){
				for (PostCommentPraiseDb dc : dcs) {
					boolean flag = false;
					for (PostCommentBean normalItem : normalItems) {
						if(!normalItem.getId().equals(dc.getCommentID())){
							continue;
						}
						if(normalItem.getIsPraise()==0 && 1 == dc.getIs_praise()){
							flag = false;
							normalItem.setIsPraise(1);
							normalItem.setPraise(normalItem.getPraise() + 1);
						}else if(1 == normalItem.getIsPraise() && 0 == dc.getIs_praise()){
							flag = false;
							normalItem.setIsPraise(0);
							if(normalItem.getPraise()>0){
								normalItem.setPraise(normalItem.getPraise()-1);
							}
						}else if(1 == normalItem.getIsPraise() && 1 == dc.getIs_praise()){
							flag = normalItem.getPraise() > dc.getPraise()?true:false;
							if(normalItem.getPraise() < dc.getPraise()){
								normalItem.setPraise(normalItem.getPraise()+1);
							}
							if(normalItem.getPraise() <= 0){
								normalItem.setPraise(1);
							}
						}else{
							flag = true;
						}
						break;
					}
					if(flag){
						ret_ids.add(dc.getCommentID());
					}
				}
			}
			if(ret_ids.size() > 0){
                WhereBuilder b = WhereBuilder.b("commentID", "in", ret_ids);
				db.delete(PostCommentPraiseDb.class, b);
			}
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Sends status "1" to follow the post's author or "0" to unfollow. On success it stores the
	 * new state in detailBean and redraws the button; on failure it only stops the refresh
	 * indicator.
	 */
	private void doConcernUser(boolean concernFlag){
		pd.show();
		RequestParams _params = new RequestParams("UTF-8");
		_params.addBodyParameter("token", sp.getString("token", ""));
		_params.addBodyParameter("fansId",sp.getString("user_id", ""));
		_params.addBodyParameter("userId",detailBean.getUserId());
		if(concernFlag){
			_params.addBodyParameter("status", "1");
		}else{
			_params.addBodyParameter("status", "0");
		}
		new InvokeRequest<ConcernUserJson>(new InvokeRequestListener() {

			@Override
			public void onClosePress() {
				pd.hide();
			}

			@Override
			public void onFinished(boolean complete, BaseJson _bj) {
				ConcernUserJson json = (ConcernUserJson) _bj;
				if(complete){
					if(!StringUtils.isEmpty(json.getMsg())){
						ToastUtils.showMessage(m_contenx, json.getMsg());
					}
					if(concernFlag){
						detailBean.setGuanzhu(1);
					}else{
						detailBean.setGuanzhu(0);
					}
					doChangeTag();
				}else {
					setRefreshComplete();
				}
			}
		}).send(hu,"http://api.example/news2/api/app/concern_user",_params,ConcernUserJson.class);
	}


	/**
	 * Posts either a top-level comment (child_position is -1) or a reply to
	 * m_items[child_position]. Once the server returns an id, the comment is saved locally and
	 * shown at once instead of reloading the list.
	 */
	private void sendRequestForCommit(){
		final String content = et_write_comment_content.getText().toString();
		if(TextUtils.isEmpty(content)){
			ToastUtils.showMessage(this, "您还未填写评论");
			return;
		}

		if(child_position >-1){
			// If the target comment is no longer in the list (for example, a refresh shrank it),
			// the submit is dropped silently before any request goes out.
			if(m_items == null || m_items.size() <= child_position) return;
		}

		pd.show();
		Map<String, String> _map = new HashMap<String, String>();
		_map.put("token",sp.getString("token", ""));
		_map.put("userId",sp.getString("user_id", ""));
		_map.put("postingsId",detailBean.getPostingsId());
		// The same server_time string is signed here and sent as globalDateitem below, so the sign
		// and the body always carry the same time value.
		String server_time = sp.getString("server_time", ""+System.currentTimeMillis());
		_map.put("globalDateitem", server_time);
		//私有参数
		String sign = YongpaiUtils.getSign(_map);

		RequestParams _params = new RequestParams("UTF-8");
		_params.addBodyParameter("token",sp.getString("token", ""));
		_params.addBodyParameter("userId",sp.getString("user_id", ""));
		_params.addBodyParameter("postingsId",detailBean.getPostingsId());
		if(child_position >-1){
			_params.addBodyParameter("parentId", m_items.get(child_position).getId());
		}
		// Html.fromHtml(...).toString() reduces any markup in the text to plain text, and trim
		// removes surrounding whitespace. The local copy saved later keeps the raw, untrimmed
		// content.
		_params.addBodyParameter("comment",Html.fromHtml(content).toString().trim());
		_params.addBodyParameter("globalDateitem", server_time);
		//私有参数
		_params.addBodyParameter("sign",sign);
		new InvokeRequest<PostCommenttJson>(new InvokeRequestListener() {

			@Override
			public void onClosePress() {
				pd.hide();
			}

			@Override
			public void onFinished(boolean complete, BaseJson _bj) {
				PostCommenttJson json = (PostCommenttJson) _bj;
				if(complete){
					// A ret of "10086" is routed to the permission-denied screen and skips every
					// local update.
					if("10086".equals(json.getRet())){
						UIHelper.showPermissionDenied(BaoliaoDetailActivity.this,json.getMsg());
					}else {
						if(!StringUtils.isEmpty(json.getMsg())){
							ToastUtils.showMessage(m_contenx, json.getMsg());
						}
						// Without a returned id, the comment cannot be cached under the server's
						// key, so the editor closes and the whole page reloads from page 1
						// instead.
						if(StringUtils.isEmpty(json.getId())){
							doChangeComment();
							return;
						}
						// Saving and then reading back by id puts the new row into the in-memory
						// caches and m_items. Each failure closes the editor without refreshing
						// the list and shows its own toast.
						if(savePostToDb(json.getId(),content)){
							if(getPostCommentNewFromDb(json.getId())){
								doChangeLocalComment(true);
							}else{
								doChangeLocalComment(false);
								ToastUtils.showMessage(m_contenx, "评论读取失败");
							}
						}else{
							doChangeLocalComment(false);
							ToastUtils.showMessage(m_contenx, "评论保存失败");
						}
					}
				}else{
					setRefreshComplete();
				}
			}
		}).send(hu,"http://api.example/news2/api/app/hdq_comment",_params,PostCommenttJson.class);
	}

	/**
	 * Inserts or replaces the local row for this comment id, so a repeated id leaves one row. A
	 * reply stores the target comment's id as parentId, which later makes it a reply in the cache
	 * queries.
	 */
	private boolean savePostToDb(String id,String content) {
		boolean result = false;
		try {
			db.createTableIfNotExist(PostCommentDb.class);
            WhereBuilder whereBuilder = WhereBuilder.b("id", "=", id);
			List<PostCommentDb> cogs = db.findAll(Selector.from(PostCommentDb.class).where(whereBuilder) );
			if(cogs.size() > 0){
				db.delete(PostCommentDb.class, whereBuilder);
			}

			PostCommentDb dcs2 = new PostCommentDb();
			dcs2.setId(id);
			dcs2.setUserId(sp.getString("user_id", ""));
			dcs2.setNickname(sp.getString("user_nickname", ""));
			dcs2.setIcon(sp.getString("user_image_url", ""));
			dcs2.setUserType("");
			dcs2.setPostingsId(detailBean.getPostingsId());
			if(child_position >-1){
				dcs2.setParentId(m_items.get(child_position).getId());
			}
			dcs2.setComment(content);
			// Stamped with the device clock, while doClearExpired measures age against the stored
			// server time.
			dcs2.setTime(Long.valueOf(""+System.currentTimeMillis()));
			dcs2.setIsPraise(0);
			dcs2.setPraise(0);
			dcs2.setPinglun(0);
			db.save(dcs2);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	private boolean getPostCommentNewFromDb(String id) {
		// Starts at true, so a signed-out user or a row that cannot be found still counts as
		// success. Only a database error returns false.
		boolean result = true;
		try {
			if(sp.getBoolean("isLogined", false)){
                WhereBuilder whereBuilder = WhereBuilder.b("postingsId", "=", postingsId);
                whereBuilder.and("userid", "=", sp.getString("user_id", ""));
                whereBuilder.and("id", "=", id);

				List<PostCommentDb>  commentsTmp = db.findAll(Selector.from(PostCommentDb.class)
								.where(whereBuilder)
								.orderBy("time", true));
				// The new row is prepended to the matching cache (reply or top-level, chosen by
				// child_position) and inserted into the displayed list, so it appears first
				// without a server round trip.
				if(commentsTmp != null && commentsTmp.size() > 0){
					//添加操作只做插入
					if(child_position >-1){//子评论
						if(m_items_chche_sub == null)m_items_chche_sub = new ArrayList<PostCommentDb>();//子评论缓存处理
						if(m_items_chche_sub.size() > 0){
							m_items_chche_sub.addAll(0, commentsTmp);
						}else{
							m_items_chche_sub.addAll(commentsTmp);
						}
						//插入子评论
						generateCacheSubByID(commentsTmp);
					}else{//评论
						if(m_items_cache == null)m_items_cache = new ArrayList<PostCommentDb>();//评论缓存处理
						if(m_items_cache.size() > 0){
							m_items_cache.addAll(0, commentsTmp);
						}else{
							m_items_cache.addAll(commentsTmp);
						}
						//插入评论
						generateCacheByID(commentsTmp);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * pageindex_temp is the reply page the adapter has already shown. The request asks for the
	 * next page at 3 replies per page, and the result goes to the comment at curpos_temp.
	 */
	private void sendRequestForChildData(String cid,final int pageindex_temp,final int curpos_temp){
		pd.show();
		RequestParams _params = new RequestParams("UTF-8");
		_params.addBodyParameter("pageNo",String.valueOf(pageindex_temp+1));
		_params.addBodyParameter("pageSize","3");
		_params.addBodyParameter("userId",sp.getString("user_id", ""));
		_params.addBodyParameter("cid",cid);
		_params.addBodyParameter("id",postingsId);
		new InvokeRequest<PostChildCommentJson>(new InvokeRequestListener() {

			@Override
			public void onClosePress() {
				pd.hide();
			}

			@Override
			public void onFinished(boolean complete, BaseJson _bj) {
				PostChildCommentJson json = (PostChildCommentJson) _bj;
				if(complete){
					loadChildData(pageindex_temp,curpos_temp,json);
				}
			}
		}).send(hu,"http://api.example/news2/api/app/get_postings_child_comment",_params,PostChildCommentJson.class);
	}

	/**
	 * Worked example: if the adapter reports page 1, the request fetched page 2, so after the
	 * increment the comment's Current_PageNo becomes 2.
	 */
	private void loadChildData(int pageindex,int position,PostChildCommentJson json) {
		pageindex++;
		if(m_items != null && m_items.size() > position){
			// The page number advances even when ret is not "0", but the totals and replies are
			// only taken from a "0" response.
			m_items.get(position).setCurrent_PageNo(pageindex);
			if(json.getRet().equals("0")){

				m_items.get(position).setPageTotal(json.getPageTotal());
				m_items.get(position).setRecTotal(json.getRecTotal());
				//删除子评论中重复的数据库评论
				doCheckPostCommnetSubMorePageData(json.getData());
				//子评论数据获取
				m_items.get(position).getChild().addAll(json.getData());
			}
			// The position check guards against the list having been reloaded while the request
			// was in flight.
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * Closes the editor. The list is redrawn only when the new comment was inserted into m_items.
	 */
	private void doChangeLocalComment(boolean flag) {
		closeWriteComment();
		if(flag){
			adapter.notifyDataSetChanged();
		}
	}

	private void doChangeComment() {
		closeWriteComment();
		pd.show();
		// Reloads the cache and page 1 without the pull gesture, because the new comment could not
		// be inserted locally.
		refresh(true,false);
	}

	/**
	 * Rebuilds the follow button for the current state: following shows "取消关注" wired to unfollow,
	 * and not following shows "关注" wired to follow.
	 */
	private void doChangeTag() {
		if(detailBean.getGuanzhu() ==1){
			tv_post_tag.setBackgroundResource(R.drawable.border_graybg_4);
			tv_post_tag.setTextColor(getResources().getColor(R.color.job_top_text));
			tv_post_tag.setText("取消关注");
			tv_post_tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isFastDoubleClick()) return;
					doConcernUser(false);
				}
			});
		}else{
			tv_post_tag.setBackgroundResource(R.drawable.border_redbg_10);
			tv_post_tag.setTextColor(getResources().getColor(R.color.my_item_sub_title_red_color));
			tv_post_tag.setText("关注");
			// On the user's own post, the follow button is disabled.
			if(sp.getString("user_id", "").equals(detailBean.getUserId())){
				tv_post_tag.setEnabled(false);
			}
			tv_post_tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isFastDoubleClick()) return;
					doConcernUser(true);
				}
			});
		}

		// Signed-out users never see the follow button.
		if(sp.getBoolean("isLogined", false)){
			tv_post_tag.setVisibility(View.VISIBLE);
		}else{
			tv_post_tag.setVisibility(View.GONE);
		}
	}

	private void doPostPoint(boolean poingFlag) {
		pd.show();
		RequestParams _params = new RequestParams("UTF-8");
		_params.addBodyParameter("id", detailBean.getPostingsId());
		_params.addBodyParameter("userId",sp.getString("user_id", ""));
		_params.addBodyParameter("deviceId", getDeviceId_2());
		if(poingFlag){
			_params.addBodyParameter("status", "1");
		}else{
			_params.addBodyParameter("status", "0");
		}

		new InvokeRequest<PostPointJson>(new InvokeRequestListener() {

			@Override
			public void onClosePress() {
				pd.hide();
			}

			@Override
			public void onFinished(boolean complete, BaseJson _bj) {

				PostPointJson json = (PostPointJson) _bj;
				if(complete){
					if(!StringUtils.isEmpty(json.getMsg())){
						ToastUtils.showMessage(m_contenx, json.getMsg());
					}
					if(poingFlag){
						if(json.getRet().equals("106")){
							//点赞一次后，前端数字可自增1
							detailBean.setPraise(detailBean.getPraise() + 1);
						}
					}else{
						if(json.getRet().equals("116")){
							if(detailBean.getPraise()>0){
								detailBean.setPraise(detailBean.getPraise() - 1);
							}
						}
					}

					//本地数据库缓存
					doChangePoint(poingFlag);
				}else{
					setRefreshComplete();
				}
			}
		}).send(hu,"http://api.example/news2/api/app/post_point_like",_params,PostPointJson.class);
	}

	private void doChangePoint(boolean flag) {
		if(detailBean != null){
			try{
				WhereBuilder b = WhereBuilder.b("postingsId", "=", detailBean.getPostingsId());
				db.delete(PostPraiseDb.class, b);

				PostPraiseDb dc = new PostPraiseDb();
				if(flag){
					dc.setIs_praise(1);
				}else{
					dc.setIs_praise(0);
				}

				int pr = detailBean.getPraise();
				dc.setPraise(pr < 0 ? 0 : pr);
				dc.setPostingsId(detailBean.getPostingsId());
				db.saveOrUpdate(dc);
			}catch(Exception e){
				e.printStackTrace();
			}

			if(flag){
				detailBean.setIsPraise(1);
			}else{
				detailBean.setIsPraise(0);
			}
			doChangePointTag();
		}
	}

	private void doChangePointTag() {
		if(detailBean != null){
			praiseHelper.freshParise(detailBean.getPostingsId(), detailBean.getIsPraise(),
					detailBean.getPraise(),
					tv_dianzang_count, img_news_dianzang, R.drawable.dianzan_p, R.drawable.dianzan_n);
		}
	}

	private void doChangeCommentPraiseTag(int position){
	}

	/**
	 * Ignores positions beyond the current list, for example after a reload shrank it.
	 */
	private void doPostCommentPraise(int position){
		if(m_items != null && m_items.size() > position){
			sendPostCommnetPraise(position);
		}
	}


	private void sendPostCommnetPraise(int position){
		pd.show();
		if(m_items != null && m_items.size() > position) {
			// Toggles the comment's current state: an already liked comment sends status "0"
			// (unlike), anything else sends "1".
			boolean status = m_items.get(position).getIsPraise() == 1 ? false : true;
			final boolean poingFlag = status;
			String cid = m_items.get(position).getId();
			RequestParams _params = new RequestParams("UTF-8");
			_params.addBodyParameter("cid", cid);
			_params.addBodyParameter("userId", sp.getString("user_id", ""));
			_params.addBodyParameter("deviceId", getDeviceId_2());
			if (status) {
				_params.addBodyParameter("status", "1");
			} else {
				_params.addBodyParameter("status", "0");
			}

			new InvokeRequest<PostCommentPraiseJson>(new InvokeRequestListener() {

				@Override
				public void onClosePress() {
					pd.hide();
				}

				@Override
				public void onFinished(boolean complete, BaseJson _bj) {
					PostCommentPraiseJson json = (PostCommentPraiseJson) _bj;
					if(complete){
						if(!StringUtils.isEmpty(json.getMsg())){
							ToastUtils.showMessage(m_contenx, json.getMsg());
						}
						// The shown count moves only on ret "106" for a like or "116" for an
						// unlike, and an unlike never takes it below 0. The local record and the
						// liked flag are then updated whatever ret was.
						if(poingFlag){
							if(json.getRet().equals("106")){
								if(m_items!=null && m_items.size() >  position){
									m_items.get(position).setPraise(m_items.get(position).getPraise()+1);
								}
							}
						}else{
							if(json.getRet().equals("116")) {
								if (m_items != null && m_items.size() > position) {
									if (m_items.get(position).getPraise() > 0) {
										m_items.get(position).setPraise(m_items.get(position).getPraise() - 1);
									}
								}
							}
						}
						//本地数据库存储
						doChangeCommentPraise(position, poingFlag);
					}else {
						setRefreshComplete();
					}
				}
			}).send(hu, "http://api.example/news2/api/app/posings_comment_praise", _params, PostCommentPraiseJson.class);
		}
	}

	/**
	 * Keeps at most one local like row per comment: the old row is deleted, then a new one is
	 * saved with the new state and the count clamped to at least 0. checkPostCommentPraiseFromDb
	 * later uses this row to correct server data.
	 */
	private void doChangeCommentPraise(int position,boolean flag){
		if(m_items != null && m_items.size() > position){
			//评论点赞更新
			try{
				//本地数据库存储更新
				WhereBuilder b = WhereBuilder.b("commentID", "=", m_items.get(position).getId());
				db.delete(PostCommentPraiseDb.class, b);

				PostCommentPraiseDb dc = new PostCommentPraiseDb();
				if(flag){
					dc.setIs_praise(1);
				}else{
					dc.setIs_praise(0);
				}
				int pr = m_items.get(position).getPraise();
				dc.setPraise(pr < 0?0:pr);
				dc.setCommentID(m_items.get(position).getId());
				db.saveOrUpdate(dc);

			}catch(Exception e){
				e.printStackTrace();
			}
			//状态更新
			//更新局部变量点赞值
			if(flag){
				m_items.get(position).setIsPraise(1);
			}else{
				m_items.get(position).setIsPraise(0);
			}
			// Redraws the list so the comment shows its new like state and count.
			adapter.notifyDataSetChanged();
			doChangeCommentPraiseTag(position);
		}
	}



	private static final int ScrollToTop_delayedMillis = 300;
	/**
	 * Merges a page of server comments into m_items. Page 1 clears the list and puts the cached
	 * local comments first; later pages append.
	 */
	private void loadData(List<PostCommentBean> beans) {

		//服务端返回的对比本地缓存重复的评论清除
        doCheckPostCommnetData(beans);

		//服务端子评论返回的对比本地缓存重复的详细主评论中的附属子评论清除
        doCheckPostCommnetSubData(beans);

		// Remembers whether this call handled page 1, because pageindex is advanced below and no
		// longer says so.
		int pageindex_birth = pageindex;
		boolean isFinished = false;

		if(pageindex == 1){

			// Clearing happens only for page 1, so further pages extend the list while a pull-down
			// rebuilds it from scratch.
			m_items.clear();

			//评论讨论区追加本地缓存评论
			generateCache();

			adapter.notifyDataSetChanged();

			//清空数据和加载第一页
			if(beans != null && !beans.isEmpty()){
				// An empty first page marks the list as finished, leaving only the cached
				// comments. A non-empty one moves paging on to page 2.
				isFinished = false;
				pageindex++;
			}else{
				isFinished = true;
			}
		}else{
			//更新加载页序列
			if(beans != null && !beans.isEmpty()){
				// An empty later page leaves pageindex unchanged, so the next pull-up asks for the
				// same page again.
				pageindex++;
			}
		}

		// Worked cases: page 1 with no server comments but 2 cached ones shows the comment area
		// and scrolls up; page 1 with no comments at all keeps the area hidden; any non-empty page
		// is appended and, when it was page 1, also reveals the area.
		if(isFinished){
			ll_news_detial_bottom_layer.setVisibility(View.VISIBLE);
			//判断是否为第一页,置顶
			if(m_items.size() > 0){
				ll_post_comment_title_area.setVisibility(View.VISIBLE);
				ll_post_comment_area.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(ScrollToTop, ScrollToTop_delayedMillis);
			}
		}else{
			ll_news_detial_bottom_layer.setVisibility(View.VISIBLE);
			//评论数据追加
			m_items.addAll(beans);
			adapter.notifyDataSetChanged();

			//判断是否为第一页,置顶
			if(pageindex_birth == 1){
				ll_post_comment_title_area.setVisibility(View.VISIBLE);
				ll_post_comment_area.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(ScrollToTop, ScrollToTop_delayedMillis);
			}

		}

		// Each path ends by stopping the pull-to-refresh animation.
		setRefreshComplete();
	}

	/**
	 * Turns each cached top-level comment into a list item, attaches the cached replies whose
	 * parentId matches its id, and sets its reply count to how many were attached. Nothing is
	 * added when signed out.
	 */
	private void generateCache() {
		List<PostCommentBean> gc = new ArrayList<PostCommentBean>();
		if(!sp.getBoolean("isLogined", false)){
			return;
		}

		if(m_items_cache != null && m_items_cache.size() > 0){
			//缓存子评论数据问题重复显示过滤处理

			for (PostCommentDb dcs : m_items_cache) {
				PostCommentBean gc2 = new PostCommentBean();
				gc2.setId(dcs.getId());
				gc2.setUserId(dcs.getUserId());
				gc2.setUserType(dcs.getUserType());
				gc2.setIcon(dcs.getIcon());
				gc2.setNickname(dcs.getNickname());
				gc2.setComment(dcs.getComment());
				gc2.setPageTotal((int) pageTotal);
				gc2.setTime(DateUtils.getRefreshTime(dcs.getTime()));
				gc2.setCurrent_PageNo(1);
				gc2.setPraise(dcs.getPraise());
				gc2.setIsPraise(dcs.getIsPraise());
				int sub_count = 0;
				List<PostCommentChildBean> sub_beans_cache = new ArrayList<PostCommentChildBean>();
				if(m_items_chche_sub != null && m_items_chche_sub.size() > 0){
					for (PostCommentDb dcs_sub : m_items_chche_sub) {
						// Every entry in the reply cache comes from the parentId "<>" null query,
						// so getParentId is expected to be non-null here.
						if(dcs_sub.getParentId().equals(dcs.getId())){
							PostCommentChildBean sub_gc2 = new PostCommentChildBean();
							sub_gc2.setNickname(dcs_sub.getNickname());
							sub_gc2.setComment(dcs_sub.getComment());
							sub_gc2.setLayout_hide_flag(false);
							sub_gc2.setId(dcs_sub.getId());
							sub_beans_cache.add(sub_gc2);
							sub_count++;
						}
					}
				}
				// For example, one cached comment with 2 matching cached replies gets a reply
				// count of 2.
				gc2.setPinglun(sub_count);//计算子评论数量
				gc.add(gc2);
			}
		}

		if(gc.size() > 0){
			m_items.addAll(gc);
		}

	}

	/**
	 * Builds list items from freshly saved top-level comments. Inserting each at index 0 reverses
	 * their order before the block is put at the head of m_items.
	 */
	private void generateCacheByID(List<PostCommentDb> postCommentDbs) {
		List<PostCommentBean> gc = new ArrayList<PostCommentBean>();

		if(!sp.getBoolean("isLogined", false)){
			return;
		}

		if(postCommentDbs != null && postCommentDbs.size() > 0){
			for (PostCommentDb dcs : postCommentDbs) {
				PostCommentBean gc2 = new PostCommentBean();
				gc2.setId(dcs.getId());
				gc2.setUserId(dcs.getUserId());
				gc2.setUserType(dcs.getUserType());
				gc2.setIcon(dcs.getIcon());
				gc2.setNickname(dcs.getNickname());
				gc2.setComment(dcs.getComment());
				gc2.setPageTotal((int) pageTotal);
				gc2.setTime(DateUtils.getRefreshTime(dcs.getTime()));
				gc2.setCurrent_PageNo(1);
				gc2.setPraise(dcs.getPraise());
				gc2.setIsPraise(dcs.getIsPraise());
				// A freshly written comment has no replies yet, so its reply count starts at 0.
				gc2.setPinglun(0);//子评论清零
				gc.add(0,gc2);
			}
		}

		if(gc.size() > 0){
			//前插
			if(m_items.size() > 0){
				// Prepending makes the user's new comment appear above every server comment.
				m_items.addAll(0, gc);
			}else{
				m_items.addAll(gc);
			}
		}

	}

	/**
	 * Inserts each new reply at the head of its parent's replies and bumps the parent's reply
	 * count by one. A reply whose parent is not in m_items is not shown.
	 */
	private void generateCacheSubByID(List<PostCommentDb> postCommentDbs) {

		//子评论插入方案
		if(!sp.getBoolean("isLogined", false)){
			return;
		}

		if(postCommentDbs != null && postCommentDbs.size() > 0){
			for (PostCommentDb dcs : postCommentDbs) {
				for (PostCommentBean m_item : m_items) {
					if(dcs.getParentId().equals(m_item.getId())){
						PostCommentChildBean sub_gc2 = new PostCommentChildBean();
						sub_gc2.setNickname(dcs.getNickname());
						sub_gc2.setComment(dcs.getComment());
						sub_gc2.setLocal_falg(true);
						sub_gc2.setLayout_hide_flag(false);
						sub_gc2.setId(dcs.getId());
						// Creates the reply list when the server gave the parent none.
						if(m_item.getChild() == null)m_item.setChild(new ArrayList<PostCommentChildBean>());
						m_item.getChild().add(0,sub_gc2);
						//更新子评论
						m_item.setPinglun(m_item.getPinglun()+1);
					}
				}
			}
		}

	}


	/**
	 * Handles two jobs. For a signed-in user, server comments whose ids match cached local
	 * comments are removed from beans and their cache rows deleted; the in-memory cache entry
	 * stays, so this load still shows the local copy once and the next refresh shows the server's.
	 * Then the local like records are applied to the remaining comments.
	 */
	private void doCheckPostCommnetData(List<PostCommentBean> beans) {
		//清除数据库中评论
		if(sp.getBoolean("isLogined", false)){
			if(m_items_cache != null && m_items_cache.size() > 0){

				List<String> ids = new ArrayList<String>();

				// The iterator allows removing from beans while walking it.
				Iterator<PostCommentBean> it = beans.iterator();
				while(it.hasNext()){
					PostCommentBean m_temp_item = it.next();
					for (PostCommentDb m_temp_item_cache : m_items_cache) {
						if(m_temp_item.getId().equals(m_temp_item_cache.getId())){
							ids.add(m_temp_item.getId());
							it.remove();
						}
					}
				}

				if(ids.size() > 0){
					deleteCommentToDb(ids);
				}
			}
		}

		//清除数据库中回复点赞的数据
		if(beans != null && beans.size() > 0){
			// Collects the ids of the comments left after de-duplication, so their local like
			// records can be checked against the server values.
			List<String> ids = new ArrayList<String>();
			for (PostCommentBean bean : beans) {
				ids.add(bean.getId());
			}
			checkPostCommentPraiseFromDb(ids,beans);
		}

	}

	/**
	 * Server replies that duplicate cached replies are hidden with layout_hide_flag and their
	 * cache rows deleted. The cached copies are then put back at the head of each matching
	 * comment's replies and marked local, so each reply is drawn once.
	 */
	private void doCheckPostCommnetSubData(List<PostCommentBean> beans) {

		if(sp.getBoolean("isLogined", false)){
			if(m_items_chche_sub != null && m_items_chche_sub.size() > 0){

				List<String> ids = new ArrayList<String>();
				// Assumes beans is non-null whenever the reply cache is non-empty.
				for (PostCommentBean bean : beans) {
					List<PostCommentChildBean> childs = bean.getChild();
					if(childs == null || childs.size() <= 0){
						continue;
					}
					for (PostCommentChildBean item : childs) {
						for (PostCommentDb m_temp_item_cache : m_items_chche_sub) {
							if(item.getId().equals(m_temp_item_cache.getId())){
								//主评论主体中的与数据库重复的内容过滤掉
								ids.add(item.getId());
								// The reply is hidden rather than removed, so the list size and
								// paging the adapter sees are unchanged.
								item.setLayout_hide_flag(true);
							}
						}
					}
				}

				if(ids.size() > 0){
					deleteCommentToDb(ids);
				}

				for (PostCommentBean bean : beans) {
					// Walking the cache backwards while inserting at index 0 keeps the cache's
					// newest-first order. For example, cache [A, B] inserts B, then A, giving [A,
					// B, ...server replies].
					for (int i=m_items_chche_sub.size()-1;i>=0;i--) {
						PostCommentDb	m_temp_item_cache = m_items_chche_sub.get(i);
						if(m_temp_item_cache.getParentId().equals(bean.getId())){
							//本地缓存的子评论插入主评论
							PostCommentChildBean item = new PostCommentChildBean();
							item.setId(m_temp_item_cache.getId());
							item.setComment(m_temp_item_cache.getComment());
							item.setNickname(m_temp_item_cache.getNickname());
							item.setLayout_hide_flag(false);
							item.setLocal_falg(true);
							if(bean.getChild() == null){
								bean.setChild(new ArrayList<PostCommentChildBean>());
							}
							bean.getChild().add(0, item);
						}
					}
				}
			}
		}


	}

	/**
	 * Same duplicate hiding for a page of replies loaded with "more", but without re-inserting
	 * cached copies, because those are already on the comment from the first load.
	 */
	private void doCheckPostCommnetSubMorePageData(List<PostCommentChildBean> postChildCommentBeans) {
		if(sp.getBoolean("isLogined", false)){
			if(m_items_chche_sub != null
					&& m_items_chche_sub.size() > 0
					&& postChildCommentBeans != null
					&& postChildCommentBeans.size() > 0){
				List<String> ids = new ArrayList<String>();
				for (PostCommentChildBean item : postChildCommentBeans) {
					for (PostCommentDb  item_cache : m_items_chche_sub) {
						if(item.getId().equals(item_cache.getId())){
							//更多子评论在评论过滤
							ids.add(item.getId());
							item.setLayout_hide_flag(true);
						}
					}
				}

				if(ids.size() > 0){
					deleteCommentToDb(ids);
				}
			}
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_title_bar_area:
				// Tapping the title bar scrolls the content back to the top.
				sv_web_content.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
				break;
			case R.id.rl_write_comment_commit:
				if(isFastDoubleClick()) return;
				sendRequestForCommit();
				break;
			case R.id.tv_write_comment_cancle:
				closeWriteComment();
				break;
			case R.id.ll_commentlayout_write_comment:
				if(isFastDoubleClick()) return;
				if(sp.getBoolean("isLogined", false)){
					openWriteCommentInterface();
				}else{
					jumpLoginActivity();
				}
				break;
			case R.id.img_news_dianzang://点赞
				if(isFastDoubleClick()) return;
				// Liking the post needs no sign-in check; the request carries the device id along
				// with whatever user id is stored.
				sendPostPraise(v);
				break;
			case R.id.ll_circle_show://圈子
				// Opens the post's circle only once the detail has loaded, since circleId comes
				// from detailBean.
				if(detailBean !=null){
					Bundle params = new Bundle();
					params.putString("circleId",detailBean.getCircleId());
					params.putBoolean("isrequesttitle",true);
					params.putBoolean(CircleListFragment.ISVIEWPAGERLISTVIDEO, false);
					params.putBoolean(FragmentActivity.ISREQUESTLISTVIDEO,true);
					FragmentActivity.start(BaoliaoDetailActivity.this, CircleListFragment.class,params);
				}
				break;
		}
	}



	private void jumpLoginActivity() {
		Intent i = new Intent(BaoliaoDetailActivity.this, MyUserLoginActivity.class);
		// Tells the login screen it was opened from another screen.
		i.putExtra("invoke_by_other_activity", true);
		startActivity(i);
	}

	/**
	 * Opens the editor for a new top-level comment. Resetting child_position to -1 makes the
	 * commit a comment rather than a reply.
	 */
	private void openWriteCommentInterface() {
		child_position = -1;
		// Toggling shows the soft keyboard for the focused input; the bottom bar is swapped for
		// the editor.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		rl_bottom_layer.setVisibility(View.GONE);
		ll_write_comment.setVisibility(View.VISIBLE);
		et_write_comment_content.requestFocus();
		et_write_comment_content.setText("");
		tv_write_comment_title.setText("写评论");
		hintSubmit();
	}

	/**
	 * Opens the editor as a reply to the tapped comment, with its nickname in the title.
	 * Out-of-range positions are ignored, and child_position keeps the target until the editor
	 * closes.
	 */
	private void openWriteCommentInterface(int position) {
		if(m_items != null && m_items.size() > position){
			this.child_position = position;
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			rl_bottom_layer.setVisibility(View.GONE);
			ll_write_comment.setVisibility(View.VISIBLE);
			et_write_comment_content.requestFocus();
			et_write_comment_content.setText("");
			tv_write_comment_title.setText("回复"+m_items.get(position).getNickname());
			hintSubmit();
		}
	}

	/**
	 * Hides the keyboard, swaps the editor back for the bottom bar and clears the text. Resetting
	 * child_position means the next open starts as a top-level comment unless a comment is tapped.
	 */
	private void closeWriteComment() {
		try {
			// The keyboard is hidden through whatever view currently has focus; with no focused
			// view this step is skipped.
			View view = getCurrentFocus();
			if (view != null) {
				IBinder token = view.getWindowToken();
				imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ll_write_comment.setVisibility(View.GONE);
		rl_bottom_layer.setVisibility(View.VISIBLE);
		et_write_comment_content.setText("");
		et_write_comment_content.clearFocus();
		tv_write_comment_title.setText("写评论");
		child_position = -1;

	}

	/**
	 * Greys the commit button and disables its container, so an empty comment cannot be sent by
	 * tapping.
	 */
	private void hintSubmit(){
		tv_write_comment_commit.setTextColor(Color.parseColor("#AAAAAA"));
		tv_write_comment_commit.postInvalidate();
		rl_write_comment_commit.setEnabled(false);
	}
	/**
	 * Restores the dark text and enables the commit container once text is present.
	 */
	private void normalSubmit(){
		tv_write_comment_commit.setTextColor(Color.parseColor("#333333"));
		tv_write_comment_commit.postInvalidate();
		rl_write_comment_commit.setEnabled(true);
	}

	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * 显示多图片
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String json, String curimg) {
			Intent intent = new Intent();
			intent.putExtra("json", json);
			intent.putExtra("curimg", curimg);
			intent.setClass(context, ShowWebImageActivity.class);
			context.startActivity(intent);
		}
	}

	private int getRespStatus(String url) {
		int statusCode = -1;
		try {
			HttpResponse response = hu.getHttpClient().execute(new HttpRequest(HttpRequest.HttpMethod.POST, url));
			statusCode = response.getStatusLine().getStatusCode();
		} catch (IOException e) {

		}
		return statusCode;
	}


	/**
	 * Each helper is paused with the activity, so no video keeps playing in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		for (VideoUIHelper helper : videoUIHelpers)
			helper.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (VideoUIHelper helper : videoUIHelpers)
			helper.onResume();
	}

	/**
	 * Every helper is destroyed before the activity itself is torn down.
	 */
	@Override
	public void onDestroy() {
		for (VideoUIHelper helper : videoUIHelpers) {
			helper.onDestroy();
		}
		super.onDestroy();

	}

	/**
	 * Handles delayed UI work on the main thread: stopping the refresh animation, scrolling to the
	 * comments or to the top, and, for unknown codes, hiding the right title button and bottom bar
	 * and closing the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HttpURLConnection.HTTP_OK:
					is_web_access = true;
					flag_pingFirstComplied =true;
					isrefreshing = false;
					setRefreshComplete();
					break;
				case ScrollToComment:
					//滚动处理
					commentFlag = "";
					new Thread(new Runnable() {
						@Override
						public void run() {
							int sc_offset = ll_parent_webview.getMeasuredHeight() - ll_news_detial_bottom_layer.getMeasuredHeight();
							// The offset is the height of the content area minus the bottom bar,
							// clamped at 0. For example, 1800 - 120 gives 1680, while a bottom bar
							// taller than the content scrolls to 0.
							sc_offset = sc_offset < 0?0:sc_offset;
							Log.v("ScrollToComment", "scrollTo:"+ sc_offset);
							sv_web_content.getRefreshableView().smoothScrollTo(0, sc_offset);
						}
					}).start();
					break;
				case ScrollToTop:
					// A non-empty commentFlag cancels the jump to the top that loadData schedules
					// after a page-1 load.
					if(StringUtils.isEmpty(commentFlag)){
						sv_web_content.scrollTo(0, 0);
					}
					break;
				case NoData:
					setRefreshComplete();
					break;
				default:
					setBt_right_display(View.GONE);
					rl_bottom_layer.setVisibility(View.GONE);
					setRefreshComplete();
					isrefreshing = false;
					pd.hide();
					break;
			}
		}
	};

	/**
	 * Ends both pull-down and pull-up animations of the scroll view.
	 */
	private void setRefreshComplete() {
		sv_web_content.onRefreshComplete();
	}




	private String getDeviceId_2(){
		return YongpaiUtils.getDeviceId(m_contenx);
	}


	private void showPopupWindow(View view) {
		if (popupWindow == null) {
			// 一个自定义的布局，作为显示的内容
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.interact_popwindow_criclehome3, null);
			popupWindow = new PopupWindow(contentView, DataUtils.getWindowsWidth(this), DataUtils.dp2px(this, 46));
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view, 0, DataUtils.dip2px(this,4));
	}

	/**
	 * The title-bar back button does what onBackPressed does after the video helper declines: it
	 * returns RESULT_OK, releases the last video helper and finishes.
	 */
	@Override
	protected void iniBtn_leftOnClickListener() {
		//菜单返回
		if (bt_titlebar_left != null)
			bt_titlebar_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK, null);
					if (videoUIHelper != null) {
						videoUIHelper.release();
					}
					finish();
				}
			});

	}

	/**
	 * Toggles the post's like. The locally saved state from praiseHelper takes priority: a stored
	 * 1 sends "0" and any other stored value sends "1". When findById returns -1, the choice falls
	 * back to detailBean's isPraise.
	 */
	private void sendPostPraise(View v) {
		pd.show();
		RequestParams _params = new RequestParams("UTF-8");
		_params.addBodyParameter("id", detailBean.getPostingsId());
		_params.addBodyParameter("userId",sp.getString("user_id", ""));
		_params.addBodyParameter("deviceId", YongpaiUtils.getDeviceId(this));

		int status = praiseHelper.findById(detailBean.getPostingsId());

		if(status == -1) {

			if(detailBean.getIsPraise() == 1){
				_params.addBodyParameter("status", "0");
			}else{
				_params.addBodyParameter("status", "1");
			}
		}else {
			if(status == 1){
				_params.addBodyParameter("status", "0");
			}else{
				_params.addBodyParameter("status", "1");
			}
		}

		new InvokeRequest<PostCommentPraiseJson>(new InvokeRequestListener() {
			@Override
			public void onClosePress() {
				pd.dismiss();
			}

			@Override
			public void onFinished(boolean complete, BaseJson _bj) {
				PostCommentPraiseJson request = (PostCommentPraiseJson) _bj;
				if(complete){
					if(!StringUtils.isEmpty(request.getMsg())){
						ToastUtils.showMessage(BaoliaoDetailActivity.this, request.getMsg());
					}
					// Ret "106" or "105" stores the post as liked, and "116" or "115" as not
					// liked. Other codes leave the stored state unchanged.
					if(request.getRet().equals("106") || request.getRet().equals("105")){
						praiseHelper.save(detailBean.getPostingsId(), 1);
					}else if(request.getRet().equals("116") || request.getRet().equals("115")){
						praiseHelper.save(detailBean.getPostingsId(), 0);
					}

					// Redraws the clicked icon and the count from detailBean's values together
					// with the state saved above.
					praiseHelper.freshParise(detailBean.getPostingsId(), detailBean.getIsPraise(),
							detailBean.getPraise(),
							tv_dianzang_count, (ImageView) v, R.drawable.dianzan_p, R.drawable.dianzan_n);
				}
			}
		}).send(hu, "http://api.example/news2/api/app/post_point_like", _params, PostCommentPraiseJson.class);
	}

	/**
	 * The last video helper gets the back press first. Only when it does not consume it (or there
	 * is no video) is the helper released and the page finished with RESULT_OK.
	 */
	@Override
	public void onBackPressed() {
		if (videoUIHelper == null || !videoUIHelper.onBackPressed()) {
			setResult(RESULT_OK, null);
			if (videoUIHelper != null) {
				videoUIHelper.release();
			}
			finish();
		}
	}

	/**
	 * Passes rotation and other configuration changes to every video helper.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (VideoUIHelper helper : videoUIHelpers)
			helper.onConfigurationChanged(newConfig);
	}
}
