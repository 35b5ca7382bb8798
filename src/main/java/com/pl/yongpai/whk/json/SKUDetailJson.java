/*
 * Serializable bean of one seat grade's price within a show: skuId names the grade's sku and
 * skuValId is the key used to match the grade.
 */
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

    public int getSkuValId() {
        return skuValId;
    }

    public float getPrice() {
        return price;
    }
}
