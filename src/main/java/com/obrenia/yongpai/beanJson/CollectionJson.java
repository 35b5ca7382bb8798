/*
 * Holds one page of the user's collection reply: result code, message, the entries, and the total
 * page count. Unlike BaseJson, it does not extend it and holds its own fields.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.Collection;
import java.util.List;

/**
 * A page of the user's collection; ret is numeric here.
 */
public class CollectionJson {
    /**
     * An int here, so compare numerically rather than against a string such as "0".
     */
    private int ret;
    private String msg;
    /**
     * Null when the reply has no data, so check before iterating.
     */
    private List<Collection> data;
    /**
     * Starts at 0 when absent. A loader that stops once the page number reaches pageTotal would
     * then load no further pages.
     */
    private int pageTotal;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Collection> getData() {
        return data;
    }

    public void setData(List<Collection> data) {
        this.data = data;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }
}
