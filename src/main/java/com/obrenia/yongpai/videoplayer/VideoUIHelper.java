/*
 * Drives the video players of one Activity, one playing at a time. setUp draws a cover image and a
 * play icon in a FrameLayout and records a VideoBean. A click calls startPlay, which first
 * rebuilds every entry through notifyDataSetChanged and then puts the player in the frame,
 * configures it and starts it. The Activity must forward onPause, onResume,
 * onConfigurationChanged, onBackPressed and onDestroy; these act only on entries whose url equals
 * the manager's play tag. The constructor registers a connectivity receiver that pauses playback
 * on a non-wifi network and asks the user; onDestroy unregisters it.
 */
package com.obrenia.yongpai.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrenia.yongpai.callback.OnMyClickListener;
import com.obrenia.yongpai.eventbus.NotifyVideoAdapterEvent;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pailian.qianxinan.R;
import com.pl.base.utils.DensityUtils;
import com.pl.yongpai.helper.UIHelper;
import com.pl.yongpai.widget.BgImageView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity的视频视图辅助类，同时只能播放一个视频
 */
public class VideoUIHelper {
	//列表视频播放列表
	private List<VideoBean> videoList;
	
	//是否已准备播放
	private boolean isPlay;
	//是否暂停
	private boolean isPause;
	/**
	 * Set only by onPause and required by onResume, so onResume undoes only the pauses that
	 * onPause made and not those made by pause().
	 */
	private boolean isAutoPause;
	//是否全屏
	private boolean isFull;
	//记录播放时间
	private int playingTime;
	//每个Activity对应一个播放器
	private Activity activity;

	/**
	 * Message codes for myHandler: STARTPLAY notifies playListener.startPlay and STOPPLAY notifies
	 * playListener.stopPlay.
	 */
	private static final int STARTPLAY = 11100;
	private static final int STOPPLAY = 11101;
	/**
	 * The receiver is registered at once, so onDestroy must be called later to unregister it from
	 * the Activity.
	 */
	public VideoUIHelper(Activity activity){
		this.activity = activity;
		//List<VideoBean> 用于列表加载视频
		videoList = new ArrayList<>();
		registerNetWorkReceiver();
	}
	/**
	 * Reads the shared GSYVideoManager media player, so the value belongs to whichever video is
	 * loaded and not to a particular entry.
	 */
	public long getDuration(){
		return GSYVideoManager.instance().getMediaPlayer().getDuration();
	}

	private PlayOnCompleteListener completeListener;
	public void setOnCompleteListener(PlayOnCompleteListener listener){
		this.completeListener = listener;
	}
	/**
	 * Static, so setting it on any instance replaces it for all instances, and onDestroy on any
	 * instance clears it.
	 */
	private static StartPlayListener playListener;
	public void setOnStartPlayListener(StartPlayListener listener){
		this.playListener = listener;
	}

	private FullScreenListener fullScreenListener;
	public void setOnFullScreenListener(FullScreenListener fullScreenListener){
		this.fullScreenListener = fullScreenListener;
	}
	public int getPlayingTime() {
		return playingTime;
	}

	public void setPlayingTime(int playingTime) {
		this.playingTime = playingTime;
	}

	/**
	 * Keeps the setUp arguments so notifyDataSetChanged can rebuild the entry with a new player;
	 * startTime is a pending start position, where 0 means none.
	 */
	class VideoBean{
		public MyStandardGSYVideoPlayer player;
		public FrameLayout frame;
		public String url;
		public String title;
		public String img;
		private boolean backButton;
		private boolean statusBar;
		private boolean isDisableSeek;
		private long startTime;
		public VideoBean(FrameLayout frame, MyStandardGSYVideoPlayer player,String title,
						 String img,String url, boolean backButton,boolean statusBar, boolean isDisableSeek){
			this.frame = frame;
			this.player = player;
			this.url = url;
			this.title = title;
			this.img = img;
			this.backButton = backButton;
			this.statusBar = statusBar;
			this.isDisableSeek = isDisableSeek;
		}

	}

	/**
	 * Same as the full overload with seeking allowed.
	 */
	public void setUp(FrameLayout frameLayout,String title,String img,
					  String url, boolean backButton,boolean statusBar){
		setUp(frameLayout,title,img,url,backButton,statusBar,false);
	}

	/**
	 * 在FrameLayout中放置封面和播放按钮，点击后开始播放
	 */
	public void setUp(final FrameLayout frameLayout, String title, String img,
					  String url, boolean backButton, boolean statusBar, boolean isDisableSeek){
		// A new player is made on every call; notifyDataSetChanged calls this for every entry, so
		// each startPlay also replaces every player.
		final MyStandardGSYVideoPlayer player = new MyStandardGSYVideoPlayer(activity);
		player.setDisableSeek(isDisableSeek);
		// Players created after setDisableLocalStart also get the flag, because it is kept in a
		// field.
		if (isDisableLocalStart) {
			player.setDisableLocalPlayLog(true);
		}
		final VideoBean bean = new VideoBean(frameLayout,player,title,img,url,backButton,statusBar,
				isDisableSeek);
		videoList.add(bean);

		// Drops any earlier cover or player view before the cover image and play icon are added.
		frameLayout.removeAllViews();
		frameLayout.setBackgroundResource(R.drawable.black);
		BgImageView imageView = new BgImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		frameLayout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		ImageView startPlayView = new ImageView(activity);
		startPlayView.setImageResource(R.drawable.video_click_play_selector);
		// The play icon is 30dp square, placed at the bottom left with 20dp margins.
		int size = DensityUtils.dp2px(activity,30f);
		int margin = DensityUtils.dp2px(activity,20f);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
		params.gravity = Gravity.BOTTOM;
		params.setMargins(margin,0,0,margin);
		frameLayout.addView(startPlayView,params);

		UIHelper.displayImage(activity,imageView.imageView,img);
		// The listener keeps this entry's index in videoList; the index stays valid because
		// notifyDataSetChanged re-adds entries in their original order.
		frameLayout.setOnClickListener(new OnMyClickListener<Integer>(videoList.size() - 1) {
			@Override
			public void onClick(View view) {
				VideoUIHelper.this.startPlay(obj);
			}
		});
	}

	/**
	 * position must be an index into videoList. The rebuild runs first so that every other entry
	 * returns to its cover and only this one plays; bean is read after the rebuild, so it holds
	 * the new player.
	 */
	public void startPlay(final int position){
		notifyDataSetChanged();
		final VideoBean bean = videoList.get(position);
		if (bean == null) return;
		bean.frame.removeAllViews();
		bean.frame.addView(bean.player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		final GSYVideoOptionBuilder gsyVideoOptionBuilder = new GSYVideoOptionBuilder();

		// A url ending in "m3u8", e.g. "a.m3u8", plays without the cache and with seeking
		// disabled; any other url is cached and seekable, which overrides the isDisableSeek given
		// to setUp.
		if (!TextUtils.isEmpty(bean.url) && "m3u8".equalsIgnoreCase(bean.url.substring(bean.url.length() - 4))){
			gsyVideoOptionBuilder.setCacheWithPlay(false);
			bean.player.setDisableSeek(true);
		}else{
			gsyVideoOptionBuilder.setCacheWithPlay(true);
			bean.player.setDisableSeek(false);
		}

		// The play tag is set to the url, which is what the lifecycle methods and the network
		// receiver compare against bean.url.
		gsyVideoOptionBuilder
				.setIsTouchWiget(true)
				.setRotateViewAuto(false)
				.setLockLand(true)
				.setShowFullAnimation(false)
				.setNeedLockFull(true)
				.setUrl(bean.url)
				.setVideoTitle(bean.title)
				.setSeekRatio(1)
				.setPlayTag(bean.url)
				.setStandardVideoAllCallBack(new SampleListener() {
					@Override
					public void onPrepared(String url, Object... objects) {
						super.onPrepared(url, objects);
						isPlay = true;
					}

					@Override
					public void onEnterFullscreen(String url, Object... objects) {
						super.onEnterFullscreen(url, objects);
					}

					@Override
					public void onAutoComplete(String url, Object... objects) {
						super.onAutoComplete(url, objects);
						VideoUIHelper.this.onBackPressed();
						notifyDataSetChanged();
						if (completeListener!= null){
							completeListener.playComplete();
						}
					}
					@Override
					public void onClickStartError(String url, Object... objects) {
						super.onClickStartError(url, objects);

					}

					@Override
					public void onQuitFullscreen(String url, Object... objects) {
						super.onQuitFullscreen(url, objects);
						if (bean.player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
							GSYVideoPlayer.releaseAllVideos();
						}
						if (bean.backButton){
							bean.player.getBackButton().setVisibility(View.VISIBLE);
							bean.player.getBackButton().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// backFromWindowFull returns false when no fullscreen view was
									// shown, and then the button closes the Activity.
									if (!VideoUIHelper.this.onBackPressed()){
										activity.finish();
									}
								}
							});
						}else{
							bean.player.getBackButton().setVisibility(View.GONE);
						}
						EventBus.getDefault().post(new NotifyVideoAdapterEvent());}
				}).setLockClickListener(new LockClickListener() {
					@Override
					public void onClick(View view, boolean lock) {
					}
				}).build(bean.player);


		// Replaces the player's own fullscreen handling so bean.statusBar is used and
		// fullScreenListener is told.
		bean.player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.player.startWindowFullscreen(activity, true, bean.statusBar);
				isFull = true;
				if (fullScreenListener != null){
					fullScreenListener.playFullScreen();
				}
			}
		});
		if (bean.backButton){
			bean.player.getBackButton().setVisibility(View.VISIBLE);
			bean.player.getBackButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!VideoUIHelper.this.onBackPressed()){
						activity.finish();
					}
				}
			});
		}else{
			bean.player.getBackButton().setVisibility(View.GONE);
		}
		// A pending start position is used once and then reset to 0, so later starts use the
		// default position.
		if (bean.startTime != 0) {
			bean.player.setPositionOnStart(bean.startTime);
			bean.startTime = 0;
		}
		bean.player.startPlayLogic();

		// playListener.startPlay is called one second after playback is started.
		myHandler.sendEmptyMessageDelayed(STARTPLAY,1000);
	}
	/**
	 * Static, so it is shared by every instance; onDestroy on any instance removes all pending
	 * messages.
	 */
	private static Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
				case STARTPLAY:{
					if (playListener != null){
						playListener.startPlay();
					}
				}
				break;
				case STOPPLAY:{
					if (playListener != null){
						playListener.stopPlay();
					}
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Saves the position in whole seconds, e.g. 75500 ms becomes 75, and marks the pause as
	 * automatic so onResume will undo it.
	 */
	public void onPause() {
		for (int i = 0; i < videoList.size(); i++) {
			VideoBean bean = videoList.get(i);
			if (GSYVideoManager.instance().getPlayTag().equals(bean.url) && bean.player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING){
				isPause = true;
				isAutoPause = true;
				playingTime = bean.player.getCurrentPositionWhenPlaying()/1000;
				GSYVideoManager.onPause();
			}
		}
	}

	/**
	 * Resumes only when the pause came from onPause; a pause made by pause() or by the user is
	 * kept.
	 */
	public void onResume() {
		for (int i = 0; i < videoList.size(); i++) {
			VideoBean bean = videoList.get(i);
			if (GSYVideoManager.instance().getPlayTag().equals(bean.url) && bean.player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PAUSE && isAutoPause){
				isPause = false;
				isAutoPause = false;
				GSYVideoManager.onResume();
			}
		}
	}
	/**
	 * Does not set isAutoPause, so the next onResume leaves this pause in place.
	 */
	public void pause() {
		for (int i = 0; i < videoList.size(); i++) {
			VideoBean bean = videoList.get(i);
			if (GSYVideoManager.instance().getPlayTag().equals(bean.url) && bean.player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING) {
				isPause = true;
				GSYVideoManager.onPause();
			}
		}
	}
	/**
	 * Unlike onResume, this resumes the tagged entry whenever it is paused, whatever isAutoPause
	 * is.
	 */
	public void resume(String url) {
		for (int i = 0; i < videoList.size(); i++) {
			VideoBean bean = videoList.get(i);
			if (GSYVideoManager.instance().getPlayTag().equals(bean.url) && bean.player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PAUSE){
				isPause = false;
				GSYVideoManager.onResume();
			}
		}
	}

	/**
	 * Activity onDestroy方法中调用
	 */
	public void onDestroy(){
		// Unregisters only while activity is set; activity is cleared straight after, so a second
		// call does not unregister again.
		if (activity != null) {
			activity.unregisterReceiver(NetworkReceiver);
		}
		activity = null;
		GSYVideoPlayer.releaseAllVideos();
		myHandler.removeCallbacksAndMessages(null);
		playListener = null;
	}

	/**
	 * Activity onBackPressed方法中调用
	 */
	public boolean onBackPressed(){
		// Returns true when a fullscreen view was closed; the Activity should handle back itself
		// only on false.
		return GSYVideoPlayer.backFromWindowFull(activity);
	}

	/**
	 * Activity onConfigurationChanged方法中调用
	 */
	public void onConfigurationChanged(Configuration newConfig){
		// Passes the configuration change only to the entry whose player holds the current play
		// tag.
		for (int i = 0; i < videoList.size(); i++) {
			VideoBean bean = videoList.get(i);
			if (GSYVideoManager.instance().getPlayTag().equals(bean.url)) {
				bean.player.onConfigurationChanged(activity, newConfig, null);
			}
		}
	}

	/**
	 * On a connectivity change, if the tagged entry is playing and the network is connected but
	 * not wifi, playback is paused and the wifi dialog is shown.
	 */
	private BroadcastReceiver NetworkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			for (int i = 0; i < videoList.size(); i++) {
				VideoBean bean = videoList.get(i);

				if (GSYVideoManager.instance().getPlayTag().equals(bean.url)) {
					if ((bean.player != null) && bean.player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING) {
						if (YongpaiUtils.isNetworkConnected(context) && !YongpaiUtils.isWifi(context)) {
							pause();
							showWifiDialog(activity,bean.player);
						}
					}
				}
			}
		}
	};

	private void registerNetWorkReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		activity.registerReceiver(NetworkReceiver,filter);
	}
	/**
	 * Returns the url of the first entry that is buffering, playing, paused or preparing, or null
	 * when there is none.
	 */
	public String getPlayingUrl(){
		for (int i = 0; i < videoList.size(); i++) {
			VideoBean bean = videoList.get(i);
			if (bean != null){
				StandardGSYVideoPlayer player = bean.player;
				if (player != null && (player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING_BUFFERING_START || player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING
				|| player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PAUSE || player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PREPAREING)){
					return bean.url;
				}
			}
		}
		return null;
	}
	/**
	 * Counts only the playing state, so a paused or buffering video returns false here while
	 * getPlayingUrl still returns its url.
	 */
	public boolean isPlaying(){
		for (int i = 0; i < videoList.size(); i++) {
			VideoBean bean = videoList.get(i);
			if (bean != null){
				StandardGSYVideoPlayer player = bean.player;
				if (player != null && player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * With no network only a toast is shown. Confirm restarts playback and schedules STARTPLAY one
	 * second later; cancel sends STOPPLAY at once.
	 */
	public void showWifiDialog(final Activity activity, final StandardGSYVideoPlayer player) {
		if (!NetworkUtils.isAvailable(activity)){
			Toast.makeText(activity,activity.getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getResources().getString(R.string.tips_not_wifi));

		builder.setPositiveButton(activity.getResources().getString(R.string.tips_not_wifi_confirm), new
				DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						player.startPlayLogic();
						myHandler.sendEmptyMessageDelayed(STARTPLAY,1000);
					}
				});
		builder.setNegativeButton(activity.getResources().getString(R.string.tips_not_wifi_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Message msg = new Message();
						msg.what = STOPPLAY;
						myHandler.sendMessage(msg);

					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	/**
	 * 释放所有播放器
	 */
	public void release(){
		// Static, so it releases every player handled by the library, not just this helper's.
		StandardGSYVideoPlayer.releaseAllVideos();
	}

	private boolean orientationEnable = true;
	public boolean isOrientationEnable() {
		return orientationEnable;
	}

	public void setOrientationEnable(boolean orientationEnable) {
		this.orientationEnable = orientationEnable;
	}
	private boolean isDisableSeek;
	private boolean isDisableLocalStart;
	/**
	 * This applies to players that exist now and to players created later by setUp.
	 */
	public void setDisableLocalStart() {
		isDisableLocalStart = true;
		for (VideoBean bean : videoList) {
			bean.player.setDisableLocalPlayLog(true);
		}
	}
	/**
	 * Empty urls and a time of 0 are ignored; only the first entry with a matching url is changed.
	 * startTime is stored as well because the next startPlay rebuilds the entries with new
	 * players, and startPlay applies the carried startTime to the new player.
	 */
	public void setStartPlayTime(String url,long timeMills){
		if (TextUtils.isEmpty(url) || timeMills == 0l )
			return;
		for (int i = 0; i < videoList.size(); i++) {
			VideoBean bean = videoList.get(i);
			if (bean != null){
				MyStandardGSYVideoPlayer player = bean.player;
				if (player != null && url.equals(bean.url)){
					player.setPositionOnStart(timeMills);
					bean.startTime = timeMills;
					return;
				}
			}
		}
	}
	/**
	 * url must not be null. Unlike setStartPlayTime this accepts 0, which clears a pending start
	 * position because startPlay treats 0 as none.
	 */
	public void setStartPlay(String url,long timeMills){
		for (int i = 0; i < videoList.size(); i++) {
			VideoBean bean = videoList.get(i);
			if (bean != null){
				MyStandardGSYVideoPlayer player = bean.player;
				if (player != null && url.equals(bean.url)){
					player.setPositionOnStart(timeMills);
					bean.startTime = timeMills;
					return;
				}
			}
		}
	}
	/**
	 * Releases all players, then runs setUp again on a copy of every entry. The entries come back
	 * in the same order with new players, and each keeps its pending startTime.
	 */
	private void notifyDataSetChanged(){
		release();
		List<VideoBean> temList = new ArrayList<>();
		temList.addAll(videoList);
		videoList.clear();

		for (int i = 0; i < temList.size(); i++) {
			VideoBean temp = temList.get(i);
			setUp(temp.frame,temp.title,temp.img,temp.url,temp.backButton,temp.statusBar,temp.isDisableSeek);
			// setUp has just appended the rebuilt entry, so it is the last one in the list.
			videoList.get(videoList.size() - 1).startTime = temp.startTime;
		}
	}
	/**
	 * Called after playback ends on its own, once fullscreen has been left and the covers
	 * restored.
	 */
	public interface PlayOnCompleteListener{
		void playComplete();
	}
	/**
	 * startPlay is posted one second after playback starts or after the wifi dialog is confirmed;
	 * stopPlay is posted when the wifi dialog is cancelled.
	 */
	public interface StartPlayListener{
		void startPlay();
		void stopPlay();
	}
	/**
	 * Called when the fullscreen button opens fullscreen.
	 */
	public interface FullScreenListener{
		void playFullScreen();
	}
}
