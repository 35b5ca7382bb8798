/*
 * Serializable bean of a ticket read from a scanned QR code. It has the same price, sku, date and
 * shop fields as CouponsJson, but no order id or QR text, and it adds a count of uses left.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

/**
 * A ticket read from its QR code (qr/scanning/ticket); count is how many can still be redeemed.
 */
public class QRTicketJson implements Serializable {

    private int type;
    private String title;
    /**
     * count has a setter, so a caller can lower it after a redemption without fetching the ticket
     * again; as an int it reads 0 when never set.
     */
    private int count;
    private float price;
    private float the_price;
    private float discount;
    private String skus;
    private String begin_date;
    private String end_date;
    private String shop_name;
    private String shop_address;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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
}
