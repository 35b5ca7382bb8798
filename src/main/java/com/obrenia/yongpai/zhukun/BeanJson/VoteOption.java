/*
 * Describes one vote option, filled from JSON by field name. It is Serializable so it can travel
 * with its VoteBean.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import java.io.Serializable;

/**
 * One option of a vote; isChoose above 0 when the user picked it.
 */
public class VoteOption implements Serializable {
    private int id;
    private String options;
    /**
     * voteCount is the only value besides id that has a setter, so it can be changed in place.
     * options and isChoose are read-only after parsing.
     */
    private int voteCount;
    private int isChoose;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOptions() {
        return options;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int getIsChoose() {
        return isChoose;
    }
}
