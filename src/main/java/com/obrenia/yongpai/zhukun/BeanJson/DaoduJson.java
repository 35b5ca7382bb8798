/*
 * Carries a list of DaoduNews in data with an int total and a long lastModify, adding only plain
 * accessors to MyBaseJson.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.DaoduNews;

import java.util.List;

public class DaoduJson extends MyBaseJson {


    private int total;
    private List<DaoduNews> data;
    /**
     * Primitive long, so it reads 0 rather than null when never set.
     */
    private long lastModify;



    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DaoduNews> getData() {
        return data;
    }

    public void setData(List<DaoduNews> data) {
        this.data = data;
    }


    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }
}
