/*
 * Holds one recommendation in full: the same fields that GbRecommentList carries for a list row,
 * plus the body text.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * A recommendation (wojian) a cadre wrote, in full.
 */
public class GbRecomment extends BaseBean implements Serializable {
    private String recommendid;
    private String title;
    /**
     * body is the one field GbRecommentList lacks; the two classes share no parent here beyond
     * BaseBean, so neither can stand in for the other.
     */
    private String body;
    private String nickname;
    private String addtime;
    /**
     * pinlun and praise are ints that read 0 until set.
     */
    private int pinlun;
    private int praise;

    public String getRecommendid() {
        return recommendid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAddtime() {
        return addtime;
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
}
