package com.pl.yongpai.whk.json;

import java.io.Serializable;

/**
 * Price of one seat grade; skuValId matches SeatValue.sku_val_id.
 */
public class SKUDetailJson implements Serializable {

    private String skuId;
    private int skuValId;
    private float price;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public int getSkuValId() {
        return skuValId;
    }

    public void setSkuValId(int skuValId) {
        this.skuValId = skuValId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
