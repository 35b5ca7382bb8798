/*
 * Plain holder with no logic, where the paging of replies lives on each comment. child and
 * current_PageNo are both settable, so code that loads more replies can grow the list and move the
 * page counter on this same object, while flag can only be read.
 */
package com.obrenia.yongpai.live.jsonBean;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.live.bean.LiveComment;
import java.io.Serializable;
import java.util.List;

/**
 * A top-level comment of a live event with its replies (child); flag or childCount above 0 means it
 * has replies, current_PageNo is the next page of them to load.
 */
public class LiveCommentParent extends BaseBean implements Serializable {
    private String id;
    private String comment;
    private String nickname;
    private String icon;
    private String time;
    private String type;
    /**
     * The praise count arrives as a string, so arithmetic needs Integer.parseInt, which throws
     * NumberFormatException on non-digits; the result must be written back as a string through
     * setPraiseNumeber.
     */
    private String praiseNumeber;
    private int flag;
    private int childCount;
    private int current_PageNo;
    /**
     * Serializing this object also serializes child. LiveComment is Serializable, but the list
     * object must be too (ArrayList is), or writeObject throws NotSerializableException.
     */
    private List<LiveComment> child;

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

    public String getPraiseNumeber() {
        return praiseNumeber;
    }

    public void setPraiseNumeber(String praiseNumeber) {
        this.praiseNumeber = praiseNumeber;
    }

    public int getFlag() {
        return flag;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public int getCurrent_PageNo() {
        return current_PageNo;
    }

    public void setCurrent_PageNo(int current_PageNo) {
        this.current_PageNo = current_PageNo;
    }

    public List<LiveComment> getChild() {
        return child;
    }

    public void setChild(List<LiveComment> child) {
        this.child = child;
    }
}
