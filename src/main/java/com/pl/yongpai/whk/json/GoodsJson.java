/*
 * Serializable bean pairing a date string with the shows on that date; childs has no setter, so
 * only the date can be changed here.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;
import java.util.List;

/**
 * The shows of one date.
 */
public class GoodsJson implements Serializable {

    private String date;
    private List<GoodsChildJson> childs;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<GoodsChildJson> getChilds() {
        return childs;
    }
}
