/*
 * One praise record for the local database; unlike LiveComment it is neither Serializable nor a
 * BaseBean. Its int @Id has no @NoAutoIncrement, so the database assigns id when the record is
 * saved.
 */
package com.obrenia.yongpai.live.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * A praise the user gave to a live comment, kept in the local database.
 */
public class LivePraise {
    @Id
    private int id;
    private String userId;
    private String commentId;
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
