/*
 * Keeps the last playback position of each video url in one lazily created shared instance. add
 * records a position, get reads it back for resuming, and clear empties both maps. A position that
 * reaches the end is stored as 0, and get reports 0 or an unknown url as -1, so playback then
 * starts from the beginning.
 */
package com.obrenia.yongpai.videoplayer;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayLogManager {
    private static VideoPlayLogManager manager;
    private Map<String,Integer> videoPlayerLogMap = new HashMap<>();
    private Map<String,Integer> videoPlayerTotalMap = new HashMap<>();
    private VideoPlayLogManager(){

    }
    public static VideoPlayLogManager getInstance(){
        if (manager == null)
            manager = new VideoPlayLogManager();

        return manager;
    }

    /**
     * 记录播放进度，播放到结尾时进度归零
     */
    public void add(String url,Integer total,Integer current){
        // Calls with an empty url, a null total or current, or a total of 0 or less are dropped
        // without recording anything.
        if (TextUtils.isEmpty(url) || total == null || current == null || total <=0)
            return;

        Integer temp = videoPlayerTotalMap.get(url);
        if (temp != null){
            if (!temp.equals(total))
                videoPlayerTotalMap.put(url,total);
        }else{
            videoPlayerTotalMap.put(url,total);
        }
        // With total 120 and current 120 the stored value is 0, so a later get returns -1 and the
        // video restarts instead of resuming at its end.
        if (current >= total){
            videoPlayerLogMap.put(url,0);
        }else{
            videoPlayerLogMap.put(url,current);
        }
    }

    public int get(String url){
        if (TextUtils.isEmpty(url))
            return -1;
        Integer position = videoPlayerLogMap.get(url);
        // Any stored value that is not greater than 0 collapses to -1, the same as an unknown url.
        return position != null ? (position > 0 ? position : -1) : -1;
    }

    public void clear(){
        videoPlayerLogMap.clear();
        videoPlayerTotalMap.clear();
    }
}
