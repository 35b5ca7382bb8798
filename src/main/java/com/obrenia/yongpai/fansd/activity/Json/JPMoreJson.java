/*
 * Holds a response with a message, a list of JPMoreData entries, a lastModify long and a ret code,
 * each with a plain getter and setter.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.JPMoreData;

import java.util.List;

/**
 * 集品更多Json
 */
public class JPMoreJson extends BaseBean{
    private String msg;
    private List<JPMoreData> data;
    private long lastModify;
    private int ret;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<JPMoreData> getData() {
        return data;
    }

    public void setData(List<JPMoreData> data) {
        this.data = data;
    }

    public long getLastModify() {
        return lastModify;
    }

    /**
     * Takes an int and widens it into the long field, so this setter cannot store a value outside
     * int range.
     */
    public void setLastModify(int lastModify) {
        this.lastModify = lastModify;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
