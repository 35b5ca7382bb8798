/*
 * Holds one saved article of the user's collection: its news id, title, list mode type, time and
 * tb1, with plain getters and setters and no derived values.
 */
package com.obrenia.yongpai.bean;

import java.io.Serializable;

/**
 * An article in the user's collection; type is its list mode type.
 */
public class Collection extends BaseBean implements Serializable {
    private String newsid;
    private String title;
    /**
     * An int, so it reads as 0 when never set.
     */
    private int type;
    private String time;
    private String tb1;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
}
