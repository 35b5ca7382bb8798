/*
 * Reads unfinished cache entries from the database and formats progress text, passing both to the
 * view interface instead of touching widgets itself. The activity calls freshCachingData on resume
 * and after service state changes, and calls freshCachingStatus on each progress report.
 */
package com.obrenia.yongpai.videoCache;

import android.content.Context;

import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class VideoCachingPresenter {

	private DbUtils db;
	
	private IVideoCacingView videoCachingView;

	public VideoCachingPresenter(Context context,IVideoCacingView videoCachingView) {
		this.videoCachingView = videoCachingView;
		db = DBHelper.getInstance(context);
	}

	/**
	 * Converts the byte counts into size text and also passes the raw counts on, so the view can
	 * work out the percentage.
	 */
	public void freshCachingStatus(String videoId,long totalSize, long currentSize) {
		String currentSizeM = YongpaiUtils.byteToM(currentSize);
		String totalSizeM = YongpaiUtils.byteToM(totalSize);
		videoCachingView.setCachingProgress(videoId, totalSize, currentSize, currentSizeM+"M/"+totalSizeM+"M");
	}

	/**
	 * 检索未完成缓存的视频列表
	 * @return 未完成缓存的视频，查询失败时为null
	 */
	public List<VideoCacheGbxxBean> freshCachingData() {
		List<VideoCacheGbxxBean> cachingList = null;
		try {
			// Selects entries whose isCompletion is 0, in createTime order.
			cachingList = db.findAll(Selector.from(VideoCacheGbxxBean.class).where("isCompletion", "=", 0).orderBy("createTime"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The view is updated even after a failed query; it receives null, which the activity
		// treats as an empty list.
		videoCachingView.freshCachingData(cachingList);
		return cachingList;
	}

}
