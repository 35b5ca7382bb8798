/*
 * A plain holder for one reply: six String fields that start as null and are read and replaced
 * only through their getters and setters.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;

/**
 * A reply to a comment.
 */
public class ChildComment extends BaseBean implements Serializable {
    /**
     * The id is a String here, while ParentComment keeps its id as an int, so comparing the two
     * ids needs a conversion.
     */
    private String id;
    private String comment;
    private String nickname;
    private String icon;
    /**
     * time is kept as the text it was set with; nothing here parses it.
     */
    private String time;
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
