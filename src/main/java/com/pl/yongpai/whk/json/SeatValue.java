/*
 * One option of an attribute: its sku_val_id, its value string and an isSelect flag that starts
 * false and is changed through setSelect.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class SeatValue implements Serializable {

    private boolean isSelect;
    private String sku_val_id;
    private String value;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getSku_val_id() {
        return sku_val_id;
    }

    public void setSku_val_id(String sku_val_id) {
        this.sku_val_id = sku_val_id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
