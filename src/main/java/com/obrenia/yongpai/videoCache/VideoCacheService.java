/*
 * Downloads each unfinished video as a sequence of segment files and saves progress in the local
 * database, so a later start continues from the last finished segment. The database rows are
 * loaded into cachingList (unfinished, ordered by resumeTime) and cachedList (finished, ordered by
 * createTime). resumeCache reloads both, cancels running handlers and starts at most two unpaused
 * videos at the segment after currentIndex. Each download callback saves progress and chains to
 * the next segment, or marks the video complete and calls resumeCache again so a waiting video can
 * start. Bound clients reach the service through MyBinder, drive it with pause, resume and delete,
 * and get progress through OnInfoListener.
 */
package com.obrenia.yongpai.videoCache;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.obrenia.yongpai.fansd.activity.FansdToolClass.UrlData;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.FileUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCacheService extends Service {

    /**
     * Returned from onBind; getService hands the bound client this service instance so it can call
     * the public methods directly.
     */
    private MyBinder binder = new MyBinder();
    //视频最大的缓存线程数
    private static final int MAX_CACHE_THREAD = 2;
    // 请求异常最大次数
    private static final int ERROR_COUNT = 3;

    /**
     * Keyed by videoId, one handler per video, because a video's segments download one after
     * another; each new segment's put replaces the previous handler.
     */
    private Map<String, HttpHandler<File>> handlers;
    private HttpUtils httpUtils;
    private DbUtils dbUtils;

    /**
     * Set in onCreate; segment files are stored at VIDEO_CACHE_DIR/videoId/segmentUrl, and delete
     * removes the whole videoId folder.
     */
    public static String VIDEO_CACHE_DIR;

    /**
     * Holds the same bean objects that the callbacks change, and getCachingList returns this list
     * itself, so a UI holding it sees the updates; freshData swaps the contents, never the list
     * object.
     */
    private List<VideoCacheGbxxBean> cachingList;
    private List<VideoCacheGbxxBean> cachedList;

    private Context mContext;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
        dbUtils = DBHelper.getInstance(this);
        httpUtils = HttpHelper.getInstance();
        httpUtils.configRequestThreadPoolSize(10);
        handlers = new HashMap<>();
        cachingList = new ArrayList<>();
        cachedList = new ArrayList<>();

        VIDEO_CACHE_DIR = YongpaiUtils.getCacheDirectory(this, "vedioCache").getAbsolutePath();
        // Loads the lists at creation, so a client that binds before onStartCommand can already
        // read them.
        freshData();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 开启数据下载
        resumeCache();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        try {
            // onLoading changes currentSize only in memory, so unfinished progress is written to
            // the database before the downloads are cancelled.
            if (!cachingList.isEmpty()) {
                dbUtils.updateAll(cachingList, "currentIndex", "currentSize");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        relaseDownlaod();
        Log.w("caching:", "service===onDestory");
        super.onDestroy();
    }

    /**
     * 释放缓存的资源
     */
    public void relaseDownlaod() {
        for (HttpHandler<File> handler : handlers.values()) {
            if (handler != null) {
                // Handlers that are already cancelled or paused are skipped, so cancel is not
                // called twice.
                if (!handler.isCancelled() && !handler.isPaused()) {
                    handler.cancel(true);
                }
            }
        }
        // Once the map is cleared, a late onFailure finds no handler for its video and skips the
        // cancel step.
        handlers.clear();
    }

    /**
     * 开启数据下载
     */
    public void resumeCache() {
        dbUtils = DBHelper.getInstance(this);
        // Rereads the database so that added, completed, deleted or paused videos are taken into
        // account before choosing what to start.
        freshData();
        //唤醒每次需要
        Log.w("caching", "cacheSize:" + cachingList.size());
        int size = cachingList.size();
        int count = 0;
        if (onInfoListener != null) {
            onInfoListener.onResume(size);
        }

        // Every call stops all current downloads and restarts them from the saved state; with
        // autoResume set, partly written files continue rather than restart.
        relaseDownlaod();

        for (int i = 0; i < size; i++) {
            VideoCacheGbxxBean videoCacheBean = cachingList.get(i);
            // count is the number of videos started; with three eligible videos the first two
            // start and the third waits until one of them completes and calls resumeCache.
            if (count >= MAX_CACHE_THREAD) {
                break;
            }
            // Starts only unpaused videos that have a segment after currentIndex: with 5 segments,
            // currentIndex 2 starts segment 3, while currentIndex 4 gives 5 > 5, so the video is
            // skipped.
            if (videoCacheBean.getIsPause() == 0 && videoCacheBean.getUrl().size() > videoCacheBean.getCurrentIndex() + 1) {
                count++;
                downLoadVideo(videoCacheBean, videoCacheBean.getCurrentIndex() + 1, 0);
            }
        }
    }


    /**
     * 下载视频的第 index 个片段，本地文件已完整时直接跳到下一个
     */
    private void downLoadVideo(final VideoCacheGbxxBean videoData, final int index, final int errorCount) {
        final String baseUrl = videoData.getBaseUrl();
        final List<UrlData> url = videoData.getUrl();
        final String targePath = VIDEO_CACHE_DIR + File.separator + videoData.getVideoId() + File.separator + url.get(index).getUrl();
        Log.w("caching", "localSize:" + FileUtils.getFileSize(targePath) + "==UrlSize:" + Long.valueOf(url.get(index).getSize()));
        // When the local file already has the listed size, the segment is not fetched again and
        // the code moves straight on, recursing through every finished segment in the same call.
        if (FileUtils.getFileSize(targePath) == Long.valueOf(url.get(index).getSize())) {//判断本地文件与网络文件大小是否相等
            if (index + 1 < url.size()) {
                updateCurrentIndex(videoData, index);
                downLoadVideo(videoData, index + 1, 0);
            } else {
                updateIsCompletion(videoData);
                resumeCache();
            }
            return;
        }
        // The full URL is baseUrl plus the segment's relative url; autoResume true makes the
        // download continue a partial file at targePath.
        HttpHandler<File> handler = httpUtils.download(baseUrl + url.get(index).getUrl(), targePath, true, new RequestCallBack<File>() {

            /**
             * 下载成功后的回调
             *
             * @param responseInfo
             */
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Same steps as the already-complete branch above: save progress and fetch the
                // next segment, or finish the video and let resumeCache start another one.
                if (index + 1 < url.size()) {
                    updateCurrentIndex(videoData, index);
                    downLoadVideo(videoData, index + 1, 0);
                } else {
                    updateIsCompletion(videoData);
                    resumeCache();
                }
                Log.w("caching", "onSuccess: videoId==" + videoData.getVideoId() + "==index==" + index);

            }

            /**
             * 下载失败的回调函数
             *
             * @param e
             * @param message
             */
            @Override
            public void onFailure(HttpException e, String message) {
                // 判断异常是不是文件比目标大，文件是否完整下载。
                Log.w("caching", "onFailure:code->" + e.getExceptionCode() + "==errorCount->" + errorCount + "==index:" + index + "==message->" + message);

                // Cancels this video's stored handler before deciding whether to restart, retry or
                // skip.
                HttpHandler<File> httpHandler = handlers.get(videoData.getVideoId());
                if (httpHandler != null) {
                    if (!httpHandler.isCancelled()) {
                        httpHandler.cancel();
                    }
                }

                int exceptionCode = e.getExceptionCode();
                // Code 0 is treated as a lost connection, and the whole queue is restarted through
                // resumeCache.
                if (exceptionCode == 0) {
                    // 网络没有链接重新开启下载
                    resumeCache();
                } else if (416 == exceptionCode) {
                    // A 416 reply means the requested range lies past the local file's end, so the
                    // segment is taken as complete, progress is saved and reported, and the next
                    // segment follows.
                    updateCurrentIndex(videoData, index);
                    if (onInfoListener != null) {
                        onInfoListener.onProgressChanged(videoData.getVideoId(), index, videoData.getTotalSize(), videoData.getCurrentSize());
                    }
                    next(index, url, videoData);
                } else {
                    // Retries the same segment with errorCount + 1; the first try has 0, tries
                    // with 0 to 3 lead to a retry, and a failure with errorCount 4 falls through
                    // to the skip branch.
                    if (errorCount < ERROR_COUNT + 1) {
                        if (index < url.size()) {
                            downLoadVideo(videoData, index, errorCount + 1);
                        }
                    } else {
                        //跳过当前下载
                        next(index, url, videoData);
                        ToastUtils.showMessage(mContext, "视频片段" + url.get(index) + "下载失败" + ERROR_COUNT + "次，跳过");
                    }
                }
            }

            /**
             * 下载过程中不断回调此函数，获取实时的下载进度
             * @param total
             * @param current
             * @param isUploading
             */
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Whole-video progress is the size of all earlier segments plus the bytes of this
                // one: sizes 100, 200, 300 at index 2 with current 50 give 350.
                long size = getSize(videoData, index);
                long currentSize = size + current;
                videoData.setCurrentSize(currentSize);
                Log.w("caching", currentSize + "/" + videoData.getTotalSize());
                if (onInfoListener != null) {
                    onInfoListener.onProgressChanged(videoData.getVideoId(), index, videoData.getTotalSize(), currentSize);
                }
            }

        });
        // Stored only after download has returned, so pause, delete and resumeCache can cancel
        // this segment by videoId.
        handlers.put(videoData.getVideoId(), handler);
    }

    /**
     * Sets isCompletion to 1 in memory and in the database; the next freshData moves the video
     * from cachingList to cachedList.
     */
    private void updateIsCompletion(VideoCacheGbxxBean videoData) {
        videoData.setIsCompletion(1);
        try {
            dbUtils.update(videoData, "isCompletion");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores index as the last finished segment. currentSize becomes the sum of the sizes up to
     * and including index, so sizes 100, 200 and 300 with index 1 give 300.
     */
    private void updateCurrentIndex(VideoCacheGbxxBean videoData, int index) {
        videoData.setCurrentSize(getSize(videoData, index + 1));
        videoData.setCurrentIndex(index);

        try {
            dbUtils.update(videoData, "currentIndex", "currentSize");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载下一个视频
     */
    private void next(int index, List<UrlData> url, VideoCacheGbxxBean videoData) {
        // Unlike the success path, this does not save currentIndex itself; the 416 branch saves it
        // first, and the skip branch does not.
        if (index + 1 < url.size()) {
            downLoadVideo(videoData, index + 1, 0);
        } else {
            updateIsCompletion(videoData);
            resumeCache();
        }
    }

    /**
     * Adds up the listed sizes of the first index segments, clamped to the list length, so index 0
     * gives 0 and any index past the end gives the total.
     */
    private long getSize(VideoCacheGbxxBean videoData, int index) {
        long size = 0;
        List<UrlData> url = videoData.getUrl();
        int current = Math.min(index, url.size());
        for (int i = 0; i < current; i++) {
            size += Long.valueOf(url.get(i).getSize());
        }
        return size;
    }

    /**
     * 获取正在缓存的数据
     *
     * @return
     */
    private List<VideoCacheGbxxBean> getCachingData() {
        List<VideoCacheGbxxBean> data = null;
        try {
            // Returns null if the query throws; freshData treats null and empty alike.
            data = dbUtils.findAll(Selector.from(VideoCacheGbxxBean.class).where("isCompletion", "=", 0).orderBy("resumeTime"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 获取完成的数据
     *
     * @return
     */
    private List<VideoCacheGbxxBean> getCachedData() {
        List<VideoCacheGbxxBean> data = null;
        try {
            data = dbUtils.findAll(Selector.from(VideoCacheGbxxBean.class).where("isCompletion", "=", 1).orderBy("createTime"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 获取视频数据
     *
     * @param videoId
     * @return
     */
    public List<UrlData> getUrlData(String videoId) {
        // Returns the video's segment rows in videoOrder, or null when the query fails.
        List<UrlData> data = null;
        try {
            data = dbUtils.findAll(Selector.from(UrlData.class).where("videoId", "=", videoId).orderBy("videoOrder"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return data;
    }


    private void freshData() {
        List<VideoCacheGbxxBean> caching = getCachingData();
        cachingList.clear();
        if (caching != null && !caching.isEmpty()) {
            cachingList.addAll(caching);
        }

        List<VideoCacheGbxxBean> cached = getCachedData();
        cachedList.clear();
        if (cached != null && !cached.isEmpty()) {
            cachedList.addAll(cached);
        }
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and passing null stops all
     * callbacks.
     */
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    /**
     * 取消所有正在下载的任务
     */
    public void pauseAll() {
        // Cancels every running download, marks every unfinished video paused and saves progress
        // and flags; the resumeCache call then reports the count through onResume but starts
        // nothing, since all videos are paused.
        for (HttpHandler<File> handler : handlers.values()) {
            if (handler != null) {
                if (!handler.isCancelled() && !handler.isPaused()) {
                    handler.cancel(true);
                }
            }
        }
        int size = cachingList.size();
        for (int i = 0; i < size; i++) {
            VideoCacheGbxxBean videoCacheBean = cachingList.get(i);
            videoCacheBean.setIsPause(1);
        }

        try {
            dbUtils.updateAll(cachingList, "currentIndex", "currentSize", "isPause");
        } catch (DbException e) {
            e.printStackTrace();
        }
        resumeCache();

    }

    /**
     * 继续所有正在下载的任务
     */
    public void resumeAll() {
        // Clears every pause flag; resumeCache then cancels all handlers again and starts up to
        // two videos from their saved segment index.
        for (HttpHandler<File> handler : handlers.values()) {
            if (handler != null) {
                if (!handler.isCancelled() && handler.isPaused()) {
                    handler.resume();
                }
            }
        }
        int size = cachingList.size();
        for (int i = 0; i < size; i++) {
            VideoCacheGbxxBean videoCacheBean = cachingList.get(i);
            videoCacheBean.setIsPause(0);
        }
        try {
            dbUtils.updateAll(cachingList, "isPause");
        } catch (DbException e) {
            e.printStackTrace();
        }
        resumeCache();

    }

    /**
     * 暂停视频下载
     *
     * @param videoId
     */
    public void pause(String videoId) {
        // Stops only this video's download; the other downloads keep running until resumeCache
        // restarts them.
        if (!TextUtils.isEmpty(videoId)) {
            HttpHandler<File> handler = handlers.get(videoId);
            if (handler != null) {
                if (!handler.isCancelled() && !handler.isPaused()) {
                    handler.cancel(true);
                }
            }
        }
        VideoCacheGbxxBean videoCache = null;
        int size = cachingList.size();
        for (int i = 0; i < size; i++) {
            if (videoId.equals(cachingList.get(i).getVideoId())) {
                videoCache = cachingList.get(i);
                break;
            }
        }
        // After saving this video's progress and pause flag, resumeCache gives the freed download
        // slot to the next unpaused video.
        if (videoCache != null) {
            videoCache.setIsPause(1);
            try {
                dbUtils.update(videoCache, "currentIndex", "currentSize", "isPause");
            } catch (DbException e) {
                e.printStackTrace();
            }
            resumeCache();
        }
    }

    /**
     * 开启视频下载
     *
     * @param videoId
     */
    public void resume(String videoId) {
        VideoCacheGbxxBean videoCache = null;
        int size = cachingList.size();
        for (int i = 0; i < size; i++) {
            if (videoId.equals(cachingList.get(i).getVideoId())) {
                videoCache = cachingList.get(i);
                break;
            }
        }
        if (videoCache != null) {
            videoCache.setIsPause(0);
            // Because cachingList is ordered by resumeTime, the newest timestamp puts this video
            // last, so it starts only when fewer than two unpaused videos come before it.
            videoCache.setResumeTime(System.currentTimeMillis());
            try {
                dbUtils.update(videoCache, "isPause", "resumeTime");
            } catch (DbException e) {
                e.printStackTrace();
            }
            resumeCache();
        }
    }

    /**
     * 删除缓存通过视频id
     *
     * @param videoId
     */
    public void delete(String... videoId) {
        // For each non-empty id, cancels its download, deletes its bean row and segment rows, then
        // its folder; a DbException skips the remaining steps for that id only, and resumeCache
        // runs once at the end.
        HttpHandler<File> handler = null;
        for (int i = 0; i < videoId.length; i++) {
            if (!TextUtils.isEmpty(videoId[i])) {
                handler = handlers.get(videoId[i]);
                if (handler != null && !handler.isCancelled()) {
                    handler.cancel(true);
                }
                try {
                    dbUtils.deleteById(VideoCacheGbxxBean.class, videoId[i]);
                    dbUtils.delete(UrlData.class, WhereBuilder.b("videoId", "=", videoId[i]));
                    FileUtils.deleteFile(VIDEO_CACHE_DIR + File.separator + videoId[i]);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        resumeCache();
    }

    /**
     * Returns the live list, not a copy, so its contents change with each freshData call.
     */
    public List<VideoCacheGbxxBean> getCachingList() {
        return cachingList;
    }

    public List<VideoCacheGbxxBean> getCachedList() {
        return cachedList;
    }

    private OnInfoListener onInfoListener;

    public interface OnInfoListener {

        /**
         * videoSize is the video's total size in bytes, and current is the bytes received so far
         * over all segments, as worked out in onLoading.
         */
        void onProgressChanged(String videoId, int index, long videoSize, long current);

        /**
         * Called at the start of every resumeCache with the number of unfinished videos, paused
         * ones included.
         */
        void onResume(int videoCount);
    }

    public class MyBinder extends Binder {
        public VideoCacheService getService() {
            return VideoCacheService.this;
        }
    }
}
