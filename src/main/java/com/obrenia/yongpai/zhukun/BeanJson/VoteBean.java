package com.obrenia.yongpai.zhukun.BeanJson;

import java.io.Serializable;
import java.util.List;

/**
 * A vote attached to an article. isLogin 1 means voting needs login; isVoteUse above 0 means the user
 * has voted, so results show.
 */
public class VoteBean implements Serializable {
    private int id;
    private String title;
    private String content;
    private int voteMax;
    private int isLogin;
    private int isVoteUse;
    private List<VoteOption> options;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getVoteMax() {
        return voteMax;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public int getIsVoteUse() {
        return isVoteUse;
    }

    public List<VoteOption> getOptions() {
        return options;
    }
}
