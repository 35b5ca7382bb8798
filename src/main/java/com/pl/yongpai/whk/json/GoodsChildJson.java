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
    private List<SKUDetailJson> sku;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getBeginHm() {
        return beginHm;
    }

    public void setBeginHm(String beginHm) {
        this.beginHm = beginHm;
    }

    public String getEndHm() {
        return endHm;
    }

    public void setEndHm(String endHm) {
        this.endHm = endHm;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(float marketPrice) {
        this.marketPrice = marketPrice;
    }

    public List<SKUDetailJson> getSku() {
        return sku;
    }

    public void setSku(List<SKUDetailJson> sku) {
        this.sku = sku;
    }
}
