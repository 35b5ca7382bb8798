package com.obrenia.yongpai.beanJson;

/**
 * Start-up ads response. ret is numeric here: 101 new ads in data, 102 clear the cached ads, other
 * codes leave the cache; lastModify is the server mark sent back next time.
 */
public class StartADSJson<T> {
    private int ret;
    private String msg;
    private T data;
    private long lastModify;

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
