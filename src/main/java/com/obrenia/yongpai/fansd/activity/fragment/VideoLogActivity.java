/*
 * Shows the signed-in user's video play history as a paged, pull-to-refresh list and reopens a
 * chosen video in VideoActivity. getVedioLog queues a CadreLearnApi call on a single-thread
 * executor, and its success callback hands the list to MyNetHandler, which turns each VideoPlayLog
 * into a HashMap row for the SimpleAdapter. The fields page, isRefresh and videologCompleted
 * decide whether a result replaces or extends the list, which page is requested, and when new
 * pulls are accepted. Tapping a row looks up the video's segment URLs in the local UriLog table,
 * or fetches and caches them over HTTP when none are stored, then launches playback. Coming back
 * from playback with request code 130 reloads page one.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.CadreLearnApi;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdDrwableHolder;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.UrlData;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.VideoData;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.VideoUrlData;
import com.obrenia.yongpai.fansd.activity.Json.VideoLJson;
import com.obrenia.yongpai.fansd.activity.Json.VideoLog;
import com.obrenia.yongpai.fansd.activity.Json.VideoPlayLog;
import com.obrenia.yongpai.fansd.activity.UriLog;
import com.obrenia.yongpai.fansd.activity.VideoActivity;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.XFooterView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoLogActivity extends BaseActivity {
	/**
	 * Message code sent by getVedioLog's success callback and the only code
	 * MyNetHandler.handleMessage acts on.
	 */
	public static final int GET_DATE_SUC = 101;
	public static final int GET_LOAD_VIDEOLOG_DATE_SUC = 102;
	/**
	 * Filled by ViewUtils.inject in onCreate, so it is null before that call.
	 */
	@ViewInject(R.id.videologlistview)
	private PullToRefreshListView loglist;
	
	private CadreLearnApi apis;
	
	/**
	 * Rows keyed Img, Title, LogTil, LogTime, CurrentIndex, videoId, BaseUrl and rec; the adapter
	 * and the click handler share this list, which is cleared on refresh and appended to on load
	 * more.
	 */
	ArrayList<HashMap<String, Object>> itemList;
	private SimpleAdapter adapter;
	/**
	 * Selection state is set on each row click; saveVideoUrl uses selectBaseUrl as its cache key,
	 * and selectSizes is filled only by the network lookup, so the cached path sends a null SIZE
	 * extra.
	 */
	private String selectVideoId;
	private String selectBaseUrl;
	private ArrayList<String> selectSizes;
	/**
	 * Built during field initialisation on the thread that creates the activity, so its messages
	 * are handled on that thread's looper.
	 */
	private final Handler netHandler = new MyNetHandler(this);
	private XFooterView footer;
	/**
	 * Used only by refresh to post the delayed offline toast.
	 */
	private Handler handler = new Handler();
	

	/**
	 * A single worker runs queued loads one at a time in submission order.
	 */
	ExecutorService threadService;
	/**
	 * One-based page number: refresh resets it to 1, loadMore adds one, and a failed load more
	 * takes it back.
	 */
	private int page = 1;
	private int pageSize = 20;

	/**
	 * False while a load is in flight; the refresh and last-item listeners ignore new requests
	 * until it is true again.
	 */
	private boolean videologCompleted = true;

	/**
	 * True means the next successful result replaces itemList. It starts true so the first load
	 * from onCreate fills an empty list, and both the success handler and onFailure set it back to
	 * false.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videolog);
		ViewUtils.inject(this);
		apis = new CadreLearnApi(this);
		// The executor and the views must exist before getVedioLog queues work and the result
		// reaches itemList and adapter.
		threadService = Executors.newSingleThreadExecutor();
		initView();
		getVedioLog();
	}

	private void initView() {
		itemList = new ArrayList<HashMap<String,Object>>();
		footer = new XFooterView(this);
		footer.setState(0);
		footer.hide();
		// The footer is added as a non-selectable footer row and starts hidden in state 0; the
		// click handler treats a row's position as one more than its itemList index.
		loglist.getRefreshableView().addFooterView(footer, null, false);
		loglist.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider_x));;
		adapter = new SimpleAdapter(this, itemList, R.layout.videologitem, 
				new String[] { "Title" }, 
				new int[] { R.id.vl_title })
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each call inflates a fresh row and ignores convertView; "+\"\"" turns a missing
				// value into the text "null" instead of throwing.
				View view = LayoutInflater.from(VideoLogActivity.this).inflate(R.layout.videologitem, null);
				ImageView vl_img=(ImageView) view.findViewById(R.id.vl_img);
				bu.display(vl_img, itemList.get(position).get("Img")+"");
				((TextView)view.findViewById(R.id.vl_title)).setText(itemList.get(position).get("Title")+"");
				((TextView)view.findViewById(R.id.vl_til)).setText(itemList.get(position).get("LogTil")+"");
				((TextView)view.findViewById(R.id.vl_time)).setText(itemList.get(position).get("LogTime")+"");
				return view;
			}
		};
		loglist.setAdapter(adapter);
		loglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// Clears sizes left over from an earlier network lookup so the cached path does
				// not pass another video's sizes.
				VideoLogActivity.this.selectSizes = null;
				VideoLogActivity.this.selectBaseUrl = itemList.get(position - 1).get("BaseUrl") + "";
				VideoLogActivity.this.selectVideoId = itemList.get(position - 1).get("videoId") + "";
				ArrayList<String> viUris = new ArrayList<String>();
				ArrayList<String> viLens = new ArrayList<String>();
				try {
					// Cached UriLog rows for this BaseUrl give parallel lists of segment URL and
					// length. With no rows, or if the query throws DbException, the URLs are
					// fetched from the network instead.
					List<UriLog> uris = DBHelper.getInstance(VideoLogActivity.this).findAll(Selector.from(UriLog.class).where("baseUrl", "==", itemList.get(position - 1).get("BaseUrl") + ""));
					if ((uris != null) && (uris.size() > 0)) {
						for (int i = 0; i < uris.size(); ++i) {
							viUris.add(uris.get(i).getUrl());
							viLens.add(uris.get(i).getSlen());
						}
						VideoLogActivity.this.IntentVideoActivity(viUris, viLens, position, v);
					} else {
						VideoLogActivity.this.sendRequestForVideoInfo(position, v, VideoLogActivity.this.selectVideoId);
					}
				} catch (DbException e) {
					e.printStackTrace();
					VideoLogActivity.this.sendRequestForVideoInfo(position, v, VideoLogActivity.this.selectVideoId);
				}
			}
		});

		loglist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull starts a reload only when no load more is running and the previous
				// request has finished.
				if ((!VideoLogActivity.this.footer.isLoading()) && (VideoLogActivity.this.videologCompleted)) {
					VideoLogActivity.this.isRefresh = true;
					VideoLogActivity.this.refresh();
				}
			}
		});
		loglist.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, 
					com.handmark.pulltorefresh.library.PullToRefreshBase.State state,
					com.handmark.pulltorefresh.library.PullToRefreshBase.Mode direction) {
				switch (state) {
				case PULL_TO_REFRESH:
					// The time stored by getVedioLog after its last success, or 0 if nothing was
					// ever stored, feeds the last-updated label.
					long lastLoadTime = sp.getLong("video_lastmodify_", 0L);
					loglist.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.getRefreshTime(
							lastLoadTime) + "刷新");
					break;
				case RELEASE_TO_REFRESH:
				case REFRESHING:
				case MANUAL_REFRESHING:
				case OVERSCROLLING:
				default:
				}
			}
		});
		loglist.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				// Load more needs no footer load, no pull refresh and no request in flight; the
				// footer is shown in state 2 here, and onLoadComplete puts it back to 0.
				if ((!VideoLogActivity.this.footer.isLoading()) && (!VideoLogActivity.this.loglist.isRefreshing()) &&
						(VideoLogActivity.this.videologCompleted)) {
					VideoLogActivity.this.footer.show();
					VideoLogActivity.this.footer.setState(2);
					VideoLogActivity.this.loadMore();
				}
			}
		});
	}

	/**
	 * Passes the row at position - 1 to VideoActivity with arrUri and arrLen as parallel
	 * per-segment lists. CurrentIndex and rec go through Integer.parseInt, so a missing or
	 * non-numeric value throws NumberFormatException. The thumbnail URL and drawable go through
	 * FansdDrwableHolder's static fields, and request code 130 is the one onActivityResult
	 * matches.
	 */
	private void IntentVideoActivity(ArrayList<String> arrUri, ArrayList<String> arrLen, int position, View v) {
		Intent intent = new Intent(VideoLogActivity.this, VideoActivity.class);
		intent.putExtra("from", 1);
		intent.putExtra("BaseURI", itemList.get(position - 1).get("BaseUrl") + "");
		FansdDrwableHolder.url=itemList.get(position - 1).get("Img")+"";
		FansdDrwableHolder.videoBackground=((ImageView) v.findViewById(R.id.vl_img)).getDrawable();
		intent.putStringArrayListExtra("URI", arrUri);
		intent.putExtra("title", itemList.get(position - 1).get("Title") + "");
		intent.putStringArrayListExtra("DURATION", arrLen);
		intent.putStringArrayListExtra("SIZE", selectSizes);
		intent.putExtra("video_id", itemList.get(position - 1).get("videoId") + "");
		intent.putExtra("videoId", itemList.get(position - 1).get("videoId") + "");
		intent.putExtra("currentURIID", Integer.parseInt(itemList.get(position - 1).get("CurrentIndex") + ""));
		intent.putExtra("rec", Integer.parseInt(itemList.get(position - 1).get("rec") + ""));
		startActivityForResult(intent, 130);
	}

	/**
	 * POSTs the videoId, and a reply counts as success when ret / 100 is 0, which by integer
	 * division means ret between -99 and 99: ret 0 passes and ret 200 gives 2 and fails. Only the
	 * first data item and its first videoUrl entry are read, and their url list yields URLs,
	 * durations and sizes in matching order. Those lists are cached and playback is opened. Empty
	 * data does nothing, while a bad ret, any exception (including a DbException from
	 * saveVideoUrl) or an HTTP failure shows the same toast.
	 */
	private void sendRequestForVideoInfo(final int position, final View v, String videoId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("videoId", videoId);
		hu.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, "http://study.example/it2/GET_VEDIO.jsp", params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							VideoLJson json = new Gson().fromJson(responseInfo.result, VideoLJson.class);
							if (json.getRet() / 100 == 0) {
								if ((json.getData() != null) && (json.getData().size() > 0)) {
									ArrayList<String> viUris = new ArrayList<String>();
									for (int i = 0; i < json.getData().get(0).getVideoUrl().get(0).getUrl().size(); ++i) {
										viUris.add(json.getData().get(0).getVideoUrl().get(0).getUrl().get(i).getUrl());
									}
									ArrayList<String> viLens = new ArrayList<String>();
									for (int i = 0; i < json.getData().get(0).getVideoUrl().get(0).getUrl().size(); ++i) {
										viLens.add(json.getData().get(0).getVideoUrl().get(0).getUrl().get(i).getDuration());
									}
									VideoLogActivity.this.selectSizes = new ArrayList<String>();
									for (Object url : json.getData().get(0).getVideoUrl().get(0).getUrl()) {
										VideoLogActivity.this.selectSizes.add(((UrlData) url).getSize());
									}
									VideoLogActivity.this.saveVideoUrl(viUris, viLens);
									VideoLogActivity.this.IntentVideoActivity(viUris, viLens, position, v);
								}
							} else
								ToastUtils.showMessage(VideoLogActivity.this, "请到学习区播放");
						} catch (Exception e) {
							ToastUtils.showMessage(VideoLogActivity.this, "请到学习区播放");
						}
					}

					public void onFailure(HttpException error, String msg) {
						ToastUtils.showMessage(VideoLogActivity.this, "请到学习区播放");
					}
				});
	}

	/**
	 * Replaces the cached segments for selectBaseUrl: it deletes the old rows, then saves one
	 * UriLog per index, so viLens must be at least as long as viUris. Errors while creating tables
	 * are only printed, but errors from delete and save reach the caller.
	 */
	private void saveVideoUrl(ArrayList<String> viUris, ArrayList<String> viLens) throws DbException {
		DbUtils dbUtils = DBHelper.getInstance(this);
		try {
			dbUtils.createTableIfNotExist(VideoLog.class);
			dbUtils.createTableIfNotExist(UriLog.class);
			dbUtils.configAllowTransaction(true);
		} catch (DbException e) {
			e.printStackTrace();
		}
		dbUtils.delete(UriLog.class, WhereBuilder.b("baseUrl", "==", this.selectBaseUrl));
		for (int j = 1; j <= viUris.size(); ++j) {
			UriLog uriLog = new UriLog();
			uriLog.setBaseUrl(this.selectBaseUrl);
			uriLog.setUrl(viUris.get(j - 1));
			uriLog.setSlen(viLens.get(j - 1));
			dbUtils.save(uriLog);
		}
	}

	/**
	 * Online, it marks a load in flight and requests page 1. Offline, the background thread only
	 * posts to handler, so the toast and onLoadComplete run one second later on the handler's
	 * thread.
	 */
	private void refresh() {
		if (YongpaiUtils.isNetworkConnected(this)) {
			this.videologCompleted = false;
			this.page = 1;
			getVedioLog();
		} else {
			new Thread()
			{
				public void run() {
					handler.postDelayed(new Runnable() {
						public void run() {
							ToastUtils.showMessage(VideoLogActivity.this, R.string.toast_error_network);
							VideoLogActivity.this.onLoadComplete();
						}
					}, 1000L);
				}
			}
			.start();
		}
	}

	private void loadMore() {
		if (YongpaiUtils.isNetworkConnected(this)) {
			this.videologCompleted = false;
			
			// The page number is advanced before the request and rolled back if it fails.
			this.page += 1;
			getVedioLog();
		} else {
			// Offline, page is left unchanged and the footer is reset at once.
			ToastUtils.showMessage(this, R.string.toast_error_network);
			onLoadComplete();
		}
	}

	/**
	 * Stops the pull-to-refresh indicator and puts the footer in state 0, logging the cause of any
	 * exception from either call.
	 */
	private void onLoadComplete() {
		if (this.loglist != null) {
			try {
				this.loglist.onRefreshComplete();
			} catch (Exception e) {
				LogUtils.w(e.getCause());
			}
		}
		if (this.footer != null) {
			try {
				this.footer.setState(0);
			} catch (Exception e) {
				LogUtils.w(e.getCause());
			}
		}
	}

	/**
	 * Shows the progress dialog, reads user_id (empty when absent) and queues a call for the
	 * current page and pageSize 20. The Thread object is passed only as a Runnable, so the
	 * executor's worker runs it and page is read when the task runs rather than when it is queued.
	 */
	private void getVedioLog() {
		pd.setDialogText("正在加载...");
		pd.show();
		final String userId = sp.getString("user_id", "");
		this.threadService.execute(new Thread(new Runnable() {
			public void run() {
				VideoLogActivity.this.apis.getVedioLog(userId, "", VideoLogActivity.this.page, VideoLogActivity.this.pageSize, new ActionCallBackListener<List<VideoPlayLog>>() {
					public void onSuccess(List<VideoPlayLog> data) {
						if ((VideoLogActivity.this.pd != null) && (VideoLogActivity.this.pd.isShowing())) {
							VideoLogActivity.this.pd.dismiss();
						}
						// On success the flag is cleared before the list reaches netHandler, and
						// the time saved afterwards is what the pull label shows.
						VideoLogActivity.this.videologCompleted = true;
						Message msg = new Message();
						msg.what = GET_DATE_SUC;
						msg.obj = data;
						VideoLogActivity.this.netHandler.sendMessage(msg);
						VideoLogActivity.this.sp.put("video_lastmodify_", System.currentTimeMillis());
						VideoLogActivity.this.onLoadComplete();
					}

					public void onFailure(int errorEvent, String message) {
						if ((VideoLogActivity.this.pd != null) && (VideoLogActivity.this.pd.isShowing())) {
							VideoLogActivity.this.pd.dismiss();
						}
						// Only a failed load more rolls page back, so the next attempt asks for
						// the same page again: page 3 fails and becomes 2, and the next loadMore
						// asks for 3 again.
						if (!VideoLogActivity.this.isRefresh) {
							VideoLogActivity.this.page -= 1;
						}
						VideoLogActivity.this.isRefresh = false;
						VideoLogActivity.this.videologCompleted = true;
						ToastUtils.showMessage(VideoLogActivity.this, message);
						VideoLogActivity.this.onLoadComplete();
					}
				});
			}
		}));
	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops queued result messages so none are handled after the activity is destroyed.
		if (this.netHandler != null) {
			this.netHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Formats a count of seconds as zero-padded hours:minutes:seconds. For 3725: h = 1 and the
	 * remainder 125 gives 2 minutes and 5 seconds, so the result is "01:02:05". Hours are not
	 * capped, so 360000 gives "100:00:00".
	 */
	private String GetRecTime(int Rectime) {
		int h = 0;
		int d = 0;
		int s = 0;
		String outtime = "";
		int temp = Rectime;
		h = temp / 3600;
		d = temp % 3600;
		if (h < 10) {
			outtime = outtime + "0";
		}
		outtime = outtime + h + ":";
		temp = d;
		d = temp / 60;
		s = temp % 60;
		if (d < 10) {
			outtime = outtime + "0";
		}
		outtime = outtime + d + ":";
		if (s < 10) {
			outtime = outtime + "0";
		}
		outtime = outtime + s;
		return outtime;
	}

	/**
	 * Whole minutes and leftover seconds without padding, for example 125 gives "2分5秒".
	 */
	private String formatMinutesSeconds(int time) {
		int minute = 0;
		int second = 0;
		minute = time / 60;
		second = time % 60;
		return minute + "分" + second + "秒";
	}

	/**
	 * Holds the activity weakly so queued messages do not keep it alive, and stops at once if it
	 * has already been collected.
	 */
	private static class MyNetHandler extends Handler {
		private final WeakReference<VideoLogActivity> mActivity;

		public MyNetHandler(VideoLogActivity activity) {
			this.mActivity = new WeakReference<VideoLogActivity>(activity);
		}

		public void handleMessage(Message msg) {
			if (this.mActivity.get() == null) {
				return;
			}
			if (msg.what == GET_DATE_SUC) {
				List videloglist = (List) msg.obj;
				// Non-empty results are appended, after clearing first on refresh. playTime is
				// parsed once for the hh:mm:ss label and again for rec, and a non-numeric value
				// throws NumberFormatException. An empty page on load more puts the footer in
				// state 3, hides it and toasts, while an empty refresh leaves the list unchanged.
				if ((videloglist != null) && (videloglist.size() > 0)) {
					if (this.mActivity.get().isRefresh) {
						this.mActivity.get().itemList.clear();
					}
					for (int i = 0; i < videloglist.size(); ++i) {
						HashMap map = new HashMap();
						map.put("Img", ((VideoPlayLog) videloglist.get(i)).getVideoImg());
						
						map.put("Title", ((VideoPlayLog) videloglist.get(i)).getVideoName());
						map.put("LogTil", "观看至" + this.mActivity.get().GetRecTime(Integer.parseInt(((VideoPlayLog) videloglist.get(i)).getPlayTime())));
						map.put("LogTime", DateUtils.parseString2String(((VideoPlayLog) videloglist.get(i)).getCurrentTime(), "yyyy年MM月dd日"));
						map.put("CurrentIndex", ((VideoPlayLog) videloglist.get(i)).getCurrentIndex());
						map.put("videoId", ((VideoPlayLog) videloglist.get(i)).getVideoId());
						map.put("BaseUrl", ((VideoPlayLog) videloglist.get(i)).getVideoUrl());
						map.put("rec", Integer.parseInt(((VideoPlayLog) videloglist.get(i)).getPlayTime()));
						this.mActivity.get().itemList.add(map);
						if (!this.mActivity.get().isRefresh) {
							this.mActivity.get().footer.setState(0);
						}
					}
					this.mActivity.get().adapter.notifyDataSetChanged();
				} else if (!this.mActivity.get().isRefresh) {
					this.mActivity.get().footer.setState(3);
					this.mActivity.get().footer.hide();
					ToastUtils.showMessage(this.mActivity.get(), "没有更多");
				}
				// Reset after every success message, so later results append unless a refresh sets
				// the flag again.
				this.mActivity.get().isRefresh = false;
			}
		}
	}

	/**
	 * 130 is the request code IntentVideoActivity uses; whatever the result code, the list reloads
	 * from page one and the refreshing indicator is shown.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 130) {
			this.isRefresh = true;
			refresh();
			this.loglist.setRefreshing();
			Log.i("fuck", "ok");
		}
	}

	/**
	 * Title text BaseActivity shows for this screen.
	 */
	protected String initTitleCenterString() {
		return "我的学习记录";
	}

	/**
	 * Returns null for the title bar's right button.
	 */
	protected View initTitleRightButton() {
		return null;
	}
}
