package com.pl.yongpai.whk.json;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list: its number and its rows.
 */
public class PageJson<T> implements Serializable {

    private int pageNumber;
    private List<T> list;

    public int getPageNumber() {
        return pageNumber;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
