package com.obrenia.yongpai.zhukun.BeanJson;

import java.io.Serializable;

/**
 * The body of a push message. pushType 2 opens a pushed list (header, api); otherwise newsid and
 * modeType open the article.
 */
public class GetuiNewsJson implements Serializable {
    private int pushType;
    private String header;
    private String api;
    private String newsid;
    private int modeType;
    private String title;

    public int getPushType() {
        return pushType;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getApi() {
        return api;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
