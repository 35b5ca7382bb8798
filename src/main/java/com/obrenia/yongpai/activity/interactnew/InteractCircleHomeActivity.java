/*
 * Shows the home screen of one interaction circle: a header with the circle's icon, name,
 * introduction and notices, a paged list of posts, a join action and an entry for writing a post.
 * A pull-down refresh first rebuilds a cache of posts stored locally for this circle and the
 * current user, then requests page 1 from circle_home. Returned posts that duplicate cached ones
 * are dropped, and their praise state is reconciled with local PostPraiseDb rows. Cached posts are
 * placed ahead of server posts. Pull-ups fetch later pages until pageTotal is passed. Touch events
 * start handler polling that fades the title bar in as the header scrolls under it.
 */
package com.obrenia.yongpai.activity.interactnew;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.adapter.interact.InteractCircleNoticeAdapter;
import com.obrenia.yongpai.adapter.interact.InteractPostAdapter;
import com.obrenia.yongpai.bean.interact.CircleBean;
import com.obrenia.yongpai.bean.interact.CirclePostDb;
import com.obrenia.yongpai.bean.interact.CirclePostImageDb;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.bean.interact.HotpostimageBean;
import com.obrenia.yongpai.bean.interact.NoticeBean;
import com.obrenia.yongpai.bean.interact.PostPraiseDb;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.CircleHomeListJson;
import com.obrenia.yongpai.beanJson.interact.PostCommentPraiseJson;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import org.apache.http.protocol.HTTP;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InteractCircleHomeActivity extends CommonActivity {

	@ViewInject(R.id.ll_circle_content_area)
	private LinearLayout ll_circle_content_area;

	@ViewInject(R.id.lv_circle_content)
	private OtherListView lv_circle_content;

	@ViewInject(R.id.iv_circle_icon)
	private CircleImageView iv_circle_icon;

	@ViewInject(R.id.tv_circle_name)
	private TextView tv_circle_name;

	@ViewInject(R.id.tv_circle_desc)
	private TextView tv_circle_desc;

	@ViewInject(R.id.ll_circle_notice_area)
	private LinearLayout ll_circle_notice_area;

	@ViewInject(R.id.lv_circle_notice)
	private OtherListView lv_circle_notice;

	@ViewInject(R.id.tv_circle_join)
	private TextView tv_circle_join;

	@ViewInject(R.id.ll_bottom_area)
	private LinearLayout ll_bottom_area;

	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;

	@ViewInject(R.id.rl_circle_desc)
	private RelativeLayout rl_circle_desc;

	@ViewInject(R.id.ll_top)
	private LinearLayout ll_top;

	@ViewInject(R.id.ll_top_seperate_line)
	private View ll_top_seperate_line;

	@ViewInject(R.id.ll_scroll_area)
	private LinearLayout ll_scroll_area;

	/**
	 * The pull-to-refresh wrapper; its inner ScrollView is kept in sv_base once initView runs.
	 */
	@ViewInject(R.id.sv_content)
	private PullToRefreshScrollView sv_content;

	/**
	 * Inner scroll view taken from sv_content in initView; the TouchEventID polling reads its
	 * scroll offset.
	 */
	private ScrollView sv_base;


	/**
	 * Scratch buffers for getLocationOnScreen; each pair is filled only by its own handler case
	 * (TouchEventID, TouchEventID_P, TouchEventID_P_UP), and ScrollToTop reuses location2.
	 */
	int[] location = new int[2];
	int[] location2 = new int[2];
	int[] location_p = new int[2];
	int[] location2_p = new int[2];
	int[] location_p_up = new int[2];
	int[] location2_p_up = new int[2];

	/**
	 * Message codes for handler; WritePostSuccess also serves as the startActivityForResult
	 * request code checked in onActivityResult.
	 */
	private static final int NoData = 100;
	private static final int JoinSuccess = 101;
	private static final int WritePostSuccess = 102;
	private static final int TouchEventID = 999;
	private static final int TouchEventID_P = 998;
	private static final int TouchEventID_P_UP = 997;
	private static final int ScrollToTop = 121;

	/**
	 * Posts rebuilt from the local CirclePostDb table; on page 1 they are copied into m_items
	 * ahead of the server's posts.
	 */
	private List<HotpostBean> m_items_cache = new ArrayList<HotpostBean>();
	/**
	 * The list given to the adapter; it is changed in place and then notifyDataSetChanged is
	 * called.
	 */
	private List<HotpostBean> m_items = new ArrayList<HotpostBean>();
	private List<NoticeBean> notices = new ArrayList<NoticeBean>();
	private InteractPostAdapter adapter ;
	private InteractCircleNoticeAdapter noticeAdapter;

	private String circle_id;
	private CircleBean circle;
	/**
	 * Copied from the response's isJoin; greater than 0 means joined, and it is set to 1 after a
	 * successful join. doJoinCircle acts only while it is 0.
	 */
	private int joinFlag = 0;
	/**
	 * Next page to request. It starts at 1, goes back to 1 on pull-down, and loadData raises it
	 * only when a page returns at least one post.
	 */
	private int pageindex = 1;
	private int pagesize = 10;
	/**
	 * Taken from the last response that carried one and sent with every page after the first; page
	 * 1 sends "0" instead.
	 */
	private String lastModify;
	/**
	 * Stays -1 until the first response, so pull-up is allowed at first. Example: with pageTotal
	 * 3, loading page 3 makes pageindex 4; 4 > 3, so the next pull-up shows the no-data toast
	 * instead of a request.
	 */
	private long pageTotal = -1L;
	/**
	 * Ensure loadCircleData shows each popup at most once; the JoinSuccess message shows
	 * popupWindow2 without checking first_load_2.
	 */
	private boolean first_load = true;
	private boolean first_load_2 = true;
	private PopupWindow popupWindow;
	private PopupWindow popupWindow2;

	//上次记录的滚动位置，用来判断是否仍在滑动
	private int lastY = 0;
	/**
	 * Last scroll offsets of sv_content seen by the TouchEventID_P and TouchEventID_P_UP polls,
	 * kept apart from lastY so each loop stops on its own.
	 */
	private int lastY_p = 0;
	private int lastY_p_up = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Every request and local query below filters by this circle id.
		circle_id = intent.getStringExtra("circleId");
		inverseFlag = true;
		setContentView(R.layout.activity_interact_circle_home);
	}

	@Override
	public void initView() {
		// Timeout of 20 000 ms for the shared HTTP helper used by all requests here.
		hu.configTimeout(20 * 1000);
		// Must run before any @ViewInject field is used below.
		ViewUtils.inject(this);

		setText_TextValue(img_titlebar_right, "发帖");
		setText_right_TextColor(R.drawable.titlebar_text_red_black);
		// The write-post button stays hidden until loadCircleData or a join finds the user in the
		// circle.
		setBt_right_display(View.GONE);
		// Title bar and separator start fully transparent; setToolbarAlpha makes them opaque as
		// the header scrolls away.
		rl_titlebar_title.getBackground().setAlpha(0);
		ll_top_seperate_line.getBackground().setAlpha(0);
		tv_circle_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores rapid repeat taps; a logged-out user is sent to login instead of
				// joining.
				if (!isFastDoubleClick()) {
					boolean isLogined = sp.getBoolean("isLogined",false);
					if (isLogined){
						doJoinCircle();
					}else{
						jumpLoginActivity();
					}
				}
			}
		});

		// Both callbacks receive the row position in m_items; the image callback also receives the
		// tapped image's index.
		adapter = new InteractPostAdapter(m_contenx, m_items,
				new InteractPostAdapter.OnItemInnerClickListener() {
					@Override
					public void doPraise(int postion) {
						doPostCommentPraise(postion);
					}

					@Override
					public void doImgClick(int postion, int img_index) {
						doJumpImgActivity(postion, img_index);
					}
				});
		lv_circle_content.setAdapter(adapter);
		lv_circle_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Checks the bounds because a click may refer to a position that m_items no longer
				// holds.
				if(m_items != null && m_items.size() > position) {
					Intent intent = new Intent(InteractCircleHomeActivity.this,PostDetailActivity.class);
					intent.putExtra("circleId",m_items.get(position).getCircleId());
					intent.putExtra("postingsId",m_items.get(position).getPostingsId());
					startActivity(intent);
				}
			}
		});
		// When a row goes to the scrap heap, its four image views are cleared to drop their
		// bitmaps. Any exception, such as a tag of another type, is printed and ignored, and a
		// garbage collection is requested every time.
		lv_circle_content.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				try {
					InteractPostAdapter.ViewContainer vc = (InteractPostAdapter.ViewContainer) view.getTag();
					vc.getIv_hotpost_image_item().setImageDrawable(null);
					vc.getIv_hotpost_image_item1().setImageDrawable(null);
					vc.getIv_hotpost_image_item2().setImageDrawable(null);
					vc.getIv_hotpost_image_item3().setImageDrawable(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		noticeAdapter = new InteractCircleNoticeAdapter(m_contenx,
				R.layout.interact_circle_notice_item, notices);
		lv_circle_notice.setAdapter(noticeAdapter);

		// The inner ScrollView used for the TouchEventID polling.
		sv_base = sv_content.getRefreshableView();
		sv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//下拉刷新
				refresh(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//上拉加载
				if (!(pageTotal > -1L && pageindex > pageTotal)) {
					refresh(false);
				} else {
					doNoDataToast();
				}
			}
		});
		// Asks the scroll view's parent not to intercept its touch events.
		sv_base.getParent().requestDisallowInterceptTouchEvent(true);
		// Returns false so scrolling still works normally. MOVE and UP events each queue a
		// TouchEventID poll 5 ms later, with the view as the message object.
		sv_base.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					handler.sendMessageDelayed(handler.obtainMessage(TouchEventID, v), 5);  //向handler发送一个消息，用来判断隔一段时间后有没有移动
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					handler.sendMessageDelayed(handler.obtainMessage(TouchEventID, v), 5);
				}
				return false;
			}
		});
		// Same polling for the outer wrapper under its own codes; on UP the first poll waits 100
		// ms.
		sv_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					handler.sendMessageDelayed(handler.obtainMessage(TouchEventID_P, v), 5);  //向handler发送一个消息，用来判断隔一段时间后有没有移动
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					handler.sendMessageDelayed(handler.obtainMessage(TouchEventID_P_UP, v), 100);
				}
				return false;
			}
		});
		// Starts at the top, then loads the cache and page 1 through refresh(true).
		sv_content.getRefreshableView().scrollTo(0,0);
		refresh(true);
	}


	/**
	 * Builds a JSON string of thumbnail URLs (getS_image) by concatenation and passes the tapped
	 * one as curimg. Example: thumbnails a and b give {"urls":[{"url":"a"},{"url":"b"}]}.
	 */
	private void doJumpImgActivity(int postion, int img_index) {
		if (m_items.size() > postion) {
			List<HotpostimageBean> images = m_items.get(postion).getImages();
			// Only images whose index exists open the viewer; a post with no image list does
			// nothing.
			if (images != null && images.size() > img_index) {
				String json = "";
				json = "{\"urls\":[";
				for (int i = 0; i < images.size(); i++) {
					if (i == 0) {
						json += "{\"url\":\"" + images.get(i).getS_image()
								+ "\"}";
					} else {
						json += ",{\"url\":\"" + images.get(i).getS_image()
								+ "\"}";
					}
				}
				json += "]" + "}";
				Intent intent = new Intent();
				intent.putExtra("json", json);
				intent.putExtra("curimg", images.get(img_index).getS_image());
				intent.setClass(m_contenx, ShowWebImageActivity.class);
				startActivity(intent);
			}
		}
	}

	private void doPostCommentPraise(int postion) {
		if (m_items != null && m_items.size() > postion) {
			sendPostCommnetPraise(postion);
		}
	}

	/**
	 * Toggles praise for one post. The status sent is the opposite of the post's current is_praise
	 * (1 sends "0", anything else sends "1"). The result updates the count and is stored through
	 * doChangeCommentPraise.
	 */
	private void sendPostCommnetPraise(final int postion){
		pd.show();

		if (m_items != null && m_items.size() > postion) {
			boolean isPraise = true;
			if (m_items.get(postion).getIs_praise() == 1) {
				isPraise = false;
			}
			String cid = m_items.get(postion).getPostingsId();
			RequestParams requestParams = new RequestParams(HTTP.UTF_8);
			requestParams.addBodyParameter("id", cid);
			requestParams.addBodyParameter("userId", sp.getString("user_id", ""));
			requestParams.addBodyParameter("deviceId",getDeviceId_2());
			if (isPraise) {
				requestParams.addBodyParameter("status", "1");
			} else {
				requestParams.addBodyParameter("status", "0");
			}
			// A final copy of the chosen direction, used by the callback.
			final boolean poingFlag = isPraise;

			new InvokeRequest<PostCommentPraiseJson>(new InvokeRequestListener() {
				@Override
				public void onFinished(boolean success, BaseJson baseJson) {
					PostCommentPraiseJson json = (PostCommentPraiseJson) baseJson;
					if(success){
						if(!StringUtils.isEmpty(json.getMsg())) {
							ToastUtils.showMessage(m_contenx, json.getMsg());
						}
						// The count changes only on ret "106" (praise) or "116" (unpraise). Other
						// ret values still reach doChangeCommentPraise, which flips is_praise
						// without changing the count.
						if (poingFlag) {
							//点赞
							if (json.getRet().equals("106")) {
								if (m_items != null && m_items.size() > postion) {
									m_items.get(postion).setPraise(m_items.get(postion).getPraise() + 1);
								}
							}
						} else {
							//取消赞
							if (json.getRet().equals("116")) {
								if (m_items != null && m_items.size() > postion) {
									// The count never goes below zero. Example: a count of 0 with
									// ret "116" stays 0.
									if (m_items.get(postion).getPraise() > 0) {
										m_items.get(postion).setPraise(m_items.get(postion).getPraise() - 1);
									}
								}
							}
						}
						doChangeCommentPraise(postion, poingFlag);
					}else{
						// A failed request only ends the pull indicator; is_praise and the count
						// stay unchanged.
						setRefreshComplete();
					}
				}
				@Override
				public void onClosePress() {
					// The progress dialog shown at the start is hidden here.
					pd.hide();
				}
			}).send(hu, "http://api.example/news2/api/qianxinan/post_point_like",requestParams,PostCommentPraiseJson.class);
		}
	}

	/**
	 * Replaces the PostPraiseDb row for this post with the new flag and the count (negative counts
	 * stored as 0), then sets is_praise in memory and redraws. A DbException is printed, and the
	 * in-memory flag is still updated.
	 */
	private void doChangeCommentPraise(int position,boolean ispraise){
		if (m_items!=null && m_items.size()>position){
			try {
				// Deletes the row before saving, so each postingsId keeps at most one praise row.
				WhereBuilder whereBuilder = WhereBuilder.b("postingsId","=", m_items.get(position).getPostingsId());
				db.delete(PostPraiseDb.class,whereBuilder);
				PostPraiseDb praiseDb = new PostPraiseDb();
				if(ispraise){
					praiseDb.setIs_praise(1);
				}else{
					praiseDb.setIs_praise(0);
				}
				int praise = m_items.get(position).getPraise();
				if(praise<0){
					praise = 0;
				}
				praiseDb.setPraise(praise);
				praiseDb.setPostingsId(m_items.get(position).getPostingsId());
				db.saveOrUpdate(praiseDb);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(ispraise){
				m_items.get(position).setIs_praise(1);
			}else{
				m_items.get(position).setIs_praise(0);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Acts only after a first-page response has set circle and while the user has not joined.
	 */
	private void doJoinCircle() {
		if (circle != null && joinFlag == 0) {
			String ids = circle_id;
			doRequestJoinCircle(ids);
		}
	}

	/**
	 * Makes the right title button open the post editor for this circle, or login when logged out;
	 * the result returns under WritePostSuccess.
	 */
	@Override
	protected void iniBtn_rightOnClickListener() {
		if (bt_titlebar_right != null) {
			bt_titlebar_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isLogined = sp.getBoolean("isLogined", false);
					if (isLogined) {
						Intent intent = new Intent(
								InteractCircleHomeActivity.this,
								InteractWritePostActivity.class);
						intent.putExtra("circleId", circle_id);
						startActivityForResult(intent, WritePostSuccess);
					}
					else{
						jumpLoginActivity();
					}
				}
			});
		}
	}


	private void jumpLoginActivity(){
		Intent intent = new Intent(InteractCircleHomeActivity.this,
				MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		startActivity(intent);
	}


	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a post is written, the new post id is read from the result and that post is loaded
		// from the local DB to the top of the list.
		if (requestCode == WritePostSuccess && resultCode == RESULT_OK) {
			String postid_back = data.getStringExtra("postid_back");
			doLoadNewCachePost(postid_back);
		}
	}

	private void doLoadNewCachePost(String postingsId){
		if (!StringUtils.isEmpty(postingsId)) {
			getPostNewFromDb(postingsId);
		}
	}

	/**
	 * Prunes old local posts first, so the rebuilt cache holds only recent ones.
	 */
	private void doLoadCachePost(){
		doClearExpired();
		getPostFromDb();
	}

	/**
	 * Runs only when logged in. It creates both tables if missing, then finds this user's rows for
	 * this circle older than six hours before the stored server_time, which falls back to the
	 * current time. Example: server_time 100000000 gives cutoff 100000000 − 21600000 = 78400000.
	 * Matching posts and their images are deleted.
	 */
	private void doClearExpired(){
		try {
			if(sp.getBoolean("isLogined",false)) {
				db.createTableIfNotExist(CirclePostDb.class);
				db.createTableIfNotExist(CirclePostImageDb.class);
				WhereBuilder whereBuilder = WhereBuilder.b("circleId","=", circle_id);
				whereBuilder.and("userid","=", sp.getString("user_id",""));
				whereBuilder.and("time","<", Long.parseLong(sp.getString("server_time",System.currentTimeMillis()+"")) - 6 * 60 * 60 * 1000);
				List<CirclePostDb> list = db.findAll(Selector.from(CirclePostDb.class).where(whereBuilder));
				List<String> postingsIds = new ArrayList<String>();
				for (CirclePostDb circlePostDb : list) {
					postingsIds.add(circlePostDb.getPostingsId());
				}
				if(postingsIds.size()>0) {
					deletePostToDb(postingsIds);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the local post with this id, builds a HotpostBean with its images, and inserts it at
	 * index 0 of both the cache and the shown list. Returns false only on DbException, and does
	 * nothing when logged out.
	 */
	private boolean getPostNewFromDb(String postid){
		boolean result = true;
		try {
			if(sp.getBoolean("isLogined",false)) {
				WhereBuilder whereBuilder = WhereBuilder.b("circleId","=", circle_id);
				whereBuilder.and("userid","=", sp.getString("user_id",""));
				whereBuilder.and("postingsId","=", postid);
				List<CirclePostDb> list = db.findAll(Selector.from(CirclePostDb.class).where(whereBuilder).orderBy("postingsId",true));
				for(CirclePostDb dbitem : list) {
					HotpostBean hotpostBean = new HotpostBean();
					hotpostBean.setCircleId(dbitem.getCircleId());
					hotpostBean.setPostingsId(dbitem.getPostingsId());
					hotpostBean.setTitle(dbitem.getTitle());
					hotpostBean.setBody(dbitem.getBody());
					hotpostBean.setPraise(dbitem.getPraise());
					hotpostBean.setPinglun(dbitem.getPinglun());
					hotpostBean.setIs_praise(dbitem.getIs_praise());
					hotpostBean.setIcon(dbitem.getIcon());
					hotpostBean.setNickname(dbitem.getNickname());
					hotpostBean.setTag(dbitem.getTag());
					hotpostBean.setType(dbitem.getType());
					// The stored time is shown as a relative string from DateUtils.getRefreshTime,
					// not as the raw value.
					hotpostBean.setTime(DateUtils.getRefreshTime(dbitem.getTime()));
					WhereBuilder imageWhereBuilder = WhereBuilder.b("postingsId", "=", dbitem.getPostingsId());
					List<CirclePostImageDb> imagearrar = db.findAll(Selector.from(CirclePostImageDb.class).where(imageWhereBuilder));
					List<HotpostimageBean> images = new ArrayList<HotpostimageBean>();
					for (CirclePostImageDb circlePostImagedbitem : imagearrar) {
						HotpostimageBean image = new HotpostimageBean();
						image.setImage(circlePostImagedbitem.getSource());
						// Image dimensions are stored as numbers and kept as strings in the bean.
						image.setImg_w(String.valueOf(circlePostImagedbitem.getSourceWidth()));
						image.setImg_h(String.valueOf(circlePostImagedbitem.getSourceHeight()));
						image.setS_image(circlePostImagedbitem.getThumbnail());
						image.setS_img_w(String.valueOf(circlePostImagedbitem.getThumbnailWidth()));
						image.setS_img_h(String.valueOf(circlePostImagedbitem.getThumbnailHeight()));
						images.add(image);
					}
					hotpostBean.setImages(images);
					m_items_cache.add(0,hotpostBean);
					m_items.add(0,hotpostBean);
					adapter.notifyDataSetChanged();
					// Shows the content area in case an earlier empty load hid it.
					if (ll_circle_content_area.getVisibility() == View.GONE) {
						ll_circle_content_area.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (DbException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Clears the cache before querying, so a logged-out user or a DbException leaves it empty.
	 * Returns true when logged out and false only on DbException.
	 */
	private boolean getPostFromDb(){
		m_items_cache.clear();
		boolean result = false;
		try {
			if(sp.getBoolean("isLogined",false)) {
				WhereBuilder whereBuilder = WhereBuilder.b("circleId","=", circle_id);
				whereBuilder.and("userid","=", sp.getString("user_id",""));
				List<CirclePostDb> list = db.findAll(Selector.from(CirclePostDb.class).where(whereBuilder));
				if (list!=null){
					for (CirclePostDb dbitem : list) {
						HotpostBean hotpostBean = new HotpostBean();
						hotpostBean.setCircleId(dbitem.getCircleId());
						hotpostBean.setPostingsId(dbitem.getPostingsId());
						hotpostBean.setTitle(dbitem.getTitle());
						hotpostBean.setBody(dbitem.getBody());
						hotpostBean.setPraise(dbitem.getPraise());
						hotpostBean.setPinglun(dbitem.getPinglun());
						hotpostBean.setIs_praise(dbitem.getIs_praise());
						hotpostBean.setIcon(dbitem.getIcon());
						hotpostBean.setNickname(dbitem.getNickname());
						hotpostBean.setTag(dbitem.getTag());
						hotpostBean.setType(dbitem.getType());
						hotpostBean.setTime(DateUtils.getRefreshTime(dbitem.getTime()));
						WhereBuilder imageWhereBuilder = WhereBuilder.b("postingsId", "=", dbitem.getPostingsId());
						List<CirclePostImageDb> imagearrar = db.findAll(Selector.from(CirclePostImageDb.class).where(imageWhereBuilder));
						List<HotpostimageBean> images = new ArrayList<HotpostimageBean>();
						for (CirclePostImageDb circlePostImagedbitem : imagearrar) {
							HotpostimageBean image = new HotpostimageBean();
							image.setImage(circlePostImagedbitem.getSource());
							image.setImg_w(String.valueOf(circlePostImagedbitem.getSourceWidth()));
							image.setImg_h(String.valueOf(circlePostImagedbitem.getSourceHeight()));
							image.setS_image(circlePostImagedbitem.getThumbnail());
							image.setS_img_w(String.valueOf(circlePostImagedbitem.getThumbnailWidth()));
							image.setS_img_h(String.valueOf(circlePostImagedbitem.getThumbnailHeight()));
							images.add(image);
						}
						hotpostBean.setImages(images);
						m_items_cache.add(hotpostBean);
					}
				}
			}
			result = true;
		} catch (DbException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Changes server posts in place using local praise rows. Server 0 and local 1 → praised, count
	 * +1. Server 1 and local 0 → unpraised, count −1, floored at 0. Both 1: a server count above
	 * the local one deletes the row, a lower one adds 1, and the count is then at least 1. Any
	 * other pair deletes the row. Example: server 3, local 5, both praised → 4, and the row is
	 * kept.
	 */
	private boolean checkPostPraiseFromDb(List<String> postingsIds,List<HotpostBean> datas){
		boolean result = false;
		try {
			List<String> deletePostingIds = new ArrayList<String>();
			WhereBuilder whereBuilder = WhereBuilder.b("postingsId","in", postingsIds);
			List<PostPraiseDb> list = db.findAll(Selector.from(PostPraiseDb.class).where(whereBuilder));
			if (list!=null && list.size()>0){
				for (PostPraiseDb praiseDb : list) {
					boolean needDelete = false;
					for (HotpostBean post : datas) {
						if(post.getPostingsId().equals(praiseDb.getPostingsId())){
							if(post.getIs_praise()==0 && 1==praiseDb.getIs_praise()) {
								post.setIs_praise(1);
								post.setPraise(post.getPraise() + 1);
							}else if(1 == post.getIs_praise() && 0 == praiseDb.getIs_praise()){
								post.setIs_praise(0);
								if(post.getPraise()>0){
									post.setPraise(post.getPraise() - 1);
								}
							}else if(1==post.getIs_praise() && 1==praiseDb.getIs_praise()){
								if(post.getPraise() > praiseDb.getPraise()) {
									needDelete = true;
								}
								if(post.getPraise() < praiseDb.getPraise()) {
									post.setPraise(post.getPraise() + 1);
								}
								if(post.getPraise() <= 0){
									post.setPraise(1);
								}
							}else{
								needDelete = true;
							}
							// Stops at the first post with a matching id.
							break;
						}
					}
					if(needDelete){
						deletePostingIds.add(praiseDb.getPostingsId());
					}
				}
			}
			// Drops all stale rows in one "in" delete; returns true unless a DbException occurred.
			if(deletePostingIds.size()>0){
				WhereBuilder deleteWherebuilder = WhereBuilder.b("postingsId","in", deletePostingIds);
				db.delete(PostPraiseDb.class,deleteWherebuilder);
			}
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Removes image rows, then post rows, for the given ids, and only when logged in. Returns true
	 * when logged out as well.
	 */
	private boolean deletePostToDb(List<String> postingsIds){
		boolean result = false;
		try {
			if(sp.getBoolean("isLogined",false)){
				WhereBuilder whereBuilder = WhereBuilder.b("postingsId","in", postingsIds);
				db.delete(CirclePostImageDb.class,whereBuilder);
				db.delete(CirclePostDb.class,whereBuilder);
			}
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The worker thread only schedules work on handler; setRefreshing runs there 1000 ms later.
	 */
	private void setAutoRefreshing(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sv_content.setRefreshing();
					}
				}, 1000);
			}
		}).start();
	}

	/**
	 * Shows the toast, then sends NoData after 500 ms to end the pull indicator.
	 */
	private void doNoDataToast(){
		ToastUtils.showMessage(m_contenx,"无更多数据");
		handler.sendEmptyMessageDelayed(NoData, 500);
	}

	/**
	 * Without a connection it only ends the pull indicator. A pull-down rebuilds the cache and
	 * restarts at page 1 before the request.
	 */
	private void refresh(boolean refresh_true) {
		if (isNetConnect(true)) {
			if (refresh_true) {
				doLoadCachePost();
				pageindex = 1;
			}
			doRequestCircleHomeList();
		}
		else{
			setRefreshComplete();
		}
	}

	private void doRequestCircleHomeList(){
		// The page number is captured when the request is built.
		final int pageIndex = pageindex;
		RequestParams requestParams = new RequestParams(HTTP.UTF_8);
		requestParams.addBodyParameter("pageNo", String.valueOf(pageIndex));
		requestParams.addBodyParameter("pageSize", String.valueOf(pagesize));
		if(pageIndex==1) {
			requestParams.addBodyParameter("lastModify", String.valueOf(0));
		}else{
			requestParams.addBodyParameter("lastModify", lastModify);
		}
		requestParams.addBodyParameter("userId", sp.getString("user_id",""));
		requestParams.addBodyParameter("token", sp.getString("token",""));
		requestParams.addBodyParameter("deviceId",getDeviceId_2());
		requestParams.addBodyParameter("id", circle_id);

		new InvokeRequest<CircleHomeListJson>(new InvokeRequestListener() {
			@Override
			public void onFinished(boolean success, BaseJson baseJson) {
				CircleHomeListJson json = (CircleHomeListJson) baseJson;
				if(success){
					// A ret other than "0" shows the message, but the data is still processed.
					if(!json.getRet().equals("0")) {
						if (!StringUtils.isEmpty(json.getMsg())) {
							ToastUtils.showMessage(m_contenx, json.getMsg());
						}
					}
					// lastModify is replaced only when the response carries one, so an absent
					// value keeps the previous one.
					if (json.getLastModify()!=null){
						lastModify = json.getLastModify();
					}
					pageTotal = json.getPageTotal();
					// The circle header and join state come only from first-page responses.
					if(pageindex==1) {
						circle = json.getCircle();
						joinFlag = json.getIsJoin();
						loadCircleData();
					}
					loadData(json.getData());
				}else{
					setRefreshComplete();
				}
			}
			@Override
			public void onClosePress() {
			}
		}).send(hu, "http://api.example/news2/api/qianxinan/circle_home",requestParams,CircleHomeListJson.class);
	}

	/**
	 * Sends the join request for the given ids; on success the main-thread handler switches the
	 * screen to the joined layout through JoinSuccess.
	 */
	private void doRequestJoinCircle(String ids){
		pd.show();
		RequestParams requestParams = new RequestParams(HTTP.UTF_8);
		requestParams.addBodyParameter("userId", sp.getString("user_id",""));
		requestParams.addBodyParameter("token", sp.getString("token",""));
		requestParams.addBodyParameter("ids", ids);

		new InvokeRequest<BaseJson>(new InvokeRequestListener() {
			@Override
			public void onFinished(boolean success, BaseJson json) {
				if(success){
					if (!StringUtils.isEmpty(json.getMsg())) {
						ToastUtils.showMessage(m_contenx, json.getMsg());
					}
					handler.sendEmptyMessage(JoinSuccess);
				}
			}
			@Override
			public void onClosePress() {
				pd.hide();
			}
		}).send(hu, "https://api.example/news2/api/qianxinan/join_circle",requestParams,BaseJson.class);
	}

	/**
	 * Joined users get the write-post button and the hint popup under the title; others get the
	 * bottom join area and its popup, each popup at most once. Notices are cleared and refilled
	 * from circle, and the notice area is hidden when there are none.
	 */
	private void loadCircleData(){
		if (joinFlag>0){
			setBt_right_display(View.VISIBLE);
			if (first_load_2){
				showPopupWindow2(img_titlebar_right);
				first_load_2 = false;
			}
			ll_bottom_area.setVisibility(View.GONE);
		}else{
			setBt_right_display(View.GONE);
			ll_bottom_area.setVisibility(View.VISIBLE);
			if (first_load){
				showPopupWindow(ll_bottom_area);
				first_load = false;
			}
		}
		notices.clear();
		noticeAdapter.notifyDataSetChanged();
		if (circle != null) {
			if (circle.getNotices() != null && circle.getNotices().size() > 0) {
				notices.addAll(circle.getNotices());
			}
			if (!StringUtils.isEmpty(circle.getIcon())) {
				String imgurl = circle.getIcon();
				bu.display(iv_circle_icon, imgurl);
			}
			tv_circle_name.setText(circle.getName());
			setTitleText(circle.getName());
			// The name is set as the title but hidden; setToolbarAlpha shows it once the header
			// has scrolled far enough.
			setTv_title_display(View.GONE);
			tv_circle_desc.setText(circle.getIntroduce());
		}
		if (notices.size() > 0) {
			ll_circle_notice_area.setVisibility(View.VISIBLE);
			noticeAdapter.notifyDataSetChanged();
		}
		else{
			ll_circle_notice_area.setVisibility(View.GONE);
		}
	}

	/**
	 * Example: page 1 with 10 new posts makes the list cache + 10, raises pageindex to 2 and
	 * scrolls to top after 500 ms. If doCheckPostData removes every post as a duplicate, the page
	 * counts as empty, pageindex stays 1, and the content area shows only when the cache has
	 * posts.
	 */
	private void loadData(List<HotpostBean> datas){
		doCheckPostData(datas);
		boolean handle_data = false;
		// Kept from before the increment so the scroll-to-top check still sees page 1.
		int oldpageindex = pageindex;
		if (pageindex == 1) {
			m_items.clear();
			m_items.addAll(m_items_cache);
			adapter.notifyDataSetChanged();
			if (datas == null || datas.isEmpty()) {
				handle_data = true;
			} else {
				pageindex++;
			}
		} else {
			// A later page that comes back empty leaves pageindex unchanged, so the next pull-up
			// asks for the same page again.
			if (datas != null && !datas.isEmpty()) {
				pageindex++;
			}
		}
		if (handle_data) {
			if (m_items_cache != null && m_items_cache.size() > 0) {
				ll_circle_content_area.setVisibility(View.VISIBLE);
				if(oldpageindex==1) {
					handler.sendEmptyMessageDelayed(ScrollToTop,500);
				}
			} else {
				ll_circle_content_area.setVisibility(View.GONE);
			}
		} else {
			ll_circle_content_area.setVisibility(View.VISIBLE);
			if (datas != null) {
				m_items.addAll(datas);
			}
			adapter.notifyDataSetChanged();
			if(oldpageindex==1) {
				handler.sendEmptyMessageDelayed(ScrollToTop,500);
			}
		}
		setRefreshComplete();
	}

	/**
	 * When logged in with a non-empty cache, each server post whose id matches a cached post is
	 * removed from the response and its local rows are deleted. The cached copy is shown this
	 * time; on the next pull-down the server copy is shown. Remaining posts then go through praise
	 * reconciliation.
	 */
	private void doCheckPostData(List<HotpostBean> datas){
		if(sp.getBoolean("isLogined",false)) {
			if (datas!=null && m_items_cache!=null && m_items_cache.size()>0){
				List<String> deletePostings = new ArrayList<String>();
				Iterator<HotpostBean> iter = datas.iterator();
				while (iter.hasNext()) {
					HotpostBean post = iter.next();
					for (HotpostBean cachedPost : m_items_cache) {
						if (post.getPostingsId().equals(cachedPost.getPostingsId())) {
							deletePostings.add(post.getPostingsId());
							iter.remove();
						}
					}
				}
				if(deletePostings.size()>0){
					deletePostToDb(deletePostings);
				}
			}
		}

		// Runs whether or not the user is logged in.
		if (datas!=null && datas.size()>0) {
			List<String> postingsIds = new ArrayList<String>();
			for (HotpostBean hotpostBean : datas) {
				postingsIds.add(hotpostBean.getPostingsId());
			}
			checkPostPraiseFromDb(postingsIds, datas);
		}
	}

	/**
	 * Ends the pull indicator and asks the content area to redraw.
	 */
	private void setRefreshComplete(){
		sv_content.onRefreshComplete();
		ll_circle_content_area.postInvalidate();
	}

	/**
	 * Created on the activity's thread, so every case below touches views on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case NoData:
					setRefreshComplete();
					break;
				case JoinSuccess:
					joinFlag = 1;
					sp.put("circle_join_change",true);
					setBt_right_display(View.VISIBLE);
					showPopupWindow2(img_titlebar_right);
					ll_bottom_area.setVisibility(View.GONE);
					break;
				case TouchEventID:
					// Polling continues every 5 ms while the offset changes and stops once two
					// polls read the same offset.
					if (lastY != sv_base.getScrollY()) {
						lastY = sv_base.getScrollY();
						rl_circle_desc.getLocationOnScreen(location);
						ll_top.getLocationOnScreen(location2);
						setToolbarAlpha(location[1],location2[1]);
						handler.sendEmptyMessageDelayed(TouchEventID, 5);
					}
					break;
				case TouchEventID_P:
					if (lastY_p != sv_content.getScrollY()) {
						lastY_p = sv_content.getScrollY();
						rl_circle_desc.getLocationOnScreen(location_p);
						ll_top.getLocationOnScreen(location2_p);
						setToolbarAlpha(location_p[1],location2_p[1]);
						handler.sendEmptyMessageDelayed(TouchEventID_P, 5);
					}
					break;
				case TouchEventID_P_UP:
					if (lastY_p_up != sv_content.getScrollY()) {
						lastY_p_up = sv_content.getScrollY();
						rl_circle_desc.getLocationOnScreen(location_p_up);
						ll_top.getLocationOnScreen(location2_p_up);
						setToolbarAlpha(location_p_up[1],location2_p_up[1]);
						handler.sendEmptyMessageDelayed(TouchEventID_P_UP, 5);
					}
					break;
				// Passes the same Y twice, so setToolbarAlpha takes its else branch and makes the
				// bar fully transparent.
				case ScrollToTop:
					sv_content.getRefreshableView().scrollTo(0,0);
					ll_top.getLocationOnScreen(location2);
					setToolbarAlpha(location2[1],location2[1]);
					break;
			}
		}
	};

	/**
	 * descY and topY are screen Y values of the header and the top bar. Once the header top is
	 * above the bar, scrolled = topY − descY. Example: header 400 px, bar 100 px, scrolled 150 →
	 * 250 < 400, so alpha = 255×150/400 = 95. When scrolled is 300 → 400 ≥ 400, so the bar is
	 * opaque and the title is shown.
	 */
	private void setToolbarAlpha(int descY, int topY) {
		int circle_desc_height = rl_circle_desc.getMeasuredHeight();
		if (descY < topY) {
			int scrolled_height = topY - descY;
			if (ll_top.getMeasuredHeight() + scrolled_height >= circle_desc_height) {
				rl_titlebar_title.getBackground().setAlpha(255);
				ll_top_seperate_line.getBackground().setAlpha(255);
				setTv_title_display(View.VISIBLE);
			}
			else{
				ll_top_seperate_line.getBackground().setAlpha(0);
				setTv_title_display(View.GONE);
				int c = (255 * (scrolled_height))/circle_desc_height;
				rl_titlebar_title.getBackground().setAlpha(c);
			}
		}else{
			setTv_title_display(View.GONE);
			ll_top_seperate_line.getBackground().setAlpha(0);
			rl_titlebar_title.getBackground().setAlpha(0);
		}
	}

	/**
	 * Device id sent with list and praise requests.
	 */
	private String getDeviceId_2(){
		return YongpaiUtils.getDeviceId(m_contenx);
	}

	private void doItemClick(int position){
	}

	/**
	 * Inflates once and reuses the window: screen width by 97 dp, shown at the bottom of the
	 * window.
	 */
	private void showPopupWindow(View parent) {
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			//加载popWindow的布局文件
			View view = layoutInflater.inflate(R.layout.interact_popwindow_criclehome, null);
			//新建一个popWindow
			popupWindow = new PopupWindow(view, DataUtils.getWindowsWidth(this),DataUtils.dp2px(this,97));
		}
		//设置popWindow可获得焦点
		popupWindow.setFocusable(true);
		//设置popWindow可触摸点击
		popupWindow.setOutsideTouchable(true);

		// The empty BitmapDrawable background lets outside touches dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//将popWindow显示在指定控件的底部位置
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Same pattern, but 46 dp high and shown below the anchor with a 3 dp offset.
	 */
	private void showPopupWindow2(View parent) {
		if (popupWindow2 == null) {
			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			//加载popWindow的布局文件
			View view = layoutInflater.inflate(R.layout.interact_popwindow_criclehome2, null);
			//新建一个popWindow
			popupWindow2 = new PopupWindow(view, DataUtils.getWindowsWidth(this),DataUtils.dp2px(this,46));
		}
		//设置popWindow可获得焦点
		popupWindow2.setFocusable(true);
		//设置popWindow可触摸点击
		popupWindow2.setOutsideTouchable(true);

		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		//将popWindow显示在指定控件的底部位置
		popupWindow2.showAsDropDown(parent, 0, DataUtils.dip2px(this,3));
	}
}
