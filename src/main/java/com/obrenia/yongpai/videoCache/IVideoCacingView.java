/*
 * Screen operations for unfinished downloads: pause, resume or delete by video id or all at once,
 * and refresh the list and per-video progress.
 */
package com.obrenia.yongpai.videoCache;

import java.util.List;

public interface IVideoCacingView {
    void pauseAll();
    void pause(String videoId);
    void resume(String videoId);
    void resumeAll();
    void delete(String... videoId);
    void freshCachingData(List<VideoCacheGbxxBean> list);
    void setCachingVisible(boolean isCache);
    void setCachingProgress(String videoId,long total,long current,String size);
}
