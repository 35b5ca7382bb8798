/*
 * Plays a video made of ordered segments with two MediaPlayer slots: one plays while a pool thread
 * prepares the next segment into the other slot, and playNextVideo moves it in when a segment
 * ends. getVideoUrls turns the segment durations into a seek bar of MAX cells, each mapped through
 * cellInfo to a segment index and an offset. Seeking, the server play log and the full-screen and
 * comment screens all use that map to resume. Pausing, surface loss and leaving the screen record
 * watch time locally and to servers, and the bottom layer handles praise and comments.
 */
package com.obrenia.yongpai.fansd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.api.CadreLearnApi;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdDrwableHolder;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.UrlData;
import com.obrenia.yongpai.fansd.activity.Json.VideoLog;
import com.obrenia.yongpai.fansd.activity.Json.VideoPlayLog;
import com.obrenia.yongpai.utils.BaseHandler;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.videoCache.VideoCacheGbxxBean;
import com.obrenia.yongpai.videoCache.VideoCacheService;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.WriteCommentActivity;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.BeanJson.NewsDetialJson;
import com.obrenia.yongpai.zhukun.BeanJson.PraiseJson;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.obrenia.yongpai.zhukun.adapter.CommentV2Adapter;
import com.obrenia.yongpai.zhukun.adapter.CommentViewHolder;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoActivity extends Activity implements SurfaceHolder.Callback,View.OnClickListener  {
	
	/**
	 * Number of seek bar cells; grow and cellInfo hold MAX+1 entries, and entry 0 stands for the
	 * very start.
	 */
	private final int MAX = 100;
	/**
	 * The slot curPlayer holds the playing player and curPlayer^1 the one prepared for the next
	 * segment; after playNextVideo both slots can point at the same object.
	 */
	protected MediaPlayer[] player = {null,null};
	protected int curPlayer;
	/**
	 * Index 0 holds the placeholder "null", so URI entry i sits at index i+1; currentURIId indexes
	 * this list.
	 */
	protected ArrayList<String> VideoListQueue;
	/**
	 * Entry 0 holds the total length in ms and entry i the length of queue segment i.
	 */
	private ArrayList<Integer> VideoLenQueue;
	/**
	 * Volatile because the preparing task on the pool thread reads it.
	 */
	protected volatile int currentURIId;
	/**
	 * Offset in ms to seek to when the next player starts; cleared to 0 once applied.
	 */
	private int seekto;
	String BaseURI;
	/**
	 * URI, SLEN and SIZE are parallel per segment: relative path, duration in seconds as a decimal
	 * string, and file size.
	 */
	ArrayList <String> URI;
	ArrayList <String> SLEN;
	ArrayList <String> SIZE;
	protected SurfaceHolder surfaceHolder;
	protected boolean isPlaying;
	protected boolean isPlayerInited;
	protected boolean isVideoControllerVisable;
	private boolean isDestroyed;
	/**
	 * Set false when preparation begins and true on the main thread once the other slot holds a
	 * prepared player; playNextVideo only starts playback when it is true.
	 */
	private volatile boolean isNextIsOK;
	/**
	 * Set when no segment remains to prepare, so a prepared player's completion listener does not
	 * advance past the end.
	 */
	private volatile boolean isCompleted;
	/**
	 * True once the current watch span has been sent, so pause and surface loss do not send it
	 * twice; resuming clears it.
	 */
	private boolean isUpload;
	protected LoadingDialog loadingDialog;
	
	@ViewInject(R.id.videoplayer)
	private SurfaceView video;
	@ViewInject(R.id.fullscreen)
	private ImageView fullscreen;
	@ViewInject(R.id.stopandstart)
	private ImageView stopandstart;
	@ViewInject(R.id.timecounter)
	private TextView timecounter;
	@ViewInject(R.id.time_max)
	private TextView time_max;
	@ViewInject(R.id.videocontrol)
	private RelativeLayout videocontrol;
	@ViewInject(R.id.vseekbar)
	private SeekBar vseekbar;
	@ViewInject(R.id.start_btn)
	private ImageView start_btn;
	@ViewInject(R.id.videodetailtitle)
	private TextView videodetailtitle;
	@ViewInject(R.id.img_video_back)
	private LinearLayout back ;
	/**
	 * Cumulative ms at each cell boundary, grow[i] = i * seekbarcell.
	 */
	Integer[] grow;
	/**
	 * Length of one cell in ms, the total rounded up over MAX; also the period of seekarTask.
	 */
	private int seekbarcell;
	private Timer timer,seekbartmer;
	/**
	 * Elapsed seconds shown in timecounter and saved in the play logs.
	 */
	private int recLen ;
	private String title ;
	boolean returnedFromFullScreen;
	@ViewInject(R.id.et_write_comment_content)
	private EditText et_write_comment_content;
	@ViewInject(R.id.ll_news_detial_bottom_layer)
	private LinearLayout ll_bottm_layer;
	@ViewInject(R.id.rl_bottom_layer)
	private RelativeLayout rl_bottom_layer;
	@ViewInject(R.id.tv_write_comment_cancle)
	private RelativeLayout tv_write_comment_cancle;
	@ViewInject(R.id.tv_write_comment_commit)
	private RelativeLayout tv_write_comment_commit;
	@ViewInject(R.id.ll_write_comment)
	private LinearLayout ll_write_comment;
	@ViewInject(R.id.img_news_shoucang)
	private ImageView img_shoucang;
	@ViewInject(R.id.img_news_dianzang)
	private ImageView img_dianzang;
	@ViewInject(R.id.bt_news_write_comment)
	private Button bt_write_comment;
	@ViewInject(R.id.bt_news_write_comment)
	private Button btn_write_comment;
	@ViewInject(R.id.img_news_fenxiang)
	private ImageView img_fenxiang;
	@ViewInject(R.id.et_write_comment_content)
	private EditText et_content;
	@ViewInject(R.id.lv_newsdetail_comment)
	private ListView lv_comment;
	@ViewInject(R.id.video_tv_comment_count)
	private TextView tv_comment_count;
	@ViewInject(R.id.tv_dianzang_count)
	private TextView tv_dianzang_count;
	@ViewInject(R.id.ll_new_comment)
	private LinearLayout ll_new_comment;
	@ViewInject(R.id.tv_show_more_comment)
	private TextView tv_show_more_comment;
	@ViewInject(R.id.comment_item_biaoqian)
	private ImageView comment_biaoqian;
	private List<ParentComment> comments = new ArrayList<ParentComment>();
	private InputMethodManager inputMethodManager;
	private HttpUtils httpUtils;
	private DbUtils dbUtils;
	private Praise praiseInfo;
	private SpUtils spUtils;
	
	private BitmapUtils bitmapUtils;
	/**
	 * Counts getNewsInfo retries after failure; nothing here resets it, so at most three retries
	 * happen.
	 */
	private int con_time_of_newsinfo = 0;
	private CommentV2Adapter commentAdapter;
	private CadreLearnApi apis;
	/**
	 * start and end are wall-clock ms of the current watch span; minute is their whole-minute
	 * difference.
	 */
	private long start;
	private long end;
	private long minute ;
	private boolean is_dianzang = false;
	private String starttime = null;
	private String endtime = null;
	/**
	 * 0 while fewer than three new comments are shown, 1 otherwise; decides what
	 * tv_show_more_comment opens.
	 */
	private int flag = 0;; 
	private int count_praise;
	private int count_comment;
	ExecutorService threadService;
	private VideoCacheService videoCacheService;
	private VideoCacheGbxxBean videoCacheGbxxBean;
	boolean is_local;
	private String videoId;
	String img;
	/**
	 * Runs each second on the Timer thread and only posts what=1, so MyHandler updates recLen and
	 * the label on the main thread.
	 */
	TimerTask task = new TimerTask(){  
		@Override
		public void run() {  
			Message message = new Message();  
			message.what = 1;  
			handler.sendMessage(message);  
		}  
	};  
	/**
	 * cellInfo[i] maps key 0 to the queue index of the segment containing cell boundary i and key
	 * 1 to the ms offset within that segment.
	 */
	HashMap < Integer,Integer> [] cellInfo = new HashMap[MAX+1];
	/**
	 * Steps the seek bar one cell per seekbarcell ms while both the flag and the player report
	 * playing; the catch covers a released player.
	 */
	TimerTask seekarTask = new TimerTask() {
		
		@Override
		public void run() {
			try {
				if(isPlaying && isPlaying())
					vseekbar.setProgress(vseekbar.getProgress()+1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// Saves the position before stopping, releases the player and sets isDestroyed so onPause
		// and surfaceDestroyed skip a second release; the caller receives result 130.
		if(player[curPlayer] != null) {
			try {
				if(isPlaying()){
					seekto = player[curPlayer].getCurrentPosition();
					player[curPlayer].stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				player[curPlayer].release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		isDestroyed = true;
		setResult(130);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 101 comes from the comment screens, 19930327 from full screen; both drop the
		// released player reference and rebuild views, surface and segment tables.
		switch (requestCode) {
			case 101:{
				player[curPlayer] = null;
				initView();
				isDestroyed = false;
				initSurface();
				getVideoUrls();
				loadingDialog = new LoadingDialog(this);
			}
				break;
			case 19930327:{
				// Restores the position reached in full screen; returnedFromFullScreen makes
				// surfaceCreated build a player and resume there.
				currentURIId = data.getIntExtra("currentURIID", 0);
				seekto = data.getIntExtra("seekto", 0);
				recLen  = data.getIntExtra("rec", 0);
				player[curPlayer] = null;
				initView();
				initSurface();
				getVideoUrls();
				loadingDialog = new LoadingDialog(this);
				isDestroyed = false;
				returnedFromFullScreen = true;
			}
				break;
		}
	}

	/**
	 * Formats seconds as zero-padded h:m:s; for 3725 the hour is 1, 125 remains, giving
	 * "01:02:05". Hours of 100 or more print all their digits.
	 */
	private String GetRecTime(int Rec){
    	int hour = Rec /3600;
    	Rec = Rec-hour * 3600;
    	int minute = Rec / 60;
    	int second = Rec % 60;
    	return (hour < 10?"" + 0:"")+hour + ":" +
                (minute < 10?""+0:"")+minute +":" +
                (second < 10?""+0:"") + second;
    }
	/**
	 * Carries timer ticks and cache-task results to the views on the main thread through the
	 * activity reference that BaseHandler keeps.
	 */
	static class MyHandler extends BaseHandler<VideoActivity>{
		public MyHandler(VideoActivity activity) {
			super(activity);
		}
		@Override
        public void handleMessage(Message msg) {
    		LogUtils.w("" + msg.what);
    		super.handleMessage(msg);
    		switch(msg.what) {
    			case 1:
    				 // Counts a second only while the activity's play flag is set, so paused time
    				 // is not shown.
    				 if(mActivity.get().isPlaying){
    					  mActivity.get().recLen++;
    					  mActivity.get().timecounter.setText(mActivity.get().GetRecTime(mActivity.get().recLen));
    				 }
    				break;
    			// Sent by cachNextVideo when the first prepared segment is ready while the loading
    			// dialog waits; playNextVideo swaps it in and starts it.
    			case 0:
    				mActivity.get().doDissmissPd();
    				(mActivity.get()).playNextVideo();
    				// Clears the poster background one second later, once the first frames can
    				// cover it.
    				mActivity.get().video.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mActivity.get().video.setBackgroundColor(Color.TRANSPARENT);
						}
					}, 1000);
    				// Timers are created only while null, so each TimerTask is scheduled once; a
    				// TimerTask cannot be scheduled twice.
    				if(mActivity.get().timer == null){
    					mActivity.get().timer =  new Timer();
    					mActivity.get().timer.schedule((mActivity.get()).task, 1000 , 1000);  
    				}
    				if(mActivity.get().seekbartmer == null){
    					mActivity.get().seekbartmer = new Timer();
    					try {
    						// Timer.schedule throws for a period of zero, as when every duration
    						// is empty; the catch then leaves the seek bar timer unscheduled.
    						mActivity.get().seekbartmer.schedule((mActivity.get()).seekarTask, (long)mActivity.get().seekbarcell, (long)mActivity.get().seekbarcell);
						} catch (Exception e) {
							e.printStackTrace();
						};  
    				}
    				mActivity.get().isPlaying = true;
    				break;
    			// Resizes the SurfaceView to the video's aspect ratio. Video 1280x720 in a
    			// 1080x1080 view: 1280*1080 > 1080*720, so height becomes 1080*720/1280 = 607.
    			case 2:
    				if(mActivity.get().player[mActivity.get().curPlayer] !=null&&mActivity.get().isPlaying()){
                            int videoWidth =  mActivity.get().player[mActivity.get().curPlayer].getVideoWidth();
                            int videoHeight = mActivity.get().player[mActivity.get().curPlayer].getVideoHeight();
                            //获取当视频的宽和高。
                            //获取视频播放控件SurfaceView的布局参数。
                            ViewGroup.LayoutParams lParams = mActivity.get().video.getLayoutParams();
                            //获取视频播放控件当前的宽和高
                            int displayWidth = mActivity.get().video.getWidth();
                            int displayHeight = mActivity.get().video.getHeight();
                            if(videoWidth*displayHeight > displayWidth*videoHeight) {
                                           // 以“宽”为基准，按比例计算视频播放控件的高度
                                            lParams.height = displayWidth*videoHeight/videoWidth;
                            } else if (videoWidth*displayHeight < displayWidth*videoHeight) {
                                           // 以“高”为基准，按比例计算视频播放控件的宽度
                                            lParams.width = displayHeight*videoWidth/videoHeight;
                            } else {
                                            lParams.width = displayWidth;
                                            lParams.height = displayHeight;
                            }
                            mActivity.get().video.setLayoutParams(lParams);
    					}
    			default:
    				break;
    			}
    		}
    	};
    	/**
    	 * Created with the activity on the main thread, so its messages are handled there.
    	 */
    	private Handler handler = new MyHandler(this);  
		/**
		 * videoCacheService stays null until the bind completes; the download button checks for
		 * that.
		 */
		private ServiceConnection conn = new ServiceConnection () {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				VideoCacheService.MyBinder binder = (VideoCacheService.MyBinder) service;
				videoCacheService = binder.getService();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				videoCacheService = null;
			}
		};
	@SuppressLint("InflateParams")
		@Override
		protected void onCreate(Bundle arg0) {
			super.onCreate(arg0);
			// Keeps the screen on while the video screen is shown.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.activity_video);
			// Views must be injected before any listener or text is set on them below.
			ViewUtils.inject(this);
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// 8000 ms connection timeout, with the app's user agent.
			httpUtils = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));
			dbUtils = DBHelper.getInstance(this);
			spUtils = SpUtils.getInstance(this);
			loadingDialog = new LoadingDialog(this);
			bitmapUtils = new BitmapUtils(this);
			apis = new CadreLearnApi(this);
			threadService = Executors.newCachedThreadPool();
			// BIND_AUTO_CREATE starts the cache service if needed; onDestroy unbinds it.
			bindService(new Intent(this, VideoCacheService.class), conn, Service.BIND_AUTO_CREATE);
			Intent intent = getIntent();
			currentURIId = intent.getIntExtra("currentURIID", 0);
			BaseURI = intent.getStringExtra("BaseURI");
			URI = intent.getStringArrayListExtra("URI");
			SLEN = intent.getStringArrayListExtra("DURATION");
			SIZE = intent.getStringArrayListExtra("SIZE");
			if (SIZE == null) SIZE = new ArrayList<String>(); // the study log sends no sizes for segments it kept
			title = intent.getStringExtra("title");
			img = intent.getStringExtra("img");
			videoId = intent.getStringExtra("videoId");
			try {
				// A finished cache record for this videoId replaces the segment lists with the
				// cached ones, and is_local makes getURI and the players read local files.
				videoCacheGbxxBean = dbUtils.findById(VideoCacheGbxxBean.class, videoId);
				if (null != videoCacheGbxxBean && 1 == videoCacheGbxxBean.getIsCompletion()) {
					is_local = true;
					URI.clear();
					SLEN.clear();
					SIZE.clear();
					for (int i = 0; i < videoCacheGbxxBean.getUrl().size(); i++) {
						UrlData urlData = videoCacheGbxxBean.getUrl().get(i);
						URI.add(urlData.getUrl());
						SLEN.add(urlData.getDuration());
						SIZE.add(urlData.getSize());
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			// seekto is still 0 on a fresh creation, so the extra supplies the start offset.
			if(seekto == 0)
				seekto = intent.getIntExtra("seekto", 0);
			recLen  = intent.getIntExtra("rec", 0);
			// Must run before getVedioLog and the cellInfo lookup below, since both read grow,
			// cellInfo and seekbarcell.
			getVideoUrls();
			if(intent.getIntExtra("from", 0) == 0){
				getVedioLog();
			}else{
				// Not opened from the list: the progress set by getVideoUrls from rec picks the
				// cell whose offset becomes seekto.
				int cell = vseekbar.getProgress();
				seekto = cellInfo[cell].get(1);
			}
			initView();
			initSurface();
			initBottomLayer();
		}
		/**
		 * Builds "yyyy-MM-dd%20HH:mm" in Asia/Shanghai time, padding single digits (9 becomes 09);
		 * %20 is an encoded space because sendData puts it in a query string.
		 */
		private String getcurrentTime(){
			Time time = new Time("Asia/Shanghai");		
			time.setToNow();	
			int year = time.year;
			int month = time.month + 1;
			int date = time.monthDay;
			int minute = time.minute;
			int hour = time.hour;
			return "" + year + "-" + (month>9?month:("0" + month)) + "-" + (date>9?date:("0" +date))+ "%20"+
					(hour >9?hour:("0" +hour))+ ":"+ (minute >9?minute:("0" +minute));
		}
		
		/**
		 * Year, month and day without padding, joined by the escaped characters; stored as the
		 * VideoLog date.
		 */
		private String wobufu(){
			Time time = new Time("Asia/Shanghai");
			time.setToNow();
			int year = time.year;
			int month = time.month + 1;
			int date = time.monthDay;
			return "" + year + "\u5e74" + (month ) + "\u6708" + (date ) + "\u65e5";
		}
		
		/**
		 * "year-month-day" without padding, so month 3 gives "-3-"; sent with the server play log.
		 */
		private String currentTime(){
			Time time = new Time("Asia/Shanghai");
			time.setToNow();
			int year = time.year;
			int month = time.month + 1;
			int date = time.monthDay;
			return "" + year + "-" + (month )+ "-" + (date );
		}
	
	/**
	 * Resets to the not-started state; onCreate, onResume and onActivityResult all call it, so
	 * every listener is set again each time.
	 */
	protected void initView() {
		videodetailtitle.setText(""+title );
		videocontrol.setVisibility(View.GONE);
		videocontrol.setBackgroundColor(Color.argb(128, 0, 0, 0));
		start_btn.setVisibility(View.VISIBLE);
		vseekbar.setVisibility(View.GONE);
		isPlaying = false;
		isPlayerInited = false;
		isVideoControllerVisable = false;
		isDestroyed = false;
		vseekbar.setOnSeekBarChangeListener(seekBarChangeListener);
		back.setOnClickListener(new View.OnClickListener(){	
			@Override
			public void onClick(View v) {
				if(player[curPlayer] != null) {
					try {
						if(isPlaying()){
							seekto = player[curPlayer].getCurrentPosition();
							player[curPlayer].stop();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						player[curPlayer].release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				isDestroyed = true;
				setResult(130);
				finish();
			}
		});
		// Releases the player before opening full screen and passes segment, offset and elapsed
		// time; result 19930327 restores them here.
		fullscreen.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(player[curPlayer] != null) { 
					try {
						if(isPlaying()){
							seekto = player[curPlayer].getCurrentPosition();
							player[curPlayer].stop();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						player[curPlayer].release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				isDestroyed = true;
				Intent intent = new Intent(getApplication(),FullScrenVideoPlayerActivity.class);
				
				intent.putExtra("currentURIID", currentURIId);
		        intent.putExtra("BaseURI", BaseURI);
		        intent.putStringArrayListExtra("URI", URI);
		        intent.putExtra("title", title);
		        intent.putExtra("rec", recLen);
		        intent.putExtra("seekto", seekto);
		        intent.putExtra("DURATION", SLEN);
		        intent.putExtra("is_local", is_local);
		        intent.putExtra("videoId", videoId);
		        startActivityForResult(intent, 19930327);				
			}
		});
		// Shows the poster from FansdDrwableHolder.url as the SurfaceView background until
		// playback clears it; a failed load uses the default image.
		bitmapUtils.display(video, FansdDrwableHolder.url, new BitmapLoadCallBack<SurfaceView>() {

			@SuppressWarnings("deprecation")
			@Override
			public void onLoadCompleted(SurfaceView container, String uri, Bitmap bitmap, BitmapDisplayConfig callBackParam, BitmapLoadFrom from) {
				Drawable drawable = new BitmapDrawable(getResources(), bitmap);
				container.setBackgroundDrawable(drawable);
			}

			@Override
			public void onLoadFailed(SurfaceView container, String uri, Drawable drawable) {
				container.setBackgroundResource(R.drawable.default_news_img_1);
			}
		});
		video.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The first tap starts playback: the watch span begins, the dialog waits, and the
				// prepared segment starts from handler message 0.
				if(!isPlayerInited){
					starttime = getcurrentTime();
					start = System.currentTimeMillis();
					loadingDialog.show();
					// Steps back one because cachNextVideo prepares currentURIId+1 and
					// playNextVideo advances after starting. With 0, queue index 1, the first real
					// segment, is prepared.
					if(currentURIId>0)currentURIId--;
					cachNextVideo();
					start_btn.setVisibility(View.GONE);
					vseekbar.setVisibility(View.VISIBLE);
					videocontrol.setVisibility(View.VISIBLE);
					isVideoControllerVisable = true;
					isPlayerInited = true;
					stopandstart.setImageResource(R.drawable.gbxx_zanting);
				}else{
					if(isVideoControllerVisable){
						isVideoControllerVisable = false;
						videocontrol.setVisibility(View.GONE);
						vseekbar.setVisibility(View.GONE);
					}else{
						isVideoControllerVisable = true;
						videocontrol.setVisibility(View.VISIBLE);
						vseekbar.setVisibility(View.VISIBLE);	
					}
				}
				
			}
		});
		stopandstart.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Pausing closes the watch span and sends it; truncation means a span under one
				// minute sends nothing.
				if(isPlaying){
					try {
							player[curPlayer].pause();
							endtime = getcurrentTime();
							end = System.currentTimeMillis();
							minute = (end - start)/1000/60;
							if(!isUpload)
							sendData();
							stopandstart.setImageResource(R.drawable.gbxx_bofang);
							isPlaying = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					try {
						player[curPlayer].start();
						// Refits the surface a second after resuming, when the player reports
						// playing again.
						handler.sendEmptyMessageDelayed(2, 1000);
						isUpload = false;
						starttime = getcurrentTime();
						start = System.currentTimeMillis();
						stopandstart.setImageResource(R.drawable.gbxx_zanting);
						isPlaying = true;	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	protected void initSurface() {
		// surfaceCreated fires on this callback once the surface exists, which may be after this
		// call returns.
		surfaceHolder = video.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
	}
	/**
	 * Builds the queue and length tables, then cell boundaries and cellInfo. Durations "10.5" and
	 * "20" give 10500 and 20000 ms, total 30500, cell 305 ms; 30550 would give 306, because the
	 * cell is rounded up.
	 */
	protected void getVideoUrls() {
		VideoListQueue =  new ArrayList<String>();
		VideoListQueue.add("null");
		for(int i=0;i<URI.size();i++){
			String urlAddress = getURI(i);
			VideoListQueue.add(urlAddress);
		}
		Integer videoLenSum = new Integer(0);
		VideoLenQueue = new ArrayList<Integer>();
		VideoLenQueue.add(new Integer(0));
		for(int i=0;i<SLEN.size();i++){
			Integer temp = new Integer(getLongSecond(SLEN.get(i)));
			VideoLenQueue.add(temp);
			videoLenSum = videoLenSum + temp;
		}
		VideoLenQueue.set(0, videoLenSum);
		time_max.setText(GetRecTime(videoLenSum/1000));
		grow = new Integer[MAX+1];
		Integer cellp = videoLenSum / MAX;
		if((cellp * MAX)<videoLenSum)cellp++;
		seekbarcell = cellp;
		grow[0] = new Integer(0);
		for(int i=1;i<MAX+1;i++){
			grow[i] = grow[i-1] + cellp;
			// Moves the bar to the cell whose range (grow[i-1], grow[i]] holds recLen in ms;
			// recLen 0 matches no cell and leaves progress as it is.
			if(recLen * 1000  >grow[i-1] && recLen*1000 <= grow[i]){
				vseekbar.setProgress(i);
			}
		}
		// Cumulative end time of each queue segment; for the example above 0, 10500, 30500.
		ArrayList<Integer> videoPro = new ArrayList<Integer>();
		Integer fs = new Integer(0);
		videoPro.add(fs);
		for(int i=1;i<VideoLenQueue.size();i++){
			fs += VideoLenQueue.get(i);
			videoPro.add(fs);
		}
		HashMap<Integer, Integer> firstCell = new HashMap<Integer, Integer>();
		firstCell.put(0, 1);
		firstCell.put(1, 0);
		cellInfo[0] = firstCell;
		int j = 1;
		// j only moves forward, since boundaries grow. Cell 34 at 10370 ms stays in segment 1 at
		// offset 10370; cell 35 at 10675 moves to segment 2 at offset 20000-(30500-10675) = 175.
		for(int i=1;i<MAX+1;i++){
			int curcell = grow[i]; 
			int pieceT = videoPro.get(j);
			// The last cell does not advance, so cell 100 at 30500 maps to the end of the last
			// segment, offset 20000.
			while(curcell >= pieceT && i < MAX){
				j++;
				pieceT = videoPro.get(j);
			}
			HashMap<Integer, Integer> hm = new HashMap<Integer, Integer>();
			hm.put(0, j);
			// Equals the boundary minus the segment's start time, since pieceT is the segment's
			// end.
			hm.put(1, VideoLenQueue.get(j)-(pieceT-curcell));
			cellInfo[i] = hm;	
		}
	}
	/**
	 * Turns seconds with an optional fraction into ms digits: "12.5" gives "12500", "12" and "12."
	 * give "12000", "12.3456" gives "12345"; empty input gives "0".
	 */
	private String getLongSecond(String time){
		if(!StringUtils.isEmpty(time)){
			String[] longSecond = time.split("\\.");
			if(longSecond.length == 1){
				return longSecond[0] +"000";
			}else{
				StringBuffer theLong = new StringBuffer(longSecond[1]);
				
				return longSecond[0]+(theLong+"000").substring(0, 3);
			}
		}
		return "0";
	}
	/**
	 * Takes a 0-based index into URI, one less than the queue index; local paths sit in the cache
	 * directory under the video's id.
	 */
	protected String getURI(int currentURIId) 
    {
		if(is_local){
			 return VideoCacheService.VIDEO_CACHE_DIR + File.separator + videoCacheGbxxBean.getVideoId() + File.separator + URI.get(currentURIId);
		}else{
			 return BaseURI + URI.get(currentURIId);
		}
    }
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {}
	/**
	 * Builds a player here only after returning from full screen, when returnedFromFullScreen is set. Otherwise
	 * playback starts from the first tap on the video.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		if(returnedFromFullScreen){
			returnedFromFullScreen= false;
			// Builds the player directly from the queue index restored from full screen, without
			// the step back the first tap uses.
			player[curPlayer] = new MediaPlayer();
			player[curPlayer].setAudioStreamType(AudioManager.STREAM_MUSIC);
			if(player[curPlayer]!=null&&surfaceHolder!=null&&!isDestroyed)
				player[curPlayer].setDisplay(surfaceHolder);
			player[curPlayer].setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				public void onCompletion(MediaPlayer mp) {
					playNextVideo();
				}
			});
			if(surfaceHolder!=null&&!isDestroyed){
				player[curPlayer].setDisplay(surfaceHolder);
			}
			try {
				if (is_local) {
					File file = new File(VideoListQueue.get(currentURIId));
					// The player keeps its own reference to the descriptor once setDataSource
					// returns, so the stream is closed right after.
					FileInputStream fis = new FileInputStream(file);
					try {
						player[curPlayer].setDataSource(fis.getFD());
					} finally {
						fis.close();
					}
				} else {
					player[curPlayer].setDataSource(VideoListQueue.get(currentURIId));
				}
				player[curPlayer].prepare();
				player[curPlayer].setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Applies the offset restored from full screen once, then starts and
						// prepares the following segment.
						player[curPlayer].seekTo(seekto);
						seekto = 0;
						player[curPlayer].start();
						cachNextVideo();
						start_btn.setVisibility(View.GONE);
						videocontrol.setVisibility(View.VISIBLE);
						vseekbar.setVisibility(View.VISIBLE);
						isVideoControllerVisable = true;
						isPlayerInited = true;
						stopandstart.setImageResource(R.drawable.gbxx_zanting);
						video.setBackgroundColor(Color.TRANSPARENT);
						starttime = getcurrentTime();
						start = System.currentTimeMillis();
						if(timer == null){
							try {
								timer =  new Timer();
								timer.schedule(task, 1000 , 1000); 
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						isPlaying = true;
					}
				});
				 isPlayerInited = true;
			} catch (IOException e) {
				e.printStackTrace();
			}  
		}
	}
	/**
	 * Releases the finished player and moves the prepared one into the playing slot, so both slots
	 * now point at it; other release code compares the slots to avoid a double release.
	 */
	protected void playNextVideo() {
		isCompleted = false;
		if(surfaceHolder == null)initSurface();
		if(player[curPlayer] != null)
		player[curPlayer].release();
		player[curPlayer] = player[curPlayer^1];
		if(surfaceHolder!=null && player[curPlayer] != null){
			// With nothing prepared yet, the dialog waits and isPlaying stays false, so
			// cachNextVideo sends message 0 when the segment is ready.
			if(isNextIsOK){
				if(!isDestroyed){
					player[curPlayer].setDisplay(surfaceHolder);
					// A pending offset from a seek or a restored position applies only to the
					// first segment started.
					if(seekto != 0){
						player[curPlayer].seekTo(seekto);
						seekto = 0;
					}
					player[curPlayer].start();
					handler.sendEmptyMessageDelayed(2, 1000);
					// Advances only after the start, so currentURIId always names the playing
					// segment.
					currentURIId++;
					cachNextVideo();
				}
			}else{
				doDissmissPd();
				loadingDialog.show();
				isPlaying = false;
			}
		}
	}
	/**
	 * Captures nextId at call time; the main-thread check below discards the result if playback
	 * has moved on while preparing.
	 */
	protected void cachNextVideo() {
		final int nextId = currentURIId + 1;
		threadService.execute(new Runnable() {

			@Override
			public void run() {
				// Past the last segment nothing is prepared: isCompleted stops the current
				// player's completion listener from advancing and the dialog closes.
				if(nextId<VideoListQueue.size()){
					isNextIsOK = false;
					// Created on a pool thread without a Looper, so its listeners are called on
					// the main looper.
					final MediaPlayer mediaplayer = new MediaPlayer();
					mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							if(!isCompleted)playNextVideo();
						}
					});
					try {
						if (is_local) {
							File file = new File(VideoListQueue.get(nextId));
							FileInputStream fis = new FileInputStream(file);
							try {
								mediaplayer.setDataSource(fis.getFD());
							} finally {
								fis.close();
							}
						} else {
							mediaplayer.setDataSource(VideoListQueue.get(nextId));
						}
						Log.i("cachNextVideo", "in cachNextVideo cash VideoListQueue=" + VideoListQueue.get(nextId));
						// prepare blocks until the segment can play, which is why this runs on the
						// pool thread.
						mediaplayer.prepare();
						// The player slots are updated on the main thread only.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The position moved on while this segment was preparing.
								if(nextId != currentURIId + 1){
									mediaplayer.release();
									return;
								}
								// Releases an older prepared player, but not the one in the
								// playing slot that playNextVideo left in both slots.
								if(player[curPlayer^1] != null && player[curPlayer^1] != player[curPlayer]){
									player[curPlayer^1].release();
								}
								player[curPlayer^1] = mediaplayer;
								isNextIsOK = true;
								// Only when playback waits on the dialog, after the first tap, a
								// seek or a segment that ended early.
								if(!isPlaying&&loadingDialog.isShowing()){
									handler.sendEmptyMessage(0);
								}
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						ToastUtils.showMessage(VideoActivity.this, e.getMessage());
					}
				}else{
					isCompleted = true;
					doDissmissPd();
				}
			}
		});
		
	}
	private void doDissmissPd() {
		try {
			loadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the open watch span once playback has begun, then stops and releases the player unless
	 * an exit path already did.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// The other slot holds a player only after a segment has been prepared, so a screen never
		// played sends nothing.
		if (player[curPlayer^1] != null) {
			endtime = getcurrentTime();
			end = System.currentTimeMillis();
			minute = (end - start)/1000/60;
		
			if(!(isUpload))
			sendData();
		}
			if(!isDestroyed){
			if(player[curPlayer] != null) {
				try {
					
					if(isPlaying()){
						seekto = player[curPlayer].getCurrentPosition();
						player[curPlayer].stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
					try {
						player[curPlayer].release();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			isDestroyed = true;
		}
	}
	/**
	 * Reads the first page of up to 20 play-log entries for this user and video on a pool thread
	 * and resumes from the first entry.
	 */
	private void getVedioLog() {
		final String userId = spUtils.getString("user_id", "");
		threadService.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				apis.getVedioLog(userId, videoId, 1, 20, new ActionCallBackListener<List<VideoPlayLog>>() {

					@Override
					public void onSuccess(List<VideoPlayLog> data) {
						if (null != data && data.size() > 0) {
							title = data.get(0).getVideoName();
							BaseURI = data.get(0).getVideoUrl();
							// The saved play time is in seconds; it picks the cell whose range
							// holds it. With a 305 ms cell, 20 s lies in (19825, 20130], so cell
							// 66.
							recLen = Integer.parseInt(data.get(0).getPlayTime());
							for (int i = 1; i < MAX+1; i++) {
								grow[i] = grow[i - 1] + seekbarcell;
								if (recLen * 1000 > grow[i - 1] && recLen * 1000 <= grow[i]) {
									seekto = cellInfo[i].get(1);
									// Sets the queue index directly; the first tap then steps back
									// one and prepares this segment at offset seekto.
									currentURIId = cellInfo[i].get(0);
									vseekbar.setProgress(i);
								}
							}
							try {
								// Saved locally only when the log reached a real segment, queue
								// index 0 being the placeholder.
								if(currentURIId >0)saveVideolog();
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {

					}
				});
			}
		}));
	}
	/**
	 * Sends the position (elapsed seconds, queue index, unpadded day) to the server play log; the
	 * reply is not used.
	 */
	private void saveVideologForService(){
		final String userId = getUserId_2();
		String deviceId = getDeviceId_2();
		apis.saveVideoLog(userId, deviceId, videoId, title, FansdDrwableHolder.url, recLen + "", currentTime(), BaseURI, currentURIId, new ActionCallBackListener<String>() {

			@Override
			public void onSuccess(String data) {
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {

			}
		});
	}
	/**
	 * Keeps one VideoLog and its UriLog rows per BaseURI: the old rows for it are deleted before
	 * the new ones are saved.
	 */
	private void saveVideolog() throws DbException{
		DbUtils db = DBHelper.getInstance(this);
		try {
			db.createTableIfNotExist(VideoLog.class);
			db.createTableIfNotExist(UriLog.class);
			db.configAllowTransaction(true);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		VideoLog vl = new VideoLog();
		vl.setTitle(title);
		vl.setBaseUrl(BaseURI);
		vl.setCurrentId(currentURIId);
		vl.setDate(wobufu());
		vl.setImgurl(FansdDrwableHolder.url);
		vl.setVideoId(videoId);
		vl.setRec(recLen);
		vl.setTil("\u89c2\u770b\u81f3" + GetRecTime(recLen));
		vl.setSeekto(seekto);
		db.delete(VideoLog.class, WhereBuilder.b("baseUrl", "==", vl.getBaseUrl()));
		db.delete(UriLog.class, WhereBuilder.b("baseUrl", "==", BaseURI));
		db.save(vl);
			// Queue index i pairs with URI and SLEN entry i-1, so one UriLog row is written per
			// segment.
			for(int i=1;i<VideoListQueue.size();i++){
				UriLog ul = new UriLog();
				ul.setBaseUrl(BaseURI);
				ul.setUrl(URI.get(i - 1));
				ul.setSlen(SLEN.get(i - 1));
				db.save(ul);
			}
	}
	/**
	 * Reports only whole minutes: a span of 119 s gives 1, and 59 s sends nothing and leaves
	 * isUpload unchanged.
	 */
	private void sendData() {
		RequestParams requestParams = new RequestParams();
		
		String duration = minute + "";
		if (minute >= 1) {
			String url = "http://www.nbstudy.gov.cn/it2/IN_STUDY.jsp?cardid="+ spUtils.getString("gbxx_card_no","")+ "&course="+ videoId+
					"&starttime="+ starttime+ "&endtime="+ endtime+ "&studytime="+ duration;
			httpUtils.send(HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// Success marks the span sent so later pauses skip it; failure leaves isUpload
					// false so a later pause sends it again.
					doDissmissPd();
					isUpload = true;
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					arg0.printStackTrace();
					doDissmissPd();
					isUpload = false;
				}
			});
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		boolean savelog = false;
		// A prepared player means playback has begun; the local log is then saved and the server
		// log sent at the end.
		if(player[curPlayer^1] != null){
            try {
            	if(currentURIId > 0){
            		saveVideolog();
            		savelog = true;
            	}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// Skipped when an exit path already released the player and set isDestroyed.
		if(!isDestroyed){
			if(player[curPlayer] != null) {
				try {
					
					if(isPlaying()){
						seekto = player[curPlayer].getCurrentPosition();
						player[curPlayer].stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
					try {
						player[curPlayer].release();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			isDestroyed = true;
		}
		// Releases the prepared player unless it is the one just released through the shared slot.
		if(player[curPlayer^1] != null && player[curPlayer^1] != player[curPlayer]){
			try {
				player[curPlayer^1].release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Paired with registration in onResume; the catch covers the case where the receiver
			// is not registered.
			unregisterReceiver(PhoneBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(savelog){
			try {
				saveVideologForService();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
    private IntentFilter phoneIntent;
  
    // 创建手机响应的广播接收者  
    private BroadcastReceiver PhoneBroadcastReceiver = new BroadcastReceiver() {  
        // Reads the call state from TelephonyManager instead of the intent extras.
        public void onReceive(Context context, Intent intent) {  
            switch (((TelephonyManager)context.getSystemService(Service.TELEPHONY_SERVICE)).getCallState()) {  
            case TelephonyManager.CALL_STATE_IDLE:// 挂断状态  
            	if(player[curPlayer] != null){	
            		// Resumes only a player the ringing case paused, since that case leaves the
            		// isPlaying flag set while the player stops.
            		if(isPlaying && !isPlaying()){
            			try {
            				player[curPlayer].start();
            				handler.sendEmptyMessageDelayed(2, 1000);
            			} catch (IllegalStateException e) {
            				e.printStackTrace();
            			}
            		}
            	}
            	break;  
            // An answered call keeps the pause from ringing; playback resumes when the call goes
            // idle.
            case TelephonyManager.CALL_STATE_OFFHOOK:// 接听状态  
                  
                break;  
            case TelephonyManager.CALL_STATE_RINGING:// 响铃状态  
            	if(player[curPlayer] != null){
        			if(isPlaying()){
        				try {
        					player[curPlayer].pause();
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
        			}
            	}
            	break;  
              
            }  
        }  
    }; 
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so calls affect playback only while the
		// screen is shown.
		phoneIntent = new IntentFilter("android.intent.action.PHONE_STATE");  
        registerReceiver(PhoneBroadcastReceiver, phoneIntent);
		// onPause released the player, so the reference is dropped and the views return to the
		// not-started state.
		player[curPlayer] = null;
		initView();
		initSurface();
		isDestroyed = false;
	}
	
	@OnClick({R.id.img_news_dianzang,R.id.bt_news_write_comment,R.id.news_rl_comment,R.id.iv_download,
		 R.id.tv_show_more_comment, R.id.tv_write_comment_cancle, R.id.tv_write_comment_commit })
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.bt_news_write_comment:
				this.openWriteCommentActivity();
				break;
			case R.id.img_news_dianzang:
				this.sendChangePaiseStateRequest();
				break;
			case R.id.tv_show_more_comment:
				// Fewer than three new comments opens the writer; otherwise the full list opens
				// unless the count is zero.
				if (this.flag == 0) {
					this.openWriteCommentActivity();
				}else if(this.flag ==1){
					if(this.count_comment == 0){
						ToastUtils.showMessage(this, "无更多评论");
					}else{
						this.turnToCommentActivity();
					}
				}
				break;
			case R.id.iv_download:// 缓存视频
				// Segments without a size can't be cached: the cache compares each file with its size.
				if (SIZE.size() < URI.size()) {
					ToastUtils.showMessage(this, "请到学习区缓存");
					break;
				}
				// Describes the video and its ordered segments for the cache service, with
				// position i as the order.
				VideoCacheGbxxBean videoCacheGbxxBean = new VideoCacheGbxxBean();
				videoCacheGbxxBean.setVideoId(videoId);
				videoCacheGbxxBean.setTitle(title);
				videoCacheGbxxBean.setBaseUrl(BaseURI);
				videoCacheGbxxBean.setVideoImg(img);
				videoCacheGbxxBean.setResumeTime(System.currentTimeMillis());
				videoCacheGbxxBean.setCreateTime(System.currentTimeMillis());
				List<UrlData> urlDatas = new ArrayList<>();
				for (int i = 0; i < URI.size(); i++) {
					UrlData urlData = new UrlData();
					urlData.setUrl(URI.get(i));
					urlData.setDuration(SLEN.get(i));
					urlData.setSize(SIZE.get(i));
					urlData.setVideoId(videoId);
					urlData.setVideoOrder(i);
					urlDatas.add(urlData);
				}
				videoCacheGbxxBean.setUrl(urlDatas);
				try {
					List<VideoCacheGbxxBean> temp = dbUtils.findAll(Selector.from(VideoCacheGbxxBean.class)
							.where("videoId", "=", videoId));
					// A new entry is saved and the bound service is asked to resume; an existing
					// one reports its state, 0 for in progress and 1 for done.
					if (null == temp || temp.isEmpty()) {
						dbUtils.save(videoCacheGbxxBean);
						dbUtils.saveAll(urlDatas);
						if (null != videoCacheService) {
							videoCacheService.resumeCache();
						}
						ToastUtils.showMessage(this, "添加缓存队列成功");
					} else {
						int isCompletion = temp.get(0).getIsCompletion();
						if (0 == isCompletion) {
							ToastUtils.showMessage(this, "正在缓存");
						} else if (1 == isCompletion) {
							ToastUtils.showMessage(this, "已缓存");
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				break;
			case R.id.news_rl_comment:
				this.turnToCommentActivity();
				break;
			case R.id.tv_write_comment_cancle:
				closeWriteComment();
				break;
			case R.id.tv_write_comment_commit:
				sendRequestForCommit();
				break;
			default:
				break;
			}
		}
	/**
	 * getVideoId reads the extra under VIDEO_ID, not the videoId field; result 101 rebuilds the
	 * player when this screen returns.
	 */
	private  void turnToCommentActivity(){
		Intent in = new Intent(VideoActivity.this, CommentV2Activity.class);
		in.putExtra("is_video_comment", true);
		in.putExtra("news_id", this.getVideoId());
		in.putExtra("video_title", title);
		in.putExtra("gbxx_comment", true);
		this.startActivityForResult(in, 101);
	} 
	/**
	 * Extras are taken before the player stops; like the other exits it releases the player and
	 * sets isDestroyed, and result 101 rebuilds it.
	 */
	private void openWriteCommentActivity() {
		Intent intent = new Intent(VideoActivity.this, WriteCommentActivity.class);
		intent.putExtra("Video_id", this.getVideoId());
		intent.putExtra("Video_title", title);
		intent.putExtra("currentURIID", currentURIId);
		intent.putExtra("seekto", seekto);
		intent.putExtra("rec", recLen);
		if(player[curPlayer] != null){
			if(isPlaying()){
				seekto = player[curPlayer].getCurrentPosition();
			}
		}
		if(player[curPlayer] != null) {
			try {
				if(isPlaying())
				player[curPlayer].stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				player[curPlayer].release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		isPlaying = false;
		isDestroyed = true;
		startActivityForResult(intent, 101);
	}

	/**
	 * The adapter shares the comments list, which starts empty; getNewsInfo fills the counts and
	 * newest comments.
	 */
	private void initBottomLayer() {
		commentAdapter = new CommentV2Adapter(this, R.layout.comment_item_v2, comments, this.getVideoId(), true);
		lv_comment.setAdapter(commentAdapter);
		this.getNewsInfo();
	}
	private void showWriteComment() {

		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		rl_bottom_layer.setVisibility(View.GONE);
		ll_write_comment.setVisibility(View.VISIBLE);
		et_write_comment_content.requestFocus();
		et_write_comment_content.setText("");
	}

	private void closeWriteComment() {
		ll_write_comment.setVisibility(View.GONE);
		rl_bottom_layer.setVisibility(View.VISIBLE);
		et_write_comment_content.setText("");
		// Toggles the keyboard only when the input method is active, so a hidden keyboard is not
		// shown.
		if (inputMethodManager.isActive()) {
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * A praise row saved locally for this user and video decides the icon; no row means not
	 * praised.
	 */
	private void initPraiseState() {
		findFromDb();
		if (null != praiseInfo) {
			is_dianzang = praiseInfo.is_praise();
		} else {
			is_dianzang = false;
		}
	}
	/**
	 * Flips the state and count before the request so the icon responds at once; the callbacks
	 * undo it on failure.
	 */
	private void sendChangePaiseStateRequest() {
		final String userId = this.getUserId_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("deviceId", getDeviceId_2());
		params.addBodyParameter("vedioId", this.getVideoId());
		final String url;
		if (is_dianzang) {
			url = "/cadre_delete_praise";
			count_praise--;
		} else {
			url = "/cadre_add_praise";
			count_praise++;
		}
		is_dianzang = !is_dianzang;
		refreshPraise();
		httpUtils.send(HttpMethod.POST, "http://api.example/news/api/app" + url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String res = responseInfo.result;
				Gson gson = new Gson();
				try {
					PraiseJson result = gson.fromJson(res, PraiseJson.class);
					// The reply code divided by 100 picks the case: 0-99 succeeds and is stored,
					// 101 or 102 keep the shown state, and any other code such as 200 undoes it.
					switch (Integer.parseInt(result.getRet()) / 100) {
					case 0:
						savePraiseStateToDb();
						ToastUtils.showMessage(VideoActivity.this, result.getMsg());
						break;
					case 1:// 101 already praised, 102 not praised: the server holds the state shown
						break;
					default:
						revertPraise();
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
					revertPraise();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
				revertPraise();

			}
		});

	}

	/**
	 * Undoes the optimistic change: after an add (true, count+1) it returns to false with count-1.
	 */
	private void revertPraise() {
		is_dianzang = !is_dianzang;
		count_praise += is_dianzang ? 1 : -1;
		refreshPraise();
	}

	/**
	 * Inserts a row the first time, otherwise updates only the is_praise column of the found row.
	 */
	private void savePraiseStateToDb() {
		findFromDb();
		if (null == praiseInfo) {
			praiseInfo = new Praise();
			praiseInfo.setNewsId(this.getVideoId());
			praiseInfo.setUserId(getUserId_2());
			praiseInfo.setIs_praise(is_dianzang);
			try {
				dbUtils.save(praiseInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			praiseInfo.setIs_praise(is_dianzang);
			try {
				dbUtils.update(praiseInfo,"is_praise");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getNewsInfo() {
		final String userId = getUserId_2();
		String deviceId = getDeviceId_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("newsId", this.getVideoId());
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("deviceId", deviceId);
		LogUtils.w("getNewsInfo==newsId:"+this.getVideoId()+",userId:"+userId+",deviceId:"+deviceId);
		httpUtils.send(HttpMethod.POST, "http://api.example/news/api/app/get_vedio_news_detail", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String res = responseInfo.result;
				try {
					Gson gson = new Gson();
					final NewsDetialJson result = gson.fromJson(res, NewsDetialJson.class);
					// Code 0-99 updates counts and praise on the UI thread; code 100-199 shows the
					// server message; other codes do nothing.
					switch (Integer.parseInt(result.getRet()) / 100) {
					case 0:
						VideoActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								initPraiseState();
								freshInfos(result);
							}
						});
						if(null!=result.getNewPinglun()){
							showNewComment(result.getNewPinglun());
						}
						break;
					case 1:
						ToastUtils.showMessage(VideoActivity.this, result.getMsg());
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Reissues the same request on failure; the counter grows after each reissue, so
				// four attempts at most.
				if (con_time_of_newsinfo < 3) {
					getNewsInfo();
					con_time_of_newsinfo++;
				}

			}
		});
	}

	private void showNewComment(List<ParentComment> comments) {
		for (int i = 0; i < comments.size(); i++) {
			View v = LayoutInflater.from(VideoActivity.this).inflate(R.layout.comment_item_v2, null);
			setCommentData(v, comments.get(i), i, comments.size());
			ll_new_comment.addView(v);
			comment_biaoqian.setVisibility(View.GONE);
		}
		// Three or more new comments switch the footer to the full-list text and flag 1.
		if (comments.size() < 3) {
			flag = 0;
		} else {
			tv_show_more_comment.setText("查看全部评论");
			flag = 1;
		}

	}

	private void setCommentData(View view, ParentComment data, int position, int size) {
		CommentViewHolder viewHolder = new CommentViewHolder(VideoActivity.this);
		viewHolder.findWidgets(view);
		viewHolder.setData(data, false, true);
		// Only the first row shows the new-comment label, and every row but the last shows a
		// bottom line.
		if (position == 0) {
			viewHolder.showNewCommentLabel();
		} else {
			viewHolder.hideLabel();
		}
		if (position != (size - 1)) {
			viewHolder.bottomline.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VideoActivity.this.turnToCommentActivity();
			}
		});
	}

	private void freshInfos(NewsDetialJson data) {
		count_praise = data.getPraiseNumber();
		count_comment = data.getCommentsNumber();
		refreshPraise();
		tv_dianzang_count.setText(count_praise + "");
		tv_comment_count.setText(count_comment + "");
	}

	/**
	 * A praised state never shows 0, so a praise counted 0 by the server shows 1.
	 */
	private void refreshPraise() {
		if (is_dianzang) {
			img_dianzang.setImageResource(R.drawable.dianzan_p);
			if (count_praise == 0) {
				count_praise = 1;
			}
		} else {
			img_dianzang.setImageResource(R.drawable.dianzan_n);
		}
		tv_dianzang_count.setText(count_praise + "");
	}

	/**
	 * On an exception praiseInfo keeps its earlier value.
	 */
	private void findFromDb() {
		try {
			praiseInfo = dbUtils.findFirst(Selector.from(Praise.class).where("userId", "=", getUserId_2())
					.where("newsId", "=", this.getVideoId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private String getDeviceId_2() {
		return YongpaiUtils.getUserNo(this);
	}
	private String getUserId_2() {
		return spUtils.getString("user_id", "");
	}
	/**
	 * The sign is computed before content and title are added, so these two fields are not part of
	 * its input.
	 */
	private void sendRequestForCommit() {
		String content = et_content.getText().toString().trim();
		if (content.length() < 1) {
			ToastUtils.showMessage(this, "您还未填写评论");
		} else {
			String userId = getUserId_2();
			String deviceId = getDeviceId_2();
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("newsId", this.getVideoId());
			dataMap.put("userId", userId);
			dataMap.put("deviceId", deviceId);
			dataMap.put("token", getToken());
			// Uses the stored server time, or the current ms when none is stored.
			dataMap.put("globalDateitem", spUtils.getString("server_time", System.currentTimeMillis() + ""));
			dataMap.put("sign", YongpaiUtils.getSign(dataMap));
			dataMap.put("content", content);
			dataMap.put("title", title);
			loadingDialog.setDialogText("正在提交");
			loadingDialog.show();
			httpUtils.send(HttpMethod.POST, "http://api.example/news/api/app/add_video_comments", HttpHelper.generateParams(dataMap),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								VideoActivity.this.doDissmissPd();
								Gson gson = new Gson();
								MyBaseJson response = gson.fromJson(result, MyBaseJson.class);
								// Code 0-99 succeeds and opens the comment list; 100-299 and
								// 500-599 show the server message; 300-399 reports an account
								// problem; other codes are silent.
								switch (Integer.parseInt(response.getRet()) / 100) {
								case 0:
									ToastUtils.showMessage(VideoActivity.this, "评论成功");
									closeWriteComment();
									VideoActivity.this.turnToCommentActivity();
									
									
									break; 
								case 1:
								case 2:
									ToastUtils.showMessage(VideoActivity.this, response.getMsg());
									break;
								case 5:
									ToastUtils.showMessage(VideoActivity.this, response.getMsg());
									break;
								case 3:
									ToastUtils.showMessage(VideoActivity.this, "账号异常,请重新登陆");
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							error.printStackTrace();
							VideoActivity.this.doDissmissPd();
							ToastUtils.showMessage(VideoActivity.this, "评论失败，请再次尝试");

						}
					});
		}
	}

	private String getToken() {
		return spUtils.getString("token", "");
	}

	private String getVideoId() {
		return getIntent().getStringExtra(VIDEO_ID);
	}

	public static final String VIDEO_ID = "video_id";
	public static final String VIDEO_TITLE = "video_title";

	@Override
	protected void onDestroy() {
		LogUtils.w("handler:onDestroy");
		// Drops pending ticks and delayed resize messages so nothing touches views after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		if(timer != null) timer.cancel();
		if(seekbartmer != null) seekbartmer.cancel();
		unbindService(conn);
		super.onDestroy();
	}
	private SeekBar.OnSeekBarChangeListener  seekBarChangeListener  = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			try {
				player[curPlayer].pause();
				isPlaying = false;	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Maps the chosen cell to a segment and offset; the dialog waits until the segment is
		// prepared, then message 0 starts it. Cell 35 above gives segment 2 at 175 ms and recLen
		// 10.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int cell = seekBar.getProgress();
			// Step back one, as on the first tap, since cachNextVideo prepares the following segment.
			currentURIId = cellInfo[cell].get(0) - 1;
			seekto = cellInfo[cell].get(1);
			loadingDialog.show();
			recLen = grow[cell]/1000;
			cachNextVideo();
		}
	};

	/**
	 * A released player throws IllegalStateException, read here as not playing.
	 */
	private boolean isPlaying(){
		try {
			return player[curPlayer].isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}
	@SuppressWarnings("unused")
	private void setDataSource(MediaPlayer player, String videoPath){
		try {
			if (is_local) {
				File file = new File(videoPath);
				FileInputStream fis = new FileInputStream(file);
				player.setDataSource(fis.getFD());
			} else {
				player.setDataSource(videoPath);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
