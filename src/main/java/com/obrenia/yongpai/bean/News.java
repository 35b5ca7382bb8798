/*
 * Carries one news entry of a list, with display fields, label styling, video fields and an
 * optional VR payload. Most members are plain getters and setters. Only equals and hashCode hold
 * logic: they compare by newsid and adid, so lists and hash sets treat a repeated item as one.
 */
package com.obrenia.yongpai.bean;

import com.obrenia.yongpai.vr.bean.Vr;
import java.io.Serializable;

/**
 * A news item of a channel list, a push list or a search result. The list type (modeType: 0 news,
 * 1 live, 3 video, 4 VR) and displaymode (1 text and one image, 2 three images, 3 big image, ...)
 * pick the row layout. Two items are the same when their newsid and adid match, so a page that
 * repeats items replaces them.
 */
public class News extends BaseBean implements Serializable {
    private String newsid;
    private String title;
    private String subtitle;
    /**
     * modeType, label_model and topicid are int, so a missing value reads as 0. A missing modeType
     * is therefore taken as the news type.
     */
    private int modeType;
    /**
     * displaymode, enablebodyurl and newsComments are Integer, so they stay null when never set,
     * and callers must check for null before using them as int.
     */
    private Integer displaymode;
    private Integer enablebodyurl;
    private String url;
    private String time;
    private String tb1;
    private String tb2;
    private String tb3;
    private String label;
    private String labelColor;
    private String labelbgcolor;
    private int label_model;
    private String tag;
    private String adid;
    private Integer newsComments;
    private int topicid;
    private String video_image;
    private String video_url;
    private String video_news_forward_url;
    private String duration;
    private Vr vr;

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

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public Integer getDisplaymode() {
        return displaymode;
    }

    public void setDisplaymode(Integer displaymode) {
        this.displaymode = displaymode;
    }

    public Integer getEnablebodyurl() {
        return enablebodyurl;
    }

    public void setEnablebodyurl(Integer enablebodyurl) {
        this.enablebodyurl = enablebodyurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    /**
     * labelbgcolor and label_model have only getters, so they are filled only by writing the
     * fields directly.
     */
    public String getLabelbgcolor() {
        return labelbgcolor;
    }

    public int getLabel_model() {
        return label_model;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public Integer getNewsComments() {
        return newsComments;
    }

    public void setNewsComments(Integer newsComments) {
        this.newsComments = newsComments;
    }

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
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

    public String getVideo_news_forward_url() {
        return video_news_forward_url;
    }

    public void setVideo_news_forward_url(String video_news_forward_url) {
        this.video_news_forward_url = video_news_forward_url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Vr getVr() {
        return vr;
    }

    public void setVr(Vr vr) {
        this.vr = vr;
    }

    @Override
    public boolean equals(Object o) {
        // The same object is equal to itself even when its newsid is null.
        if (this == o) return true;
        if (!(o instanceof News)) return false;
        News other = (News) o;
        // A null newsid makes every other comparison false, so two items without a newsid never
        // match. The adids must both be null or be equal: newsid "12" with adid null equals
        // another "12" with null, but not "12" with adid "7".
        return newsid != null && newsid.equals(other.newsid)
                && (adid == null ? other.adid == null : adid.equals(other.adid));
    }

    @Override
    public int hashCode() {
        // Hashes newsid alone, which keeps equal items on equal hashes because equality needs
        // equal newsids. "12"/null and "12"/"7" share a hash yet stay unequal, and a null newsid
        // hashes to 0.
        return newsid == null ? 0 : newsid.hashCode();
    }
}
