package com.obrenia.yongpai.sport.bean;

import java.io.Serializable;

/**
 * A repair report of the user as the news server lists it (get_my_sport_repair_order).
 */
public class LocalRepairOrder implements Serializable {

    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
