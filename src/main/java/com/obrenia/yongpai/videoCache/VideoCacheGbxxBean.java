/*
 * Persistent record of one cached video, stored by xUtils DbUtils in table videoCacheGbxxBean and
 * keyed by videoId. The VideoData constructor copies the video's metadata and takes title, length,
 * base URL and segments from the first entry of its URL list. The segment list is linked by
 * videoId through @Finder, and setUrl derives totalSize from it. VideoCachePresenter reads
 * isCompletion to split unfinished from finished rows and isPause to choose the banner video,
 * while isChecked only tracks selection on screen.
 */
package com.obrenia.yongpai.videoCache;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.UrlData;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.VideoData;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.List;

/**
 * 视频信息bean
 */
@Table(name = "videoCacheGbxxBean")
public class VideoCacheGbxxBean extends BaseBean {
    /**
     * The id is a String assigned by the caller, not generated, so it must be set before saving;
     * the cache screens also match beans by it.
     */
    @Id
    @NoAutoIncrement
    private String videoId;
    private String sid;
    private String name;
    private int commentNum;
    private int thumbNum;
    private float videoTime;
    private String videoImg;
    private String master;
    private String masterIntro;
    private float slen;
    private String title;
    private String baseUrl;
    /**
     * Loads the UrlData rows whose videoId column equals this bean's videoId.
     */
    @Finder(valueColumn = "videoId", targetColumn = "videoId")
    private List<UrlData> url;

    /**
     * Starts at -1, and neither constructor changes it.
     */
    private int currentIndex = -1;
    private long totalSize;
    /**
     * Queried as 0 for the unfinished list and as 1 for the finished list.
     */
    @NotNull
    private int isCompletion;
    private long createTime;
    private long currentSize;
    /**
     * The presenter treats 0 as running when it picks the video for the banner.
     */
    @NotNull
    private int isPause;
    private long resumeTime;
    /**
     * Not stored, so every bean read from the database starts unchecked; VideoCacheActivity copies
     * the state across refreshes.
     */
    @Transient
    private boolean isChecked;
    public VideoCacheGbxxBean() {
    }

    /**
     * Requires getVideoUrl() to have at least one entry, since only index 0 is read; an empty list
     * throws IndexOutOfBoundsException.
     */
    public VideoCacheGbxxBean(VideoData data) {
        this.videoId = data.getVideoId();
        this.sid = data.getSid();
        this.name = data.getName();
        this.commentNum = data.getCommentNum();
        this.thumbNum = data.getThumbNum();
        this.videoTime = data.getVideoTime();
        this.videoImg = data.getVideoImg();
        this.master = data.getMaster();
        this.masterIntro = data.getMasterIntro();
        this.slen = data.getVideoUrl().get(0).getSlen();
        this.title = data.getVideoUrl().get(0).getTitle();
        this.baseUrl = data.getVideoUrl().get(0).getBaseUrl();
        // Going through setUrl rather than the field also computes totalSize.
        setUrl(data.getVideoUrl().get(0).getUrl());
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getThumbNum() {
        return thumbNum;
    }

    public void setThumbNum(int thumbNum) {
        this.thumbNum = thumbNum;
    }

    public float getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(float videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public String getMasterIntro() {
        return masterIntro;
    }

    public void setMasterIntro(String masterIntro) {
        this.masterIntro = masterIntro;
    }

    public float getSlen() {
        return slen;
    }

    public void setSlen(float slen) {
        this.slen = slen;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public List<UrlData> getUrl() {
        return url;
    }

    /**
     * Each segment size must be a numeric string, since Long.valueOf throws NumberFormatException
     * otherwise. Example: sizes 1024 and 2048 give 3072; a null or empty list gives 0, and any
     * earlier setTotalSize value is overwritten.
     */
    public void setUrl(List<UrlData> url) {
        this.url = url;
        // total size is the sum of all segment sizes
        totalSize = 0;
        if (url != null && !url.isEmpty()) {
            for (int i = 0; i < url.size(); i++) {
                totalSize += Long.valueOf(url.get(i).getSize());
            }
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Replaces the value setUrl derived; a later setUrl recomputes it.
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getIsCompletion() {
        return isCompletion;
    }

    public void setIsCompletion(int isCompletion) {
        this.isCompletion = isCompletion;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public long getResumeTime() {
        return resumeTime;
    }

    public void setResumeTime(long resumeTime) {
        this.resumeTime = resumeTime;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
