/*
 * Shows the videos still being cached, lets the user pause or resume one video or all of them, and
 * in an edit mode select entries and delete them. On resume it asks the presenter to reload
 * unfinished entries from the database and binds to VideoCacheService. On pause it clears the
 * service listener and unbinds. While bound, the service's listener routes progress reports
 * through the presenter into setCachingProgress, and state changes trigger a full list reload. One
 * list instance is shared with the adapter and refilled in place, so the adapter and the click
 * handlers read the same entries.
 */
package com.obrenia.yongpai.videoCache;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class VideoCachingActivity extends BaseActivity implements
		IVideoCacingView,AdapterView.OnItemClickListener,View.OnClickListener {


	@ViewInject(R.id.ll_video_caching)
	private LinearLayout ll_caching;
	@ViewInject(R.id.lv_video_caching)
	private ListView lv_caching;
	@ViewInject(R.id.ll_video_caching_status)
	private LinearLayout ll_caching_status;
	@ViewInject(R.id.iv_video_caching_status)
	private ImageView iv_caching_status;
	@ViewInject(R.id.tv_video_caching_status)
	private TextView tv_caching_status;
	@ViewInject(R.id.tv_video_caching_delete)
	private TextView tv_caching_delete;

	/**
	 * Built over cachingList and reads that same list instance, so the list must be changed in
	 * place and never replaced.
	 */
	private VideoCachingAdapter adapter;
	/**
	 * Its label and click listener flip between entering and leaving edit mode each time
	 * setEditorMode runs.
	 */
	private TextView bt_right;
	/**
	 * Select-all button, placed in the title bar's left slot only while edit mode is on.
	 */
	private TextView bt_left;

	/**
	 * Shared by the pause/resume-all bar and by row taps, so a tap on either within 1000 ms of the
	 * last accepted tap is rejected.
	 */
	private long lastClickTime;//上次点击时间

	private VideoCachingPresenter presenter;

	private List<VideoCacheGbxxBean> cachingList;

	/**
	 * Null until the connection delivers the service, and null again after a disconnect; every
	 * control method checks it and does nothing while it is null.
	 */
	private VideoCacheService videoCacheService;
	/**
	 * Created in onResume and set back to null in onPause, so each visible period gets a fresh
	 * binding.
	 */
	private ServiceConnection conn;
	
	@Override
	protected View initTitleRightButton() {
		bt_right = new TextView(this);
		bt_right.setText("编辑");
		bt_right.setGravity(Gravity.CENTER);
		bt_right.setBackgroundResource(com.obrenia.yongpai.R.color.transparent);
		bt_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		bt_right.setTextColor(getResources().getColor(com.ht.expandtabview.R.color.white));
		bt_right.setOnClickListener(view->setEditorMode(true));
		return bt_right;
	}
	
	private void initLeftButton(){
		bt_left = new TextView(this);
		bt_left.setText("全选");
		bt_left.setGravity(Gravity.CENTER);
		bt_left.setBackgroundResource(com.obrenia.yongpai.R.color.transparent);
		bt_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		bt_left.setTextColor(getResources().getColor(com.ht.expandtabview.R.color.white));
		// Only checks entries; unchecking is done one row at a time through onItemClick.
		bt_left.setOnClickListener(view->{
			for (int i = 0; i < cachingList.size(); i++) {
				cachingList.get(i).setChecked(true);
			}
			adapter.notifyDataSetChanged();
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_caching);
		ViewUtils.inject(this);//注入view和事件
		// The list is created before the adapter so both hold the same instance.
		cachingList = new ArrayList<VideoCacheGbxxBean>();
		adapter = new VideoCachingAdapter(this,cachingList);
		lv_caching.setAdapter(adapter);
		lv_caching.setOnItemClickListener(this);
		// The presenter reports back to this activity through IVideoCacingView.
		presenter = new VideoCachingPresenter(this,this);
		// Built here but attached to the title bar only when edit mode starts.
		initLeftButton();
	}
	
	/**
	 * This and the next four control methods forward to the bound service and are ignored while it
	 * is not bound.
	 */
	@Override
	public void pauseAll() {
		if(videoCacheService!=null){
			videoCacheService.pauseAll();
		}
	}

	@Override
	public void resumeAll() {
		if(videoCacheService!=null){
			videoCacheService.resumeAll();
		}
	}

	@Override
	public void pause(String videoId) {
		if(videoCacheService!=null){
			videoCacheService.pause(videoId);
		}
	}

	@Override
	public void resume(String videoId) {
		if(videoCacheService!=null){
			videoCacheService.resume(videoId);
		}
	}
	@Override
	public void delete(String... videoId) {
		if(videoCacheService!=null){
			videoCacheService.delete(videoId);
		}
	}

	/**
	 * Updates one row in place instead of redrawing the list. It finds the entry by id and stops
	 * at the first match; if that row is off screen it stops without touching anything. For a
	 * visible row it sets the size text, the status text and the seek bar.
	 */
	@Override
	public void setCachingProgress(String videoId,long totalSize,long currentSize,String size	) {
		int firstVisiblePosition = lv_caching.getFirstVisiblePosition();
		int lastVisiblePosition = lv_caching.getLastVisiblePosition();
		for (int i = 0; i < cachingList.size(); i++) {
			VideoCacheGbxxBean bean = cachingList.get(i);
            if (bean == null) {
                continue;
            }
            if(videoId.equals(bean.getVideoId())){
            	if(i<firstVisiblePosition||i>lastVisiblePosition){
            		//最小位置在第一个可显示条目位置的前面或者最大位置
        			//在最后一个可显示条目位置的后面
        			break;
        		}
                //找到当前视频对应的视图，然后更新显示的占比
                View view = lv_caching.getChildAt(i - firstVisiblePosition);
                // getChildAt counts from the first visible row, so item 12 with row 10 at the top
                // is child 2.
                if(view!=null){
                	TextView tv_caching_size = (TextView) view.findViewById(R.id.tv_item_video_caching_size);
                	TextView tv_caching_status = (TextView) view.findViewById(R.id.tv_item_video_caching_status);
                	SeekBar sb_caching = (SeekBar) view.findViewById(R.id.sb_video_caching);
                	tv_caching_size.setText(size);
                	tv_caching_status.setText("下载中");
                	if(totalSize>0){
                		// The multiply is done in long, so large byte counts do not overflow int:
                		// 30 MB of 120 MB gives 30 * 100 / 120 = 25. The totalSize > 0 guard
                		// avoids dividing by zero while the size is unknown.
                		sb_caching.setProgress((int) ((currentSize * 100L) / totalSize));
                	}
                }
        		break;
            }
		}
	}
	
	/**
	 * setVisibility is called only when the state actually changes.
	 */
	@Override
	public void setCachingVisible(boolean isVisible) {
		if(isVisible){
			if(ll_caching.getVisibility()!=View.VISIBLE){
				ll_caching.setVisibility(View.VISIBLE);
			}
		}else{
			if(ll_caching.getVisibility()!=View.GONE){
				ll_caching.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Receives the presenter's list, which is null when the query failed. The old entries are
	 * still in this.cachingList, so each new entry copies the checked flag of the old entry with
	 * the same video id; this keeps selections across refreshes. Then the shared list is refilled
	 * and the all-status bar is set.
	 */
	@Override
	public void freshCachingData(List<VideoCacheGbxxBean> cachingList) {
		boolean isActive = false ; 
		//保留列表中视频原有的选中状态
		if(cachingList!=null&&!cachingList.isEmpty()){
			for (int i = 0; i < cachingList.size(); i++) {
				for (int j = 0; j < this.cachingList.size(); j++) {
					if(cachingList.get(i).getVideoId().equals(this.cachingList.get(j).getVideoId())){
						cachingList.get(i).setChecked(this.cachingList.get(j).isChecked());
					}
				}
			}
		}
		// Clearing must come after the flags are copied, because the copy reads the old entries
		// from this list.
		this.cachingList.clear();
		if(cachingList!=null&&!cachingList.isEmpty()){
			this.cachingList.addAll(cachingList);
		}
		// An isPause of 0 means active. A single active entry makes the bar show "stop" and offer
		// pause-all. A list with none, or an empty or null list, shows "play" and offers
		// start-all.
		for (int i = 0; cachingList != null && i < cachingList.size(); i++) {
			if(0==cachingList.get(i).getIsPause()){
				isActive = true;
				break;
			}
		}
		if(isActive){
			iv_caching_status.setImageDrawable(YongpaiUtils.getDrawable(this, R.drawable.stop));
			tv_caching_status.setText("全部暂停");
		}else{
			iv_caching_status.setImageDrawable(YongpaiUtils.getDrawable(this, R.drawable.play));
			tv_caching_status.setText("全部开始");
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置编辑模式
	 * @param editorMode 是否进入编辑模式
	 */
	private void setEditorMode(boolean editorMode) {
		// On entering edit mode, select-all takes the left title slot, the delete button shows and
		// the all-status bar hides. On leaving, the default left button is restored and the status
		// bar shows only if the list has entries. The adapter redraw shows or hides the row
		// checkboxes.
		if (editorMode) {
			bt_right.setText("取消");
			bt_right.setOnClickListener(view->setEditorMode(false));
			getTitlebar().setBt_left(bt_left);
			tv_caching_delete.setVisibility(View.VISIBLE);
			setCachingVisible(false);
		} else {
			bt_right.setText("编辑");
			bt_right.setOnClickListener(view->setEditorMode(true));
			getTitlebar().setBt_left(initTitleLeftButton());
			tv_caching_delete.setVisibility(View.GONE);
			setCachingVisible(!cachingList.isEmpty());
		}
		adapter.setEditorMode(editorMode);
		adapter.notifyDataSetChanged();
	}

	@OnClick(value={R.id.ll_video_caching_status,R.id.tv_video_caching_delete})
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_video_caching_status:
			long currentTimeMillis = System.currentTimeMillis();
			// Taps closer than 1000 ms apart are rejected; only accepted taps move lastClickTime
			// forward.
			if(currentTimeMillis-lastClickTime<1000){
				ToastUtils.showMessage(this, "请不要频繁点击");
				return;
			}
			lastClickTime = currentTimeMillis;
			// The action is chosen from the label that freshCachingData set, so the bar's text and
			// its action always agree.
			if("全部开始".equals(tv_caching_status.getText())){
				resumeAll();
			}else{
				pauseAll();
			}
			break;
		case R.id.tv_video_caching_delete://删除缓存
			//获取需要删除的视频id
			List<String> videoIds = new ArrayList<String>();
			// Collects the ids of checked entries. With nothing checked, delete still runs with a
			// zero-length array.
			for (int i = 0; i < cachingList.size(); i++) {
				VideoCacheGbxxBean bean = cachingList.get(i);
				if(bean.isChecked()){
					videoIds.add(bean.getVideoId());
				}
			}
			delete(videoIds.toArray(new String[videoIds.size()]));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps directly onto cachingList, the same list the adapter draws.
		VideoCacheGbxxBean bean = cachingList.get(position);
		// The bean flag and the row's checkbox are flipped together, so no full redraw is needed.
		if (adapter.isEditorMode()) { // 是编辑模式。
			if (view != null) {
				CheckBox cbEditor = (CheckBox) view
						.findViewById(R.id.cb_item_video_caching);
				boolean checked = bean.isChecked();
				bean.setChecked(!checked);
				cbEditor.setChecked(!checked);
			}
		}else{
			long currentTimeMillis = System.currentTimeMillis();
			if(currentTimeMillis-lastClickTime<1000){
				ToastUtils.showMessage(this, "请不要频繁点击");
				return;
			}
			lastClickTime = currentTimeMillis;
			// isPause 0 means active, so a tap pauses it. Otherwise the row shows "waiting" at
			// once and a resume is requested; the real state arrives later through the service
			// listener.
			if(0==bean.getIsPause()){
				pause(bean.getVideoId());
			}else{
				if(view!=null){
					TextView tv_caching_status = (TextView) view.findViewById(R.id.tv_item_video_caching_status);
					tv_caching_status.setText("下载等待");
				}
				resume(bean.getVideoId());
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The listener is cleared before unbinding, so the service stops calling into a paused
		// activity. videoCacheService itself keeps its reference until a disconnect.
		if(videoCacheService!=null){
			videoCacheService.setOnInfoListener(null);
		}
		unbindService(conn);
		conn = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the database first, so the list appears even before the service is bound.
		presenter.freshCachingData();
		conn = new MyServiceConnection();
		// BIND_AUTO_CREATE creates the service if it is not already running.
		bindService(new Intent(this,VideoCacheService.class), conn, BIND_AUTO_CREATE);
	}
	
	class MyServiceConnection implements ServiceConnection{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast assumes the service runs in this process and returns its own MyBinder.
			VideoCacheService.MyBinder binder = (VideoCacheService.MyBinder) service;
			videoCacheService = binder.getService();
			videoCacheService.setOnInfoListener(new VideoCacheService.OnInfoListener() {
				
				@Override
				public void onProgressChanged(String videoId,int status, long totalSize,
						long currentSize) {
					// Progress goes through the presenter, which builds the size text and calls
					// back into setCachingProgress.
					presenter.freshCachingStatus(videoId,totalSize,currentSize);
					
				}
				
				@Override
				public void onResume(int activeCount) {
					// In edit mode the status bar stays hidden, as setEditorMode requires.
					// Otherwise the bar shows only while activeCount is non-zero.
					if(!adapter.isEditorMode()){
						if(activeCount==0){
							setCachingVisible(false);
						}else{
							setCachingVisible(true);
						}
					}
					presenter.freshCachingData();//刷新列表
				}
				
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// With the reference cleared, the control methods become no-ops until the next bind.
			videoCacheService = null;
		}
		
	}

	@Override
	protected String initTitleCenterString() {
		return "正在缓存";
	}
}
