/*
 * Serializable bean for one named attribute keyed by sku_attr_id, carrying its options as a list
 * of SeatValue in val.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;
import java.util.List;

public class SeatInfoJson implements Serializable {

    private String name;
    private String sku_attr_id;
    /**
     * Selection state lives on each SeatValue entry, so choosing an option means updating the
     * objects in this list; val stays null until set.
     */
    private List<SeatValue> val;

    public String getSku_attr_id() {
        return sku_attr_id;
    }

    public void setSku_attr_id(String sku_attr_id) {
        this.sku_attr_id = sku_attr_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SeatValue> getVal() {
        return val;
    }

    public void setVal(List<SeatValue> val) {
        this.val = val;
    }
}
