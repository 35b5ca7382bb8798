/*
 * Full detail of one news tip: title and text, post time, the newsroom reply with its date, praise
 * count and the user's own praise state, the poster's UserBaceInfo, and lists of pictures and
 * videos. The fields replay, replayDate, user and vedio have getters only.
 */
package com.pl.yongpai.user.bean;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.bean.reportstuff.StuffImageBean;
import com.obrenia.yongpai.beanJson.BaoliaoVideoBean;
import com.obrenia.yongpai.zhukun.Model.UserBaceInfo;
import java.util.List;

/**
 * A news tip in detail (reported_material_detail_v4): its text, pictures (child), videos (vedio), the newsroom's reply and its praise state (isPraise 1 praised).
 */
public class BaoliaoDetail extends BaseBean {

    private String title;
    private String data;
    private String time;
    private String replay;
    private String replayDate;
    /**
     * Total praise count, kept apart from isPraise, which is this user's own flag.
     */
    private int praise;
    private int isPraise;
    private UserBaceInfo user;
    /**
     * Pictures as StuffImageBean entries; this is null until set, so check it before counting
     * them.
     */
    private List<StuffImageBean> child;
    /**
     * Has only a getter, so the video list stays null unless the field is written directly.
     */
    private List<BaoliaoVideoBean> vedio;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReplay() {
        return replay;
    }

    public String getReplayDate() {
        return replayDate;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public UserBaceInfo getUser() {
        return user;
    }

    public List<StuffImageBean> getChild() {
        return child;
    }

    public void setChild(List<StuffImageBean> child) {
        this.child = child;
    }

    public List<BaoliaoVideoBean> getVedio() {
        return vedio;
    }
}
