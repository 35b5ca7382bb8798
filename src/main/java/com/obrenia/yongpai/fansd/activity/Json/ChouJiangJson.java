/*
 * Holds a response with a message, rule text, a ret code, an sg string, total and used score
 * counts, a list of JiangXiangData options, item info text and a list of WinnersData entries,
 * extending BaseBean. Every accessor reads or writes its field directly. The ints stay 0 and the
 * rest stay null when not set, so callers must null-check both lists before iterating.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.JiangXiangData;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.WinnersData;

import java.util.List;

public class ChouJiangJson extends BaseBean {

    private String msg ;
    private String rule ;
    private int ret ;
    private String sg;
    /**
     * These are two independent counts: nothing here derives one from the other or keeps useScore
     * within totalScore.
     */
    private int totalScore;
    private int useScore;
    private List<JiangXiangData> options;
    private String itemInfo;
    private List<WinnersData> winners;

    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getRule() {
        return rule;
    }
    public void setRule(String rule) {
        this.rule = rule;
    }
    public int getRet() {
        return ret;
    }
    public void setRet(int ret) {
        this.ret = ret;
    }
    public String getSg() {
        return sg;
    }
    public void setSg(String sg) {
        this.sg = sg;
    }
    public int getTotalScore() {
        return totalScore;
    }
    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }
    public int getUseScore() {
        return useScore;
    }
    public void setUseScore(int useScore) {
        this.useScore = useScore;
    }
    public List<JiangXiangData> getOptions() {
        return options;
    }
    public void setOptions(List<JiangXiangData> options) {
        this.options = options;
    }
    public String getItemInfo() {
        return itemInfo;
    }
    public void setItemInfo(String itemInfo) {
        this.itemInfo = itemInfo;
    }
    public List<WinnersData> getWinners() {
        return winners;
    }
    public void setWinners(List<WinnersData> winners) {
        this.winners = winners;
    }



}
