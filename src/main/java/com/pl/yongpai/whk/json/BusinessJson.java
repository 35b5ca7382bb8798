/*
 * Serializable merchant bean with name, address and phone; shopName and tel have getters only, so
 * nothing in this class sets them.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

/**
 * A merchant (business/info).
 */
public class BusinessJson implements Serializable {

    private String shopName;
    private String address;
    private String tel;

    public String getShopName() {
        return shopName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }
}
