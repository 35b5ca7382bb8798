/*
 * Shows a live event's detail: a header with title, tag, start date, a collapsible HTML body and a
 * video or cover image, above a paged message list. Pull-to-refresh and scrolling to the bottom
 * both go through sendRequestLiveDetail, which fetches page pageNo+1; on the first page it
 * replaces the list and rebuilds the header from the returned Live. When that Live has is_refresh
 * set to 1, a polling timer asks the server for changes since lastModify, then either refreshes or
 * shows a tap bar. The isRereshing and isLoading flags keep at most one detail request in flight,
 * and onLoad clears them. The player is released on pause and rebuilt on resume.
 */
package com.obrenia.yongpai.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.api.CommentApi;
import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.fragment.BaseFragment;
import com.obrenia.yongpai.live.api.LiveApi;
import com.obrenia.yongpai.live.bean.Live;
import com.obrenia.yongpai.live.jsonBean.LiveMessageJson;
import com.obrenia.yongpai.live.jsonBean.LiveMessageListJson;
import com.obrenia.yongpai.live.jsonBean.LiveRefreshV3Json;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.TimerListner;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.videoplayer.VideoUIHelper;
import com.obrenia.yongpai.widget.RatioImageView;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveDetailFragment extends BaseFragment implements
		XListView.IXListViewListener,View.OnClickListener {
	private List<PersonalComment> comments = new ArrayList<PersonalComment>();
	/**
	 * Backs the adapter; it is cleared only when a first-page response arrives and appended to on
	 * every successful response.
	 */
	private List<LiveMessageJson> messageList = new ArrayList<LiveMessageJson>();
	private LiveDetaileAdapter adapter;
	private CommentApi commentApi;

	@ViewInject(R.id.lv_live)
	private XListView mListView;
	private int pageSize = 10;
	/**
	 * Number of pages already loaded; requests ask for pageNo+1, so the first request asks for
	 * page 1.
	 */
	private int pageNo = 0;

	private boolean isRereshing;
	private boolean isLoading;
	private boolean mLastItemVisible;
	/**
	 * Set once a response shows no further page; it blocks onLoadMore until a later response shows
	 * more pages.
	 */
	private boolean isNodata;
	private boolean isPrepared;

	public FrameLayout header_video_view;
	private RatioImageView header_video_iv;

	private List<String> videoIds = new ArrayList<String>();

	/**
	 * Width-to-height ratio for the player, so a 700 px wide player gets a height of 393 px.
	 */
	private static float VIDEOSCALE = 16f / 9f;

	private LiveApi liveApi;
	private Live mLive;
	private TextView header_title;
	private TextView header_lable;
	private TextView header_time;
	private WebView header_des;

	private VideoUIHelper videoUIHelper;
	@ViewInject(R.id.tv_live_freshbar)
	private TextView tv_freshbar;
	/**
	 * The lastModify from the latest successful detail response, which the polling callback sends
	 * with each poll.
	 */
	private String lastModify;
	private TimerListner timerListner;
	private ImageView header_arrow;

	@Override
	public @Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// With no container no view is created and null is returned.
		if (container == null) {
			return null;
		}
		// The root view is built once and reused, so the APIs, mLive and the timer are also
		// created only on the first call.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.live_fragment_livedetail,
					container, false);
			ViewUtils.inject(this, mRootView);
			commentApi = new CommentApi(activity);
			liveApi = new LiveApi(activity);
			// The host must be a LivePageActivity, or this cast throws ClassCastException.
			mLive = ((LivePageActivity) getActivity()).mLive;
			initView();
			// The timer is only built here; startClock sets its interval and starts it once a
			// response asks for polling.
			timerListner = new TimerListner(getActivity(), 3000, 3000,
					Integer.MAX_VALUE, new TimerListner.TimerCallBack() {

						@Override
						public void onTrigger(int ret) {
							LogUtils.w("clockAction+++++++++++++++++++onTrigger:"+lastModify);
							// Polls are skipped while a refresh is running, so a poll never stacks
							// on top of a reload.
							if (!isRereshing) {
								liveApi.live_refresh_v3(mLive.getLiveid(), lastModify,
										new ActionCallBackListener<LiveRefreshV3Json>() {
											
											@Override
											public void onSuccess(LiveRefreshV3Json data) {
												// Any successful poll counts as new data; if the
												// list has scrolled past its first two positions the
												// bar is shown instead of jumping the reader back to
												// the top.
												if (mListView.getFirstVisiblePosition() > 1) {
													// 提示有新数据
													tv_freshbar
															.setVisibility(View.VISIBLE);
												} else {
													// 自动刷新
													onRefresh();
												}
											}
											
											@Override
											public void onFailure(int errorEvent, String message) {
												LogUtils.w(errorEvent+":"+message);
											}
										});
							}
						}

						@Override
						public void onStop() {
							LogUtils.w("clockAction+++++++++++++++++++onStop");
						}

						@Override
						public void onStart() {
							LogUtils.w("clockAction+++++++++++++++++++onStart");
						}
					});
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			// mRootView需要从父控件删除
			// 不然再次加入时会报 The specified child already has a parent. You must call
			// removeView() on the child's parent first
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void initView() {
		header_video_view = (FrameLayout) mRootView.findViewById(R.id.player);

		// The header is inflated without a parent and handed to the adapter, which places it above
		// the messages.
		View head = LayoutInflater.from(activity).inflate(
				R.layout.item_live_detail_head, null);
		header_video_iv = (RatioImageView) head.findViewById(R.id.iv_video);
		header_title = (TextView) head
				.findViewById(R.id.tv_live_detail_header_title);
		header_lable = (TextView) head
				.findViewById(R.id.tv_live_detail_header_lable);
		header_time = (TextView) head
				.findViewById(R.id.tv_live_detail_header_time);
		header_des = (WebView) head
				.findViewById(R.id.tv_live_detail_header_des);
		// The body is HTML loaded later with loadData, so UTF-8 is set as the default encoding.
		header_des.getSettings().setDefaultTextEncodingName("UTF-8");
		header_arrow =  (ImageView)head.findViewById(R.id.iv_live_detail_header);
		header_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The arrow toggles the body's visibility and flips its icon to match.
				if (header_des.getVisibility() == View.VISIBLE) {
					header_des.setVisibility(View.GONE);
					header_arrow.setImageDrawable(YongpaiUtils.getDrawable(activity, R.drawable.arrow_down));
				}else {
					header_des.setVisibility(View.VISIBLE);
					header_arrow.setImageDrawable(YongpaiUtils.getDrawable(activity, R.drawable.arrow_up));
				}
			}
		});

		adapter = new LiveDetaileAdapter(getActivity(), messageList, head);
		mListView.setAdapter(adapter);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		mListView.setPullLoadEnable(true);
		// The footer stays hidden until a response reports a further page.
		mListView.hideFooter();

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loading more starts only when scrolling has stopped with the end of the list in
				// view.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& mLastItemVisible) {
					mListView.startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the visible range reaches the last or next-to-last item: with first 5,
				// visible 6 and total 12, 11 >= 11 holds.
				mLastItemVisible = (totalItemCount > 0)
						&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
			}
		});

		isPrepared = true;
		// The first load runs only when the fragment is visible to the user.
		if (getUserVisibleHint()) {
			mListView.autoRefresh();
		}
		LogUtils.w(getClass().getSimpleName() + "-----------------initView");
	}

	private void loadVideo() {
		// With neither a recorded nor a live URL the player is hidden, and the cover image is
		// shown only if it has a URL.
		if (TextUtils.isEmpty(mLive.getVedio_url())
				&& TextUtils.isEmpty(mLive.getLive_vedio_url())) {
			header_video_view.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(mLive.getVedio_image())) {
				header_video_iv.setVisibility(View.VISIBLE);
				bu.display(header_video_iv, mLive.getVedio_image());
			} else {
				header_video_iv.setVisibility(View.GONE);
			}

		} else {
			// If the current player already plays one of this live's URLs, nothing is rebuilt, so
			// a header refresh does not restart the stream.
			if (videoUIHelper != null
					&& !TextUtils.isEmpty(videoUIHelper.getPlayingUrl())
					&& (videoUIHelper.getPlayingUrl().equals(
							mLive.getVedio_url()) || videoUIHelper
							.getPlayingUrl().equals(mLive.getLive_vedio_url()))) {
				return;
			}
			videoUIHelper = new VideoUIHelper(activity);
			header_video_view.setVisibility(View.VISIBLE);
			header_video_iv.setVisibility(View.GONE);
			// The live stream URL is preferred; the recorded URL is used only when the live one is
			// empty.
			String videoUrl = TextUtils.isEmpty(mLive.getLive_vedio_url()) ? mLive
					.getVedio_url() : mLive.getLive_vedio_url();
			videoUIHelper.setUp(header_video_view, null,
					mLive.getVedio_image(), videoUrl, false, true);
			videoUIHelper.startPlay(0);
			resize();
		}
	}

	@Override
	public void refreshView() {
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void onRefresh() {
		// pageNo is reset only when the request below is sent.
		if (!isRereshing && !isLoading) {
			// Resetting to 0 makes the response replace the list and the header instead of
			// appending to them.
			pageNo = 0;
			isRereshing = true;
			sendRequestLiveDetail();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isRereshing && !isLoading && !isNodata) {
			isLoading = true;
			sendRequestLiveDetail();
		}
	}

	/**
	 * Called first on both success and failure, so the flags never stay set after a response.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		isLoading = false;
		isRereshing = false;
	}

	private String getTime() {
		// Formats the current time as month-day hour:minute, building a new formatter on each
		// call.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * 发送网络请求，请求数据
	 */
	private void sendRequestLiveDetail() {
		// This local value shadows the field; it is read from preferences keyed by live id, with
		// "0" when nothing is stored.
		String lastModify = sp.getString("live_lastModify" + mLive.getLiveid(),
				"0");
		// A user id is sent only for a logged-in user; otherwise null is passed.
		String userid = null;
		if (sp.getBoolean("isLogined", false)) {
			userid = sp.getString("user_id", null);
		}
		liveApi.getLiveDetail(mLive.getLiveid(),
				YongpaiUtils.getDeviceId(activity), userid, pageNo + 1,
				pageSize, lastModify,
				new ActionCallBackListener<PageJson<LiveMessageListJson>>() {

					@Override
					public void onSuccess(
							PageJson<LiveMessageListJson> data) {
						onLoad();
						if (data == null) {
							return;
						}
						int ret = Integer.parseInt(data.getRet());
						// More pages remain while the requested page is below pageTotal and ret is
						// not 110: with pageTotal 3, page 1 shows the footer, page 3 hides it.
						if (pageNo + 1 < data.getPageTotal()
								&& ret != 110) {
							mListView.showFooter();
							isNodata = false;
						} else {
							mListView.hideFooter();
							isNodata = true;
						}

						// Only a first-page response clears the list and rebuilds the header from
						// the returned Live.
						if (pageNo == 0) {
							mListView.setRefreshTime(getTime());
							messageList.clear();

							Live live = data.getData().getLive();
							if (live != null) {
								mLive = live;
								// Polling starts only when the server sets is_refresh to 1;
								// startClock runs again on each refresh that returns it.
								int is_refresh = mLive.getIs_refresh();
								if (1 == is_refresh) {
									startClock();
								}

								header_title.setText(mLive.getTitle());
								header_lable.setText(mLive.getTag());
								header_lable
										.setBackgroundDrawable(YongpaiUtils
												.createLableBg(mLive
														.getTagColor()));
								// Only the first ten characters of the start time are shown.
								header_time.setText(mLive.getStartTime()
										.substring(0, 10));
								if (TextUtils.isEmpty(mLive.getBody())) {
									header_arrow.setVisibility(View.GONE);
								}else {
									header_arrow.setVisibility(View.VISIBLE);
									header_des.loadData(mLive.getBody(), "text/html; charset=UTF-8", null);
								}
								loadVideo();
								// The collection icon lives on the host activity and shows as
								// collected only for a logged-in user.
								ImageView iv_shoucang = ((LivePageActivity) activity).iv_shoucang;
								if (sp.getBoolean("isLogined", false)
										&& 1 == mLive.getIsCollection()) {
									iv_shoucang
											.setImageResource(R.drawable.shoucang_p);
								} else {
									iv_shoucang
											.setImageResource(R.drawable.shoucang_n);
								}
								((LivePageActivity) activity)
										.initUmShare(live);
							}
						}

						messageList.addAll(data.getData()
								.getLive_messge_list());
						adapter.notifyDataSetChanged();
						LogUtils.w("notifyDataSetChanged+_+_+_+_++_+_+_+_+_+_+_++_+_+_+_+_+_+_+_+_+_+_+_+_+_+_+");

						// Stored per live id for the next detail request and kept in the field for
						// polling.
						sp.put("live_lastModify" + mLive.getLiveid(),
								data.getLastModify());
						
						LiveDetailFragment.this.lastModify = data.getLastModify(); 
						// The list is now current, so the new-data bar is hidden.
						tv_freshbar.setVisibility(View.GONE);

						// Incremented only after a successful response, so a failed request
						// retries the same page.
						pageNo++;

					}

					@Override
					public void onFailure(int errorEvent, String message) {
						onLoad();
					}
				});

	}

	/** 开始轮询 */
	private void startClock() {
		// Interval is the live's refresh value in seconds with a floor of 3: a value of 1 gives
		// 3000 ms, 10 gives 10000 ms.
		if (timerListner != null) {
			int refresh = mLive.getRefresh();
			if (refresh < 3) {
				refresh = 3;// 最小轮访时间为3s
			}
			timerListner.setIntervalMillis(refresh * 1000);
			timerListner.start();
		}
	}

	/**
	 *新数据提示条单击事件
	 * */
	@OnClick(R.id.tv_live_freshbar)
	@Override
	public void onClick(View v) {
		// Tapping the bar hides it, scrolls to the top and reloads from page 1.
		tv_freshbar.setVisibility(View.GONE);
		mListView.smoothScrollToPosition(0);
		onRefresh();
	}

	private void resize() {
		// Width is the screen width minus 20 dp: at 1080 px and 3x density that is 1020, giving a
		// height of 573.
		int width = YongpaiUtils.getScreenWidth(getActivity())
				- DataUtils.dip2px(getActivity(), 20);
		ViewGroup.LayoutParams lp_video = header_video_view.getLayoutParams();
		lp_video.height = (int) (width / VIDEOSCALE);
	}

	@Override
	public void onDestroy() {
		// The timer lives as long as the fragment, so it is released only here.
		if (timerListner != null) {
			timerListner.release();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback stops whenever the fragment pauses.
		if (videoUIHelper != null) {
			videoUIHelper.release();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A player exists only if a video was loaded before, so resume rebuilds playback only for
		// lives with a video URL.
		if (videoUIHelper != null) {
			loadVideo();
		}
	}
}
