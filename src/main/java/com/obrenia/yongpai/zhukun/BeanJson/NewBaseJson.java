package com.obrenia.yongpai.zhukun.BeanJson;

/**
 * A ret/msg response with a page of data of type T (the type is given through a TypeToken).
 */
public class NewBaseJson<T> extends MyBaseJson {
    private T data;
    private int pageTotal;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }
}
