/*
 * Data holder for the reply to the life-section request: the parts shared through BaseJson, plus
 * the list of section groups and the group count the server sends.
 */
package com.obrenia.yongpai.beanJson.Life;

import com.obrenia.yongpai.bean.Life.LifeListBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

/**
 * get_lift_type 的返回: data 是生活栏目分组, total 是分组数。
 */
public class LifeListJson extends BaseJson {

    /**
     * The server sends total separately from data, and nothing here checks it against data's size;
     * it stays 0 when the reply leaves it out.
     */
    private int total;
    private List<LifeListBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<LifeListBean> getData() {
        return data;
    }

    public void setData(List<LifeListBean> data) {
        this.data = data;
    }
}
