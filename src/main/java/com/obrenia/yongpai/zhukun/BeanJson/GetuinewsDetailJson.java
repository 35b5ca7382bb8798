/*
 * Describes one article entry, filled from JSON by field name. It is Serializable so it can travel
 * inside an Intent or Bundle. It holds the id and title, three fields named tb1 to tb3, a comment
 * count and mode flags, a label with its colour, video fields and an update time, all kept as the
 * server sends them.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import java.io.Serializable;

/**
 * One article of a pushed list (the pushed api answers a list of these).
 */
public class GetuinewsDetailJson implements Serializable {
    private String newsId;
    private String title;
    private String tb1;
    private String tb2;
    private String tb3;
    /**
     * A primitive, so a missing key reads as 0 and cannot be told apart from an explicit 0.
     */
    private int newsComments;
    /**
     * An Integer rather than an int, so an absent key stays null and can be told apart from 0;
     * callers must check for null before unboxing.
     */
    private Integer displaymode;
    private int modeType;
    /**
     * Also boxed: it is null when the response omits it.
     */
    private Integer enablebodyurl;
    private String label;
    private String labelColor;
    /**
     * Field names with underscores must match the JSON keys exactly for name-based mapping to fill
     * them.
     */
    private String video_image;
    private String video_url;
    /**
     * duration and updatetime are kept as text; nothing here parses them.
     */
    private String duration;
    private String updatetime;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTb1() {
        return tb1;
    }

    public void setTb1(String tb1) {
        this.tb1 = tb1;
    }

    public String getTb2() {
        return tb2;
    }

    public void setTb2(String tb2) {
        this.tb2 = tb2;
    }

    public String getTb3() {
        return tb3;
    }

    public void setTb3(String tb3) {
        this.tb3 = tb3;
    }

    public int getNewsComments() {
        return newsComments;
    }

    public void setNewsComments(int newsComments) {
        this.newsComments = newsComments;
    }

    public Integer getDisplaymode() {
        return displaymode;
    }

    public void setDisplaymode(Integer displaymode) {
        this.displaymode = displaymode;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public Integer getEnablebodyurl() {
        return enablebodyurl;
    }

    public void setEnablebodyurl(Integer enablebodyurl) {
        this.enablebodyurl = enablebodyurl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public String getVideo_image() {
        return video_image;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
