/*
 * Callbacks a cache screen implements so a presenter can push unfinished and finished video lists,
 * the banner video's count, title, size text and progress, and navigation requests.
 */
package com.obrenia.yongpai.videoCache;

import java.util.List;

public interface IVideoCacheView{
    void setCachedCount(int count);
    void freshCachingData(List<VideoCacheGbxxBean> list);
    void freshCachedData(List<VideoCacheGbxxBean> list);
    void setCachingProgress(long total,long current);
    void setCachingCount(int count);
    void setCachingTitle(String title);
    void setCachingSize(String size);
    void setCachingVisible(boolean visible);

    void toVideoCacheingActivity();
    void toVideoDetialActivity();

    void delete(String videoId);

}
