/*
 * Serializable record of one pushed article with its title, time, counts, label and media links.
 * Every field has a getter and all but bodyurl have a setter.
 */
package com.obrenia.yongpai.bean;

import java.io.Serializable;

/**
 * One entry of the user's push history (get_push_news_log).
 */
public class NewsPushLog extends BaseBean implements Serializable {
    private String newsid;
    private String title;
    private String time;
    /**
     * Primitive int: an entry without a count reads 0, so a real zero cannot be told apart from a
     * missing value.
     */
    private int newsComments;
    /**
     * Also a plain int defaulting to 0 when never set.
     */
    private int modeType;
    private String lableColor;
    private String label;
    private String tag;
    /**
     * Boxed Integer, unlike the int fields above, so it can be null; compare with equals or unbox
     * only after a null check.
     */
    private Integer enablebodyurl;
    /**
     * Has a getter but no setter, so the methods here never assign it.
     */
    private String bodyurl;
    private String tb1;
    /**
     * video_image and video_url are independent strings; nothing here ties one to the other or to
     * tb1.
     */
    private String video_image;
    private String video_url;

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getNewsComments() {
        return newsComments;
    }

    public void setNewsComments(int newsComments) {
        this.newsComments = newsComments;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public String getLableColor() {
        return lableColor;
    }

    public void setLableColor(String lableColor) {
        this.lableColor = lableColor;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Integer getEnablebodyurl() {
        return enablebodyurl;
    }

    public void setEnablebodyurl(Integer enablebodyurl) {
        this.enablebodyurl = enablebodyurl;
    }

    public String getBodyurl() {
        return bodyurl;
    }

    public String getTb1() {
        return tb1;
    }

    public void setTb1(String tb1) {
        this.tb1 = tb1;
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
}
