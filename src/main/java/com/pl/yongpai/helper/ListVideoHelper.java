/*
 * Wraps a ListVideoUtil so that one video plays inside a scrolling list, moves into a floating
 * small window when its row scrolls away, and goes fullscreen in the given container. An item
 * click binds the row's player under this helper's tag and starts the URL. onVideoScroll keeps
 * firstVisibleItem and lastVisibleItem up to date, and the playback callbacks compare the playing
 * position with that range. onResume and onPause register and unregister a connectivity receiver,
 * which pauses playback on a mobile network and asks before resuming. Whenever a player is
 * released or moved, the OnListVideoLisenter is asked to refresh the list.
 */
package com.pl.yongpai.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.videoplayer.SampleListener;
import com.pailian.qianxinan.R;
import com.pl.base.utils.ScreenUtils;
import com.pl.yongpai.widget.gsyplayer.ListVideoUtil;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * 视频助手类
 * 1,进入全屏
 * 2,小窗口播放功能[这里要注意跳出页面的刷新问题]
 */
public class ListVideoHelper{
	/**
	 * Small-window width is half the screen width, computed once from the application context when
	 * the class loads.
	 */
	public static final int videoWidth = ScreenUtils.getScreenWidth(AppApplication.getContext())/2;
	/**
	 * Integer division by 4 comes first: a 1080-pixel screen gives width 540, then 540/4=135 and
	 * 135*3=405.
	 */
	public static final int videoHight = videoWidth/4 * 3;

	/**
	 * Data positions of the first and last visible rows, with header rows subtracted; written only
	 * by onVideoScroll and read when the small window is closed.
	 */
	public int firstVisibleItem, lastVisibleItem;
	private boolean actionBar;
	private boolean statusBar;

	private Activity mActivity;
	/**注册广播接收者*/
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on every connectivity change but only acts on a playing player while connected
			// without Wi-Fi; the dialog then decides whether playback resumes.
			StandardGSYVideoPlayer player = listVideoUtil.getGsyVideoPlayer();
			//状态2为正在播放
			if(player != null && player.getCurrentState() == 2 
					&& YongpaiUtils.isNetworkConnected(context) && !YongpaiUtils.isWifi(context)){
				player.onVideoPause();
				showWifiDialog(mActivity,player);
			}
		}
	};
	private ListVideoUtil listVideoUtil;
	private FrameLayout video_full_container;
	private String tag;
	private OnListVideoLisenter lisenter;


	/**
	 * 如果没有tag那么在播放逻辑上面就无法断定
	 * 哪个播放器播放的小窗口
	 * @param mActivity
	 * @param video_full_container
	 * @param actionBar 显示小窗口时,忽略ActionBar的距离.显示在正确的位置
	 * @param statusBar 显示小窗口时,忽略StatusBar距离,显示在正确的位置
	 */
	public ListVideoHelper(Activity mActivity,FrameLayout video_full_container,boolean actionBar,boolean statusBar){
		// This constructor leaves tag null, so setListVideoTag must be called before
		// onVideoItemClick or before a small window is closed, both of which throw without a tag.
		if(mActivity == null || video_full_container == null){
			throw new RuntimeException("activity,video_full_container不能为空");
		}
		this.mActivity = mActivity;
		this.video_full_container = video_full_container;
		this.actionBar = actionBar;
		this.statusBar  = statusBar;
		initVideoUtil();
	}
	/**
	 * @param mActivity
	 * @param video_full_container
	 * @param tag 
	 * @param actionBar 显示小窗口时,忽略ActionBar的距离.显示在正确的位置
	 * @param statusBar 显示小窗口时,忽略StatusBar距离,显示在正确的位置
	 */
	public ListVideoHelper(Activity mActivity,FrameLayout video_full_container,String tag,boolean actionBar,boolean statusBar,OnListVideoLisenter lisenter){
		if(mActivity == null || video_full_container == null || TextUtils.isEmpty(tag)){
			throw new RuntimeException("activity,video_full_container,tag不能为空");
		}
		this.mActivity = mActivity;
		this.video_full_container = video_full_container;
		this.tag = tag;
		this.actionBar = actionBar;
		this.statusBar  = statusBar;
		this.lisenter = lisenter;
		initVideoUtil();
	}
	/**
	 * Fullscreen playback is placed in the supplied container with the status bar hidden and the
	 * lock enabled; the callback below reacts to the util's state changes.
	 */
	private void initVideoUtil(){
		listVideoUtil = new ListVideoUtil(mActivity);
		listVideoUtil.setFullViewContainer(video_full_container);
		listVideoUtil.setHideStatusBar(true);
		listVideoUtil.setNeedLockFull(true);
		listVideoUtil.setVideoAllCallBack(new SampleListener() {
			@Override
			public void onPrepared(String url, Object... objects) {
				super.onPrepared(url, objects);
			}
			@Override
			public void onQuitSmallWidget(String url, Object... objects) {
				super.onQuitSmallWidget(url, objects);
				if(TextUtils.isEmpty(tag)){
					throw new RuntimeException("tag不能为空");
				}
				// The small window is released only if the playing item belongs to this tag and
				// its row is off-screen. For example, with visible rows 3 to 7, position 5 keeps
				// the player, while position 9 releases it and refreshes the list so the row is
				// redrawn.
				if(listVideoUtil.getPlayPosition() >= 0){
					if(listVideoUtil.getPlayTAG().equals(tag)){
						int position = listVideoUtil.getPlayPosition();
						if(!(position < firstVisibleItem || position > lastVisibleItem)){
							//当前播放的位置
							return;
						}
						//对应的播放列表TAG
						listVideoUtil.releaseVideoPlayer();
						if(lisenter !=null){
							lisenter.notifyDataSetChanged();
						}
					}
				}
			}
			@Override
			public void onQuitFullscreen(String url, Object... objects) {
				super.onQuitFullscreen(url, objects);
				// The list is refreshed after every fullscreen exit, whatever the player state.
				if (listVideoUtil.getGsyVideoPlayer().getCurrentState()==6){
					listVideoUtil.releaseVideoPlayer();
					GSYVideoPlayer.releaseAllVideos();
				}
				if(lisenter !=null){
					lisenter.notifyDataSetChanged();
				}
			}
			@Override
			public void onAutoComplete(String url, Object... objects) {
				// On completion the player steps back one level: from small window or fullscreen
				// to the row, or from the row to fully released.
				super.onAutoComplete(url, objects);
				//播放完成切换,
				if(listVideoUtil.isSmall()){
					//释放小窗口播放的状态,回到原始状态(只在小窗口状态下才会这样)
					listVideoUtil.smallVideoToNormal();
				}else if(listVideoUtil.isFull()){
					//释放全屏状态,回到原始状态
					listVideoUtil.backFromFull();
				}else{
					//正常状态下释放播放器并刷新列表
					listVideoUtil.releaseVideoPlayer();
					GSYVideoPlayer.releaseAllVideos();
					if(lisenter !=null){
						lisenter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onClickStartThumb(String url, Object... objects) {
				super.onClickStartThumb(url, objects);
			}
		});
	}

	/**
	 * 视频item点击事件
	 *  没有tag是不能进入到播放逻辑的
	 * @param view 列表根root
	 * @param videoView 视频播放器View
	 * @param position
	 */
	public void onVideoItemClick(int position,View view, FrameLayout videoView,ImageView image,String title,String url) {
		if(TextUtils.isEmpty(tag)){
			throw new RuntimeException("tag不能为空");
		} 
		// The click listener replaces any earlier listener on the row view. It refreshes the list
		// first, then sets position and tag explicitly before starting the URL.
		listVideoUtil.addVideoPlayer(position, view, //root
				tag, //
				videoView,image
		);
		view.setOnClickListener(v -> {
			if(lisenter !=null){
				lisenter.notifyDataSetChanged();
			}
			//因为tag是手动添加的所以listVideoUtil无法判断哪个是对应的播放器,手动设置
			listVideoUtil.setPlayPositionAndTag(position,tag);
			listVideoUtil.startPlay(url);
		});
	}
	/**
	 * 作用在 recycleView 和 listView
	 * 列表滚动监听用于处理小窗口播放
	 * @param firstVisibleItem 当前在屏幕中第一个可见项在数据中的位置
	 * @param visibleItemCount 当前在屏幕可见项条数
	 * @param headerCount 添加的头部条数
	 */
	public void onVideoScroll(int firstVisibleItem,int visibleItemCount,int headerCount) {
		// Scrolling is ignored in fullscreen, and while header rows are still at the top the
		// stored range is left unchanged.
		if(listVideoUtil.isFull()){
			//全屏的时候滑动不初理
			return;
		}
		if(firstVisibleItem<headerCount){
			return;
		}
		// Example: headerCount 1, firstVisibleItem 4 and visibleItemCount 5 give positions 3 to 7.
		int firstPosition = firstVisibleItem-headerCount;
		int lastPosition = visibleItemCount+firstPosition-1;
		// Repeated callbacks for the same range return here, so the small window is not toggled
		// again.
		if(this.firstVisibleItem == firstPosition
				&& this.lastVisibleItem == lastPosition){
			return;
		}
		this.firstVisibleItem = firstPosition;
		this.lastVisibleItem = lastPosition;
		int position = listVideoUtil.getPlayPosition();
		//当前播放的视频显示在列表中，需要对播放状态处理,回到原始位置
		if (position >= this.firstVisibleItem && position <= this.lastVisibleItem) {
			if (listVideoUtil.isSmall()) {
				//释放小窗口
				listVideoUtil.smallVideoToNormal();
			}
		}else if (!listVideoUtil.isSmall()) {
			listVideoUtil.showSmallVideo(new Point(videoWidth, videoHight), actionBar, statusBar);
		}
	}	
	/**
	 * Must be paired with onPause; unregistering a receiver that was never registered makes
	 * Android throw.
	 */
	public void onResume(){
		//注册网络监听广播接受者
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		mActivity.registerReceiver(networkReceiver, filter);
	}
	public void onPause(){
		// Players are released before the receiver is dropped, so nothing keeps playing while
		// paused.
		listVideoUtil.releaseAllVideoPlayer();
		//反注册网络监听广播接受者
		mActivity.unregisterReceiver(networkReceiver);
	}
	public void onDestory(){
		listVideoUtil.releaseAllVideoPlayer();
	}

	public void releas(){
		listVideoUtil.releaseAllVideoPlayer();
	}
	/**
	 * 
	 * @return true如果全屏状态,false如果正常状态
	 */
	public boolean onBackPressed(){
		return listVideoUtil.backFromFull();
	}

	/**
	 * 显示wifi确定对话框
	 */
	public void showWifiDialog(final Activity activity, final StandardGSYVideoPlayer player) {
		// Without any network the user only sees a toast. Confirming restarts the play logic;
		// cancelling leaves playback paused and refreshes the list.
		if (!NetworkUtils.isAvailable(activity)) {
			Toast.makeText(activity, activity.getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getResources().getString(R.string.tips_not_wifi));
		builder.setPositiveButton(activity.getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				player.startPlayLogic();
			}
		});
		builder.setNegativeButton(activity.getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(lisenter !=null){
					lisenter.notifyDataSetChanged();
				}
			}
		});
		builder.create().show();
	}
	/**
	 * 设置播放器下方间距
	 * @param margin
	 */
	public void setPlayerBottomMargin(int margin){
		listVideoUtil.setPlayerBottomMargin(margin);
	}
	/**
	 * 如果之前没有初始化时候定义tag,那么需要手动设置
	 * @param tag
	 */
	public void setListVideoTag(String tag){
		this.tag = tag;
	}
	/**
	 * 手动设置listVideoLisenter监听
	 * @param lisenter
	 */
	public void setListVideoListener(OnListVideoLisenter lisenter){
		this.lisenter = lisenter;
	}
	/**
	 * 添加或者移动的时候,需要刷新一下列表
	 */
	public void notifyDataSetChanged() {
		if(lisenter !=null){
			lisenter.notifyDataSetChanged();
		}
	}
	public interface OnListVideoLisenter{
		/**视频播放器因为滑动导致其他一个视频播放器显示出来,listView/recycleView 刷新一下就好了(ListVideoHelper用回调来实现这个需求)*/
		public void notifyDataSetChanged();
	}



}
