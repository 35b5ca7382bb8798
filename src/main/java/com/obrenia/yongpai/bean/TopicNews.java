/*
 * Carries one news entry with an id, title, time string, tb1 value, a pinglun count and a mode
 * value; every field is a plain property set and read through accessors without logic.
 */
package com.obrenia.yongpai.bean;

public class TopicNews extends BaseBean{

    /**
     * Primitive int, so an unset mode reads as 0.
     */
    private int modeType;
    /**
     * url and enablebodyurl are protected rather than private, so subclasses can read them
     * directly.
     */
    protected String url;
    /**
     * Boxed Integer, which stays null when no value was supplied, unlike the primitive fields.
     */
    protected Integer enablebodyurl;
    //时间
    private String time;
    /**
     * Stored as an int, so it defaults to 0 until set.
     */
    private int pinglun;
    //图片
    private String tb1;
    //标题
    private String title;
    //新闻id
    private String newsid;

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getEnablebodyurl() {
        return enablebodyurl;
    }

    public void setEnablebodyurl(Integer enablebodyurl) {
        this.enablebodyurl = enablebodyurl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPinglun() {
        return pinglun;
    }

    public void setPinglun(int pinglun) {
        this.pinglun = pinglun;
    }

    public String getTb1() {
        return tb1;
    }

    public void setTb1(String tb1) {
        this.tb1 = tb1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }
}
