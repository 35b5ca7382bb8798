/*
 * Serializable bean of a bought ticket or coupon: order id, kind, prices, seat sku text, validity
 * dates, shop, and the QR code content. Only oid, type and title have setters; the other fields
 * are read-only here.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

/**
 * A bought ticket or coupon (package/order). type 1 ticket, 2 voucher, 3 discount; skus is "seat:grade".
 */
public class CouponsJson implements Serializable {

    private String oid;
    private int type;
    private String title;
    /**
     * price, the_price and discount are floats, so amounts such as 0.1 are not exact; format them
     * for display instead of printing the raw value.
     */
    private float price;
    private float the_price;
    private float discount;
    private String skus;
    private String begin_date;
    private String end_date;
    private String shop_name;
    private String shop_address;
    private String qr_code;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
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

    public float getPrice() {
        return price;
    }

    public float getThe_price() {
        return the_price;
    }

    public float getDiscount() {
        return discount;
    }

    public String getSkus() {
        return skus;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_address() {
        return shop_address;
    }

    public String getQr_code() {
        return qr_code;
    }
}
