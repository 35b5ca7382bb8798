/*
 * Serializable bean of one mall list entry: id, kind, title, thumbnail, price figures, validity
 * dates and shop address. Compared with ShopDetailJson, it adds height_price for the top of a
 * ticket's price range, uses shop_address instead of address, and has no shows or seat grades.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

/**
 * One goods entry of the mall list (mall/page, business/page). type 1 ticket (price range), 2 voucher, 3 discount.
 */
public class ShopMallJson implements Serializable {

    private String id;
    private int type;
    private String title;
    private String thumbnail;
    /**
     * low_price and height_price give the two ends of a ticket's price range; as floats they read
     * 0 when absent.
     */
    private float low_price;
    private float height_price;
    private float paid_price;
    private float discount_price;
    private String begin_date;
    private String end_date;
    private String shop_address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public float getLow_price() {
        return low_price;
    }

    public float getHeight_price() {
        return height_price;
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

    public String getShop_address() {
        return shop_address;
    }
}
