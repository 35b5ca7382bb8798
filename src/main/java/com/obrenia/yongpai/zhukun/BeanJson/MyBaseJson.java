package com.obrenia.yongpai.zhukun.BeanJson;

import java.io.Serializable;

/**
 * The ret/msg envelope of the zhukun responses; showAddScore is the points a successful action gave.
 */
public class MyBaseJson implements Serializable {
    private String ret;
    private String msg;
    private int showAddScore;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getShowAddScore() {
        return showAddScore;
    }

    public void setShowAddScore(int showAddScore) {
        this.showAddScore = showAddScore;
    }

}
