/*
 * Serializable bean of one payment record: kind, title, thumbnail, amount and payment time.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

/**
 * One payment record (package/record/pay).
 */
public class ShopRecordJson implements Serializable {

    private int type;
    private String title;
    private String thumbnail;
    /**
     * price and gmt_pay are strings, so they are shown as given and never parsed as numbers or
     * dates.
     */
    private String price;
    private String gmt_pay;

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

    public String getPrice() {
        return price;
    }

    public String getGmt_pay() {
        return gmt_pay;
    }
}
