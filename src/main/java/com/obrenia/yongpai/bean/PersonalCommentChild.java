/*
 * Serializable holder of five string fields for one reply, each with a getter and setter and each
 * null until set.
 */
package com.obrenia.yongpai.bean;

import java.io.Serializable;

/**
 * A reply under one of the user's comments.
 */
public class PersonalCommentChild extends BaseBean implements Serializable {
    /**
     * The id is a String, so ids compare by text, not by numeric value.
     */
    private String id;
    private String comment;
    private String nickname;
    private String icon;
    /**
     * The time is kept as the raw string, with no parsing or format check.
     */
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
