/*
 * Carries one live event as flat fields with no logic. Some fields can be changed later through
 * setters. Others, such as the start and end times, the video addresses and the refresh settings,
 * have only getters, so their values come from the full constructor or from reflection. Because
 * the class is Serializable, a whole event can travel through Java serialization, for example as
 * an Intent extra.
 */
package com.obrenia.yongpai.live.bean;

import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * A live event. vedio_url is the recorded video, live_vedio_url the live stream; is_refresh 1 makes
 * the detail page poll for new messages every refresh seconds. status 0 preview, 1 live, 2 ended (tag
 * and tagColor name it).
 */
public class Live extends BaseBean implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding,
     * removing or retyping any field makes copies serialized before the change fail to
     * deserialize.
     */
    private String create_time;
    private String liveid;
    private String title;
    private String subtitle;
    private String tb1;
    private String body;
    /**
     * The start and end times are strings that are never parsed here, so ordering two events by
     * them needs parsing in the caller.
     */
    private String startTime;
    private String endTime;
    /**
     * is_guide has neither getter nor setter; only the full constructor or reflection assigns it.
     */
    private int is_guide;
    private String vedio_image;
    private String vedio_url;
    private String live_vedio_url;
    private int isCollection;
    private String modify_time;
    /**
     * is_refresh and refresh have no setters, so the poll settings of an existing object cannot be
     * changed through this class; a new Live must be built instead.
     */
    private int is_refresh;
    private int refresh;
    private String forwardUrl;
    private String address;
    /**
     * praise can be changed in place; for example, setPraise(getPraise() + 1) turns 41 into 42.
     */
    private int praise;
    private int status;
    private String tag;
    private String tagColor;
    private int mode;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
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

    public String getTb1() {
        return tb1;
    }

    public void setTb1(String tb1) {
        this.tb1 = tb1;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getVedio_image() {
        return vedio_image;
    }

    public String getVedio_url() {
        return vedio_url;
    }

    public String getLive_vedio_url() {
        return live_vedio_url;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public int getIs_refresh() {
        return is_refresh;
    }

    public int getRefresh() {
        return refresh;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagColor() {
        return tagColor;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * This explicit no-argument constructor is needed because declaring the full constructor
     * removes the implicit default one, and frameworks that build objects by reflection commonly
     * require it.
     */
    public Live() {
    }

    /**
     * The 23 parameters follow field order and many share a type, so swapped arguments such as
     * startTime and endTime, or is_refresh and refresh, compile without error; check each call
     * against this order.
     */
    public Live(String create_time, String liveid, String title, String subtitle, String tb1, String body,
                String startTime, String endTime, int is_guide, String vedio_image, String vedio_url,
                String live_vedio_url, int isCollection, String modify_time, int is_refresh, int refresh,
                String forwardUrl, String address, int praise, int status, String tag, String tagColor, int mode) {
        this.create_time = create_time;
        this.liveid = liveid;
        this.title = title;
        this.subtitle = subtitle;
        this.tb1 = tb1;
        this.body = body;
        this.startTime = startTime;
        this.endTime = endTime;
        this.is_guide = is_guide;
        this.vedio_image = vedio_image;
        this.vedio_url = vedio_url;
        this.live_vedio_url = live_vedio_url;
        this.isCollection = isCollection;
        this.modify_time = modify_time;
        this.is_refresh = is_refresh;
        this.refresh = refresh;
        this.forwardUrl = forwardUrl;
        this.address = address;
        this.praise = praise;
        this.status = status;
        this.tag = tag;
        this.tagColor = tagColor;
        this.mode = mode;
    }
}
