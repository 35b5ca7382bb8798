/*
 * Holds one article of the reading list: text fields, plus three int fields that read 0 when the
 * source leaves them unset.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * An article of the cadre reading list.
 */
public class GbRead extends BaseBean implements Serializable {
    /**
     * newsid is a String while topicid is an int, so the two kinds of id cannot be compared
     * without a conversion.
     */
    private String newsid;
    private String title;
    private String tb1;
    private String tag;
    private String tagColor;
    /**
     * pinlun and praise are ints, unlike the String pinglun and praiseNumeber of ParentComment; an
     * unset one reads as 0, not as missing.
     */
    private int pinlun;
    private int praise;
    private String updatetime;
    private int topicid;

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

    public String getTb1() {
        return tb1;
    }

    public void setTb1(String tb1) {
        this.tb1 = tb1;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The stored text is returned unchanged; turning it into a colour value is up to the caller.
     */
    public String getTagColor() {
        return tagColor;
    }

    public int getPinlun() {
        return pinlun;
    }

    public void setPinlun(int pinlun) {
        this.pinlun = pinlun;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }
}
