/*
 * Generic holder that pairs a payload of any type T in data with a long lastModify, on top of
 * MyBaseJson.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

public class DetailADSJson<T> extends MyBaseJson {


    /**
     * Protected, so subclasses can read and assign data directly.
     */
    protected T data;


    private long lastModify;




    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }


    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }
}
