/*
 * Data holder for the user's submitted reports plus the count the server sends.
 */
package com.obrenia.yongpai.beanJson.reportstuff;

import com.obrenia.yongpai.bean.reportstuff.StuffListBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import java.util.List;

/**
 * The user's reports.
 */
public class StuffListJson extends BaseJson {
    private List<StuffListBean> data;
    /**
     * total is separate from data and is not checked against its size.
     */
    private int total;

    public List<StuffListBean> getData() {
        return data;
    }

    public void setData(List<StuffListBean> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
