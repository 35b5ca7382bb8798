/*
 * Serializable record joining one comment to its article and, for a reply, to its parent comment,
 * plus paging state for the nested reply list held in child. The leixing, flag and c_ parent
 * fields have getters only. The article, comment and paging fields can also be set, so code can
 * update counts and replace the child list after loading.
 */
package com.obrenia.yongpai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A comment the user wrote (my comments) or received (replies): the article it is on (newsid,
 * title, tb1, modeType; leixing tells news from cadre learning) and the comment itself. The c_ fields
 * are the parent comment when this one is a reply.
 */
public class PersonalComment extends BaseBean implements Serializable {
    private String id;
    private String newsid;
    private String title;
    private String tb1;
    /**
     * Primitive int, defaulting to 0 when absent.
     */
    private int modeType;
    /**
     * Getter only, so leixing cannot be changed through this class.
     */
    private String leixing;
    private String comment;
    private String nickname;
    private String icon;
    private String type;
    private String time;
    private String updatetime;
    /**
     * The c_ fields have getters only, so they keep whatever value they held at creation, null by
     * default.
     */
    private String c_comment;
    private String c_nickname;
    private String c_icon;
    private String c_type;
    private String c_updatetime;
    /**
     * Getter only; it defaults to 0 and no method here changes it.
     */
    private int flag;
    /**
     * Kept apart from child, so it can differ from child.size(); nothing here keeps the two in
     * step.
     */
    private int childCount;
    /**
     * Read together with current_PageNo; nothing here bounds either value or checks one against
     * the other.
     */
    private int recTotal;
    private int current_PageNo;
    /**
     * May be null when no replies are held. getChild returns the stored list itself, so changes
     * made through it affect this object.
     */
    private List<PersonalCommentChild> child;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTb1() {
        return tb1;
    }

    public void setTb1(String tb1) {
        this.tb1 = tb1;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public String getLeixing() {
        return leixing;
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

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getC_comment() {
        return c_comment;
    }

    public String getC_nickname() {
        return c_nickname;
    }

    public String getC_icon() {
        return c_icon;
    }

    public String getC_type() {
        return c_type;
    }

    public String getC_updatetime() {
        return c_updatetime;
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

    public int getRecTotal() {
        return recTotal;
    }

    public void setRecTotal(int recTotal) {
        this.recTotal = recTotal;
    }

    public int getCurrent_PageNo() {
        return current_PageNo;
    }

    public void setCurrent_PageNo(int current_PageNo) {
        this.current_PageNo = current_PageNo;
    }

    public List<PersonalCommentChild> getChild() {
        return child;
    }

    public void setChild(List<PersonalCommentChild> child) {
        this.child = child;
    }
}
