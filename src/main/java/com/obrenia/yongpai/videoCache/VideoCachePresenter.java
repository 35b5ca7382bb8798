/*
 * Reads cache records from the local database and pushes them into an IVideoCacheView.
 * freshCachingData queries unfinished rows by creation time and forwards them; initCachingStatus
 * and freshCachingStatus reuse it, pick the banner video and fill its count, title, size and
 * progress, and freshCachedData forwards finished rows. Every query runs on the calling thread.
 */
package com.obrenia.yongpai.videoCache;

import android.content.Context;

import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 视频缓存主页面的逻辑控制器
 * 逻辑：
 * 1.获取正在缓存的视频列表
 * 2.在恢复时，重新获取正在缓存的视频列表，并刷新正在缓存的UI
 * 3.获取已经缓存的视频列表，并刷新已缓存的UI
 * 4.获取视频缓存的状态，并刷新正在缓存的UI
 */

public class VideoCachePresenter{
    private HttpUtils hu;
    private DbUtils db;
    private IVideoCacheView videoCacheView;
    private Context mContext;
    public VideoCachePresenter(Context context, IVideoCacheView videoCacheView) {
        this.videoCacheView = videoCacheView;
        mContext = context;

        db = DBHelper.getInstance(context);
        hu = HttpHelper.getInstance();
    }

    /**
     * Returns the list as well as forwarding it, so the status methods reuse one query; it is null
     * when the query throws, and the view treats null like empty.
     */
    public List<VideoCacheGbxxBean> freshCachingData() {
        List<VideoCacheGbxxBean> list = null;
        try {
            list = db.findAll(Selector.from(VideoCacheGbxxBean.class).where("isCompletion", "=", 0).orderBy("createTime"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        videoCacheView.freshCachingData(list);
        return list;
    }

    public void initCachingStatus() {
        List<VideoCacheGbxxBean> list = freshCachingData();
        if (list != null && !list.isEmpty()) {
            // show the first unpaused video, or the first one if all are paused
            VideoCacheGbxxBean bean = null;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIsPause() == 0) {
                    bean = list.get(i);
                    break;
                }
            }

            if (bean == null) {
                bean = list.get(0);
            }

            if (bean != null) {
                videoCacheView.setCachingVisible(true);
                videoCacheView.setCachingCount(list.size());
                videoCacheView.setCachingTitle(bean.getTitle());
                // Uses the sizes stored in the database, joined as current M / total M;
                // freshCachingStatus uses the live values passed with the event instead.
                String currentSize = YongpaiUtils.byteToM(bean.getCurrentSize());
                String totalSize = YongpaiUtils.byteToM(bean.getTotalSize());
                videoCacheView.setCachingSize(currentSize + "M/" + totalSize + "M");
                videoCacheView.setCachingProgress(bean.getTotalSize(),bean.getCurrentSize());
            }
        } else {
            videoCacheView.setCachingVisible(false);
        }
    }

    /**
     * Re-queries the unfinished list on each call and picks the banner video by the same rule as
     * initCachingStatus. Text and progress change only when videoId is that video; for any other
     * id only the list callback and banner visibility run.
     */
    public void freshCachingStatus(String videoId,long total, long current){
        List<VideoCacheGbxxBean> list = freshCachingData();
        if (list != null && !list.isEmpty()) {
            VideoCacheGbxxBean bean = null;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIsPause() == 0) {
                    bean = list.get(i);
                    break;
                }
            }

            if (bean == null) {
                bean = list.get(0);
            }

            if (bean != null && bean.getVideoId().equals(videoId)) {
                videoCacheView.setCachingVisible(true);
                videoCacheView.setCachingCount(list.size());
                videoCacheView.setCachingTitle(bean.getTitle());
                String currentSize = YongpaiUtils.byteToM(current);
                String totalSize = YongpaiUtils.byteToM(total);
                videoCacheView.setCachingSize(currentSize + "M/" + totalSize + "M");
                videoCacheView.setCachingProgress(total,current);
            }
        } else {
            videoCacheView.setCachingVisible(false);
        }
    }

    /**
     * Finished rows, oldest first by createTime; null on a database error, which the view shows as
     * an empty list.
     */
    public void freshCachedData() {
        List<VideoCacheGbxxBean> list = null;
        try {
            list = db.findAll(Selector.from(VideoCacheGbxxBean.class).where("isCompletion", "=", 1).orderBy("createTime"));
        } catch (DbException e) {
            e.printStackTrace();
        }

        videoCacheView.freshCachedData(list);
    }


}
