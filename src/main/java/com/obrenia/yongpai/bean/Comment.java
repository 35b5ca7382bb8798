/*
 * Holds one comment the user posted: the news id, the parent comment id, the text, the poster's
 * nickname and icon, a type and the local time it was made. It has only getters and setters, and
 * nothing here checks or derives a value.
 */
package com.obrenia.yongpai.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import java.io.Serializable;

/**
 * A comment the user posted, kept in the local database so it shows before the server lists it.
 * commentid is the parent comment id of a reply, null for a top-level comment.
 */
public class Comment extends BaseBean implements Serializable {
    /**
     * Marked as the xUtils database key with no auto increment, so the caller must supply a unique
     * id before the comment is saved.
     */
    @Id
    @NoAutoIncrement
    private String id;
    private String newsid;
    private String commentid;
    private String comment;
    private String nickname;
    private String icon;
    /**
     * Kept as a String here, unlike the int type in Collection.
     */
    private String type;
    /**
     * A long that reads as 0 when never set.
     */
    private long localTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }
}
