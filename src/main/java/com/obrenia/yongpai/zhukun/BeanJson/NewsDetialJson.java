/*
 * Gathers many values about one item on MyBaseJson: the int fields isVote, isPlay and
 * isCollection, the playBody text, a VoteBean list in data, a ParentComment list in newPinglun,
 * and newsId. It also holds the counters praiseNumber, commentsNumber and childCount. Every member
 * is a plain field with a getter and setter, so no value is checked, derived or kept consistent
 * with another here.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.ParentComment;

import java.util.List;

public class NewsDetialJson extends MyBaseJson {

    /**
     * Stored as int rather than boolean, so any integer given is kept as is, and callers decide
     * what each value means.
     */
    private int isVote;
    private int isPlay;
    private String playBody;
    /**
     * VoteBean is not imported, so it resolves to a type in this same package.
     */
    private List<VoteBean> data;
    private List<ParentComment> newPinglun;
    private String newsId;
    private int praiseNumber;
    private int commentsNumber;
    private int isCollection;
    /**
     * Primitive counters start at 0 and stay 0 unless a setter is called.
     */
    private int childCount;
    public List<ParentComment> getNewPinglun() {
        return newPinglun;
    }

    public void setNewPinglun(List<ParentComment> newPinglun) {
        this.newPinglun = newPinglun;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    public int getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    public String getPlayBody() {
        return playBody;
    }

    public void setPlayBody(String playBody) {
        this.playBody = playBody;
    }

    public List<VoteBean> getData() {
        return data;
    }

    public void setData(List<VoteBean> data) {
        this.data = data;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public int getCommentsNumber() {
        return commentsNumber;
    }

    public void setCommentsNumber(int commentsNumber) {
        this.commentsNumber = commentsNumber;
    }

    public int getPraiseNumber() {
        return praiseNumber;
    }

    public void setPraiseNumber(int praiseNumber) {
        this.praiseNumber = praiseNumber;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }
}
