/*
 * Holds one comment on a live event as plain fields with getters and setters, marked up for the
 * xUtils database layer. The class is Serializable with no serialVersionUID, so changing a field
 * also breaks copies serialized earlier.
 */
package com.obrenia.yongpai.live.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * A comment on a live event; also the user's own comments kept in the local database. commentid is
 * the parent comment of a reply.
 */
public class LiveComment extends BaseBean implements Serializable {
    @Id
    @NoAutoIncrement
    private String id;
    private String liveid;
    private String commentid;
    private String comment;
    private String nickname;
    private String icon;
    private String type;
    /**
     * time is the string given with the comment, while localTime is a separate long; they default
     * to null and 0 until assigned.
     */
    private String time;
    private long localTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }
}
