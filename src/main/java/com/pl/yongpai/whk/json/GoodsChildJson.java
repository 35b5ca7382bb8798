/*
 * Serializable bean for one show of a date: its id, start and end times, price, market price and
 * per-grade prices; every field has a getter only.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;
import java.util.List;

/**
 * One show: its times, prices and the price of each seat grade (sku).
 */
public class GoodsChildJson implements Serializable {

    private String cid;
    private String beginHm;
    private String endHm;
    private float price;
    private float marketPrice;
    /**
     * Stays null when no grades were given, so check it before iterating.
     */
    private List<SKUDetailJson> sku;

    public String getCid() {
        return cid;
    }

    public String getBeginHm() {
        return beginHm;
    }

    public String getEndHm() {
        return endHm;
    }

    public float getPrice() {
        return price;
    }

    public float getMarketPrice() {
        return marketPrice;
    }

    public List<SKUDetailJson> getSku() {
        return sku;
    }
}
