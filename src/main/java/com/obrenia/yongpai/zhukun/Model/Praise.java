/*
 * One database row per praise; is_praise starts false and the String fields start null until set.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.lidroid.xutils.db.annotation.Id;
import com.obrenia.yongpai.bean.BaseBean;

/**
 * A praise the user gave, kept in the local database: on an article (newsId) or a comment (commentId).
 */
public class Praise extends BaseBean {
    @Id
    private int id;
    private String userId;
    private String newsId;
    private String commentId;
    /**
     * is_praise is a boolean read through is_praise(), so a row where it was never set reads as
     * not praised.
     */
    private boolean is_praise;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public boolean is_praise() {
        return is_praise;
    }

    public void setIs_praise(boolean is_praise) {
        this.is_praise = is_praise;
    }
}
