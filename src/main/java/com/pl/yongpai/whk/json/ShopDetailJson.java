/*
 * Serializable bean for the detail page of one goods entry: ids, kind, title, thumbnail, address,
 * price figures, validity dates, and the nested show dates and seat grades. Shows nest three deep:
 * each GoodsJson date holds GoodsChildJson shows, and each show lists SKUDetailJson prices that
 * map onto the grades in skuAttrs.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one goods entry (mall/detail): goods holds one entry per show date, skuAttrs the seat grades.
 */
public class ShopDetailJson implements Serializable {

    private String id;
    private int shopId;
    private int type;
    private String title;
    private String thumbnail;
    private String address;
    /**
     * The three prices are floats that read 0 when absent, so 0 cannot tell a free item from a
     * missing price.
     */
    private float low_price;
    private float paid_price;
    private float discount_price;
    private String begin_date;
    private String end_date;
    /**
     * goods and skuAttrs have no setters and stay null when not given.
     */
    private List<GoodsJson> goods;
    private List<SeatInfoJson> skuAttrs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getShopId() {
        return shopId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getLow_price() {
        return low_price;
    }

    public float getPaid_price() {
        return paid_price;
    }

    public float getDiscount_price() {
        return discount_price;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public List<GoodsJson> getGoods() {
        return goods;
    }

    public List<SeatInfoJson> getSkuAttrs() {
        return skuAttrs;
    }
}
